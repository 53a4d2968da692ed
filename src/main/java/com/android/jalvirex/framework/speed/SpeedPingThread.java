/*
 * Measures a list of addresses by ping on its own thread. run pings the whole list through
 * NetWorkUtil and turns each returned value into a SocketSpeedResponse. It then sorts them by
 * spentMillis and hands the list to the listener when one is set.
 */
package com.android.jalvirex.framework.speed;

import com.android.jalvirex.framework.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述:通过ping进行测速
 */
public class SpeedPingThread extends Thread {
    public ArrayList<String> urlAddress;//ping的地址链路
    public SpeedResponseListener listener;//返回监听

    public SpeedPingThread(ArrayList<String> urlAddress, SpeedResponseListener listener) {
        this.urlAddress = urlAddress;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<String> result = NetWorkUtil.pingAddressList(urlAddress);
        List<SocketSpeedThread.SocketSpeedResponse> list = new ArrayList<>();
        // Pairs the i-th ping result with the i-th address, so the results must be in the same
        // order and no longer than urlAddress. Each value must parse as a long, or run throws
        // NumberFormatException.
        for (int i = 0; i < result.size(); i++) {
            SocketSpeedThread.SocketSpeedResponse response =
                    new SocketSpeedThread.SocketSpeedResponse();
            response.urlAddress = urlAddress.get(i);
            response.spentMillis = Long.parseLong(result.get(i));
            list.add(response);
        }

        Collections.sort(list, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
            @Override
            public int compare(SocketSpeedThread.SocketSpeedResponse o1, SocketSpeedThread.SocketSpeedResponse o2) {
                // Orders by spentMillis ascending; for example, 30 against 120 gives -90, so 30
                // comes first. The join-station checks would put joining responses first, but
                // every response built in run keeps the default false, so here they never change
                // the order.
                int p = (int) (o1.spentMillis - o2.spentMillis);
                if (o1.isJoinStationSelect && !o2.isJoinStationSelect) {
                    p = -1;
                } else if (!o1.isJoinStationSelect && o2.isJoinStationSelect) {
                    p = 1;
                }
                return p;
            }
        });

        if (listener!=null) {
            listener.onResponseSpeedTime(list);
        }
    }
}
