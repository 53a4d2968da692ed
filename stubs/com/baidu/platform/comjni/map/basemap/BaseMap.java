// Stand-in for the Baidu map SDK's native base map (com.baidu.platform.comjni.map.basemap, served by no
// registry). The native map engine is not present in this build: the base map only keeps which layers are
// shown and how often each was asked to redraw; nothing is drawn.
package com.baidu.platform.comjni.map.basemap;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class BaseMap {

    private final SparseBooleanArray mLayerVisible = new SparseBooleanArray();
    private final SparseIntArray mLayerUpdates = new SparseIntArray();
    private final SparseArray<String> mLayerNames = new SparseArray<String>();
    private final SparseBooleanArray mLayerClickable = new SparseBooleanArray();
    private int mNextLayerId = 1;

    /** Registers a layer and hands out its id (never 0). */
    public int addLayer(int type, int param, String name) {
        int layerId = mNextLayerId++;
        mLayerNames.put(layerId, name);
        return layerId;
    }

    public void setLayerClickable(int layerId, boolean clickable) {
        mLayerClickable.put(layerId, clickable);
    }

    /** Drops what the layer holds; nothing is drawn, so only its redraw count is reset. */
    public void clearLayer(int layerId) {
        mLayerUpdates.delete(layerId);
    }

    public void removeLayer(int layerId) {
        mLayerNames.delete(layerId);
        mLayerVisible.delete(layerId);
        mLayerUpdates.delete(layerId);
        mLayerClickable.delete(layerId);
    }

    /** Screen to geo point as the engine's JSON; with no engine there is no map to project on: null. */
    public String screenToGeo(int x, int y) {
        return null;
    }

    /** Geo point to screen as the engine's JSON; with no engine there is no map to project on: null. */
    public String geoToScreen(int longitudeE6, int latitudeE6) {
        return null;
    }

    public void showLayer(int layerId, boolean visible) {
        mLayerVisible.put(layerId, visible);
    }

    public void updateLayer(int layerId) {
        mLayerUpdates.put(layerId, mLayerUpdates.get(layerId) + 1);
    }
}
