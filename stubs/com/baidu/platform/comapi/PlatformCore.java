// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: the map engine cannot start, so init() answers false.
package com.baidu.platform.comapi;

import android.content.Context;

public class PlatformCore {

    /** Whether the engine has been started; never, here. */
    public static boolean initialized = false;

    public boolean init(Context context) {
        return false;
    }

    public boolean start() {
        return false;
    }

    public boolean stop() {
        return false;
    }

    public void destroy() {
        initialized = false;
    }
}
