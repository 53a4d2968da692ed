/*
 * Runs one TCP connection whose type picks its handshake: connect opens the socket with the
 * configured timeouts. It then picks a state object by socket type, either certificate
 * verification or session building, and loops reading 2-byte tags, passing each packet's header
 * and body to that state. Outgoing requests go through a priority queue read by SocketRequest,
 * in-flight ones sit in a flowNo-keyed map, and a 1-second timer fails any whose deadline has
 * passed. A heartbeat thread and a route-check timer at twice the heartbeat interval watch the
 * link. Every failure goes through handlerException, which tears the connection down, fails all
 * queued, in-flight and waiting requests, tells observers and starts a ReconnectionThread. After a
 * reconnect the stored login request is replayed, and on success the waiting requests are
 * requeued.
 */
package com.android.jalvirex.framework.network.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.NetWorkTipsManager;
import com.android.jalvirex.framework.network.packet.HeartBeatPacket;
import com.android.jalvirex.framework.network.socket.state.BuildSessionState;
import com.android.jalvirex.framework.network.socket.state.IConnectState;
import com.android.jalvirex.framework.network.socket.state.VerifyCertificateState;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/***
 * classDesc:主要功能： - 创建线程（请求线程，心跳连接，超时判断线程）
 * - 建立连接
 * - 请求队列
 */

public class ConnectManager {

    public static final String AUTHED_ACTION = "socket.authed.success.action";
    /***
     * 连接
     **/
    public OutputStream mOutputStream;
    /**
     * Read by the connect loop and by the state objects through getInputStream; releaseCTX sets it
     * to null, which connect treats as a failed step.
     */
    public InputStream mInputStream;

    /***
     * 请求线程
     **/
    public SocketRequest mSocketRequest;

    /***
     * 断线重连线程
     */
    public ReconnectionThread mReConThread;


    /***
     * 队列
     **/
    public PriorityBlockingQueue<SocketRequestBean> mRequestQueue;
    /**
     * Maps reFlowNo strings to flowNo strings; getReRequest looks up by key while
     * containsReRequestValue scans the values.
     */
    public ConcurrentHashMap<String, String> mReRequestMap;
    /**
     * In-flight requests keyed by flowNo; every access here locks the map itself, since
     * SparseArray has no locking of its own.
     */
    public SparseArray<SocketRequestBean> mRequestMap;

    /**
     * Request-timeout timer; a cancelled Timer cannot be reused, so buildTimer always makes a new
     * one.
     */
    public Timer mTimer;

    /***
     * 心跳标识
     */
    public boolean mIsSendHeartBeat = true;
    public Thread mSendHeartThread;
    /**
     * Milliseconds between heartbeats; the route check uses twice this value.
     */
    public int mHeartTime;


    /**
     * Reported to connect observers and handed to each ReconnectionThread.
     */
    public String mUrlName;

    /**
     * socket 域名
     */
    public String mHost;

    /**
     * socket 端口 号
     */
    public int mPort;
    public Socket mClient;

    // 当前socket的状态
    public IConnectState mState;
    /**
     * Requests held back until the automatic re-login after a reconnect succeeds.
     */
    public List<SocketRequestBean> mWaitList = Collections.synchronizedList(new ArrayList<>());

    // socket类型
    public SocketType mSocketType;

    /**
     * True while an automatic re-login is pending; both of its listener callbacks reset it.
     */
    public AtomicBoolean isCaseLogout = new AtomicBoolean(false);

    // 请求时－－超时
    public int mTimeout = 10 * 1000;

    //socket 连接
    public int mSocketConnectTimeOut = 5000;

    /**
     * Deadlines keyed by flowNo; guarded by the lock object, not by the map itself.
     */
    public SparseArray<RequestTimeOut> mTimeoutMap = new SparseArray<RequestTimeOut>();

    /**
     * The last request added with header loginFlag "1", replayed by reCon2ReLogin.
     */
    public SocketRequestBean mLoginRequestBean;

    public String vityifyMode;

    public String mEncryptKey = "";

