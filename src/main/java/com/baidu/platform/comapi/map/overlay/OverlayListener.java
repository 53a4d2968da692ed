/*
 * Keeps the map's native layers in step with an overlay list by creating a layer when an overlay
 * is added and tearing it down when it is removed. An mLayerID of 0 marks an overlay with no
 * layer: onAdd rejects any other value, and onRemove resets it to 0 after teardown, so the same
 * overlay can be added again. The held OverlayMapView supplies the base map and the logo and popup
 * overlays.
 */
package com.baidu.platform.comapi.map.overlay;

import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.platform.comapi.map.base.LayerOverlay;
import com.baidu.platform.comapi.map.base.MapLayer;
import com.baidu.platform.comapi.map.base.OverlayList;

public class OverlayListener implements OverlayList.OnChangeListener {
    public final OverlayMapView mapView;

    public OverlayListener(OverlayMapView v) {
        this.mapView = v;
    }

    @Override
    public void onAdd(Object obj) {
        // The argument must be an Overlay, or this cast throws ClassCastException before any check
        // runs.
        MapLayer overlay = (Overlay) obj;
        if (overlay.mLayerID != 0) {
            throw new RuntimeException("cat not add overlay, overlay already exists in mapview");
        }
        int type = overlay.mType;
        // These type codes are handled as LayerOverlay: the layer is built and refreshed at once,
        // with no clickable flag set.
        if (type == 29 || type == 30 || type == 31 || type == 27 || type == 32 || type == 21) {
            LayerOverlay posOverlay = (LayerOverlay) overlay;
            posOverlay.createLayer();
            posOverlay.refresh();
            return;
        }
        // Types 12, 28, 14 and 7 get a layer made clickable on the base map; any type not listed
        // here returns without a layer being created.
        if (type == 12) {
            RouteOverlay routeOverlay = (RouteOverlay) overlay;
            routeOverlay.createLayer();
            OverlayMapView.getMapControl1(this.mapView).getBaseMap().setLayerClickable(routeOverlay.mLayerID, true);
        } else if (type == 28) {
            TransitOverlay transitOverlay = (TransitOverlay) overlay;
            transitOverlay.createLayer();
            OverlayMapView.getMapControl2(this.mapView).getBaseMap().setLayerClickable(transitOverlay.mLayerID, true);
        } else if (type == 14) {
            PoiOverlay poiOverlay = (PoiOverlay) overlay;
            poiOverlay.createLayer();
            OverlayMapView.getMapControl3(this.mapView).getBaseMap().setLayerClickable(poiOverlay.mLayerID, true);
        } else if (type == 7) {
            MyLocationOverlay myLocationOverlay = (MyLocationOverlay) overlay;
            myLocationOverlay.createLayer();
            OverlayMapView.getMapControl4(this.mapView).getBaseMap().setLayerClickable(myLocationOverlay.mLayerID, true);
        }
    }

    @Override
    public void onRemove(Object obj) {
        MapLayer overlay = (Overlay) obj;
        // The logo and popup overlays are matched by layer ID and skip teardown.
        int layerId = overlay.mLayerID;
        // The logo stays on the map; the popup only drops its current item.
        if (this.mapView.logoOverlay != null && layerId == this.mapView.logoOverlay.mLayerID) {
            return;
        }
        if (layerId == this.mapView.popupOverlay.mLayerID) {
            this.mapView.popupOverlay.clearPopup();
            return;
        }
        // Teardown order: detach from the view, clear and update the base-map layer, then remove
        // it.
        this.mapView.detachLayer(layerId);
        OverlayMapView.getMapControl5(this.mapView).getBaseMap().clearLayer(overlay.mLayerID);
        OverlayMapView.getMapControl6(this.mapView).getBaseMap().updateLayer(overlay.mLayerID);
        // Item, ground and text overlays are removed through the view rather than directly from
        // the base map.
        if ((overlay instanceof ItemizedOverlay) || (overlay instanceof GroundOverlay) || (overlay instanceof TextOverlay)) {
            this.mapView.removeItemLayer(overlay.mLayerID);
        } else {
            OverlayMapView.getMapControl7(this.mapView).getBaseMap().removeLayer(overlay.mLayerID);
        }
        overlay.mLayerID = 0;
    }
}
