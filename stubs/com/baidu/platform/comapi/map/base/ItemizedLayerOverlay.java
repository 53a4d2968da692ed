// Stand-in for the Baidu map SDK's layer overlay of items (served by no registry): keeps its items in order.
package com.baidu.platform.comapi.map.base;

import java.util.ArrayList;
import java.util.List;

public class ItemizedLayerOverlay extends LayerOverlay {
    private final List<LayerItem> mItems = new ArrayList<LayerItem>();

    public ItemizedLayerOverlay(BaseMapView mapView) {
        super(mapView);
    }

    public void addItem(LayerItem item) {
        mItems.add(item);
    }

    public void removeItem(LayerItem item) {
        mItems.remove(item);
    }
}
