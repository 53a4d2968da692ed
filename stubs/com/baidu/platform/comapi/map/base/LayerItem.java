// Stand-in for the Baidu map SDK's item of a layer overlay (served by no registry): a bitmap at a geo point.
package com.baidu.platform.comapi.map.base;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LayerItem {
    public GeoPoint geoPoint;
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
