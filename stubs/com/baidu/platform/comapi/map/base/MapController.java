// Stand-in for the Baidu map SDK's map controller (com.baidu.platform.comapi.map.base, served by no registry):
// it hands out the base map that its layers are drawn on.
package com.baidu.platform.comapi.map.base;

import com.baidu.platform.comjni.map.basemap.BaseMap;

public class MapController {

    private final BaseMap mBaseMap;

    public MapController(BaseMap baseMap) {
        this.mBaseMap = baseMap;
    }

    public BaseMap getBaseMap() {
        return mBaseMap;
    }
}
