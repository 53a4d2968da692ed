// Stand-in for the Google Maps add-on library (com.google.android.maps; a library of the device, served by no
// registry). The map service is not reached from this build: the view shows no tiles, only its background, and keeps its overlays and camera.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapController mController = new MapController();

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    private boolean mBuiltInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /** Zoom buttons over the map; with no tiles to zoom, none are shown here. */
    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }
}
