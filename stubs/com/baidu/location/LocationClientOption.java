// Stand-in for the Baidu location SDK (com.baidu.location, served by no registry; the app holds a few of its own
// pieces in this package). The Baidu location service is not reached from this build, so only the scan span
// (how often a failed location is answered) matters; the other options have no service to go to.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private int mScanSpan = 0;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /** The interval between locations, in milliseconds; 0 locates once. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setProdName(String prodName) {
    }

    int getScanSpan() {
        return mScanSpan;
    }
}
