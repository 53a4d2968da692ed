package com.evtanix.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.service.push.PushService;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.OperationRecord;
import unnamed.ComponentSpeed;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * 数据收集类,具体收集数据存储到本地,定时发往服务器
 */
public class UserBehaviorAnalysis implements DataReceiver {

    public static final String LOG_TAG = "UserBehaviorAnalysis";
    // 发送周期时间 (如果为零，则立即发送)
    public static final int DEFAULT_PERIOAD = 5;
    // 无效的周期时间，以该时间为周期无效
    public static final int INVALID_PERIOAD = -1;
    // 最大存储上限
    public static final int MAX_STORE_SIZE = 50;
    // 允许发送的最大周期 单位s
    public static final int MAX_SEND_PERIOD = 300;
    public static final String GPHONE_PREFIX = "g_";
    public static final String CBAS_PAGE_PREFIX = "page_";

    public static String sendASCII;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CLICK = 1;// 点击
    public static final int ACTION_DOUBLE_CLICK = 2;// 双击
    public static final int ACTION_HOLD_DOWN = 3;// 长按
    public static final int ACTION_SEACHCODE_REFER = 4;// 输代码
    public static final int ACTION_FOREIGN_KEY = 5;// 按键
    public static final int ACTION_CHANGE_ORIENTATION = 6;// 横竖屏切换行为
    public static final int ACTION_SIGN_UP_TO_DOWN = 7;
    public static final int ACTION_SIGN_DOWN_TO_UP = 8;
    public static final int ACTION_SIGN_LEFT_TO_RIGHT = 9;
    public static final int ACTION_SIGN_RIGHT_TO_LEFT = 10;
    public static final int ACTION_PUSH = 13;// 推送
    public static final int ACTION_COMPONENCT_SPEED = 14;// 组件的响应速度
    public static final int ACTION_NET_TIME_OUT = 15;// 网络请求超时
    public static final int ACTION_SIGN_MULTI_UP_TO_DOWN = 16;
    public static final int ACTION_SIGN_MULTI_DOWN_TO_UP = 17;
    public static final int ACTION_SIGN_MULTI_LEFT_TO_RIGHT = 18;
    public static final int ACTION_SIGN_MULTI_RIGHT_TO_LEFT = 19;
    public static final int CONNECT_NET_TYPE = 20;
    public static final int ACTION_PUSH_TOGGLE = 21;// PUSH开关
    public static final int ACTION_PUSH_CHECK_IN_MC = 22;// 进入个人中心的check
    public static final int ACTION_WEITUO_EXCEPTION = 23;// 委托异常
    public static final int ACTION_WIDGET_JUMP = 26;// 通过widget进行跳转
    public static final int ACTION_CONNECT_SERVER_RESULT = 25;// 连接结果信息
    public static final int ACTION_GOTO_PAGE = 30;// 页面跳转
    public static final int ACTION_TIME_TJ = 31;
    public static final int ACTION_UNKNOWN = 99;
    public static final int ACTION_CONNECT_SERVER_DOMAIN = 0;// 使用域名解析连接
    public static final int ACTION_CONNECT_SERVER_NUM1 = 1;
    public static final int ACTION_CONNECT_SERVER_NUM2 = 2;
    public static final int ACTION_CONNECT_SERVER_NUM3 = 3;
    public static final int ACTION_CONNECT_SERVER_MAN_CHANAGE_CACHE = 97;
    public static final int ACTION_CONNECT_SERVER_DYNAMIC = 99;
    public static final int ACTION_CONNECT_SERVER_REMEMBER_CHOOSE = 96;
    public static final int ACTION_CONNECT_SERVER_MAN_CHANAGE = 98;
    public static final int ACTION_OPERATE_TYPE_DEFAULT = 0;// 私有的,无
    public static final int ACTION_OPERATE_TYPE_CLICK = 1;// 单击
    public static final int ACTION_OPERATE_TYPE_SLIDE = 2;// 手势滑动
    public static final int ACTION_OPERATE_TYPE_AUTO = 3;// 盘中刷新数据

    /**
     * 普通行为(点击行为)
     */
    public static final int ACTION_TYPE_NORM_CLICK = 1001;

    public ScheduledFuture<?> scheduledFuture;
    public Context context;
    public int sendPeriod = DEFAULT_PERIOAD;
    public byte[] bufferReadyToSend;
    public boolean isInTime = false;
    public static final String USERNAME_TAG = "userName=";
    public static final String NETINFO_TAG = "&netinfos=";
    public String NETTIMEOUT = "saveNetTimeout.txt";
    public String NETCONNECTINFO = "saveConnectInfo.txt";
    public static final int NETCONNECTINFO_MAX_LENGTH = 2 * 1024 * 1024;// 网络链接点
    public static final int NETCONNECTINFO_SINGLE_LENGTH = 512;// 网络链接单条信息点
    public static final int KEY_EVENT_SEARCH = 0;
    public static final int KEY_EVENT_BACK = 1;
    public static final int KEY_EVENT_MENU = 2;
    public static final int KEY_EVENT_SEARCH_LAND = 3;
    public static final int KEY_EVENT_BACK_LAND = 4;
    public static final int KEY_EVENT_MENU_LAND = 5;
    // 通过menu弹出的菜单
    public static final int KEY_EVENT_MENU_OUT = 6;
    /************************************** 出现对话框的类型 *************************************************/
    public static final int UPDATE_DIALOG_APPEAR = 0;
    public static final int UPDATE_DIALOG_DISMISS = 1;
    public static final int UNKNOWN_DIALOG_OPERATION_DISMISS = 0;
    /************************************** end ***********************************************/

