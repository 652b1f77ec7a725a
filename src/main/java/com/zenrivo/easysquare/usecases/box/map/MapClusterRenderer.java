package com.zenrivo.easysquare.usecases.box.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.zenrivo.easysquare.usecases.box.FormActivity;

/**
 * Draws the form pins: the selected pin azure (not in full screen), all others red, with the pin's
 * title and snippet; nearby pins are drawn as clusters.
 */
public class MapClusterRenderer extends DefaultClusterRenderer<FormPin> {

    private final boolean isFullScreen;

    public MapClusterRenderer(FormActivity activity, GoogleMap map, ClusterManager<FormPin> clusterManager, boolean isFullScreen) {
        super(activity, map, clusterManager);
        this.isFullScreen = isFullScreen;
    }

    @Override
    protected void onBeforeClusterItemRendered(FormPin item, MarkerOptions markerOptions) {
        boolean selected = item.isSelected() && !isFullScreen;
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(selected ? BitmapDescriptorFactory.HUE_AZURE : BitmapDescriptorFactory.HUE_RED))
                .title(item.getTitle())
                .snippet(item.getSnippet());
    }
}
