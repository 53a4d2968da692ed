// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: the handlers that would get the engine's messages; the engine sends none.
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class EngineBridge {

    private static final SparseArray<List<Handler>> sHandlers = new SparseArray<List<Handler>>();

    private EngineBridge() {
    }

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        List<Handler> handlers = sHandlers.get(what);
        if (handlers == null) {
            handlers = new ArrayList<Handler>();
            sHandlers.put(what, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterMessageHandler(int what, Handler handler) {
        List<Handler> handlers = sHandlers.get(what);
        if (handlers != null) {
            handlers.remove(handler);
        }
    }
}
