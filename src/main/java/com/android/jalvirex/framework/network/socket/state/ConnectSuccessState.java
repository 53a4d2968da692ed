/*
 * Reads framed responses from a connected socket and dispatches them once the connection is up.
 * handlerPacketHeader reads one header: for tag "TH" a fixed heartbeat header with no body,
 * otherwise a header whose size and parsing come from a handler built by PacketHandlerFactory,
 * which then reports the body length. handlerPacketBody must follow it, because it relies on
 * isHeartPacket, packetHandler and mDataLen set by the header step. It reads the whole body and
 * passes it to parseContent, or reports an empty-data error.
 */
package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.PacketHandlerFactory;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.jalvirex.framework.support.util.TKAppUtil;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectSuccessState extends BaseConnectState {

    /**
     * 所属的ConnectManager
     */
    public ConnectManager connectManager;
    /**
     * Handler for the most recent non-heartbeat header; it is replaced on each such header and
     * used by the body read that follows.
     */
    public ResponsePacketHandler packetHandler;

    //是否为心跳包，因为心跳包无数据包体内容。
    public boolean isHeartPacket;
    /**
     * Last thread count reported by TKAppUtil after a parse; it starts at 0, so the first body is
     * always parsed on a new thread.
     */
    public int threadCount = 0;

    public ConnectSuccessState(ConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public IPacketHandler getPacketHandler() {
        return packetHandler;
    }

    @Override
    public int handlerPacketHeader(String socketTag, ConnectManager connectManager)
            throws Exception {
        InputStream is = connectManager.getInputStream();
        // Heartbeat header size is 8 bytes by default and 12 for the three listed socket types.
        int length = 8;
        if ((connectManager.getSocketType() == SocketType.T_TRADE)
                || (connectManager.getSocketType() == SocketType.TK_SOCKET)
                || (connectManager.getSocketType() == SocketType.BF_3)) {
            length = 12;
        }
        byte[] temp = new byte[length];

        //从服务器读取数据包数据，一次的长度
        int len = 0;
        //已读取的总长度
        int offset = 0;

        int dataLength = 0;     //本次需要读取的总长度

        // A read may return fewer bytes than asked, so the loop reads again into a smaller array
        // sized to what is left until offset reaches dataLength. For example, a 12-byte header
        // with a first read of 5 asks for 7 next. Heartbeat bytes are only counted, not kept.
        if (socketTag.equals("TH")) {
            dataLength = temp.length;
            //读取心跳包的全部数据
            while ((len = is.read(temp)) != -1) {
                offset = offset + len;
                if (offset == dataLength) {
                    break;
                } else {
                    temp = new byte[(dataLength - offset)];
                }
            }
            // -1 means the stream ended before the header was complete; it is returned without
            // marking the packet as a heartbeat.
            if (len == -1) {
                return len;
            }
            isHeartPacket = true;
        } else {            //其它包
            isHeartPacket = false;
            // A new handler is made for each packet, chosen by socket type, so the header is
            // parsed in the format of that connection.
            packetHandler =
                    PacketHandlerFactory.createPacketHandler(connectManager,
                            connectManager.getSocketType());
            //包头长度由具体的包处理器决定
            int iSocketHeaderLen = packetHandler.returnHeaderLength();
            ByteBuffer headerData = ByteBuffer.allocate(iSocketHeaderLen);
            temp = new byte[iSocketHeaderLen];
            dataLength = iSocketHeaderLen;

            while ((len = is.read(temp)) != -1) {
                headerData.put(ArrayUtil.cutArray(temp, 0, len));
                offset = offset + len;
                if (offset == dataLength) {
                    break;
                } else {
                    temp = new byte[(dataLength - offset)];
                }
            }
            if (len == -1) {
                return len;
            }

            // The header is parsed only after all iSocketHeaderLen bytes have arrived.
            packetHandler.parseHeaderData(headerData.array());
            mDataLen = packetHandler.returnDataLength();//已赋值数据包包体长度
        }

        // Returns the last read count, so any value other than -1 means the header was fully read.
        return len;
    }

    @Override
    public int handlerPacketBody(ConnectManager connectManager) throws Exception {
        int len = 0;

        //心跳包没有包体，不需要读取
        if (!isHeartPacket) {
            // The response code and the matching request are taken before the body is read, so
            // both the success path and the error paths reply to the right request.
            int errorFlag = packetHandler.getResponseCode();
            SocketRequestBean request = connectManager.getRequest(packetHandler.getFlowNo());
            if (mDataLen > 0) {
                // Bodies whose length has more than 8 decimal digits are not read and 0 is
                // returned; for example, 123456789 has 9 digits and is skipped.
                if (String.valueOf(mDataLen).length() > 8) {
                    return 0;
                }

                InputStream is = connectManager.getInputStream();
                int offset = 0;
                ByteBuffer bodyData = ByteBuffer.allocate(mDataLen);
                // Any multi-byte values the handler reads from this buffer are decoded
                // little-endian.
                bodyData.order(ByteOrder.LITTLE_ENDIAN);
                byte[] temp = new byte[mDataLen];

                // Same partial-read loop as the header: with mDataLen 1000 and a first read of
                // 600, the next read asks for 400.
                while ((len = is.read(temp)) != -1) {
                    bodyData.put(ArrayUtil.cutArray(temp, 0, len));
                    offset += len;
                    //已经读取到所有包体
                    if (offset == mDataLen) {
                        break;
                    }
                    temp = new byte[(mDataLen - offset)];
                }
                //流已结束，包体不完整
                if (len == -1) {
                    return len;
                }

                // 限制添加 如果当前线程大于470  那么就不创建线程，直接在当前线程中执行，
                // 否则在android 手机上很可能出现 java.lang.OutOfMemoryError: pthread_create 这种内存溢出
                ((Buffer) bodyData).flip();
                // After the flip the position is 0 and the limit is the bytes written, so parsing
                // starts at the first body byte.
                parseContent(packetHandler, bodyData, request, errorFlag);
            } else {
                // A header announcing a zero or negative body length yields a -101 error reply
                // with an empty results array, and each key is written in both snake_case and
                // camelCase form.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error_no", "-101");
                jsonObject.put("error_info", "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
                jsonObject.put("errorNo", "-101");
                jsonObject.put("errorInfo", "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
                jsonObject.put("results", new JSONArray());
                packetHandler.responseCallBack(request, jsonObject, errorFlag);
            }
        }

        // Returns 0 for heartbeats and empty bodies, and -1 if the stream ended mid-body.
        return len;
    }

    @Override
    public void request(ConnectManager connectManager) throws Exception {
        //创建心跳线程和请求线程等
        connectManager.buildHeartThread();
        connectManager.buildRequestThread();
        connectManager.buildTimer();
        connectManager.buildRouteCheckTimer();
    }

    private void parseContent(final ResponsePacketHandler packetHandler,
            final ByteBuffer bodyBuffer, final SocketRequestBean socketRequestBean, final int iError) {
        // Below 470 threads, parsing runs on a new thread so reading can go on; otherwise it runs
        // on the calling thread. In both cases threadCount is then refreshed, and a failed refresh
        // keeps the old value.
        if (threadCount < 470) {
            // The handler, buffer and request are passed in as finals, so this thread keeps its
            // own packet's handler even after the next header replaces the field.
            Thread handleThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        packetHandler.parseBodyData(bodyBuffer, socketRequestBean);
                    } catch (Throwable throwable) {
                        //解析异常时回调错误
                        callBackParseError(packetHandler, socketRequestBean, iError, throwable);
                    }
                    try {
                        threadCount = Integer.parseInt(TKAppUtil.getCurrentThreadCount());
                    } catch (Throwable throwable) {
                    }
                }
            });
            handleThread.start();
        } else {
            try {
                packetHandler.parseBodyData(bodyBuffer, socketRequestBean);
            } catch (Throwable throwable) {
                //解析异常时回调错误
                callBackParseError(packetHandler, socketRequestBean, iError, throwable);
            }
            try {
                threadCount = Integer.parseInt(TKAppUtil.getCurrentThreadCount());
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Sends the same -101 reply shape as an empty body, with the exception message as text (the
     * string "null" when there is none), and swallows any failure while building or sending it.
     */
    private void callBackParseError(ResponsePacketHandler packetHandler,
            SocketRequestBean request, int iError, Throwable throwable) {
        //已回调过的请求已从请求集合移除，不再重复回调
        if (connectManager.getRequest(packetHandler.getFlowNo()) == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error_no", "-101");
            jsonObject.put("error_info", String.valueOf(throwable.getMessage()));
            jsonObject.put("errorNo", "-101");
            jsonObject.put("errorInfo", String.valueOf(throwable.getMessage()));
            jsonObject.put("results", new JSONArray());
            packetHandler.responseCallBack(request, jsonObject, iError);
        } catch (Throwable ignored) {
        }
    }
}
