// Stand-in for the Baidu location SDK (com.baidu.location, served by no registry; the app holds a few of its own
// pieces in this package). The Baidu location service is not reached from this build: every location it answers with is a failed one (TypeNetWorkException), with no position or address.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int mLocType;

    BDLocation(int locType) {
        mLocType = locType;
    }

    public int getLocType() {
        return mLocType;
    }

    /** Latitude; Double.MIN_VALUE when there is no position. */
    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    /** Longitude; Double.MIN_VALUE when there is no position. */
    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
