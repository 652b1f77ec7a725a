package com.zenrivo.easysquare.usecases.box.map;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.zenrivo.easysquare.data.boxlist.FormHead;

/**
 * Map pin of a form head with a location: the map title and subtitle of the head, or else its
 * title (never null) and subtitle.
 */
public class FormPin implements ClusterItem {

    private final FormHead form;
    private boolean selected;

    public FormPin(FormHead form) {
        this.form = form;
    }

    public FormHead getForm() {
        return form;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(form.getAddress().getLat(), form.getAddress().getLon());
    }

    @NonNull
    @Override
    public String getTitle() {
        String title = form.getMapTitle() != null ? form.getMapTitle() : form.getTitle();
        return title != null ? title : "";
    }

    @Override
    public String getSnippet() {
        return form.getMapSubtitle() != null ? form.getMapSubtitle() : form.getSubtitle();
    }

    @Override
    public Float getZIndex() {
        return selected ? 1f : 0f;
    }
}
