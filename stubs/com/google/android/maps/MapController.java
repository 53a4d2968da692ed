// Stand-in for the Google Maps add-on library (com.google.android.maps; a library of the device, served by no
// registry). The map service is not reached from this build: the map's center and zoom, kept for a map whose tiles never load.
package com.google.android.maps;

public final class MapController {

    private GeoPoint mCenter;

    private int mZoom = 1;

    MapController() {
    }

    public int setZoom(int zoomLevel) {
        mZoom = Math.max(1, Math.min(21, zoomLevel));
        return mZoom;
    }

    public void setCenter(GeoPoint point) {
        mCenter = point;
    }

    public void animateTo(GeoPoint point) {
        mCenter = point;
    }
}