    /************************************** 点击更新对话框按钮 *************************************************/
    public static final int UPDATE_BUTTON_UPDATE_FRIENDLY = 2;// 友好更新
    public static final int UPDATE_BUTTON_UPDATE_FORCE = 3;// 强制更新
    public static final int UPDATE_BUTTON_NO_UPDATE_CLICK = 4;// 不更新
    public static final int UPDATE_BUTTON_EXIT_APP = 5;// 退出应用
    public static final int UPDATE_BUTTON_CANCEL_DOWNLOAD = 6;// 取消下载
    public static final int UPDATE_BUTTON_INSTALL = 7;// 友好安装
    public static final int UPDATE_BUTTON_INSTALL_FORCE = 8;// 强制安装
    public static final int UPDATE_BUTTON_CANCEL_INSTALL = 9;// 取消安装
    /************************************ end ************************************************/
    /************************************ 网络状况变化引起的异常 ************************************/
    public static final int ACTIONNETWORK_REQUEST_TIMEOUT = 0;// 请求超时
    public static final int ACTIONNETWORK_INVALID = 2;// 网络不可用
    public static final int ACTIONNETWORK_CHANGE_NOREACHABLE = 3;// 网络切换连不上服务器
    public static final int ACTIONNETWORK_DATA_RECEIVER_FAIL = 4;// 数据接收异常
    public static final int ACTIONNETWORK_DATA_SEND_FAIL = 5;// 数据发送异常
    public static final int ACTIONNETWORK_CHANGE_AND_RECONNECTING = 6;// 网络切换,正在重连
    /************************************ end ************************************************/
    /**
     * 自选退出异常
     */
    public static final int ACTION_EVENT_NORM_DEFAULT = 0;
    /**
     * 顶级页面返回退出
     */
    public static final int ACTION_EVENT_NORM_TOP_BACK = 1;
    /**
     * 物理按键退出
     */
    public static final int ACTION_EVENT_NORM_PHYSICS_BACK = 2;
    /**
     * push跳转退出
     */
    public static final int ACTION_EVENT_PUSH_JUMP_BACK = 3;
    /**
     * 横版交易退出
     */
    public static final int ACTION_EVENT_LAND_VA_BACK = 4;
    /********************** 委托异常 *********************/
    public static final int TYPE_WEITUO_LOGOUT_EXCEPTION = 1;// 非正常退出 (包括闪退、杀死进程、黑屏后进入引起的退出)
    public static final int TYPE_WEITUO_LOGIN_TIMEOUT1 = 2;// 登陆失败超过maxtime施放dialog timeout为超时
    public static final int TYPE_WEITUO_LOGIN_TIMEOUT2 = 3;// 登陆成功后施放dialog,超过maxtime timeout为超时
    public static final int TYPE_WEITUO_LOGIN_FAIL = 4;// 普通登陆失败
    public static final int TYPE_WEITUO_AUTO_RELOGIN_SUCCSESS = 5;// 服务拉起密码锁重新登陆成功
    public static final int TYPE_WEITUO_AUTO_RELOGIN_FAIL = 6;// 服务拉起密码锁重新登陆失败
    /*****************************************************/

    /********************** 连接服务器异常类型 ********************/
    public static final int TYPE_CONN_SERVER_UNKNOWNHOSTEXCEPTION = 1;// UnkownHost
    public static final int TYPE_CONN_SERVER_IOEXCEPTION = 2;// ioexcetpion
    public static final int TYPE_CONN_SERVER_OTHER_EXCEPTION = 3;// other Exception
    public static final int TYPE_CONN_SERVER_EXCEPTION_DNS_PARSE_FAIL = 4;// dns解析失败
    /**
     * 记住服务器点击
     */
    public static final int REMEMBERSERVER_UNCHECK = 0;
    public static final int REMEMBERSERVER_CHECK = 1;
    // 不需要发送页面显示CBAS的页面id
    public static final int[] notNeedSendPageShowCBASPageId = {2203, 2240, 2202, 2239, 2204, 2241, 2682,
        2604, 2683, 2605, 2698};

    public static final int PUSH_OPEN = 1;
    public static final int PUSH_CLOSE = 0;
    public static final int PUSH_MESSAGE_CHECKED = 1;// 消息已经查看
    public static final int PUSH_MESSAGE_CLOSED = 0;// 推送消息关闭
    public static final int PUSH_MESSAGE_EXCEPTION = -1;// 推送

    public UserBehaviorAnalysis() {
        sendASCII = getASCI();
    }

    public void open(Context context) {
        this.context = context;
    }

    private boolean isUptoMaxStoreSize(ConcurrentHashMap<String, List<OperationRecord>> con) {
        boolean result = false;
        int size = 0;
        if (con != null && con.size() > 0) {
            for (String userName : con.keySet()) {
                size = size + con.get(userName).size();
            }
        }
        if (size >= MAX_STORE_SIZE) {
            result = true;
        }
        return result;

    }

    private boolean isCanSendNow() {
        boolean isConnected = false;
        CommunicationService service = CommunicationService.getCommunicationService();
        CommunicationManager manager = service.getCommunicationManager();
        isConnected = manager.isCbasConnectToServer();
        if (!isConnected) {
            manager.connectCbasServer();
        }
        return isConnected;
    }

