/*
 * Gives the single callback through which a route delivers its list of speed results.
 */
package com.android.jalvirex.framework.speed;

import java.util.List;

/**
 * 测速结果回调，无可用结果时为 null 或空列表
 */
public interface SpeedResponseListener {

    void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> responses);
}
