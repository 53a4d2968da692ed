// Stand-in for the AnyChat video SDK (com.bairuitech.anychat, served by no registry; a native engine). The video
// server is not reached from this build: the video settings are the defaults, the server deciding them.
package com.bairuitech.anychat.config;

import android.content.Context;

public class ConfigService {

    private ConfigService() {
    }

    public static ConfigEntity LoadConfig(Context context) {
        return new ConfigEntity();
    }
}
