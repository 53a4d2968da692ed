/*
 * Measures how fast one socket address answers, on a worker thread, and reports the outcome
 * through a listener. The constructor swaps in a replacement address from SpeedHelper's
 * off-network map when one exists, and reads the timeout from ConfigManager. run connects and
 * sends a speed packet. It then reads header and body pairs through a packet handler until that
 * handler reports message type 99, timing the whole exchange. handlerPacketHeader and
 * handlerPacketBody do the blocking reads and return -1 when the stream ends. One
 * SocketSpeedResponse is filled in and passed to the listener; on failure it carries a fixed
 * marker duration instead of a measured one.
 */
package com.android.jalvirex.framework.speed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.packet.SpeedPacket;
import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.SpeedPacketHandler;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SocketSpeedThread extends Thread {
    /**
     * MIN_1_PRIORITY is derived as 10001, one above MIN_PRIORITY; neither is read within this
     * class.
     */
    public static final int MIN_PRIORITY = 10000;
    public static final int MIN_1_PRIORITY = MIN_PRIORITY + 1;
    /**
     * These are marker durations written into spentMillis in place of a measured time: 10000 when
     * the server's replies fail the checks in run, and 9999 when connecting or reading throws.
     */
    public static final int INVALID_URL_SPEED_MILLIS = 10000;
    public static final int NETWORK_EXCEPTION_URL_SPEED_MILLIS = 9999;
    /**
     * Milliseconds used both as the connect timeout and as the per-read timeout in run. Each
     * constructor loads it from the socket address config, and it is public, so it can be changed
     * before start.
     */
    public int speedTime; // 超时时间
    @NonNull
    public final String mUrlAddress;
    @NonNull
    public final SocketSpeedListener mSocketSpeedListener;
    /**
     * Every outcome of run writes into this object and hands this same instance to the listener.
     */
    public final SocketSpeedResponse mSocketSpeedResponse;

    /**
     * Example: if SpeedHelper maps "A" to "B", a thread built for "A" tests "B" and reports
     * urlAddress "B". With no mapping, or an empty value, the given address is kept.
     */
    public SocketSpeedThread(@NonNull String urlAddress, @NonNull SocketSpeedListener socketSpeedListener) {
        String tmp = SpeedHelper.getSiteOffQueueValue(urlAddress);
        this.mUrlAddress = !TextUtils.isEmpty(tmp) ? tmp : urlAddress;
        this.mSocketSpeedListener = socketSpeedListener;
        this.mSocketSpeedResponse = new SocketSpeedResponse();
        this.mSocketSpeedResponse.urlAddress = mUrlAddress;
        this.speedTime = ConfigManager.getInstance().getSocketAddressBean().getSpeedTime();
    }

    // 测速地址无效时，耗时记为无效地址耗时
    private void invalidUrl(Exception e) {
        mSocketSpeedResponse.spentMillis = INVALID_URL_SPEED_MILLIS;
        // The exception is used only for its message in the log.
        Log.w(String.format("socket测速，测速地址：%s失败！原因是：%s", mUrlAddress, e.getMessage()));
        mSocketSpeedListener.onSocketSpeedResponse(mSocketSpeedResponse);
    }

    // 网络异常时，耗时记为网络异常耗时
    private void netExceptionUrl(Exception e) {
        mSocketSpeedResponse.spentMillis = NETWORK_EXCEPTION_URL_SPEED_MILLIS;
        Log.w(String.format("socket测速，测速地址：%s失败！原因是：%s", mUrlAddress, e.getMessage()));
        mSocketSpeedListener.onSocketSpeedResponse(mSocketSpeedResponse);
    }

    /**
     * Works like the other constructor but fills a response the caller supplies, so fields the
     * caller set beforehand, such as priority, reach the listener unchanged; only urlAddress is
     * overwritten here.
     */
    public SocketSpeedThread(@NonNull String urlAddress,
                             @NonNull SocketSpeedResponse socketSpeedResponse,
                             @NonNull SocketSpeedListener socketSpeedListener) {
        String tmp = SpeedHelper.getSiteOffQueueValue(urlAddress);
        this.mUrlAddress = !TextUtils.isEmpty(tmp) ? tmp : urlAddress;
        this.mSocketSpeedListener = socketSpeedListener;
        this.mSocketSpeedResponse = socketSpeedResponse;
        this.mSocketSpeedResponse.urlAddress = mUrlAddress;
        this.speedTime = ConfigManager.getInstance().getSocketAddressBean().getSpeedTime();
    }

    @Override
    public void run() {
        Socket socket = null;
        InputStream is = null;
        OutputStream os = null;
        SpeedPacketHandler iPacketHandler;
        try {
            final String host = FormatUtil.formatUrlToHost(mUrlAddress);
            final int port = FormatUtil.formatUrlToPort(mUrlAddress);
            socket = new Socket();
            //设置超时时间
            socket.setSoTimeout(speedTime);
            // Timing starts before connect, so spentMillis covers connecting, sending the speed
            // packet and reading every reply up to type 99.
            final long oldTimeMillis = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(host, port), speedTime);
            is = socket.getInputStream();
            os = socket.getOutputStream();

            new SpeedPacket().sendPacket(os);
            iPacketHandler = new SpeedPacketHandler(is, mUrlAddress);
            int ret;
            // Message type 99 ends the exchange. Each pass reads one header, which gives the
            // handler the body length, then that body. A -1 from either read, or a site the
            // handler reports as disabled, stops with the 10000 marker. The return still runs the
            // finally block that closes the streams and socket.
            while (iPacketHandler.returnSiteMsgType() != 99) {
                ret = handlerPacketHeader(is, iPacketHandler);
                if (ret == -1) {
                    invalidUrl(new com.android.jalvirex.framework.network.socket.SocketException("包头数据长度为-1", -100001));
                    return;
                }
                ret = handlerPacketBody(is, iPacketHandler);
                if (ret == -1) {
                    invalidUrl(new com.android.jalvirex.framework.network.socket.SocketException("包头数据长度为-1", -100001));
                    return;
                }
                if (!iPacketHandler.returnSiteEnabled()) {
                    invalidUrl(new com.android.jalvirex.framework.network.socket.SocketException("包头数据长度为-1", -100001));
                    return;
                }
            }
            final long spentMillis = System.currentTimeMillis() - oldTimeMillis;
            final String isNoSiteSelect = FormatUtil.formatUrlToNoStationSelectFlag(mUrlAddress);
            // The address joins station selection unless the flag parsed from it is exactly "0",
            // so a null flag also counts as joining.
            mSocketSpeedResponse.isJoinStationSelect = !"0".equals(isNoSiteSelect);
            mSocketSpeedResponse.spentMillis = spentMillis;
            // SLBRatio takes the body string the handler parsed.
            mSocketSpeedResponse.SLBRatio = iPacketHandler.returnSiteBodyStr();
            mSocketSpeedListener.onSocketSpeedResponse(mSocketSpeedResponse);
        } catch (SocketException e) {
            // socket 异常
            e.printStackTrace();
            // All three catch branches report the same 9999 marker; the caught exception is only
            // printed.
            netExceptionUrl(new com.android.jalvirex.framework.network.socket.SocketException("网络异常", -100000));
        } catch (IOException e) {
            // io流异常
            e.printStackTrace();
            netExceptionUrl(new com.android.jalvirex.framework.network.socket.SocketException("网络异常", -100000));
        } catch (Exception e) {
            //提供一个友好的异常出来
            e.printStackTrace();
            netExceptionUrl(new com.android.jalvirex.framework.network.socket.SocketException("网络异常", -100000));
        } finally {
            // Each close has its own try, so a failure closing one stream does not skip closing
            // the others; close failures are ignored.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }

            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads exactly the body length the handler took from the last header, then passes it to
     * parseBodyData. It returns 0 without reading when that length is zero or negative, and the
     * count of the last read on success. It returns -1 when the stream ends first, or when the
     * length has more than 7 digits (10,000,000 bytes or more).
     */
    public int handlerPacketBody(InputStream is, IPacketHandler iPacketHandler) throws Exception {
        int ret = 0;
        int bodyLen = iPacketHandler.returnDataLength();
        if (bodyLen > 0) {
            if (("" + bodyLen).length() > 7) {
                Log.w("解析测速包体-mUrlAddress = " + mUrlAddress + "，因数据长度太长导致异常！");
                return -1;
            }
            int readed = 0;
            byte[] tempbuffer = new byte[bodyLen];
            ByteBuffer buffer = ByteBuffer.allocate(bodyLen);
            // Each pass reads into a fresh array sized to what is still missing, so a read never
            // pulls bytes of the next packet. Example: with bodyLen 100, a first read of 60 leaves
            // a 40-byte array, and a read of 40 reaches 100 and breaks.
            while ((ret = is.read(tempbuffer)) != -1) {

                readed += ret;
                buffer.put(ArrayUtil.cutArray(tempbuffer, 0, ret));

                if (readed == bodyLen) {
                    break;
                } else {
                    tempbuffer = new byte[bodyLen - readed];
                }
            }
            if (ret == -1) {
                return ret;
            }
            ((Buffer) buffer).flip();
            iPacketHandler.parseBodyData(buffer, null);
        }
        return ret;
    }


    /**
     * Reads exactly the header length the handler expects, with the same shrinking-array loop as
     * handlerPacketBody. It hands the handler the buffer's backing array, which needs no flip
     * because array() ignores position. It returns -1 if the stream ends before the header is
     * complete.
     */
    public int handlerPacketHeader(InputStream is, IPacketHandler iPacketHandler)
            throws IOException {
        int headerLen = iPacketHandler.returnHeaderLength();
        ByteBuffer buffer = ByteBuffer.allocate(headerLen);
        int readed = 0;
        int ret = 0;
        byte[] tempbuffer = new byte[headerLen];
        while ((ret = is.read(tempbuffer)) != -1) {
            readed += ret;
            buffer.put(ArrayUtil.cutArray(tempbuffer, 0, ret));

            if (readed == headerLen) {
                break;
            } else {
                tempbuffer = new byte[headerLen - readed];
            }
        }
        if (ret == -1) {
            return ret;
        }
        iPacketHandler.parseHeaderData(buffer.array());
        return ret;
    }

    /**
     * Result of one speed test, used by both the socket and ping tests. spentMillis holds the
     * measured duration or one of the 9999/10000 markers, and SLBRatio holds the body string from
     * the last packet. priority is never set within this class.
     */
    public static class SocketSpeedResponse {
        public String urlAddress;
        public String SLBRatio;
        public long spentMillis;
        public long priority;
        public boolean isJoinStationSelect;

        @Override
        public String toString() {
            return "{" +
                    "urlAddress='" + urlAddress + '\'' +
                    ", SLBRatio=" + SLBRatio +
                    "\', spentMillis=" + spentMillis +
                    "\', priority=" + priority +
                    ", isJoinStationSelect=" + isJoinStationSelect +
                    "\'}";
        }
    }

    /**
     * run calls this directly, so it runs on the speed-test thread itself.
     */
    public interface SocketSpeedListener {
        void onSocketSpeedResponse(@NonNull SocketSpeedResponse socketSpeedResponse);
    }
}
