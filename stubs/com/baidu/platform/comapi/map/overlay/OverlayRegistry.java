// Stand-in for the Baidu map SDK's registry of overlays bound to base-map layers (served by no registry).
package com.baidu.platform.comapi.map.overlay;

import android.util.SparseArray;

public class OverlayRegistry {
    private static final SparseArray<BaseOverlay> sOverlays = new SparseArray<BaseOverlay>();

    public static synchronized void register(BaseOverlay overlay) {
        sOverlays.put(overlay.mLayerID, overlay);
    }
}
