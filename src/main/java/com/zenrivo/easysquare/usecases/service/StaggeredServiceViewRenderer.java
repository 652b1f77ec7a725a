package com.zenrivo.easysquare.usecases.service;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the views of one item type of the service list.
 */
public interface StaggeredServiceViewRenderer {

    int getType();

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    void bindView(ItemModel model, RecyclerView.ViewHolder holder);
}
