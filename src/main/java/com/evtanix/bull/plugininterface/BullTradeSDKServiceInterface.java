/*
 * Single callback for app exit, carrying a flag supplied by the caller.
 */
package com.evtanix.bull.plugininterface;

/**
 * TradeSDKService的插件化回调接口
 *
 */
public interface BullTradeSDKServiceInterface {

    void onExitApp(boolean isTheSame);
}
