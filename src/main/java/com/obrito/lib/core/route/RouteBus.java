/*
 * One shared table maps each Module to one RouteHandler. register replaces any earlier handler for
 * that module. post looks the handler up and calls it synchronously, or only logs when none is
 * registered.
 */
package com.obrito.lib.core.route;

import android.content.Context;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 模块间路由：各模块登记自己的处理者，调用方按模块和动作投递
 */
public class RouteBus {
    private static final RouteBus INSTANCE = new RouteBus();

    /**
     * EnumMap holds at most one handler per Module.
     */
    private final Map<Module, RouteHandler> handlers = new EnumMap<>(Module.class);

    public interface RouteHandler {
        void handle(Context context, RouteType type, Object data);
    }

    public static RouteBus route() {
        return INSTANCE;
    }

    public void register(Module module, RouteHandler handler) {
        handlers.put(module, handler);
    }

    public void post(Context context, Module module, RouteType type, Object data) {
        RouteHandler handler = handlers.get(module);
        if (handler == null) {
            CoreLogUtil.d("no route handler for " + module + " " + type);
            return;
        }
        handler.handle(context, type, data);
    }
}
