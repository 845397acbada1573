package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for the Google Maps SDK's GroundOverlay: one overlay on a GoogleMap, which drops it on
 * remove().
 */
public class GroundOverlay {
    private final GroundOverlayOptions options;
    private final List<GroundOverlay> map;

    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public void setTransparency(float transparency) {
        options.transparency(transparency);
    }

    public float getTransparency() {
        return options.getTransparency();
    }

    public LatLngBounds getBounds() {
        return options.getBounds();
    }

    public BitmapDescriptor getImage() {
        return options.getImage();
    }
}
