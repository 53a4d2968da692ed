// Stand-in for the Baidu location SDK (com.baidu.location, served by no registry; the app holds a few of its own
// pieces in this package). The Baidu location service is not reached from this build: listeners get failed locations.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