    ///--判断连接状态--//
    public Timer mRouteCheckTimer; //虚拟链路检测定时器
    /**
     * Zero means the route check is disarmed until the next packet or buildRouteCheckTimer.
     */
    public long mRouteCheckTimestamp = 0; //上次收到数据包的时间戳

    /**
     * Lock for mTimeoutMap, shared by the timer task and the put/remove methods.
     */
    public final Object object = new Object();

    /**
     * A request expires once the current time minus startTime reaches timeout, both in
     * milliseconds.
     */
    public class RequestTimeOut {
        public long startTime;
        public long timeout;
    }

    public ConnectManager(Context context, SocketType type, String verityMode) {
        this.mSocketType = type;
        this.mContext = context;
        this.mRequestQueue = new PriorityBlockingQueue<>();
        this.mRequestMap = new SparseArray<>();
        this.mReRequestMap = new ConcurrentHashMap<>();
        this.vityifyMode = verityMode;
        String timeout = ConfigManager.getInstance().getSystemConfigValue("socketConnectTimeOut", "5000");
        // Config "8000" gives 8000 ms; "0" or an empty value keeps 5000; a non-numeric value makes
        // parseInt throw here.
        if (!TextUtils.isEmpty(timeout) && Integer.parseInt(timeout) >= 1) {
            this.mSocketConnectTimeOut = Integer.parseInt(timeout);
        }
    }

    /**
     * 是否验证过
     *
     * @return
     */
    public boolean isAuthed() {
        return mIsAuthed;
    }

    /**
     * 建立发送心跳包的线程
     */
    public void buildHeartThread() {
        sendHeartBeatPacket();
    }

    /**
     * 请求线程
     * 用于发送socket请求
     */
    public void buildRequestThread() {
        Log.w("===============启动-数据请求线程 SocketRequest");
        mSocketRequest = new SocketRequest(this);
        mSocketRequest.start();
    }