    public void sendCBAS(boolean fromActivityDestroy) {
        boolean isConnected = isCanSendNow();
        sendDataBefore(fromActivityDestroy, isConnected);
        sendConnectDataBefore(fromActivityDestroy, isConnected);
    }

    public int getTime() {
        return sendPeriod;
    }

    public Runnable sendTask = new Runnable() {

        @Override
        public void run() {
            // 发送数据
            sendCBAS(false);
        }
    };

    private void startSendTask() {

        stopSendTask();
        scheduledFuture = ThreadPoolManager.getScheduler().scheduleAtFixedRate(sendTask, 0, sendPeriod * 1000,
                TimeUnit.MILLISECONDS);
    }

    private void stopSendTask() {

        if (scheduledFuture != null) {
            ThreadPoolManager.cancelFuture(scheduledFuture, true);
        }

    }

    public synchronized void handleSendTask() {
        int period = sendPeriod;

        if (period == 0) {
            isInTime = true;
            // 定时时间为0 即定时器无效，即时发送
            stopSendTask();
        } else if (period > 0) {
            isInTime = false;
            startSendTask();
        }

    };

    public synchronized void sendDataBefore(boolean fromActivityDestroy, boolean isConnected) {

        if (isConnected) {
            // 取出老网络状况数据 并且合并上传
            sendFilesInfoToCbas(NETTIMEOUT);
            if (userOperationsMap != null && userOperationsMap.size() > 0) {
                for (String userName : userOperationsMap.keySet()) {
                    StringBuffer sendInfo = new StringBuffer();
                    List<OperationRecord> singleUserInfoList = userOperationsMap.get(userName);
                    for (int i = 0; i < singleUserInfoList.size(); i++) {
                        if (singleUserInfoList.get(i).content != null)
                            sendInfo.append(singleUserInfoList.get(i).content);
                    }
                    send(sendInfo.toString(), userName);
                }

            }

        }
        if (isConnected || fromActivityDestroy) {
            if (userOperationsMap != null) {
                userOperationsMap.clear();
            }

        }

    }

    private void sendContentWithSplit(String originalData, String userName, boolean isNet) {
        if(TextUtils.isEmpty(originalData)){
            return ;
        }
        if (isNet) {
            if (originalData.length() > NETCONNECTINFO_SINGLE_LENGTH) {
                String[] networkContentArr = originalData.split(sendASCII);
                if (networkContentArr != null && networkContentArr.length > 0) {
                    StringBuffer sb = new StringBuffer();
                    int length = networkContentArr.length;
                    for(int n = 0; n < length; n++) {
                        sb.append(networkContentArr[n]);
                        sb.append(sendASCII);
                        if (sb.length() >= NETCONNECTINFO_SINGLE_LENGTH) {
                            send(sb.toString(), userName);
                            sb.setLength(0);
                        } else if((n + 1) < length && networkContentArr[n + 1] != null && (sb.length() + networkContentArr[n + 1].length() > NETCONNECTINFO_SINGLE_LENGTH)){
                            send(sb.toString(), userName);
                            sb.setLength(0);
                        }
                    }
                    if(sb.length() > 0){
                        send(sb.toString(), userName);
                    }
                }

            } else {
                send(originalData, userName);
            }

        } else {
            send(originalData, userName);
        }
    }

    private void sendConnectDataBefore(boolean fromActivityDestroy, boolean isConnected) {
        if (isConnected) {
            sendFilesInfoToCbas(NETCONNECTINFO);
            if (userConnectNetMap != null && userConnectNetMap.size() > 0) {
                for (String userName : userConnectNetMap.keySet()) {
                    StringBuffer sendInfo = new StringBuffer();
                    List<OperationRecord> singleUserInfoList = userConnectNetMap.get(userName);
                    for (int i = 0; i < singleUserInfoList.size(); i++) {
                        if (singleUserInfoList.get(i).content != null)
                            sendInfo.append(singleUserInfoList.get(i).content);
                    }
                    sendContentWithSplit(sendInfo.toString(), userName, true);

                }
                userConnectNetMap.clear();
            }

        }
        if (!isConnected && fromActivityDestroy) {
            if (userConnectNetMap != null && userConnectNetMap.size() > 0) {
                for (String userName : userConnectNetMap.keySet()) {
                    List<OperationRecord> singleUserInfoList = userConnectNetMap.get(userName);
                    for (OperationRecord r : singleUserInfoList) {
                        saveExcInfoToFile(userName, NETCONNECTINFO, r.content, 32768);
                    }
                }
                userConnectNetMap.clear();
            }

        }
    }

    /**
     * 获取发送数据的分隔符
     *
     * @return 分隔符\u0001
     */
    public static String getASCI() {
        StringBuffer sb = new StringBuffer();
        sb.append("\001");
        return new String(sb);
    }

