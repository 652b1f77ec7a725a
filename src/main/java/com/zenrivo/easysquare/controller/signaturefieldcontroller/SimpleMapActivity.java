/*
 * Activity built entirely in code. It puts a SupportMapFragment into a container with a generated
 * id. Once the map is ready, it places one marker at the position from the lat and lon extras and
 * centres the camera there at zoom 15.
 */
package com.zenrivo.easysquare.controller.signaturefieldcontroller;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrivo.easysquare.BaseActivity;

/**
 * A map with one marker at the float extras lat/lon.
 */
public class SimpleMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction places the fragment by view id, and generateViewId supplies one
        // without a layout file.
        container.setId(View.generateViewId());
        setContentView(container);
        // A missing extra defaults to 0, so with neither extra the marker sits at latitude 0,
        // longitude 0.
        LatLng position = new LatLng(getIntent().getFloatExtra("lat", 0f), getIntent().getFloatExtra("lon", 0f));
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(container.getId(), mapFragment).commit();
        mapFragment.getMapAsync(map -> {
            map.addMarker(new MarkerOptions().position(position));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
        });
    }
}
