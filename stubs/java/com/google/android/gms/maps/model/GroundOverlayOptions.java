package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's GroundOverlayOptions: an image laid on a rectangle of the
 * map.
 */
public class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    /**
     * The stand-in draws nothing, so the drawing order is not kept.
     */
    public GroundOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }
}
