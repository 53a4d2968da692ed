// Stand-in for the Baidu map SDK's geometry of a graphic (com.baidu.mapapi.map, served by no registry): its kind, points and size.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class Geometry {
    /** 几何种类 */
    public enum a_2 {
        dot,
        circle,
        polyline,
        polygon,
        arc
    }

    public a_2 a;
    public List<GeoPoint> b;
    /** 点或圆的半径 */
    public int c;
}
