/*
 * Overlay that keeps its name in its own label field, so getName and setName use label rather than
 * the inherited name; the type is fixed at construction.
 */
package com.baidu.platform.comapi.map.overlay;

import android.os.Bundle;

public class LabelOverlay extends BaseOverlay {
    public String label;

    public LabelOverlay(int type) {
        this.label = null;
        this.mType = type;
    }

    @Override
    public String getName() {
        return this.label;
    }

    @Override
    public void setName(String label) {
        if (label != null) {
            this.label = label;
        }
    }

    @Override
    public Bundle getExtras() {
        return null;
    }
}
