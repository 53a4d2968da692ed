// Stand-in for the Baidu location SDK (com.baidu.location, served by no registry; the app holds a few of its own
// pieces in this package). The Baidu location service is not reached from this build: once started, each location request is answered, on the main thread, with a failed location
// (TypeNetWorkException); with a scan span the answer repeats at that interval until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** requestLocation(): the request was taken. */
    private static final int REQUEST_ACCEPTED = 0;

    /** requestLocation(): the client is not started. */
    private static final int REQUEST_NOT_STARTED = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    private LocationClientOption mOption = new LocationClientOption();

    private boolean mStarted;

    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation failed = new BDLocation(BDLocation.TypeNetWorkException);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(failed);
            }
            if (mOption.getScanSpan() >= 1000) {
                mHandler.postDelayed(this, mOption.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mAnswer);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mAnswer);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public int requestLocation() {
        if (!mStarted) {
            return REQUEST_NOT_STARTED;
        }
        mHandler.removeCallbacks(mAnswer);
        mHandler.post(mAnswer);
        return REQUEST_ACCEPTED;
    }
}
