// Stand-in for the Baidu map SDK's projection between screen pixels and geo points (served by no registry).
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
    GeoPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);

    Point toPixels(GeoPoint in, Point out);
}
