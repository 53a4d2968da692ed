// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: a layer drawn over the map.
package com.baidu.mapapi.map;

public abstract class Overlay extends com.baidu.platform.comapi.map.base.MapLayer {
}
