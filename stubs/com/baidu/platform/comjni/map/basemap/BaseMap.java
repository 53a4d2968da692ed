// Stand-in for the Baidu map SDK's native base map (com.baidu.platform.comjni.map.basemap, served by no
// registry). The native map engine is not present in this build: the base map only keeps which layers are
// shown and how often each was asked to redraw; nothing is drawn.
package com.baidu.platform.comjni.map.basemap;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class BaseMap {

    private final SparseBooleanArray mLayerVisible = new SparseBooleanArray();
    private final SparseIntArray mLayerUpdates = new SparseIntArray();

    public void showLayer(int layerId, boolean visible) {
        mLayerVisible.put(layerId, visible);
    }

    public void updateLayer(int layerId) {
        mLayerUpdates.put(layerId, mLayerUpdates.get(layerId) + 1);
    }
}
