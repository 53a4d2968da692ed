// Stand-in for the Baidu map SDK's overlay that owns a base-map layer (served by no registry).
package com.baidu.platform.comapi.map.base;

import com.baidu.mapapi.map.Overlay;

public class LayerOverlay extends Overlay {
    public BaseMapView mapView;
    public String layerName;

    public LayerOverlay(BaseMapView mapView) {
        this.mapView = mapView;
    }

    /** Adds this overlay's layer to the base map. */
    public void createLayer() {
        mLayerID = mapView.getController().getBaseMap().addLayer(mType, 0, layerName);
    }

    public void refresh() {
        mapView.refreshLayer(mLayerID);
    }
}
