/*
 * Adapter that shows a PDF field's rendered pages as images in a RecyclerView. It keeps its own
 * list of pages, which changes only through updateFileList. Every bind tags the view with its
 * position, so the shared click listener can tell which page was tapped.
 */
package com.zenrivo.easysquare.controller.pdffieldcontroller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a PDF field side by side; each page view is tagged with its page number (Integer)
 * for the click listener.
 */
public class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.PageViewHolder> {

    private final List<Image> pages = new ArrayList<>();
    private final PDFFieldPresenter presenter;
    private final boolean singlePage;
    private final View.OnClickListener clickListener;

    PDFAdapter(ArrayList<Image> pages, PDFFieldPresenter presenter, boolean singlePage, View.OnClickListener clickListener) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not affect it.
        this.pages.addAll(pages);
        this.presenter = presenter;
        this.singlePage = singlePage;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A single page fills the list (whose height is fixed), other pages get the regular height.
        imageView.setLayoutParams(singlePage
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                parent.getResources().getDimensionPixelSize(R.dimen.galleryfield_resource_height_regular)));
        return new PageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // The presenter's edit session supplies the service id used to load the image.
        ImageUtils.loadImageToImageView(pages.get(position), imageView, presenter.editSession.getServiceId());
        // Tag and listener are set on every bind, because recycled views show different positions.
        imageView.setTag(position);
        imageView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    void updateFileList(ArrayList<Image> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        // The whole list is replaced, so every item is refreshed.
        notifyDataSetChanged();
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        PageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