    /**
     * 构建虚拟链路断开重连机制
     */
    public void buildRouteCheckTimer() {
        // Resetting the timestamp makes the first check measure from now, not from an old packet.
        mRouteCheckTimestamp = System.currentTimeMillis();
        // Cancels any earlier check so only one route-check task runs.
        if (mRouteCheckTimer != null) {
            mRouteCheckTimer.cancel();
        }
        mRouteCheckTimer = new Timer();

        // With the default heartbeat of 5000 ms the check first runs after 10000 ms and then every
        // 10000 ms; setHeartTime must run first, since Timer.schedule rejects a period of zero.
        final int startTime = mHeartTime * 2;
        //按两倍心跳间隔检测
        mRouteCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTimestamp = System.currentTimeMillis();
                long timeInterval = currentTimestamp - mRouteCheckTimestamp;
                Log.w("===============虚拟链路断开重连机制:时间间隔（大于10秒即可触发启动）: " + timeInterval + " ms ," + (timeInterval > startTime ? "被触发" : "未触发"));
                // releaseCTX also cancels this timer, so once it fires the task tears the link
                // down a single time and then stops.
                if (mRouteCheckTimestamp != 0 && currentTimestamp - mRouteCheckTimestamp > startTime) {
                    //释放上下文
                    releaseCTX();
                    mRouteCheckTimestamp = 0;
                    // releaseCTX has just cleared mIsAuthed, so in practice only isExit can stop
                    // the reconnect here.
                    if (!isAuthed() && !isExit) {
                        Log.w("===============准备启动-虚拟链路断开重连机制（因长时间未收到心跳包触发断线重连机制）=======");
                        actionReConnect();
                    }
                }
            }
        }, startTime, startTime);
    }

    /**
     * 建立请求超时检测的定时器
     * 用于检测超时的请求，自动关闭
     */
    public void buildTimer() {
        // Period 1000 ms with no delay, so an expired request is reported up to about a second
        // late.
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkoutRequestTimeout();
            }
        }, 0, 1000);
    }

    /**
     * 存到一个专门处理的集合中，当登录成功后进行调用
     *
     * @param bean
     */
    public void addRequestToWaitList(SocketRequestBean bean) {
        Log.w("addRequestToWaitList size = " + mWaitList.size());
        mWaitList.add(bean);
    }

    /**
     * 发送心跳包，启动线程
     */
    private void sendHeartBeatPacket() {
        // The loop sleeps first, so the first heartbeat goes out mHeartTime after start; clearing
        // either flag ends it after the current sleep.
        Log.w("===============启动-心跳包发送线程 mSendHeartThread");
        mSendHeartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (mIsSendHeartBeat && mIsAuthed) {
                        Thread.sleep(mHeartTime);
                        Log.w("===============sendHeartBeatPacket,发送心跳包:发送时间间隔：" + mHeartTime + " ms，UrlName:" + getUrlName());
                        //发送心跳包
                        if (null == mOutputStream) {
                            mSendHeartThread.interrupt();
                        }
                        // Locking the stream keeps heartbeat bytes from interleaving with any
                        // other writer that locks the same stream object.
                        synchronized (mOutputStream) {
                            new HeartBeatPacket(mSocketType).sendPacket(mOutputStream);
                        }
                    }
                } catch (InterruptedException e) {
                    // stopHeartThread interrupts a sleeping thread, which lands here;
                    // actionReConnect acts only when not authed and not exiting.
                    e.printStackTrace();
                    actionReConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    actionReConnect();
                }
            }
        });
        mSendHeartThread.start();
    }


    /**
     * 建立socket连接，并循环读取返回的数据包
     *
     * @param isReLogin
     */
    public synchronized void connect(boolean isReLogin, String host, int port) {
        // Blocks the calling thread until the stream ends or fails; host and port are stored
        // before the guard, so a later reconnect uses the latest address.
        mHost = host;
        mPort = port;
        // mIsConnecting stays true from initConnect until releaseCTX, so a second call returns at
        // once.
        if (isConnecting()) return;
        //初始化socket连接的相关资源
        initConnect(host, port);
        // initConnect reports failures through handlerException, whose releaseCTX nulls the
        // streams and starts a reconnect, so null here means give up.
        if (mInputStream == null) return;
        //发送证书验证包
        sendCertificatePacket();
        if (mInputStream == null) return;

        boolean isReLoginFlag = false;
        // Holds one 2-byte tag; SO_TIMEOUT makes a read throw SocketTimeoutException, an
        // IOException, after mTimeout ms of silence.
        byte[] data = new byte[2];
        mIsSendHeartBeat = true;
        //实例化大小为2 的缓冲区
        ByteBuffer buffers = ByteBuffer.allocate(2);
        int readLens = 0;
        int msgHeaderFlag = 0;
        try {
            while (true) {
                //获取输入流读取的数据
                msgHeaderFlag = mInputStream.read(data);
                // End of stream leaves msgHeaderFlag at -1, so the check after the loop reports a
                // NETWORK error.
                if (msgHeaderFlag == -1) {
                    break;
                }
                //拼接所有的缓冲数据
                buffers.put(ArrayUtil.cutArray(data, 0, msgHeaderFlag));
                //把总长度和当前长度相加
                readLens += msgHeaderFlag;
                //未读满2个字节时继续读取剩余部分
                if (readLens != 2) {
                    //设置缓冲区大小
                    data = new byte[2 - readLens];
                    // Example: the read returns 1 byte, readLens becomes 1 and data shrinks to
                    // byte[1], so the next read fills only the missing byte and cannot overflow
                    // the 2-byte buffer.
                    continue;
                }

                //构造String,消息的标识
                final String tagValue = new String(buffers.array(), "utf-8");
                //检查判断tagValue 是否支持
                if (!checkTagValue(tagValue)) {
                    // Here msgHeaderFlag still holds a positive read count, so the check after the
                    // loop does not report a second error.
                    handlerException("-100008", NetWorkTipsManager.getInstance().getTip("-100008"), SocketException.ExceptionType.DATA);
                    break;
                }
                //收到新包, 更新虚拟链路断线时间
                mRouteCheckTimestamp = System.currentTimeMillis();
                //重置已读长度
                readLens = 0;
                //处理包头信息
                msgHeaderFlag = mState.handlerPacketHeader(tagValue, ConnectManager.this);
                // mState is read again at each call, so a setState done inside a handler takes
                // effect on the next call.
                if (-1 == msgHeaderFlag) break;
                //处理包的body部分
                msgHeaderFlag = mState.handlerPacketBody(ConnectManager.this);
                if (msgHeaderFlag == -1) break;
                //初始化缓冲区
                buffers = ByteBuffer.allocate(2);
                //重置缓存数据
                data = new byte[2];
                //首个包处理完成后，进行重连后的自动登录
                if (isReLogin && !isReLoginFlag) {
                    //进行重连登录操作
                    reCon2ReLogin();
                    // Re-login runs once per connect, after the first whole packet has been
                    // handled.
                    isReLoginFlag = true;
                }
            }
            Log.d("断线重连:断线重连成功完成！");
        } catch (IOException e) { // IO异常
            // Also catches read timeouts, which end the connection the same way as other IO
            // errors.
            handlerException("-100003", NetWorkTipsManager.getInstance().getTip("-100003"), e, SocketException.ExceptionType.DATA);
        } catch (Exception e) { // 数据异常
            handlerException("-100003", NetWorkTipsManager.getInstance().getTip("-100003"), e, SocketException.ExceptionType.DATA);
        }
        //读取或处理结果为 -1 时表示连接已断开
        if (msgHeaderFlag == -1)
            handlerException("-100003", NetWorkTipsManager.getInstance().getTip("-100003"), SocketException.ExceptionType.NETWORK);
    }

    //重连后自动登录
    public void reCon2ReLogin() {
        // Replays only when a login request was recorded and the config value
        // supportReconnectAutoLogin is "true", its default.
        Log.d("断线重连自动登录-未登录，重新发起登录请求！");
        String autoLogin = ConfigManager.getInstance().getSystemConfigValue("supportReconnectAutoLogin", "true");
        if (getLoginRequestBean() != null && "true".equals(autoLogin)) {
            setIsCaseLogout(true);
            if (isCaseLogout()) {
                //发送登录请求
                final SocketRequestBean loginRequestBean = getLoginRequestBean();
                // The response goes to NetWorkService's auto-login listener when one is set.
                loginRequestBean.setListener(new SocketResponseListener() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.d("断线重连自动登录-重新发起登录请求 onResponse ：" + json.toString());
                        //登录结束，则无本地登录操作
                        setIsCaseLogout(false);
                        // Reads error_no, then errorNo, then -1; only 0 counts as success, so
                        // {"errorNo":0} succeeds and a reply with neither key fails.
                        int errorNo = json.optInt("error_no", json.optInt("errorNo", -1));
                        if (errorNo == 0) {
                            Log.d("断线重连自动登录-登录请求重发成功！");
                            //重连成功，拉出等待区中的数据，重新发起请求
                            pullWaitListToRequestQueue();
                            //请求结束，清空等待区
                            clearWaitList();
                        } else {
                            Log.d("断线重连自动登录-登录请求重发失败！");
                        }
                        //回调给主项目
                        if (null != NetWorkService.getInstance().getAutoLoginResultLinstener()) {
                            NetWorkService.getInstance().getAutoLoginResultLinstener().onResult(loginRequestBean, json);
                        }
                    }

                    @Override
                    public void onErrorResponse(SocketException e) {
                        //则无本地登录操作
                        setIsCaseLogout(false);
                        clearWaitList();
                    }
                });
                // addRequest stores the bean as mLoginRequestBean again, because its header still
                // carries loginFlag "1".
                addRequest(loginRequestBean);
            }
        }
    }

    /**
     * 把等待的请求放到请求队列中
     */
    public void pullWaitListToRequestQueue() {
        Log.w("重新登录后 pullWaitListToRequestQueue() ：" + mWaitList.size());
        for (SocketRequestBean requestBean : mWaitList) {
            Log.w("pullWaitListToRequestQueue ：重新登录后的param集合是： " + requestBean.getParam().toString() + "，请求头是：" + requestBean.getHeader().toString() + "，请求地址是：" + requestBean.getUrlAddress());
            addRequest(requestBean);
        }
    }

    /**
     * 清空等待区
     */
    public void clearWaitList() {
        mWaitList.clear();
    }

    /**
     * 释放调用
     */
    public void release() {
        // Unlike releaseCTX, this leaves the streams, socket and auth flags as they are.
        Log.w("===============release---停止请求线程、心跳定时、超时定时检测任务！");
        mIsSendHeartBeat = false;
        //停止请求线程
        stopRequestThread();
        // 停止发送心跳包的线程
        stopHeartThread();
        cancelTimer();
    }

    /**
     * 释放连接相关资源，如网络输出流、输入流、socket 连接等
     *
     *  在断线时调用
     */
    public void releaseCTX() {
        Log.w("===============releaseCTX-停止请求线程、心跳定时、超时定时检测任务！");
        // 连接释放
        mIsAuthed = false;
        mIsConnecting = false;
        mIsSendHeartBeat = false;
        // 线程停止
        stopRequestThread();
        // 停止发送心跳包的线程
        stopHeartThread();
        // 定时器停止
        cancelTimer();
        // 输入流关闭
        if (mInputStream != null) {
            try {
                mInputStream.close();
                // The field is set to null only when close succeeds; if close throws, it keeps the
                // old stream.
                mInputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mClient != null) {
            try {
                mClient.close();
                mClient = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initConnect(String host, int port) {
        // Set before connecting so concurrent connect calls return early; any failure path clears
        // it through handlerException and releaseCTX.
        mIsConnecting = true;
        //获取客户端
        mClient = new Socket();
        try {
            // SO_TIMEOUT bounds each blocking read (default 10000 ms); the connect call has its
            // own limit, mSocketConnectTimeOut (default 5000 ms).
            mClient.setSoTimeout(mTimeout);
            // Disabling Nagle sends small packets such as heartbeats at once instead of batching
            // them.
            mClient.setTcpNoDelay(true);
            //连接客户端
            mClient.connect(new InetSocketAddress(host, port), mSocketConnectTimeOut);
            //获取输入流写入流
            mInputStream = mClient.getInputStream();
            mOutputStream = mClient.getOutputStream();
        } catch (java.net.SocketException e) {
            // Named in full because SocketException alone means this package's own exception
            // class.
            handlerException("-100000", NetWorkTipsManager.getInstance().getTip("-100000"), e, SocketException.ExceptionType.DEFAULT);
            Log.e("mClient.setSoTimeout时Socket连接被关闭，或其他错误。错误信息：" + e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e("");
            // A connect attempt that exceeds mSocketConnectTimeOut lands here with code -100002.
            handlerException("-100002", NetWorkTipsManager.getInstance().getTip("-100002"), e, SocketException.ExceptionType.IO);
            e.printStackTrace();
        } catch (IOException e) {
            handlerException("-100000", NetWorkTipsManager.getInstance().getTip("-100000"), e, SocketException.ExceptionType.IO);
            Log.e("无法获取Socket输入、输出流，原因是：" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            handlerException("-100000", NetWorkTipsManager.getInstance().getTip("-100000"), e, SocketException.ExceptionType.IO);
            Log.e("其他未知错误！！原因是：" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void sendCertificatePacket() {
        // These three types verify a certificate first, and request runs on this thread; every
        // other type only gets a BuildSessionState here.
        if (SocketType.T_TRADE == mSocketType
                || SocketType.TK_SOCKET == mSocketType
                || SocketType.BF_3 == mSocketType) {
            //创建验证的相关状态信息
            this.mState = new VerifyCertificateState(this.mContext);
            try {
                Log.w("===============建立连接成功，并开始启动请求线程、心跳线程、超时检测线程、虚拟链路断开检测线程");
                //调用建立连接状态，开启线程操作
                this.mState.request(ConnectManager.this);
            } catch (Exception e) {
                handlerException("-100007", NetWorkTipsManager.getInstance().getTip("-100007"), e, SocketException.ExceptionType.VERIFY_CERTIFICATE);
            }
        } else {
            //创建socket连接通话会话
            this.mState = new BuildSessionState(this);
        }
    }

    /**
     * 检查包头标识是否合法
     *
     * @param tagValue
     * @return
     */
    private boolean checkTagValue(String tagValue) {
        // The only 2-byte tags accepted; anything else ends the connection with -100008.
        return ("TD".equals(tagValue) || "TK".equals(tagValue) || "TH".equals(tagValue) || "TN".equals(tagValue) || "TF".equals(tagValue));
    }

    /**
     * 停止发送心跳包的线程
     */
    private void stopHeartThread() {
        if (mSendHeartThread != null) {
            mSendHeartThread.interrupt();
            mSendHeartThread = null;
        }
    }

    /**
     * 停止线程
     */
    private void stopRequestThread() {
        if (mSocketRequest != null) {
            mSocketRequest.quit();
            mSocketRequest = null;
        }
    }

    /**
     * 取消执行的任务
     */
    private void cancelTimer() {
        // Cancels both the timeout timer and the route-check timer; each build method creates a
        // fresh Timer later.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mRouteCheckTimer != null) {
            mRouteCheckTimer.cancel();
        }
    }

    /**
     * @param bean
     */
    public void addRequest(SocketRequestBean bean) {
        // A header loginFlag of "1" marks the login request that reCon2ReLogin replays after a
        // reconnect.
        if (bean != null && bean.getHeader() != null && "1".equals(bean.getHeader().get("loginFlag"))) {
            this.mLoginRequestBean = bean;
        }
        // Queue order follows SocketRequestBean's ordering; PriorityBlockingQueue rejects null
        // with a NullPointerException.
        mRequestQueue.add(bean);
    }

    /**
     * 存储重连的请求
     *
     * @param reFlowNo
     * @param flowNo
     */
    public void putReRequest(String reFlowNo, String flowNo) {
        mReRequestMap.put(reFlowNo, flowNo);
    }

    /**
     * 是否包含重连值的对象
     *
     * @param reFlowNo
     * @return
     */
    public boolean containsReRequestValue(String reFlowNo) {
        return mReRequestMap.containsValue(reFlowNo);
    }

    /**
     * 获取重连的请求
     *
     * @return
     */
    public String getReRequest(String key) {
        String data;
        data = mReRequestMap.get(key);
        return data;
    }

    /**
     * 获取消息对象（根据指定id）
     *
     * @param flowNo
     * @return
     */
    public SocketRequestBean getRequest(int flowNo) {
        synchronized (mRequestMap) {
            return mRequestMap.get(flowNo);
        }
    }

    public PriorityBlockingQueue<SocketRequestBean> getRequestQueue() {
        return mRequestQueue;
    }


    /**
     * @param flowNo
     * @param bean
     */
    public void putRequest(int flowNo, SocketRequestBean bean) {
        synchronized (mRequestMap) {
            mRequestMap.put(flowNo, bean);
        }
        Log.d("数据回调:添加请求队列! flowNo:" + flowNo);

    }

    /**
     * 删除消息实例  (通过flowNO)
     *
     * @param flowNo
     */
    public void removeRequest(int flowNo) {
        synchronized (mRequestMap) {
            // mReRequestMap is removed by the flowNo string used as a key.
            mRequestMap.remove(flowNo);
        }
        mReRequestMap.remove(flowNo + "");
        Log.d("数据回调:移除请求队列! flowNo:" + flowNo);

    }

    /**
     * 清空请求集合
     */
    public void clearRequest() {
        synchronized (mRequestMap) {
            mRequestMap.clear();
        }
        //清除登录加入到重试队列的数据
        mReRequestMap.clear();
    }

    /**
     * 请求超时检测
     */
    private void checkoutRequestTimeout() {
        // index moves forward only when nothing was removed, since removing from a SparseArray
        // shifts later entries down; with keys [3,7,9] and 7 expired, index stays 1 and next reads
        // key 9.
        synchronized (object) {
            int index = 0;
            while (index < mTimeoutMap.size()) {
                int flowNo = mTimeoutMap.keyAt(index);
                RequestTimeOut timeout = mTimeoutMap.get(flowNo);
                if (timeout != null) {
                    if (System.currentTimeMillis() - timeout.startTime >= timeout.timeout) {
                        SocketRequestBean bean = getRequest(flowNo);
                        // A deadline with no matching request in mRequestMap is dropped without
                        // calling any listener.
                        if (bean != null) {
                            removeRequest(flowNo);
                            SocketException exception = new SocketException(NetWorkTipsManager.getInstance().getTip("-100000"), -100000);
                            bean.getListener().onErrorResponse(exception);
                        }
                        mTimeoutMap.remove(flowNo);
                        //移除后当前下标已是下一个元素
                        continue;
                    }
                    index++;
                }
            }
        }
    }

    public int getHeartTime() {
        return mHeartTime;
    }

    /**
     * Zero or negative becomes 5000 ms, so the route check then runs every 10000 ms.
     */
    public void setHeartTime(int heartTime) {
        if (heartTime <= 0) {
            this.mHeartTime = 5000;
        } else {
            this.mHeartTime = heartTime;
        }
    }

    public void putRequestTimer(int flowNo, long startMilTime, long timeout) {
        synchronized (object) {
            RequestTimeOut timeout1 = new RequestTimeOut();
            timeout1.startTime = startMilTime;
            // Timeouts under 3000 ms become 10000 ms: 2000 gives 10000, 5000 stays 5000.
            if (timeout < 3000) timeout = 10 * 1000L;
            timeout1.timeout = timeout;
            mTimeoutMap.put(flowNo, timeout1);
        }

    }

    public void removeRequestTimer(int flowNo) {
        synchronized (object) {
            mTimeoutMap.remove(flowNo);
        }
    }

    public void setConnectTimeout(int timeout) {
        // Same rule for the read timeout, which applies at the next initConnect: 1000 gives 10000,
        // 15000 stays.
        if (timeout < 3000) {
            this.mTimeout = 10 * 1000;
        } else {
            this.mTimeout = timeout;
        }
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public SocketType getSocketType() {
        return mSocketType;
    }

    public void setUrlName(@NonNull String urlName) {
        // An empty name is ignored and the previous one kept.
        if (TextUtils.isEmpty(urlName)) {
            return;
        }
        this.mUrlName = urlName;
    }

    public String getUrlName() {
        return this.mUrlName;
    }

    public String getAddress() {
        return mHost + ":" + mPort;
    }

    /***
     * 是否挤条了
     */
    public boolean isCaseLogout() {
        return isCaseLogout.get();
    }

    public void setIsCaseLogout(boolean isCaseLogout) {
        this.isCaseLogout.set(isCaseLogout);
    }

    /***
     * 设置证书验证是否成功
     */
    public void setIsAuthed(boolean isAuthed) {
        // Dropping the reconnection thread on success lets actionReConnect start a fresh one after
        // the next failure.
        if (isAuthed) {
            if (mReConThread != null && (!mReConThread.isInterrupted())) {
                mReConThread.interrupt();
            }
            mReConThread = null;
        }
        this.mIsAuthed = isAuthed;
    }

    public IConnectState getState() {
        return mState;
    }

    public void setState(IConnectState state) {
        this.mState = state;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public SocketRequestBean getLoginRequestBean() {
        return mLoginRequestBean;
    }

    public void setLoginRequestBean(SocketRequestBean socketRequestBean) {
        this.mLoginRequestBean = socketRequestBean;
    }

    public void clearLoginRequestBean() {
        this.mLoginRequestBean = null;
    }

    /**
     * socket认证是否通过
     */
    public boolean mIsAuthed;

    /** 上下文 */
    public Context mContext;

    /**连接锁**/
    public boolean mIsConnecting;

    /**
     * 握手包的密钥
     *
     * @return
     */
    public String getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.mEncryptKey = encryptKey;
    }

    /**
     * 加密方式
     *
     * @return
     */
    public String getVityifyMode() {
        return vityifyMode;
    }

    /**
     * 获取重新拉起的请求
     *
     * @return
     */
    public List<SocketRequestBean> getWaitList() {
        // Returns the live synchronized list, not a copy made here.
        return mWaitList;
    }

    public void setIsExit(boolean exit) {
        // True stops both actionReConnect and the route check from reconnecting.
        isExit = exit;
    }

    public boolean isExit;


    /**
     * 异常处理
     *
     * @param errorNo
     * @param errorMsg
     * @param type
     */
    public void handlerException(String errorNo, String errorMsg, SocketException.ExceptionType type) {
        // "-100008" gives response code -100008; a non-numeric code gives -1.
        SocketException e = new SocketException(errorMsg, type);
        try {
            e.setResponseCode(Integer.parseInt(errorNo));
        } catch (Exception e1) {
            e.setResponseCode(-1);
        }
        //然后调用这个方法
        handlerException(errorNo, errorMsg, e, type);
    }

    public void handlerException(String errorNo, String errorMsg, Exception e, SocketException.ExceptionType type) {
        Log.d("数据回调:异常回调！-开始，errorNo：" + errorNo);
        Log.d("==========tk===" + mRequestQueue.size() + "====" + mRequestMap.size() + "======" + mWaitList.size());
        //断开socket连接，源消息流、返回流
        releaseCTX();
        // A SocketException passed in is reused as it is; anything else is wrapped with errorMsg
        // and type.
        SocketException exception = null;
        if (e instanceof SocketException) {
            exception = (SocketException) e;
        } else {
            exception = new SocketException(errorMsg, type);
        }
        while (true) {
            // poll drains the queue, so each pending request gets the error exactly once and the
            // queue ends empty.
            SocketRequestBean request = mRequestQueue.poll();
            if (request == null) {
                break;
            }
            request.getListener().onErrorResponse(exception);
        }
        synchronized (mRequestMap) {
            // In-flight requests are told first, then clearRequest empties both maps.
            for (int index = 0; index < mRequestMap.size(); index++) {
                int flowNo = mRequestMap.keyAt(index);
                SocketRequestBean bean = mRequestMap.get(flowNo);
                if (bean != null) {
                    bean.getListener().onErrorResponse(exception);
                }
            }
        }
        //清了那些已经使用但未及时删除的缓存
        clearRequest();
        for (SocketRequestBean bean : mWaitList) {
            // Waiting requests may have no listener, so only set ones are called.
            if (bean.getListener() != null) {
                bean.getListener().onErrorResponse(exception);
            }
        }
        //重置等待队列中的数据
        clearWaitList();
        //通知连接失败
        notifyObservers(errorMsg);

        //继续进行断线重连尝试
        Log.w("===============准备启动-断线重连-（因异常触发断线重连）");
        // Each failure ends with a reconnect attempt, which actionReConnect skips when authed or
        // exiting.
        actionReConnect();
    }

    private void notifyObservers(final String error) {
        // Observers run on the initializer's handler, so this call returns before they are
        // notified.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (NetWorkService.SocketConnectListener observer : NetWorkService.getInstance().getSocketConnectObservers().values()) {
                    if (null != observer) {
                        observer.onConnectFail(mUrlName, getAddress(), error);
                    }
                }
            }
        });
    }

    /**
     * 断线重连处理
     */
    private synchronized void actionReConnect() {
        // Synchronized so only one ReconnectionThread exists; a finished thread is discarded and
        // the method calls itself once to start a new one, while a running one is left alone.
        Log.w("===============启动-断线重连：isAuthed：" + isAuthed() + ",isExit:" + isExit);
        if (!isAuthed() && !isExit) {
            if (mReConThread == null) {
                Log.d("断线重连:断线重连前的准备！可能会先 Socket测速");
                mReConThread = new ReconnectionThread(this, mHost, mPort, mUrlName);
                mReConThread.start();
            } else {
                if (mReConThread.getState() == Thread.State.TERMINATED) {
                    if (mReConThread != null && (!mReConThread.isInterrupted())) {
                        mReConThread.interrupt();
                    }
                    mReConThread = null;
                    actionReConnect();
                }
                Log.w("之前已经创建了一个断线重连线程了！！！");
            }
        }
    }
}
