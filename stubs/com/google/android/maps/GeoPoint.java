// Stand-in for the Google Maps add-on library (com.google.android.maps; a library of the device, served by no
// registry). The map service is not reached from this build: a point, in microdegrees.
package com.google.android.maps;

public class GeoPoint {

    private final int mLatitudeE6;

    private final int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }
}
