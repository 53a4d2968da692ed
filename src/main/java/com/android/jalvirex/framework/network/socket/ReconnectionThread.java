/*
 * Keeps retrying a socket connection after a drop until the ConnectManager is authenticated or
 * connecting, or this thread is interrupted. Each pass with network either connects straight to
 * the stored host and port, or starts a router speed test whose callback picks an address and
 * connects on a new thread. mServerIp and mPort are shared by the loop and that callback, which
 * overwrites them. The pause between passes grows with the attempt count kept in waiting.
 */
package com.android.jalvirex.framework.network.socket;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.speed.SocketSpeedThread;
import com.android.jalvirex.framework.speed.SpeedOptions;
import com.android.jalvirex.framework.speed.SpeedResponseListener;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.NetWorkUtil;

import java.util.List;

/**
 * Description ：SocketManage的断线重连线程
 */

public class ReconnectionThread extends Thread {
    public ConnectManager mConnectManager;
    public int waiting;//重连次数，用于计算等待时间
    public String mServerIp;
    public int mPort;
    public String mUrlName;
    public SpeedResponseListener mPrioritySpeedCallBack;

    public ReconnectionThread(ConnectManager connectManager, String serverIp, int port, String urlName) {
        mConnectManager = connectManager;
        waiting = 0;
        mServerIp = serverIp;
        mPort = port;
        mUrlName = urlName;
        // Runs when a speed test ends; only the first result is used to choose the address for the
        // next connect.
        mPrioritySpeedCallBack = new SpeedResponseListener() {

            @Override
            public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> socketSpeedResponseList) {
                // 当前为无网或返回值为空或者返回的对象为空是 ，加入判断，以免出现空指针异常
                if (null == socketSpeedResponseList || socketSpeedResponseList.size() == 0) {
                    Log.w("socket测速，断线重连！当前为无网状态，暂无可用连接地址，不进行重连操作！！");
                    return;
                }
                SocketSpeedThread.SocketSpeedResponse socketSpeedResponse = socketSpeedResponseList.get(0);
                // A measured time of exactly 10000 is treated like an empty list, and no connect
                // is made.
                if (socketSpeedResponse.spentMillis == 10 * 1000) {
                    Log.w("socket测速，断线重连！当前为无网状态，暂无可用连接地址，不进行重连操作！！");
                    return;
                }

                // With an empty address the previous host and port are kept.
                if (!TextUtils.isEmpty(socketSpeedResponse.urlAddress)) {
                    mServerIp = FormatUtil.formatUrlToHost(socketSpeedResponse.urlAddress);
                    mPort = FormatUtil.formatUrlToPort(socketSpeedResponse.urlAddress);
                }

                Log.d("断线重连:断线重连的Socket测速完成回调了！开始真正重连！");
                Log.w("===============开始-断线重连-2......");
                // The connect runs on its own thread so the callback returns without waiting for
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mConnectManager.connect(true, mServerIp, mPort);
                    }
                }).start();

            }
        };
    }

    /**
     * 转换重连的等待时间
     *
     * @return 重连的等待时间
     */
    private int waiting() {
        // Maps the attempt count to seconds: 0 to 7 give 2, 8 to 13 give 10, 14 to 20 give 15,
        // above 20 give 20; for example, waiting = 9 sleeps 10 seconds.
        if (waiting > 20) {
            return 20;
        } else if (waiting > 13) {
            return 15;
        } else {
            if (waiting <= 7) {
                return 2;
            }
            return 10;
        }
    }

    public void run() {
        try {
            // Also stops once a connect is in progress, so a new pass is not started on top of it.
            while (
                    !this.isInterrupted()
                            && !mConnectManager.isAuthed()
                            && !mConnectManager.isConnecting()
                    ) {
                Log.w("===============断线重连线程运行中......");
                if (NetWorkUtil.isNetworkConnected(JalvirexInitializer.getInstance().getContext())) {
                    // With no url name there is no config to look up, so the stored host and port
                    // are used.
                    if (TextUtils.isEmpty(mUrlName)) {
                        Log.w("===============开始-断线重连-1......");

                        mConnectManager.connect(true, mServerIp, mPort);
                    } else {
                        AddressConfigBean addressConfigBean = ConfigManager.getInstance().getAddressConfigBean(mUrlName);
                        if (addressConfigBean != null && "-1".equals(addressConfigBean.getLbMode())) {
                            mConnectManager.connect(true, mServerIp, mPort);
                            // In this mode the thread connects once and ends, unlike the other
                            // branches, which keep looping.
                            return;
                        }

                        // With no config or no router nothing is attempted on this pass, but
                        // waiting still grows.
                        if (addressConfigBean != null && addressConfigBean.getRouter() != null) {
                            /**
                             * 直接连接
                             */
                            if ("1".equals(addressConfigBean.getRouteStrategy())) {
                                Log.w("===============开始-断线重连-3......");

                                mConnectManager.connect(true, mServerIp, mPort);
                            } else {
                                SpeedOptions speedOptions = SpeedOptions.getInstance();
                                // The flag is set on the object getInstance returns before the
                                // router gets it.
                                speedOptions.isAutoRoute = true;
                                addressConfigBean.getRouter().addOptions(speedOptions).route(addressConfigBean, mPrioritySpeedCallBack);
                                Log.d("断线重连:断线重连前的Socket测速开始！");

                            }
                        }
                    }
                    // Counts only passes made with network, so while offline the delay stays at
                    // its current step.
                    waiting++;
                }
                Thread.sleep(waiting() * 1000);//等待时间随重连次数递增：2、10、15、20秒
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep lands here and ends the thread.
            e.printStackTrace();
        }

    }
}