    /**
     * 得到自2011-01-01 00:00:00起的时间
     *
     * @return 时长,单位秒
     */
    public static long getActimeTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long time = 0;
        try {
            long oldDate = sdf.parse("01/01/2011 00:00:00").getTime();
            long newDate = System.currentTimeMillis();
            time = (newDate - oldDate) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private synchronized void saveOperation(String content) {
        try {

            if (sendPeriod == INVALID_PERIOAD) return;
            Calendar cal = Calendar.getInstance();
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null || userInfo.getUserName() == null || userInfo.getUserName().equals(""))
                return;
            OperationRecord record = new OperationRecord(content, String.valueOf(cal.getTimeInMillis()),
                    userInfo.getUserName());

            if (isInTime) {
                if(userOperationsMap!=null){
                userOperationsMap.clear();
                }
            }
            List<OperationRecord> userOperations = null;

            if (userOperationsMap.get(userInfo.getUserName()) != null) {
                userOperations = userOperationsMap.get(userInfo.getUserName());
            } else {
                userOperations = new ArrayList<OperationRecord>();
            }

            if (userOperations != null) {
                userOperations.add(record);
            }

            if (userOperationsMap != null && userOperations != null) {
                userOperationsMap.put(userInfo.getUserName(), userOperations);
            }
            Logger2.info(LOG_TAG, "saveOperation " + content);
            boolean beyond = isUptoMaxStoreSize(userOperationsMap);
            if (isInTime || beyond) {
                Logger2.warn(LOG_TAG, "saveOperation isInTime " + isInTime);
                sendDataBefore(beyond, isCanSendNow());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 最终调用 ，调用通信request发送数据
     */
    private void send(String content, String userName) {
        String addHeadData = addHead(content, userName);

        try {
            bufferReadyToSend = addHeadData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger2.debug(
                LOG_TAG,
                "send" + " username=" + userName + ", addHeadData " + addHeadData + ", length="
                        + bufferReadyToSend.length);
        request(bufferReadyToSend);
    }

    private void request(byte[] sendByte) {
        MiddlewareProxy.request(2200, 65280,
                1179650, sendByte, 0, sendByte.length, true, true, false, 1);
    }

    private String addHead(String contentArr, String userName) {
        if (null == contentArr || contentArr.equals("")) {
            return null;
        }
        return contentArr;
    }

    /**
     * 停止服务器数据上传
     */
    public synchronized void stopRecordUserOperation(boolean clear) {
        stopSendTask();
        if (getTime() < 0) {
            isInTime = false;
        }
        if (clear) {
            if (userOperationsMap != null) {
                userOperationsMap.clear();
            }

        }
    }

    public void setPeriod(int value) {
        if (value > MAX_SEND_PERIOD) {
            sendPeriod = MAX_SEND_PERIOD;
        } else {
            sendPeriod = value;
        }

    }

    /**
     * 设置首次登录
     *
     * @param status
     */
    public void setUserFirstLogin(int status) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null)
            userInfo.setStatus(status);
    }

    /**
     * 回调解析用户gid
     */
    public void setUserGid(int userGId) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.setLoginType(userGId);
        }
    }

    /**
     * 更新推送host,port,sessionID,发送周期,gid和首次登录
     *
     * @param dyMsg
     */
    public void updateCbasInfo(String dyMsg) {
        if (dyMsg == null || dyMsg.length() == 0) {
            return;
        }

        String[] dyMsgArray = dyMsg.split(";");

        String sessionID = null;
        String serverHost = null;
        int serverPort = 0;
        int period = -1;
        int userGid = 0;
        int firstLogin = 0;
        for (String entry : dyMsgArray) {
            if (entry == null || entry.length() == 0) {
                continue;
            }
            try {
                if (entry.indexOf("SessId=") >= 0) {
                    sessionID = entry.substring(7);

                } else if (entry.indexOf("GPInt=") >= 0) {
                    period = Integer.valueOf(entry.substring(6));

                } else if (entry.indexOf("Addr=") >= 0) {
                    serverHost = entry.substring(5);
                } else if (entry.indexOf("Port=") >= 0) {
                    serverPort = Integer.valueOf(entry.substring(5));

                } else if (entry.indexOf("GID=") >= 0) {
                    userGid = Integer.valueOf(entry.substring(4));
                } else if (entry.indexOf("FirstLogin=") >= 0) {
                    firstLogin = Integer.valueOf(entry.substring(11));
                }
            } catch (NumberFormatException e) {
                Logger2.info(LOG_TAG, "updateCbasInfo parse userGid numberformatException");
            }
        }
        Logger2.info("sendlog", dyMsg);
        if (-1 == period) {
            stopRecordUserOperation(true);
        }
        PushConnect.getInstance().updatePushServerAndStartPush(serverHost, serverPort, sessionID);
        setPeriod(period);
        setUserGid(userGid);

        setUserFirstLogin(firstLogin);

    }

    /**
     * 将数据保存到map中 然后调用send发送
     *
     * @param behaviorObj
     * @param actionType
     * @param actionTime
     */
    public void saveBehavior(String behaviorObj, int actionType, long actionTime) {
        Logger2.verbose(LOG_TAG, "actionType:" + actionType);
        Logger2.verbose(LOG_TAG, "behaviorObj:" + behaviorObj);
        Logger2.verbose(LOG_TAG, "actionTime:" + actionTime);
        StringBuffer sb = new StringBuffer(64);
        sb.append(actionTime).append('\t').append(GPHONE_PREFIX).append(behaviorObj).append('\t').append(actionType)
                .append('\t').append(sendASCII);
        saveOperation(sb.toString());
    }

