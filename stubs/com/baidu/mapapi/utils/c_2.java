// Stand-in for the Baidu map SDK's coordinate converter (served by no registry). The engine's conversion tables are not present: a
// point is handed back as a copy in the same coordinates.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class c_2 {
    public static GeoPoint b(GeoPoint point) {
        return new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
    }
}
