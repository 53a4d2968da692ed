/*
 * Base for a map layer that records the layer id and controller it is bound to, and forwards
 * visibility and refresh requests to that controller's base map. Call bind first: until a nonzero
 * layer id and a controller are set, setVisible and removeLayer do nothing.
 */
package com.baidu.platform.comapi.map.overlay;

import android.os.Bundle;

import com.baidu.platform.comapi.map.base.MapController;
import com.baidu.platform.comapi.map.base.MapLayer;

public abstract class BaseOverlay extends MapLayer {
    public MapController mapControl = null;
    public String name = null;

    public String getName() {
        return this.name;
    }

    public void bind(int layerId, MapController mapCtrl) {
        this.mLayerID = layerId;
        this.mapControl = mapCtrl;
    }

    public void setName(String name) {
        // A null name is ignored and the previous name is kept.
        if (name != null) {
            this.name = name;
        }
    }

    public void setVisible(boolean visible) {
        if (this.mLayerID != 0 && this.mapControl != null) {
            this.mapControl.getBaseMap().showLayer(this.mLayerID, visible);
        }
    }

    public Bundle getExtras() {
        return null;
    }

    public int getType() {
        return this.mType;
    }

    public void removeLayer() {
        if (this.mLayerID != 0 && this.mapControl != null) {
            this.mapControl.getBaseMap().updateLayer(this.mLayerID);
        }
    }
}
