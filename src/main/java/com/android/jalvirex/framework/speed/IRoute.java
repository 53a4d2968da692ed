/*
 * Defines a route strategy. addOptions returns an IRoute so options can be set in a chain before
 * route sends its results to the listener.
 */
package com.android.jalvirex.framework.speed;

import com.android.jalvirex.framework.config.AddressConfigBean;

/**
 * 选址策略：测速并选出服务器的优先地址
 */
public interface IRoute {

    IRoute addOptions(SpeedOptions speedOptions);

    void route(AddressConfigBean addressConfigBean, SpeedResponseListener routeListener);
}
