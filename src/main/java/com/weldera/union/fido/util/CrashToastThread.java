/*
 * Background thread that prepares its own Looper so it can show a long crash toast and keep its
 * message queue running.
 */
package com.weldera.union.fido.util;

import android.os.Looper;
import android.widget.Toast;

public final class CrashToastThread extends Thread {

    public Logger2 handler;

    public CrashToastThread(Logger2 logger) {
        this.handler = logger;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(Logger2.getContext(), "很抱歉,程序出现异常", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
