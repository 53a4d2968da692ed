// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: a search is answered, on the main thread, with a network error and no result.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    /** The error of a search that cannot reach the service. */
    public static final int ERROR_NETWORK_CONNECT = 2;

    /** The type of a search around a point. */
    private static final int TYPE_POI_NEARBY = 0;

    private MKSearchListener mListener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        mListener = listener;
        return true;
    }

    /** Looks for {@code key} within {@code radius} metres of {@code center}; 0 when the search was sent. */
    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        final MKSearchListener listener = mListener;
        if (listener == null) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(null, TYPE_POI_NEARBY, ERROR_NETWORK_CONNECT);
            }
        });
        return 0;
    }

    /** Ends the searches; later answers are dropped. */
    public void destory() {
        mListener = null;
    }
}
