/*
 * Actions passed with a route so that a module's handler can tell requests apart.
 */
package com.obrito.lib.core.route;

/**
 * 路由动作
 */
public enum RouteType {
    OPEN_ANYCHAT_PLUNGIN
}
