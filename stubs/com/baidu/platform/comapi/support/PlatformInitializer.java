// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: prepares the engine's files; there is no engine to prepare for.
package com.baidu.platform.comapi.support;

import android.content.Context;
import android.util.Log;

public class PlatformInitializer {

    private PlatformInitializer() {
    }

    public static void initialize(Context context) {
        Log.w("PlatformInitializer", "the Baidu map engine is not present");
    }
}
