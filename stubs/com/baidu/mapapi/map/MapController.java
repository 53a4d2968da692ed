// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: the map's center and zoom, kept for a map that is never drawn.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private GeoPoint mCenter;

    private float mZoom = 12f;

    private boolean mClickEnabled;

    MapController() {
    }

    public void enableClick(boolean enabled) {
        mClickEnabled = enabled;
    }

    public float setZoom(float zoomLevel) {
        mZoom = Math.max(3f, Math.min(19f, zoomLevel));
        return mZoom;
    }

    public void setCenter(GeoPoint point) {
        mCenter = point;
    }

    public void animateTo(GeoPoint point) {
        mCenter = point;
    }
}
