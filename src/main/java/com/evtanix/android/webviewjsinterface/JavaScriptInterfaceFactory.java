package com.evtanix.android.webviewjsinterface;

import java.util.Hashtable;
import java.util.Map;

/**
 * The table from bridge message names to the class names of their {@link JavaScriptInterface}
 * handlers. Shared by every bridge; web views register their handlers in it as they are created.
 */
public class JavaScriptInterfaceFactory {

    public static final String DEFAULT_INTERFACE_VERSION = "1.0";

    /** Handler name to fully qualified class name; a Hashtable, so registration is thread safe. */
    public static final Map<String, String> mJavaScriptInterfaces = new Hashtable<String, String>();

    public static void register(String handlerName, String className) {
        if (handlerName != null && className != null) {
            mJavaScriptInterfaces.put(handlerName, className);
        }
    }

    public static String getClassName(String handlerName) {
        return handlerName == null ? null : mJavaScriptInterfaces.get(handlerName);
    }
}