    /**
     * 保存不带g_前缀的行为
     */
    public void saveBehaviorStandard(int actionType, long actionTime, String behaviorObj) {
        Logger2.verbose(LOG_TAG, "actionType:" + actionType);
        Logger2.verbose(LOG_TAG, "behaviorObj:" + behaviorObj);
        Logger2.verbose(LOG_TAG, "actionTime:" + actionTime);
        StringBuffer sb = new StringBuffer(64);
        sb.append(actionTime).append('\t').append(behaviorObj).append('\t').append(actionType)
                .append('\t').append(sendASCII);
        saveOperation(sb.toString());
    }

    public void saveBehavior(String behaviorObj, int actionType, long actionTime, int actionX, int actionY) {
        Logger2.verbose(LOG_TAG, "actionType:" + actionType);
        Logger2.verbose(LOG_TAG, "behaviorObj:" + behaviorObj);
        Logger2.verbose(LOG_TAG, "actionTime:" + actionTime);
        Logger2.verbose(LOG_TAG, "actionXY:" + actionX + "|" + actionY);
        StringBuffer sb = new StringBuffer(64);
        sb.append(actionTime).append('\t').append(GPHONE_PREFIX).append(behaviorObj).append('\t').append(actionType)
                .append('\t').append(actionX).append(',').append(actionY).append(sendASCII);
        saveOperation(sb.toString());
    }



    /**
     * 保存push检查用户信息
     */
    public void savePushCheckInMC(String pushId) {
        StringBuilder builder = new StringBuilder();
        String newPushId = (pushId == null || pushId.equals("")) ? "0" : pushId;
        builder.append("push").append('.').append(newPushId).append('.').append(PUSH_MESSAGE_CHECKED);


        saveBehavior(builder.toString(), ACTION_PUSH_CHECK_IN_MC, getActimeTime());
    }

    /**
     * 保存push开关
     */
    public void savePushToggleStatus(int status) {
        saveBehavior(String.valueOf(status), ACTION_PUSH_TOGGLE, getActimeTime());
    }

    /**
     * 保存用户点击push的行为
     *
     * @param pushId
     */
    public void savePushCheckMessage(String pushId, int isCheck) {
        StringBuilder builder = new StringBuilder();
        String newPushId = (pushId == null || pushId.equals("")) ? "0" : pushId;
        PushService.getInstance();
        PushService.sendCheckMsg(Long.parseLong(newPushId));
        if (isCheck != PUSH_MESSAGE_CLOSED && isCheck != PUSH_MESSAGE_CHECKED) {
            isCheck = PUSH_MESSAGE_EXCEPTION;
        }
        builder.append("push").append('.').append(newPushId).append('.').append(isCheck);


        saveBehavior(builder.toString(), ACTION_PUSH, getActimeTime());
    }

    /**
     * 保存收到push消息
     *
     * @param pushId
     */
    public void savePushReceiveMessage(String pushId) {
        StringBuilder builder = new StringBuilder();
        String newPushId = (pushId == null || pushId.equals("")) ? "0" : pushId;
        builder.append("push").append('.').append(newPushId);

        saveBehavior(builder.toString(), ACTION_PUSH, getActimeTime());
    }

    /**
     * 保存小资讯点击
     *
     * @param index
     * @param pageid
     */
    public void saveNewsTouTiaoClickBehavior(int index, int pageid) {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append(index).append(".");
        strbuilder.append(pageid);
        saveBehavior("newstoutiao." + strbuilder.toString(), ACTION_CLICK, getActimeTime());
    }

    /**
     * 保存手机按键点击
     */
    public void saveKeyDownOperation(int keyIndex, String visibleMenuLayout) {
        long operationTime = getActimeTime();
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append(keyIndex);
        strbuilder.append('.').append(visibleMenuLayout);
        saveBehavior(strbuilder.toString(), ACTION_FOREIGN_KEY, operationTime);


    }




    /**
     * 保存手机横竖屏旋转
     */
    public void saveChangeOrientationOperation(String visibleMenuLayout) {
        if (visibleMenuLayout != null && visibleMenuLayout.trim().length() > 0) {
            saveBehavior(visibleMenuLayout, ACTION_CHANGE_ORIENTATION, getActimeTime());
        }

    }

