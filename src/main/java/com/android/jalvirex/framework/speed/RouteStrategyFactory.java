/*
 * Returns LoadPattern only for "load" in any letter case; null, empty or any other value gives
 * StandardPattern.
 */
package com.android.jalvirex.framework.speed;

import com.android.thinkive.framework.speed.StandardPattern;

/**
 * 按配置的 routeStrategy 创建选址器："load" 为负载模式，其余为标准模式
 */
public class RouteStrategyFactory {

    public static BaseRouter createRouteStrategy(String routeStrategy) {
        if ("load".equalsIgnoreCase(routeStrategy)) {
            return new LoadPattern();
        }
        return new StandardPattern();
    }
}
