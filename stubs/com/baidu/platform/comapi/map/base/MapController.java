// Stand-in for the Baidu map SDK's map controller (com.baidu.platform.comapi.map.base, served by no registry):
// it hands out the base map that its layers are drawn on.
package com.baidu.platform.comapi.map.base;

import com.baidu.platform.comjni.map.basemap.BaseMap;

public class MapController {

    /** 地图模式 */
    public enum Mode {
        DEFAULT
    }

    /**
     * With no map engine the map stays at its starting level: the equator scale of level 12 on 256-pixel
     * tiles (156543.03392 m / 2^12).
     */
    private static final double METERS_PER_PIXEL = 156543.03392 / 4096;

    private final BaseMap mBaseMap;
    private Mode mMode = Mode.DEFAULT;
    /** 弹出框图层的 id */
    public int popupLayerId;

    public MapController(BaseMap baseMap) {
        this.mBaseMap = baseMap;
    }

    public BaseMap getBaseMap() {
        return mBaseMap;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public double getMetersPerPixel() {
        return METERS_PER_PIXEL;
    }

    /** 按名字加一个基础图层，返回图层 id(0 表示失败) */
    public int addLayer(String name) {
        return mBaseMap.addLayer(0, 0, name);
    }
}
