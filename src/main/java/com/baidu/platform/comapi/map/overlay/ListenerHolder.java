/*
 * Holds one MapListener reference that callers read and replace through a getter and setter.
 */
package com.baidu.platform.comapi.map.overlay;

public class ListenerHolder {
    public MapListener target;

    public MapListener getTarget() {
        return this.target;
    }

    public void setTarget(MapListener target) {
        this.target = target;
    }
}
