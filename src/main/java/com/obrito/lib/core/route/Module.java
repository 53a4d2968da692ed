/*
 * Keys that RouteBus uses to find the handler a module registered.
 */
package com.obrito.lib.core.route;

/**
 * 可路由到的模块
 */
public enum Module {
    AnyChat
}
