// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, served by no registry): an overlay with its own clickable base-map layer.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.map.base.BaseMapView;
import com.baidu.platform.comapi.map.base.LayerOverlay;

public class TransitOverlay extends LayerOverlay {
    public TransitOverlay(BaseMapView mapView) {
        super(mapView);
    }
}
