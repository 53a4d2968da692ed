// Stand-in for the Baidu map SDK's map layer base (com.baidu.platform.comapi.map.base, served by no registry):
// a layer is known to the map engine by its id and type.
package com.baidu.platform.comapi.map.base;

public class MapLayer {

    /** 图层在地图引擎中的 id，0 表示尚未加入地图 */
    public int mLayerID;

    /** 图层类型 */
    public int mType;
}