    /**
     * 保存组件响应速度
     */
    public void saveComponentSpeed(ComponentSpeed speedInfo) {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            HXUIController controller = uiManager.getCurFocusPage();
            if (controller != null) {
                StringBuilder strbuilder = new StringBuilder();
                strbuilder.append(controller.getId()).append('.').append(speedInfo.getSpeed());
                saveBehavior(strbuilder.toString(), ACTION_COMPONENCT_SPEED, getActimeTime());
            }
        }

    }

    /**
     * 保存链接和跳转异常
     */
    public void saveExceptionInfo(int result, int type, int actionInfo) {
        StringBuilder strbuilder = new StringBuilder();
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            HXUIController controller = uiManager.getCurFocusPage();
            if (controller != null) {
                strbuilder.append(controller.getId()).append('.');
            } else {
                strbuilder.append("-1").append('.');
            }
        } else {
            strbuilder.append("-1").append('.');
        }
        strbuilder.append(type).append(".");

        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            int status = service.getAppPhaseStatus();
            strbuilder.append(status);
        } else {
            strbuilder.append("0");
        }
        if (actionInfo != -1) {// -1表示没传该参数
            strbuilder.append(".").append(actionInfo);
        } else {
            if (type == ACTION_WEITUO_EXCEPTION) {
                // 委托异常时附加连接层的连接状态
                CommunicationService minfo = CommunicationService.getCommunicationService();
                if (minfo != null) {
                    CommunicationManager manager = minfo.getCommunicationManager();
                    if (manager != null) {
                        int connectNet = manager.getConnectionStatus();
                        strbuilder.append(".").append(connectNet);
                    }
                }

            }

        }

        StringBuffer sb = new StringBuffer(64);
        sb.append(getActimeTime()).append("\t").append(GPHONE_PREFIX).append(strbuilder.append("")).append("\t")
                .append(result).append(sendASCII);
        boolean isConnect = false;
        CommunicationService service1 = CommunicationService.getCommunicationService();
        if (service1 != null) {
            CommunicationManager manager = service1.getCommunicationManager();
            if (manager != null) {
                isConnect = manager.isConnectToServer();
                if (isConnect) {
                    saveOperation(sb.toString());
                }
            }
        }

        if (!isConnect) {

            String userName = null;
            if (MiddlewareProxy.getUserInfo() != null) {
                userName = MiddlewareProxy.getUserInfo().getUserName();
            }
            saveExcInfoToFile(userName, NETTIMEOUT, sb.toString(), 32768);
        }

    }

    /**
     * 保存菜单点击事件
     */
    public void saveMenuClickOperation(int clickMenuId) {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            HXUIController controller = uiManager.getCurFocusPage();
            if (controller != null) {
                StringBuilder strbuilder = new StringBuilder();
                strbuilder.append(KEY_EVENT_MENU_OUT).append('.').append(controller.getId()).append('.').append(
                        clickMenuId);
                saveBehavior(strbuilder.toString(), ACTION_FOREIGN_KEY, getActimeTime());
            }
        }


    }

    public void saveLgtStayTime(long stayTime) {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("lgt.staytime.").append(stayTime);

        saveBehavior(strbuilder.toString(), ACTION_UNKNOWN, getActimeTime());
    }

    /**
     * 保存网络类型
     */
    public void saveNetConnectType(int type, int serverType, int netType) {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append(type);
        switch (type) {
            case 2:
                strbuilder.append(".").append(serverType).append(".").append(netType);
                break;

            default:
                break;
        }
        saveBehavior(strbuilder.toString(), CONNECT_NET_TYPE, getActimeTime());
    }



    public boolean fileIsExists(String strFile) {
        File f = new File(strFile);
        if (!f.exists()) {
            return false;
        }
        return true;
    }



    /**
     * 读文件
     *
     * @param fileName
     * @return
     */
    public String readFile(String fileName) {
        byte[] b = null;
        // readCount:每次实际上读取的Byte数
        int readCount = 0;
        byte[] b_temp = new byte[1024];
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        FileInputStream f_in = null;
        try {
            if (new File(context.getFilesDir() + File.separator + fileName).exists()) {
                f_in = context.openFileInput(fileName);
                if (f_in != null) {
                    do {
                        // 每次实际读取的byte数
                        readCount = f_in.read(b_temp);
                        if (readCount == -1)
                            break;
                        b_out.write(b_temp, 0, readCount);
                    } while (true);
                }
                b = b_out.toByteArray();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                b_out.close();
                if (f_in != null)
                    f_in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String returnString = null;
        if (b != null)
            returnString = new String(b);
        return returnString;
    }

    public void clearFileContent(String fileName) {
        FileOutputStream outstream = null;
        try {
            if (new File(context.getFilesDir() + File.separator + fileName).exists()) {
                // 覆盖该文件,清空文件内容
                outstream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                outstream.write("".getBytes());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outstream != null)
                    outstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendFilesInfoToCbas(String oldFileName) {
        if (oldFileName == null || "".equals(oldFileName)) {
            return;
        }
        // 取出之前保存的数据并发送给CBAS
        String content = readFile(oldFileName);
        if (content == null
                || !(content.length() > 0)) {
            return;
        }
        String[] infoPerUser = content.split(USERNAME_TAG);
        if (infoPerUser == null || infoPerUser.length == 0) {
            return;
        }
        boolean isConnectNet = false;
        if (NETCONNECTINFO.equals(oldFileName)) {
            isConnectNet = true;
        }
        for (String info : infoPerUser) {
            if (info == null || info.length() <= 0) {
                continue;
            }
            StringBuffer sb = new StringBuffer();
            int index = info.indexOf(NETINFO_TAG);
            if (index < 0 || index >= info.length()) {
                continue;
            }
            String userName = info.substring(0, index);
            if (userName == null || MiddlewareProxy.getUserInfo() == null) {
                continue;
            }
            if (info.length() > userName.length() + 10) {
                sb.append(info.substring(userName.length() + 10));
            } else {
                continue;
            }
            sendContentWithSplit(sb.toString(), userName, isConnectNet);
        }
        clearFileContent(oldFileName);

    }
    public ConcurrentHashMap<String, List<OperationRecord>> userOperationsMap = new ConcurrentHashMap<String, List<OperationRecord>>();
    public ConcurrentHashMap<String, List<OperationRecord>> userConnectNetMap = new ConcurrentHashMap<String, List<OperationRecord>>();

    public Context getContext() {
        return context;
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct struct) {
    }

    private boolean isNeedSendPageShowCBAS(int pageId) {
        for (int id : notNeedSendPageShowCBASPageId) {
            if (id == pageId) {
                return false;
            }
        }
        return true;
    }

    public void saveBehaviorGoToPage(int actionTime, EQBasicStockInfo info, String pageName) {
        if (actionTime == -1) {
            return;
        }
        // 针对某些页面，不需要发送到CBAS
        if (!this.isNeedSendPageShowCBAS(actionTime)) {
            return;
        }
        if (pageName != null) {
            if (isGeguFenShiOrKLinePage(pageName) && info != null) {
                // 个股分时，K线数据需要附加进入的个股数据
                String stockCode = info.mStockCode;
                String market = info.mMarket;
                if (market == null || market.trim().length() <= 0) {// market为空时通过中间件获取
                    market = MiddlewareProxy.getStockMarket(stockCode);
                }

                if (market != null && market.trim().length() > 0 && market.equals("48")) {
                    pageName = pageName.replace("dapan", "bankuai");
                }

                pageName = pageName + "." + (market == null ? "QT" : market) + "." + (stockCode == null ? "QT" : stockCode);
            }
            saveBehavior(CBAS_PAGE_PREFIX + pageName, ACTION_GOTO_PAGE, getActimeTime());
        }
    }

    /**
     * 判断是个股分时还是K线界面
     *
     * @param pageName
     * @return
     */
    private boolean isGeguFenShiOrKLinePage(String pageName) {
        return pageName.startsWith("fenshi.") || pageName.contains("kxian.");
    }

    public static final String CBAS_WEB_KEY_TYPE_CLICK = "isclick";// 是否点击
    public static final String CBAS_WEB_KEY_FROM_RESOURCEID = "from_resourcesid";//源resource的标识
    public static final String CBAS_WEB_KEY_FROM_FRAMEID = "from_frameid";//源frame的标识
    public static final String CBAS_WEB_KEY_FROM_OBJECT = "from_object";//源部件的类别 如菜单、button、textView
    public static final String CBAS_WEB_KEY_TO_FRAMEID = "to_frameid";//目标frame的标识
    public static final String CBAS_WEB_KEY_TO_RESOURCEID = "to_resourcesid";//目标resource的标识
    public static final String CBAS_WEB_KEY_TO_STOCKCODE = "to_scode";
    public static final String CBAS_WEB_KEY_ID = "id";
    public static final String CBAS_WEB_KEY_PACKAGENAME = "packagename";
    public static final String CBAS_WEB_KEY_ISBACK = "is_fanhui";

    public static final int CBAS_CONNECTRESULT_FLAG_PARSESUCCESS = 1;//f,0,1 标示域名解析成功
    public static final int CBAS_CONNECTRESULT_FLAG_PARSEFAIL = 2;//f,0,2 标示域名解析失败
    public static final int CBAS_CONNECTRESULT_FLAG_CONNECTSUCCESS_BY_DNS = 3;//f,1,3 表示域名解析后连接成功
    public static final int CBAS_CONNECTRESULT_FLAG_CONNECTFAIL_SINGLE_BY_DNS = 4;//f,1,4 表示dns之后，对单个ADDRESS连接失败
    public static final int CBAS_CONNECTRESULT_FLAG_CONNECTFAIL_ALL_BY_DNS = 5;//f,1,5 表示dns之后，对所有连接失败
    public static final int CBAS_CONNECTRESULT_FLAG_CONNECTSUCCESS_BY_IP = 6;//f,2,6 表示用IP尝试之后，连接成功
    public static final int CBAS_CONNECTRESULT_FLAG_CONNECTFAIL_BY_IP = 7;//f,2,7 表示用IP尝试之后，连接失败

    /**
     * 保存连接服务器结果信息,已连接CBAS时存入map,否则写入文件
     *
     * @param resultFlag
     * @param adu
     * @param cdu
     * @param hostDns
     * @param dipsArray  dns 解析出来的ip
     * @param oinf
     * @param ip_i
     * @param ip_c
     * @param net_s
     * @param net_t
     */
    public void saveConnectServerBehavior(int resultFlag, long adu, long cdu, String hostDns,
                                          String[] dipsArray, int oinf, String ip_i, String ip_c, int net_s, int net_t) {
        StringBuilder sb = new StringBuilder();
        //f=?^adu=?^cdu=?^dns=?^dip=?^oinf=?^ip_i=?^ip_c=?^net_s=?^net_t=?
        sb.append("f=").append(resultFlag).append("^").append("adu=").append(adu).append("^").append("cdu=")
                .append(cdu).append("^");
        String dns = CommunicationManager.getConnectDns("net.dns1");

        if (dns == null || TextUtils.equals("", dns)) {
            dns = "dns1";
        }
        sb.append("dns=").append(dns).append("^");
        // 域名解析的IP拼装
        StringBuffer dipsBuffer = new StringBuffer();
        String dips = "";
        if (dipsArray != null && dipsArray.length > 0) {
            for (String ip : dipsArray) {
                dipsBuffer.append(ip).append("#");
            }
            dips = dipsBuffer.substring(0, dipsBuffer.lastIndexOf("#"));
        }
        sb.append("dip=").append(dips).append("^");
        // 其余信息陆续添加
        sb.append("oinf=").append(oinf).append("^");
        sb.append("ip_i=").append(ip_i).append("^");
        sb.append("ip_c=").append(ip_c).append("^");
        sb.append("net_s=").append(net_s).append("^");
        sb.append("net_t=").append(net_t);
        StringBuilder strbuilder = new StringBuilder(64);
        strbuilder.append(getActimeTime()).append('\t').append(sb.toString()).append('\t')
                .append(ACTION_CONNECT_SERVER_RESULT).append('\t').append(sendASCII);
        Logger2.debug("sendlog", strbuilder.toString());
        boolean isConnect = false;
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            CommunicationManager manager = service.getCommunicationManager();
            if (manager != null) {
                isConnect = manager.isCbasConnectToServer();
            }
        }

        if (isConnect) {
            saveConnectNetInfo(strbuilder.toString());
        } else {
            String userName = null;
            if (MiddlewareProxy.getUserInfo() != null) {
                userName = MiddlewareProxy.getUserInfo().getUserName();
            }
            saveExcInfoToFile(userName, NETCONNECTINFO, strbuilder.toString(), 32768);
        }

    }

    /**
     * 将网络状况信息存入map,即时发送或达到存储上限时上报
     *
     * @param info
     */
    private void saveConnectNetInfo(String info) {
        try {
            Calendar cal = Calendar.getInstance();
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo.getUserName() == null || userInfo.getUserName().equals(""))
                return;
            OperationRecord record = new OperationRecord(info, String.valueOf(cal.getTimeInMillis()), userInfo.getUserName());

            if (isInTime) {
                if (userConnectNetMap != null)
                    userConnectNetMap.clear();
            }
            List<OperationRecord> userConnectNets = null;

            if (userConnectNetMap.get(userInfo.getUserName()) != null) {
                userConnectNets = userConnectNetMap.get(userInfo.getUserName());
            } else {
                userConnectNets = new ArrayList<OperationRecord>();
            }

            if (userConnectNets != null) {
                userConnectNets.add(record);
            }

            if (userConnectNetMap != null && userConnectNets != null) {
                userConnectNetMap.put(userInfo.getUserName(), userConnectNets);
            }
            boolean beyond = isUptoMaxStoreSize(userConnectNetMap);
            if (isInTime || beyond) {
                sendConnectDataBefore(beyond, isCanSendNow());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存/更新网络 连接服务器异常信息到文件
     */
    public void saveExcInfoToFile(String userName, String fileNameUser, String userContent, int fileMaxSize) {
        if (fileNameUser == null || !(fileNameUser.length() > 0) || userContent == null
                || !(userContent.length() > 0)) {
            return;
        }
        byte[] b = null;
        // readCount:每次实际上读取的Byte数
        int readCount = 0;
        byte[] b_temp = new byte[1024];
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        FileInputStream f_in = null;
        FileOutputStream outstream = null;
        try {
            File file = new File(context.getFilesDir() + File.separator + fileNameUser);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                f_in = context.openFileInput(fileNameUser);
                if (f_in != null) {
                    do {
                        // 每次实际读取的byte数
                        readCount = f_in.read(b_temp);
                        if (readCount == -1)
                            break;
                        b_out.write(b_temp, 0, readCount);
                    } while (true);
                }
                b = b_out.toByteArray();

                StringBuffer userAllInfo = new StringBuffer();
                boolean hasExist = false;
                if (b != null && b.length > 0) {
                    String[] infoPerUser = new String(b).split(USERNAME_TAG);
                    if (infoPerUser != null && infoPerUser.length > 0) {
                        for (String info : infoPerUser) {

                            if (info == null) {
                                continue;
                            }
                            StringBuffer sb = new StringBuffer();
                            int index = info.indexOf(NETINFO_TAG);
                            if (index < 0 || index >= info.length()) {
                                continue;
                            }
                            String oldUserName = info.substring(0, index);
                            if (oldUserName == null || MiddlewareProxy.getUserInfo() == null) {
                                continue;
                            }
                            sb.append(info.substring(index));
                            if (oldUserName.equals(MiddlewareProxy.getUserInfo().getUserName())) {
                                // 当前用户已有数据,追加在其后
                                sb.append(userContent);
                                hasExist = true;
                            }
                            userAllInfo.append(USERNAME_TAG);
                            userAllInfo.append(oldUserName);
                            userAllInfo.append(sb);

                        }
                    }
                }
                if (!hasExist) {
                    if (MiddlewareProxy.getUserInfo() != null) {
                        userAllInfo.append(USERNAME_TAG);
                        userAllInfo.append(userName);
                        userAllInfo.append(NETINFO_TAG).append(userContent);
                    }
                }
                if (NETCONNECTINFO.equals(fileNameUser) && (userAllInfo.length() + userContent.length() > NETCONNECTINFO_MAX_LENGTH)) {
                    // 超出该文件的存储范围，将之前的数据删除
                    userAllInfo = new StringBuffer(USERNAME_TAG);
                    userAllInfo.append(userName);
                    userAllInfo.append(NETINFO_TAG).append(userContent);

                }

                // 覆盖文件内容
                outstream = context.openFileOutput(fileNameUser, Context.MODE_PRIVATE);
                outstream.write("".getBytes());
                outstream.write(userAllInfo.toString().getBytes());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                b_out.close();
                if (f_in != null)
                    f_in.close();
                if (outstream != null)
                    outstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存支付宝安装或取消安装的行为
     *
     * @param action 0:安装 1:取消
     */
    public void saveAliPayInstalledOrCancel(int action) {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("alipay").append(".");
        if (action == 0) {
            strbuilder.append("install");
        } else if (action == 1) {
            strbuilder.append("cancel");
        } else {
            strbuilder.append("unknow error");
        }
        long operationTime = getActimeTime();
        saveBehavior(strbuilder.toString(), ACTION_CLICK, operationTime);
    }

}
