// Stand-in for the Baidu map SDK's base map view (served by no registry). The native map engine is not present: the view draws no
// map; it keeps its controller, base map layers and overlays.
package com.baidu.platform.comapi.map.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comjni.map.basemap.BaseMap;

public class BaseMapView extends FrameLayout {
    public Context context;
    public MapController mapController;
    private final OverlayList mOverlays = new OverlayList();

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mapController = new MapController(new BaseMap());
    }

    public void setOverlayListener(OverlayList.OnChangeListener listener) {
        mOverlays.setOnChangeListener(listener);
    }

    public OverlayList getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mapController;
    }

    /** No projection without a map engine; map views that have one override this. */
    public Projection getProjection() {
        return null;
    }

    public void refreshLayer(int layerId) {
        mapController.getBaseMap().updateLayer(layerId);
    }

    public void detachLayer(int layerId) {
        mapController.getBaseMap().showLayer(layerId, false);
    }

    public void removeItemLayer(int layerId) {
        mapController.getBaseMap().removeLayer(layerId);
    }
}
