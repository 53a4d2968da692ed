// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: told of the map view's events; with no map drawn, none comes.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

    void onMapMoveFinish();

    void onMapLoadFinish();

    void onGetCurrentMap(Bitmap bitmap);

    void onClickMapPoi(MapPoi poi);

    void onMapAnimationFinish();
}
