/*
 * Runs a background thread that drains the connection manager's request queue and writes each
 * request to the socket. Until the connection is authenticated, each request taken is moved to the
 * manager's wait list instead of being sent. For a request it sends, it builds the packet for the
 * connection type, then registers the bean and a timeout timer under the packet's flow number
 * before writing. A failed send removes that registration and reports the error to the request's
 * listener.
 */
package com.android.jalvirex.framework.network.socket;

import com.android.jalvirex.framework.network.packet.COrderRequestPacket;
import com.android.jalvirex.framework.network.packet.IPacket;
import com.android.jalvirex.framework.network.packet.QuotationRequestPacket;
import com.android.jalvirex.framework.network.packet.TKSocketRequestPacket;
import com.android.jalvirex.framework.network.packet.TTradeRequestPacket;
import com.android.jalvirex.framework.network.packet.TradeRequestPacket;
import com.android.jalvirex.framework.util.Log;

import java.io.OutputStream;

/**
 * Description ：SocketManage的请求线程，从请求队列取出请求，按长连接类型打包后写入连接；
 * 连接未认证时请求先放到等待区，认证后再放回队列
 */
public class SocketRequest extends Thread {

    public ConnectManager mConnectManager;
    public volatile boolean mQuit = false;

    public SocketRequest(ConnectManager connectManager) {
        super("SocketRequest");
        mConnectManager = connectManager;
    }

    /**
     * 结束请求线程
     */
    public void quit() {
        // The flag is set before the interrupt so that a thread woken from take() sees it and
        // exits.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!mQuit) {
            SocketRequestBean bean;
            try {
                bean = mConnectManager.getRequestQueue().take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop waits for the next request.
                if (mQuit) {
                    return;
                }
                continue;
            }
            if (!mConnectManager.isAuthed()) {
                mConnectManager.addRequestToWaitList(bean);
                continue;
            }
            send(bean);
        }
    }

    private void send(SocketRequestBean bean) {
        // The value -1 means nothing is registered yet, so a failure while building the packet
        // skips the cleanup below.
        int flowNo = -1;
        try {
            IPacket packet = createPacket(bean);
            flowNo = packet.getFlowNo();
            mConnectManager.putRequest(flowNo, bean);
            mConnectManager.putRequestTimer(flowNo, System.currentTimeMillis(), bean.getTimeOut());
            OutputStream os = mConnectManager.getOutputStream();
            if (os == null) {
                throw new SocketException("socket output stream is closed", SocketException.ExceptionType.IO);
            }
            // Holding the stream's lock keeps this write whole against any other code that also
            // synchronizes on the same stream.
            synchronized (os) {
                packet.sendPacket(os);
            }
        } catch (Exception e) {
            Log.e("SocketRequest send fail: " + e.getMessage());
            if (flowNo != -1) {
                mConnectManager.removeRequest(flowNo);
                mConnectManager.removeRequestTimer(flowNo);
            }
            SocketResponseListener listener = bean.getListener();
            if (listener != null) {
                // Failures that are not a SocketException are wrapped as an IO-type
                // SocketException, so the listener always gets the same error type.
                listener.onErrorResponse(e instanceof SocketException ? (SocketException) e
                        : new SocketException(e.getMessage(), SocketException.ExceptionType.IO));
            }
        }
    }

    /**
     * 行情连接用行情包，交易连接用交易包，条件单、TK 与 T 交易连接用各自的包
     */
    private IPacket createPacket(SocketRequestBean bean) {
        // A null or unlisted type, including TRADE, falls through to TradeRequestPacket.
        SocketType type = mConnectManager.getSocketType();
        if (type == SocketType.A_2 || type == SocketType.HK_2 || type == SocketType.BF_2 || type == SocketType.BF_3) {
            return new QuotationRequestPacket(bean);
        } else if (type == SocketType.C_ORDER) {
            return new COrderRequestPacket(bean);
        } else if (type == SocketType.TK_SOCKET) {
            return new TKSocketRequestPacket(mConnectManager, bean);
        } else if (type == SocketType.T_TRADE) {
            return new TTradeRequestPacket(mConnectManager, bean);
        }
        return new TradeRequestPacket(bean);
    }
}
