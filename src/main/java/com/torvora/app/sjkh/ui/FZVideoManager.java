/*
 * Runs a two-party AnyChat video session for FZDoubleVideoActivity and reports how it ended
 * through the activity's result intent. start() stores the session parameters, initializes the SDK
 * and the surfaces, connects and logs in, and schedules a timer whose ticks post to a handler that
 * polls CheckVideoStatus until the remote and local streams are attached to their surfaces. SDK
 * callbacks move the session forward: a successful login enters the room, the online-user callback
 * reopens audio and video, and a peer leaving, a closed link or a text command from the peer
 * records a status and tears down through shut(). onPause, the peer-leave and link-close callbacks
 * and the text-command paths check and bump quitCount, so only the first of them finishes or tears
 * down. The bOnPaused and video-opened flags are shared between the polling loop and the
 * callbacks.
 */
package com.torvora.app.sjkh.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.config.ConfigEntity;
import com.bairuitech.anychat.config.ConfigService;
import com.torvora.app.sjkh.common.Constants;
import com.torvora.app.sjkh.core.CRHConfig;
import com.torvora.app.sjkh.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives every SDK event type registered in initialSDK(), plus clicks on the back and
 * hang-up buttons.
 */
public class FZVideoManager
        implements AnyChatBaseEvent, AnyChatTransDataEvent, AnyChatTextMsgEvent,
                   AnyChatStateChgEvent, View.OnClickListener {
    /**
     * count starts at 1 and grows by one per failed connect report, so the first three failures
     * only count (1→2, 2→3, 3→4) and the fourth, with count at 4, ends the session.
     */
    public static final int MAX_RECONNECT_COUNT  = 3;
    public FZDoubleVideoActivity              activity;
    public Context                         context;
    public AnyChatCoreSDK                  anychat          = null;
    public Handler                         handler;
    /**
     * The task and timer drive the 500 ms polling loop; shut() cancels the timer and drops the
     * task.
     */
    public TimerTask                       mTimerTask;
    public Timer                           mTimer;
    /**
     * The SDK camera and speak calls address the local side as -1, not this ID; this ID only
     * builds the login name in connect().
     */
    public int                             selfUserID;             // 本地用户ID
    public int                             empId;               // 对端用户ID
    /**
     * Set by onPause() and cleared by onRestart(); while it is true CheckVideoStatus() returns
     * without touching the surfaces.
     */
    public boolean                         bOnPaused        = false; // 是否进入暂停状态
    /**
     * Both flags become true once CheckVideoStatus() has bound that stream to its surface, and
     * refreshAV() clears them so the binding is redone.
     */
    public boolean                         bSelfVideoOpened = false; // 本地是否开启视频
    public boolean                         bOtherVideoOpened = false; // 远端是否开启视频
    // 视频服务器地址及房间
    public String                          videoServerIp;
    public int                             videoServerPort;
    public int                             roomId;
    public String                          appGuid;
    /**
     * Zero until the first guarded exit path runs; later paths see it nonzero and skip their
     * teardown.
     */
    public int quitCount = 0;
    public int count = 1;
    /**
     * Set when "unverified" arrives under the account-or-config condition; afterwards a non-JSON
     * text from the peer ends the session with status 3.
     */
    public boolean isVideoRepulse = false;

    /**
     * Only stores references; anychat stays null until start() runs initialSDK(), and most methods
     * here dereference it.
     */
    public FZVideoManager(Context context, FZDoubleVideoActivity activity) {
        this.activity = activity;
        this.context = context;
    }

    public void onDestroy() {
        shut();
    }

    /**
     * Closes the peer's and the local camera and microphone, then on the first call records status
     * 2 and finishes the activity. shut() calls this too, so the quitCount check keeps a result
     * set by an earlier guarded exit from being replaced.
     */
    public void onPause() {
        if (anychat != null) {
            bOnPaused = true;
            // 关闭对方及本地音视频
            anychat.UserCameraControl(empId, 0);
            anychat.UserSpeakControl(empId, 0);
            anychat.UserCameraControl(-1, 0);
            anychat.UserSpeakControl(-1, 0);
        }

        if (quitCount == 0) {
            quitCount++;
            Intent intent = new Intent();
            intent.putExtra(VideoActivity.TAG_STATUS, 2);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Reopens audio and video when anychat exists. The remote surface is rebound only when SDK
     * option 83 equals 5, the same condition initialLayout() uses for binding.
     */
    public void onRestart() {
        if (anychat != null) {
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int index = anychat.mVideoHelper.bindVideo(activity.getRemote()
                        .getHolder());
                anychat.mVideoHelper.SetVideoUser(index, empId);
            }
            // 重新打开音视频
            refreshAV();
            // Cleared only after refreshAV(), so the next timer tick polls again and rebinds both
            // streams.
            bOnPaused = false;
        }
    }

    public void onResume() {

    }

    /**
     * Reopens camera and microphone for the peer and for the local side (-1). Resetting both flags
     * makes CheckVideoStatus() call SetVideoPos again once each camera reports state 2 with a
     * nonzero width.
     */
    private void refreshAV() {
        anychat.UserCameraControl(empId, 1);
        anychat.UserSpeakControl(empId, 1);
        anychat.UserCameraControl(-1, 1);
        anychat.UserSpeakControl(-1, 1);
        bOtherVideoOpened = false;
        bSelfVideoOpened = false;
    }

    @Override
    public void onClick(View view) {
        // Back records status 2 and tears down at once; hang-up asks first. initialLayout() also
        // registers the local surface with this listener, and a click on it matches neither
        // branch, so nothing happens.
        if (view == activity.getBack()) {
            Intent intent = new Intent();
            intent.putExtra(VideoActivity.TAG_STATUS, 2);
            activity.setResult(Activity.RESULT_OK, intent);
            onDestroy();
            return;
        } else if (view == activity.getHangUp()) {
            showBackTipDialog();
            return;
        }
    }

    /**
     * Cancels the timer first so no new ticks start, then clears the handler's queue and nulls it,
     * which makes a TimerTask still running see null and post nothing. Only if initialSDK() has
     * run are the streams closed, the sensor destroyed, the room left, and the SDK logged out and
     * released, in that order.
     */
    public void shut() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (anychat != null) {
            onPause();
            anychat.mSensorHelper.DestroySensor();
            anychat.LeaveRoom(roomId);
            anychat.Logout();
            anychat.Release();
            activity.finish();
        }
    }

    /**
     * "结束" records status 2 and tears down; "取消" and the back key, since the dialog is cancelable,
     * only dismiss it and the session goes on.
     */
    private void showBackTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("您的业务还在办理中，是否结束？");
        builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent();
                intent.putExtra(VideoActivity.TAG_STATUS, 2);
                activity.setResult(Activity.RESULT_OK, intent);
                onDestroy();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void ApplyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(context);
        // Custom video parameters from the saved config apply only when mConfigMode is 1. Option
        // 32 gets four times the configured frame rate, so a frame rate of 15 writes 60.
        if (configEntity.mConfigMode == 1) {
            // 自定义视频参数
            AnyChatCoreSDK.SetSDKOptionInt(30,
                    configEntity.mVideoBitrate);
            AnyChatCoreSDK.SetSDKOptionInt(31,
                    configEntity.mVideoQuality);
            AnyChatCoreSDK.SetSDKOptionInt(33, 10);
            AnyChatCoreSDK.SetSDKOptionInt(32,
                    configEntity.mVideoFps * 4);
            AnyChatCoreSDK.SetSDKOptionInt(38, 480);
            AnyChatCoreSDK.SetSDKOptionInt(39, 320);
            AnyChatCoreSDK.SetSDKOptionInt(34,
                    configEntity.mVideoPreset);
        }

        // appGuid must be assigned before this runs; start() sets it before calling initialSDK().
        AnyChatCoreSDK.SetSDKOptionString(300, appGuid);

        // These options are written on every call, whatever the config mode.
        AnyChatCoreSDK.SetSDKOptionInt(35,
                configEntity.mConfigMode);
        AnyChatCoreSDK.SetSDKOptionInt(40,
                configEntity.mEnableP2P);
        AnyChatCoreSDK.SetSDKOptionInt(92,
                configEntity.mVideoOverlay);
        AnyChatCoreSDK.SetSDKOptionInt(3,
                configEntity.mEnableAEC);
        AnyChatCoreSDK.SetSDKOptionInt(18,
                configEntity.mUseHWCodec);
        AnyChatCoreSDK.SetSDKOptionInt(94,
                configEntity.mVideoRotateMode);
        AnyChatCoreSDK.SetSDKOptionInt(96,
                configEntity.mFixColorDeviation);
        AnyChatCoreSDK.SetSDKOptionInt(84,
                configEntity.mVideoShowGPURender);
        AnyChatCoreSDK.SetSDKOptionInt(98,
                configEntity.mVideoAutoRotation);
    }

    /**
     * The four event handlers are registered before InitSDK so that early SDK events already reach
     * this object. Config, sensor and camera context are applied next, and last the buttons and
     * the drag listener on the remote surface are wired.
     */
    private void initialSDK() {
        anychat = AnyChatCoreSDK.getInstance(context);
        anychat.SetBaseEvent(this);
        anychat.SetTextMessageEvent(this);
        anychat.SetTransDataEvent(this);
        anychat.SetStateChgEvent(this);
        anychat.InitSDK(Build.VERSION.SDK_INT, 0);
        ApplyVideoConfig();
        anychat.mSensorHelper.InitSensor(context); // 初始化重力感应对象
        AnyChatCoreSDK.mCameraHelper.SetContext(activity); // 设置视频采集的上下文

        activity.getBack().setOnClickListener(this);
        activity.getHangUp().setOnClickListener(this);

        activity.getRemote().setOnTouchListener(mTouchListener);
    }

    // 拖动远端视频窗口，并限制在屏幕范围内
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private int lastX,lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so that moving the view does not shift the
                    // reference point of the next MOVE.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    int maxWidth = dm.widthPixels;
                    int maxHeight = dm.heightPixels;
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    if (left < 0){
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > maxWidth) {
                        right = maxWidth;
                        left = maxWidth - v.getWidth();
                    }
                    if (top < 0){
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > maxHeight) {
                        bottom = maxHeight;
                        top = maxHeight - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    // 记录当前位置
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning true for every action, DOWN included, is what keeps the MOVE events coming
            // to this view.
            return true;
        }
    };

    @SuppressLint("NewApi")
    private void initialLayout() {
        // 设置屏幕高亮
        activity.getRemote().getHolder().setKeepScreenOn(true);
        activity.getLocal().setOnClickListener(this);

        // The local surface gets the push-buffers type only when video overlay is enabled in the
        // saved config.
        if (ConfigService.LoadConfig(context).mVideoOverlay != 0) {
            activity.getLocal().getHolder()
                    .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // When option 95 equals 3, the camera helper follows the local surface's lifecycle.
        // Otherwise the SDK's capture device list is searched, and only when it holds more than
        // one device is the first name containing "Front" selected.
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            activity.getLocal().getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
            AnyChatCoreSDK.mCameraHelper.GetCameraNumber();
        } else {
            String[] videocaptures = anychat.EnumVideoCapture();
            if (videocaptures != null && videocaptures.length > 1) {
                for (int i = 0; i < videocaptures.length; i++) {
                    String camerastr = videocaptures[i];
                    if (camerastr.indexOf("Front") >= 0) {
                        anychat.SelectVideoCapture(camerastr);
                        break;
                    }
                }
            }
        }

        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int index = anychat.mVideoHelper.bindVideo(activity.getRemote()
                    .getHolder());
            anychat.mVideoHelper.SetVideoUser(index, empId);
        }
        // Draws the remote surface above the local one, so the draggable remote view stays visible
        // where they overlap.
        activity.getRemote().setZOrderOnTop(true);
    }

    /**
     * Runs on every tick and binds each stream at most once. A stream is bound only when its
     * camera state is 2 and its reported width is nonzero; before that the flag stays false and
     * the check repeats 500 ms later.
     */
    private void CheckVideoStatus() {
        if (bOnPaused)
            return;

        if (anychat != null) {
            if (!bOtherVideoOpened) {
                int state = anychat.GetCameraState(empId);
                if (state == 2) // 当前视频已打开的情况下
                {
                    // 获取到有效的视频宽度后再调用SetVideoPos
                    int reswidth = anychat.GetUserVideoWidth(empId);
                    if (reswidth != 0) {
                        SurfaceHolder holder = activity.getRemote().getHolder();
                        // Unless option 83 equals 5, which is the case where initialLayout() binds
                        // the remote holder through mVideoHelper, the surface is set to RGB_565
                        // and fixed at the reported video size.
                        if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                            // 设置Surface格式
                            holder.setFormat(PixelFormat.RGB_565);
                            holder.setFixedSize(anychat.GetUserVideoWidth(empId),
                                    anychat.GetUserVideoHeight(empId));
                        }
                        Surface surface = holder.getSurface();
                        // 在远端视频窗口上显示对方视频
                        anychat.SetVideoPos(empId, surface, 0, 0, 0, 0);
                        bOtherVideoOpened = true;
                    }
                }
            }

            if (!bSelfVideoOpened) {
                int resstate = anychat.GetCameraState(-1);
                if (resstate == 2) // 当前采集视频已打开的情况下
                {
                    // 获取到有效的视频宽度后再调用SetVideoPos
                    int reswidth = anychat.GetUserVideoWidth(-1);
                    if (reswidth != 0) {
                        SurfaceHolder localholder = activity.getLocal().getHolder();
                        if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                            // 设置Surface格式
                            localholder.setFormat(PixelFormat.RGB_565);
                            localholder.setFixedSize(anychat.GetUserVideoWidth(-1),
                                    anychat.GetUserVideoHeight(-1));
                        }
                        // 在SurfaceView上显示本地视频
                        Surface localsur = localholder.getSurface();
                        anychat.SetVideoPos(-1, localsur, 0, 0, 0, 0);
                        bSelfVideoOpened = true;
                    }
                }
            }
        }
    }

    /**
     * Connect and Login are issued back to back; their outcomes arrive later in
     * OnAnyChatConnectMessage and OnAnyChatLoginMessage. With selfUserID 42 the login name is
     * "user42".
     */
    public void connect(){
        anychat.Connect(videoServerIp,videoServerPort);
        anychat.Login("user" + selfUserID, "123456");
        LogUtil.d("开始连接服务器 地址：" + videoServerIp + ":" + videoServerPort);
    }

    /**
     * Resets all session flags and counters, so a manager that is started again begins clean.
     * initialSDK() must come before initialLayout(), which uses anychat, and both come before
     * connect().
     */
    public void start(String appGuid,int selfUserID, int empId, String videoServerIp,
                      int videoServerPort, int roomId){
        this.selfUserID = selfUserID;
        this.empId = empId;
        this.videoServerIp = videoServerIp;
        this.videoServerPort = videoServerPort;
        this.roomId = roomId;
        this.appGuid = appGuid;
        count = 1;
        LogUtil.d("本地用户：" + selfUserID +" 对方用户 " +  empId );
        quitCount = 0;
        bOnPaused = false;
        bSelfVideoOpened = false;
        bOtherVideoOpened = false;
        isVideoRepulse = false;
        initialSDK(); // 初始化Anychat
        initialLayout(); // 初始化布局界面
        connect();
        // 定时检测视频状态
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CheckVideoStatus();
            }
        };
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // handler is read once into a local, because shut() can null the field between the
                // check and the send.
                Handler h = handler;
                if (h == null)
                    return;
                Message message = new Message();
                h.sendMessage(message);
            }
        };
        // 初始化Timer
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 1000, 500);
    }

    // SDK回调事件
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        LogUtil.d("连接服务器结果  bSuccess：" + bSuccess);
        // Success needs no further step here, since connect() already issued the login. A failure
        // past the limit records status 4, finishes the activity, shows a toast and tears down
        // 2000 ms later.
        if (bSuccess == false){
            // 超过最大重连次数后退出
            if (count > MAX_RECONNECT_COUNT) {
                Intent intent = new Intent();
                intent.putExtra(VideoActivity.TAG_STATUS, 4);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                Toast.makeText(context, "连接视频服务超时,2秒后即将退出，退出后请打开重试！", Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDestroy();
                    }
                }, 2000);

                return;
            } else {
                count++;
            }
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // Only error code 0 leads on to entering the room and selecting camera 1; any other code
        // is logged nowhere and ignored.
        if(0 == dwErrorCode){
            anychat.EnterRoom(roomId, "123456");
            AnyChatCoreSDK.mCameraHelper.SelectCamera(1);
            LogUtil.d("系统登录成功开始进入房间，信息Id：" + roomId);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        LogUtil.d("进入房间成功，信息 dwRoomId：" + dwRoomId +"   dwErrorCode:" + dwErrorCode);
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        LogUtil.d("OnAnyChatOnlineUserMessage 日志 dwUserNum：" + dwUserNum +"  dwRoomId:" + dwRoomId);
        // Opens audio and video and binds the remote surface once the room's user list is known.
        onRestart();
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
       LogUtil.d("OnAnyChatUserAtRoomMessage 日志 dwUserId：" + dwUserId +"  bEnter:" + bEnter);
        // Only events about the peer matter. Entering opens the peer's camera and microphone;
        // leaving closes them, resets the remote flag and, if no exit has run yet, records status
        // 2 and tears down.
        if (dwUserId == empId) {
            if (!bEnter) {
                anychat.UserCameraControl(dwUserId, 0);
                anychat.UserSpeakControl(dwUserId, 0);
                bOtherVideoOpened = false;

                if(quitCount == 0) {
                    quitCount++;
                    Intent intent = new Intent();
                    intent.putExtra(VideoActivity.TAG_STATUS, 2);
                    activity.setResult(Activity.RESULT_OK, intent);
                    onDestroy();
                }
            } else {
                anychat.UserCameraControl(dwUserId, 1);
                anychat.UserSpeakControl(dwUserId, 1);
            }
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        LogUtil.d("OnAnyChatLinkCloseMessage 日志 dwErrorCode：" + dwErrorCode);
        // 强制关闭
        if (bOtherVideoOpened) {
            anychat.UserCameraControl(empId, 0);
            anychat.UserSpeakControl(empId, 0);
            bOtherVideoOpened = false;
        }
        if (bSelfVideoOpened) {
            anychat.UserCameraControl(-1, 0);
            anychat.UserSpeakControl(-1, 0);
            bSelfVideoOpened = false;
        }

        if(quitCount == 0) {
            quitCount++;
            Intent intent = new Intent();
            intent.putExtra(VideoActivity.TAG_STATUS, 2);
            activity.setResult(Activity.RESULT_OK, intent);
            onDestroy();
        }
    }

    @Override
    public void OnAnyChatP2PConnectStateMessage(int dwUserId, int state) {
    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] lpBuf, int nLen) {

    }

    @Override
    public void OnAnyChatTransFile(int dwUserId, String FileName,
                                   String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {

    }

    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid,
                                     boolean bSecret, String message) {
        LogUtil.d("OnAnyChatTextMessage 接收信息指令日志 dwFromUserid：" + dwFromUserid +"  message：" + message);
        // Text from anyone but the peer is ignored.
        if (dwFromUserid != empId) {
            return;
        }
        // "verified" records status 1 even when another exit already ran, and tears down only on
        // the first exit.
        if("verified".equals(message)) {
            Intent intent = new Intent();
            intent.putExtra(VideoActivity.TAG_STATUS, 1);
            activity.setResult(Activity.RESULT_OK, intent);
            if (quitCount == 0) {
                quitCount++;
                onDestroy();
            }
        } else if("unverified".equals(message)){
            // Under the account-number or config condition, "unverified" only marks the rejection
            // and the session goes on until a later non-JSON message arrives; otherwise it records
            // status 3 and tears down.
            if(Constants.CURRENT_NO == Constants.StockAccount.FANGZHENGZQ.getNo() || CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO){
                isVideoRepulse = true;
            } else{
                isVideoRepulse = false;
                Intent intent = new Intent();
                intent.putExtra(VideoActivity.TAG_STATUS, 3);
                activity.setResult(Activity.RESULT_OK, intent);
                if (quitCount == 0) {
                    quitCount++;
                    onDestroy();
                }
            }
        } else {
            try {
                // 校验消息是否为JSON
                new JSONObject(message);
                Intent intent = new Intent();
                intent.putExtra(VideoActivity.TAG_STATUS, 5);
                intent.putExtra("json", message);
                activity.setResult(Activity.RESULT_OK, intent);
            } catch (JSONException e) {
                // Non-JSON text ends the session with status 3 and the text under "message" only
                // under the same condition and after "unverified" has set isVideoRepulse; before
                // that it is ignored.
                if(Constants.CURRENT_NO == Constants.StockAccount.FANGZHENGZQ.getNo() || CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO){
                    if(isVideoRepulse){
                        Intent intent = new Intent();
                        intent.putExtra(VideoActivity.TAG_STATUS, 3);
                        intent.putExtra("message", message);
                        activity.setResult(Activity.RESULT_OK, intent);
                        if (quitCount == 0) {
                            quitCount++;
                            onDestroy();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnAnyChatTransBuffer(int dwUserId, byte[] byBuffer, int dwLen) {
        // 以UTF-8解析缓存byBuffer的字节流数据
        String message = new String(byBuffer, StandardCharsets.UTF_8);
        anychat.SendTextMessage(empId, 1, message);
    }

    @Override
    public void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf,
                                       int dwLen, int wParam, int lParam, int dwTaskId) {

    }

    public void OnAnyChatVideoSizeChgMessage(int dwUserId, int dwWidth, int dwHeight) {
    }

    @Override
    public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenStatus) {

    }

    @Override
    public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {

    }

    @Override
    public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {

    }

    @Override
    public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bEnableTextChat) {

    }

}
