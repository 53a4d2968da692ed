// Stand-in for the Baidu map SDK's logo overlay (served by no registry): its layer is made as soon as it is added to the map view.
package com.baidu.platform.comapi.map.overlay;

import com.baidu.platform.comapi.map.base.ItemizedLayerOverlay;

public class LogoOverlay extends ItemizedLayerOverlay {
    public LogoOverlay(OverlayMapView mapView) {
        super(mapView);
        this.mType = 27;
        this.layerName = "logo";
    }
}
