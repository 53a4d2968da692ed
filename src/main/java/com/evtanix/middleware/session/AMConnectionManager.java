/*
 * Connects the socket layer's communication managers to the UI. It checks and parses incoming
 * packets, returns auth and handshake replies to the managers, and drives progress, waiting and
 * timeout dialogs from connection status changes. Incoming bytes enter through dataReceived or
 * cbasDataReceived. Each bounds-checks the input, parses the header, handles special header types,
 * can Snappy-decompress the body (dataReceived only), and hands the body to ReceiveDataProcess
 * before calling receiveNotify and processResource. A send notification shows a waiting dialog and
 * arms a Timer task, and a reply with the matching package id cancels both. UI work is posted as
 * Message codes to ProgressDialogHandler, so dialogs are only touched on that handler's thread.
 */
package com.evtanix.middleware.session;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.session.model.SessionHandleShakeModel;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xerial.snappy.Snappy;

import unnamed.CommunicationSession;
import unnamed.CommunicationStatusListener;
import unnamed.DataSendNotifyListener;
import unnamed.FrameTracer;
import unnamed.IDataNotify;
import unnamed.Logger2;
import unnamed.PackageTracker;
import unnamed.PacketHeader;
import unnamed.PackageIdManager;
import unnamed.StuffBaseStruct;
import unnamed.Toast2;
import unnamed.ToastUtil;

public class AMConnectionManager
        implements CommunicationStatusListener, DataSendNotifyListener{

    /**
     * Message codes handled by ProgressDialogHandler. SHOW and CANCEL codes come in pairs for the
     * same dialog, and WHAT_SHOW_SPARK_VALUE only writes a preference flag.
     */
    public static final int WHAT_CANCEL_HXPROGRESS_DIALOG = 1;
    public static final int WHAT_CANCEL_RETRY_DIALOG = 2;
    public static final int WHAT_SHOW_RETRY_DIALOG = 3;
    public static final int WHAT_SHOW_HXPROGRESS_DIALOG = 4;
    public static final int WHAT_CANCEL_WAITING_DIALOG = 5;
    public static final int WHAT_SHOW_WAITING_DIALOG = 6;
    public static final int WHAT_SHOW_SEND_TIMEOUT_DIALOG = 7;
    public static final int WHAT_CANCEL_SEND_TIMEOUT_DIALOG = 8;
    public static final int WHAT_SHOW_SPARK_VALUE = 9;

    public static final int ERROR_CODE_DEFAULT = -1;

    public static final int ERROR_CODE_AUTH_RECEVER = 1;

    public static final int ERROR_CODE_AUTH_SEND = 2;

    public static final int ERROR_CODE_NORMAL_RECEVER = 3;

    public static final int ERROR_CODE_NORMAL_SEND = 4;

    /**
     * Header type of an auth reply. It is acted on only when the caller passes requestType 1, and
     * such packets are consumed and never reach ReceiveDataProcess.
     */
    public static final int USER_CBAS_AUTH_SUCCESS = 6;

    /**
     * Delay in milliseconds. sendNotifyForSocket copies it into timeoutTime, and startSendTimeout
     * uses it as the Timer delay.
     */
    public static final int REQUEST_TIMEOUT = 20000;

    public static final String TAG = "AMConnectionManager";

    /**
     * Compression is read from the top nibble of the head type. For example, 0x1005 & 0xf000 gives
     * 0x1000, which matches USER_PACKAGE_COMPRESS_SNAPPY, so the body is decompressed.
     */
    public static final int USER_PACKAGE_COMPRESS_MASK = 0xf000;

    public static final int USER_PACKAGE_COMPRESS_SNAPPY = 0x1000;

    /**
     * Compared with the whole head type in both receive paths. A non-negative param sets the
     * user-behaviour period, and a negative one stops recording.
     */
    public static final int USER_REPONSE_TYPE_RT_CBAS = 150994944;

    /**
     * Compared with headType & 0xf0, so only bits 4 to 7 count. For example, a head type of 0x95
     * masks to 0x90, which is 144 and matches.
     */
    public static final int USER_REPONSE_TYPE_RT_NEWS = 144;

    /**
     * Each constructor overwrites this with the new instance, and close resets it to null, so
     * getAMConnectionManager returns the latest live manager or null.
     */
    public static AMConnectionManager amConnectionManager = null;

    /**
     * Chooses which manager gets registrations and teardown: 1 means communicationManager, 4 means
     * newsCommunicationManager, and any other value means communicationManager (close also tears
     * down the news manager if present).
     */
    public int sessionType;

    public CommunicationManager communicationManager;
    public NewsCommunicationManager newsCommunicationManager;

    /**
     * Both receive methods drop every packet unless this is 1.
     */
    public int m_nCommunicationMode = 1;

    /**
     * Owner of the waiting dialog, toasts and timeout dialog. notifyCurrentActivity sets it and
     * unregisterCommunicationManagerStatusChangeListener clears it, so handler cases that need it
     * return early while it is null.
     */
    public Activity activity;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
     * object must be created on a thread that has one, normally the main thread.
     */
    public Handler handler = new ProgressDialogHandler();

    public int m_lCurFrameId = 0;

    public byte m_bUserValid;

    /**
     * close cancels and nulls the timer, after which startSendTimeout and stopSendTimeout do
     * nothing.
     */
    public Timer timer;

    /**
     * At most one pending task is kept. Every show of the waiting dialog cancels the old task
     * before scheduling a new one.
     */
    public SendTimeoutTask timeoutTask;
    /**
     * Shared by both status handlers, so a cbas status can let a repeated hangqing status through
     * and the reverse. -1 means nothing is recorded yet.
     */
    public int lastStatus = -1;

    /**
     * Set only by sendNotifyForSocket. It is 0 until the first send, so a timer started before
     * then would fire at once.
     */
    public int timeoutTime;

    /**
     * Package id of the latest non-empty send. A reply with this id ends the waiting state in
     * receiveNotify.
     */
    public int lastWaitingPackageId;

    public HXProgressDialog waitingDialog;

    /**
     * Kept after cancel so WHAT_SHOW_HXPROGRESS_DIALOG can reuse the same dialog with a new
     * message. notifyCurrentActivity nulls it so the next one is built on the new activity.
     */
    public HXProgressDialog hxProgressDialog;

    public Toast2 hxToast;

    /**
     * Dialog shown when a send times out. It is cleared on cancel, on dismiss and when a new one
     * replaces it.
     */
    public HexinDialog requestTimeoutDialog;

    /**
     * Leaves sessionType at 0 and newsCommunicationManager null. Registration therefore goes to
     * communicationManager, and close tears down only that manager.
     */
    public AMConnectionManager(Context context, CommunicationManager communicationManager) {
        super();
        AMConnectionManager.amConnectionManager = this;
        this.communicationManager = communicationManager;
        this.timer = new Timer("timer_AMConnectionManager");
    }

    /**
     * Stores both managers. Methods that pick a manager by sessionType need the news manager to be
     * non-null when sessionType is 4.
     */
    public AMConnectionManager(Context context, CommunicationManager communicationManager,
            NewsCommunicationManager newsCommunicationManager, int sessionType) {
        super();
        AMConnectionManager.amConnectionManager = this;

        this.sessionType = sessionType;
        this.communicationManager = communicationManager;
        this.newsCommunicationManager = newsCommunicationManager;

        this.timer = new Timer();
    }

    /**
     * A packet is accepted if its id equals the manager's current package id, or is one of the
     * special ids -1, Integer.MAX_VALUE or -4, or if the protocol type is 2054, or if the manager
     * still lists the id for checking. Any other packet is rejected.
     */
    private boolean checkDataValidity(int packageId, int requestType){
        boolean result = communicationManager.getPackageId() == packageId
                || packageId == -1 ||
                packageId == 2147483647 || packageId == -4;

        if(!result) {
            if (isDialogNeedDismissData(requestType)) {
                result = true;
            }
        }
        if(!result){
            if(communicationManager.isInPackageCheckList(packageId)){
                result = true;
            }
        }

        return result;
    }

    /**
     * Cancels without dropping the reference. The handler relies on this when it reshows the same
     * dialog.
     */
    private void cancelHxProgressDialog() {
        if(hxProgressDialog != null) {
            hxProgressDialog.cancel();
        }
    }

    /**
     * Receive path that sends auth replies to newsCommunicationManager. It has no handshake or
     * decompression step, drops packets that fail checkDataValidity unless the frame id is 8888,
     * and stamps the package and request ids on the result.
     */
    public StuffBaseStruct cbasDataReceived(byte[] packetData, int offset, int length,
            int requestType, IDataNotify iDataNotify) {
        if(packetData == null){
            return null;
        }
        // If offset, length or the remaining count is negative, the sign bit survives the OR and
        // the packet is rejected. For example, a 50-byte array with offset 10 leaves 40 bytes, so
        // length 45 is also rejected.
        int remaining = packetData.length - offset;
        if((offset | (length | remaining)) < 0 || length > remaining) {
            return null;
        }
        if(m_nCommunicationMode != 1){
            return null;
        }
        // A null result means the header could not be parsed, and the packet is dropped.
        PacketHeader nextStuff = PacketHeader.parse(packetData, offset, length);
        if(nextStuff == null){
            return null;
        }
        if(Logger2.isDebugEnabled()){
            int packageId = nextStuff.getPackageId();
            Logger2.record("info", -1, -1, -1, "准备解析的packageid =" + packageId);

        }
        // Auth replies end processing here. A nonzero result code asks the news manager to resend
        // auth, and zero marks it connected and tells PushConnect.
        if(requestType == 1 && nextStuff.getHeadType() == USER_CBAS_AUTH_SUCCESS){
            if(nextStuff.getResultCode() != 0){
                if (newsCommunicationManager != null) {
                    newsCommunicationManager.notifySendAuthRequest(1);
                }
            }else if(newsCommunicationManager != null){
                newsCommunicationManager.setCbasConnectToServer(true);
                PushConnect.getInstance().notifyPushAuthSuccess();
            }
            return null;
        }

        // This branch only adjusts user-behaviour recording. The packet then goes on through the
        // normal checks.
        if(nextStuff.getHeadType() == USER_REPONSE_TYPE_RT_CBAS){
            if(nextStuff.getParam() >= 0){
                int period = nextStuff.getParam();
                MiddlewareProxy.getUserBehaviorInstance().setPeriod(period);
            }else{
                MiddlewareProxy.getUserBehaviorInstance().stopRecordUserOperation(true);
            }
        }
        // Records the id as a news package and posts a message that sets the new-push preference
        // flag.
        if((nextStuff.getHeadType() & 0xf0) == USER_REPONSE_TYPE_RT_NEWS){
            PackageTracker.getInstance().markNewsPackage(nextStuff.getPackageId());
            handler.obtainMessage(WHAT_SHOW_SPARK_VALUE).sendToTarget();
        }
        Logger2.info("headType", String.valueOf(nextStuff.getHeadType()));
        // The header must be at least 24 bytes and all three sections must fit in the packet. For
        // example, headLength 24 with 100 data bytes and 0 text bytes needs length 124 or more.
        if (nextStuff.getHeadLength() < 24 || nextStuff.getHeadLength() + nextStuff.getDataLength() + nextStuff.getTextLength() > length){
            return null;
        }
        // Closes the frame trace and marks the package as received before the validity check, so
        // rejected packets are recorded too.
        Logger2.record(FrameTracer.getInstance().getRequestTag(nextStuff.getPackageId()), nextStuff.getResultCode(), nextStuff.getFrameId(), 8, "FRAME_MINIHEAD_PARSE_FINISH");
        FrameTracer.getInstance().removeRequest(nextStuff.getPackageId());
        PackageTracker.getInstance().markPackageReceived(nextStuff.getPackageId());
        // The header's param is passed as the protocol type, so a param of 2054 lets any package
        // id through.
        boolean mapContains = checkDataValidity(nextStuff.getPackageId(), nextStuff.getParam());

        // Frame id 8888 ORs 10 into the head type. The same frame id also skips the validity check
        // below.
        if(nextStuff.getFrameId() == 8888) {
            nextStuff.setHeadType(nextStuff.getHeadType() | 10);
        }
        if (!mapContains && nextStuff.getFrameId() != 8888){
            return null;
        }
        // The body starts 24 bytes after the header start, and its length is reduced by 24 to
        // match.
        StuffBaseStruct stuff = ReceiveDataProcess.process(packetData, offset + 24, length - 24, nextStuff, iDataNotify);
        if (stuff != null) {
            stuff.setPackageId(nextStuff.getPackageId());
            stuff.setRequestId(PackageIdManager.getInstance().getRequestId(nextStuff.getPackageId()));
        }
        // receiveNotify runs after processing, whether or not a struct came back, so the waiting
        // dialog closes for any matching reply.
        receiveNotify(nextStuff);
        processResource(stuff);
        return stuff;
    }

    /**
     * Releases connection resources chosen by sessionType and clears the static instance.
     * Cancelling the timer discards any pending send-timeout task.
     */
    public void close() {
        if(sessionType == 1){
            communicationManager.destroyConnectRes();
        }else if(sessionType == 4) {
            newsCommunicationManager.destroyConnectRes();
        }else{
            communicationManager.destroyConnectRes();
            if (newsCommunicationManager != null) {
                newsCommunicationManager.destroyConnectRes();
            }
        }
        AMConnectionManager.amConnectionManager = null;
        timer.cancel();
        timer = null;

    }

    /**
     * Main receive path. It bounds-checks the input, consumes auth and handshake replies, updates
     * behaviour tracking, validates header lengths, optionally Snappy-decompresses the body, and
     * then hands header and body to ReceiveDataProcess. Unlike cbasDataReceived, it applies no
     * package-id validity filter.
     */
    public StuffBaseStruct dataReceived(byte[] packetData, int offset, int length, int requestType,
                                        IDataNotify iDataNotify) {
        if(packetData == null){
            return null;
        }
        int remaining = packetData.length - offset;
        if((offset | (length | remaining)) < 0 || length > remaining) {
            return null;
        }
        if(m_nCommunicationMode != 1){
            return null;
        }
        PacketHeader nextStuff = PacketHeader.parse(packetData, offset, length);
        if(nextStuff == null){
            return null;
        }
        Logger2.info("AM_REALDATA", "AMConnectionManager_dataReceived():MiniDataHead head=" + nextStuff);
        if(Logger2.isDebugEnabled()){
            int packageId = nextStuff.getPackageId();
            Logger2.record("info", -1, -1, -1, "准备解析的packageid =" + packageId);
        }
        // Auth replies go to communicationManager: a nonzero result requests a resend, and zero
        // marks the cbas connection and notifies PushConnect.
        if(requestType == 1 && nextStuff.getHeadType() == USER_CBAS_AUTH_SUCCESS){
            if(nextStuff.getResultCode() != 0){
                if (communicationManager != null) {
                    communicationManager.notifySendAuthRequest(1);
                }
            }else if(communicationManager != null){
                communicationManager.setCbasConnectToServer(true);
                PushConnect.getInstance().notifyPushAuthSuccess();
            }
            return null;
        }

        // A handshake reply is handled only if the manager still had a handshake timeout pending
        // for this requestType and stopping it succeeds. Late replies fall through to the normal
        // path.
        int io_sessionHandleShake = 0x100000;
        if(nextStuff.getHeadType() == io_sessionHandleShake && communicationManager != null
                && communicationManager.stopHandleShakeTimeoutTask(requestType)){
            CommunicationSession session = communicationManager.getSession(requestType);
            if(session != null){
                String body = "";
                // The JSON body is taken as everything after the 24-byte header, not as dataLength
                // bytes, and decoded with the platform default charset.
                if(nextStuff.getDataLength() > 0) {
                    int bodyLength = length - 24;
                    byte[] bodyContent = new byte[bodyLength];
                    System.arraycopy(packetData,offset + 24,bodyContent,0,bodyLength);
                    body = new String(bodyContent);
                    SessionHandleShakeModel sessionHandleShakeModel = GsonUtil.fromJson(body,SessionHandleShakeModel.class);
                    session.setHandleShakeSeesionModel(sessionHandleShakeModel);
                }
                // The handshake state is set even when there is no body, and the auth request is
                // then sent for the same requestType.
                session.setSessionHandleShakeState(1);
            }
            communicationManager.notifySendAuthRequest(requestType);
            return null;
        }

        // Unlike cbasDataReceived, this path tolerates a missing behaviour instance.
        if(nextStuff.getHeadType() == USER_REPONSE_TYPE_RT_CBAS){
            UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
            if(analysis != null) {
                if (nextStuff.getParam() >= 0) {
                    int period = nextStuff.getParam();
                    analysis.setPeriod(period);
                } else {
                    analysis.stopRecordUserOperation(true);
                }
            }
        }
        if((nextStuff.getHeadType() & 0xf0) == USER_REPONSE_TYPE_RT_NEWS){
            PackageTracker.getInstance().markNewsPackage(nextStuff.getPackageId());
            handler.obtainMessage(WHAT_SHOW_SPARK_VALUE).sendToTarget();
        }
        Logger2.info("headType", String.valueOf(nextStuff.getHeadType()));
        if (nextStuff.getHeadLength() < 24 || nextStuff.getHeadLength() + nextStuff.getDataLength() + nextStuff.getTextLength() > length){
            return null;
        }
        Logger2.record(FrameTracer.getInstance().getRequestTag(nextStuff.getPackageId()), nextStuff.getResultCode(), nextStuff.getFrameId(), 8, "FRAME_MINIHEAD_PARSE_FINISH");
        FrameTracer.getInstance().removeRequest(nextStuff.getPackageId());
        PackageTracker.getInstance().markPackageReceived(nextStuff.getPackageId());


        if(nextStuff.getFrameId() == 8888) {
            nextStuff.setHeadType(nextStuff.getHeadType() | 10);
        }
        // These start as the uncompressed layout and are replaced below when the body is
        // decompressed.
        int bodyLength = length - 24;
        int bodyOffset = offset + 24;
        if((nextStuff.getHeadType() & USER_PACKAGE_COMPRESS_MASK) == USER_PACKAGE_COMPRESS_SNAPPY && bodyLength > 0) {
            Logger2.info(TAG, "解压前数据长度：" + bodyLength);
            // The text section must fit inside the body, otherwise the copy into text below would
            // overrun.
            if(nextStuff.getTextLength() < 0 || nextStuff.getTextLength() > bodyLength){
                return null;
            }
            byte[] headerByte = new byte[24];
            byte[] text = new byte[nextStuff.getTextLength()];
            byte[] contentByte = new byte[bodyLength];
            // The header is copied from the 24 bytes before bodyOffset, which is the original
            // offset, so it can be put in front of the decompressed data.
            System.arraycopy(packetData, bodyOffset - 24, headerByte, 0, 24);
            System.arraycopy(packetData, bodyOffset, contentByte, 0, bodyLength);
            // The text section is taken from the start of the compressed body, and only its
            // uncompressed length is read from it later.
            System.arraycopy(packetData, bodyOffset, text, 0, nextStuff.getTextLength());
            byte[] dataByteUnpressed = null;
            try {
                // Invalid Snappy data drops the packet before any output buffer is allocated.
                if(!Snappy.isValidCompressedBuffer(contentByte, 0, contentByte.length)){
                    Logger2.debug(TAG,"invalid compressed buffer");
                    return null;
                }
                dataByteUnpressed = new byte[Snappy.uncompressedLength(contentByte, 0, contentByte.length)];
                Snappy.uncompress(contentByte, 0, contentByte.length, dataByteUnpressed, 0);
            } catch (IOException e) {
                Logger2.printException(e);
            }catch(UnsatisfiedLinkError e){
                if(CommunicationService.getCommunicationService().getCommunicationManager() != null){
                    CommunicationService.getCommunicationService().getCommunicationManager().disconnect(true);
                }
                return null;
            }
            // Also covers an IOException from uncompressedLength, which leaves the buffer
            // unallocated.
            if(dataByteUnpressed == null){
                Logger2.debug(TAG,"dataByteUnpressed == null");
                return null;
            }
            // The packet is rebuilt as the header followed by the decompressed data. For example,
            // a 100-byte decompressed body gives a 124-byte array, with the body at offset 24,
            // where bodyOffset then points.
            byte[] byteUnpressed = new byte[dataByteUnpressed.length + 24];
            System.arraycopy(headerByte, 0, byteUnpressed, 0, 24);
            System.arraycopy(dataByteUnpressed, 0, byteUnpressed, 24, dataByteUnpressed.length);
            packetData = byteUnpressed;
            bodyOffset = 24;
            // The original text length is recorded for ReceiveDataProcess. If it cannot be read,
            // it is left unset and only the stack trace is printed.
            if(text.length > 0){
                Logger2.info(TAG, "文本数据长度：" + text.length);
                try {
                    nextStuff.setTextRawLength(Snappy.uncompressedLength(text, 0, text.length));//设置数据文本原始长度
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

            // The header's data length now describes the decompressed bytes, and bodyLength
            // matches it.
            nextStuff.setDataLength(dataByteUnpressed.length);
            bodyLength = packetData.length - 24;
            Logger2.info(TAG, "解压hou数据长度：" + bodyLength);
        }

        // For a compressed packet, these are the rebuilt array, offset 24 and the decompressed
        // length.
        StuffBaseStruct stuff = ReceiveDataProcess.process(packetData, bodyOffset, bodyLength, nextStuff, iDataNotify);
        receiveNotify(nextStuff);
        processResource(stuff);
        return stuff;
    }

    /**
     * Repeats of the last status are ignored, except statuses 9 and 1, which always go through.
     * For example, 4 then 4 runs once, while 1 then 1 runs twice. Only 5 and 6 record a network
     * exception.
     */
    public void handleCbasStatusChange(int status) {
        if(status != lastStatus || status == 9 ||
                status == 1){
            lastStatus = status;
        }else{
            return;
        }
        switch(status) {
            case 5:{
                MiddlewareProxy.recordNetException(4, -1);
                break;
            }
            case 6:{
                MiddlewareProxy.recordNetException(5, -1);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Ignores repeats the same way, with 10 also always let through. Each accepted status cancels
     * the last toast and any pending or visible progress dialog before the case-specific action.
     */
    public void handleHangqingStatusChange(int status,int errorCode) {
        if(status != lastStatus || status == 9 ||
                status == 1 || status == 10) {
            lastStatus = status;
        }else{
            return;
        }
        if(hxToast != null){
            hxToast.cancel();
            hxToast = null;
        }
        // Pending show requests are removed first and a cancel is posted, so a show posted by
        // cases 7, 10 or 12 lands after the cancel and survives.
        handler.removeMessages(WHAT_SHOW_HXPROGRESS_DIALOG);
        handler.obtainMessage(WHAT_CANCEL_HXPROGRESS_DIALOG).sendToTarget();
        switch(status) {
            case 1: {
                MiddlewareProxy.recordNetException(2, -1);
                if(Logger2.isDebugEnabled()){
                    Logger2.record("no_answer", -1, -1, -1, TAG + "_handleHangqingStatusChange:status=" + status + ":info=手机网络不可用");
                }
                // Toasts appear only when PushService has a dialog window and an activity is
                // attached.
                if (PushService.getInstance().getDialogWindow() != null) {
                    if (activity != null) {
                        showToast("连接失败,请检查您的网络", 2000, 3);
                    }
                }
                break;
            }
            case 3: {
                if(Logger2.isDebugEnabled()){
                    Logger2.record("no_answer", -1, -1, -1, TAG + "_handleHangqingStatusChange:status=" + status + ":info=所有服务器都链接不上");
                }
                MiddlewareProxy.recordNetException(3, -1);
                // The handler turns this into a connection-failed toast.
                handler.obtainMessage(WHAT_SHOW_RETRY_DIALOG).sendToTarget();
                break;
            }
            case 4: {
                if (PushService.getInstance().getDialogWindow() != null) {
                    if (activity != null) {
                        // A pending exit flag is consumed here, which suppresses the success toast
                        // once.
                        if(MiddlewareProxy.exitHangqing()) {
                            MiddlewareProxy.setExitHangqing(false);
                        }else{
                            showToast("连接成功", 2000,
                                    2);
                        }
                    }
                }
                break;
            }
            case 5: {
                // Statuses 5 and 6 close the waiting dialog, which also stops the send timeout in
                // the handler.
                handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
                break;
            }
            case 6: {
                handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
                if (PushService.getInstance().getDialogWindow() != null) {
                    if (activity != null) {
                        showToast("与服务器的连接断开,errorCode=" +errorCode, 2000,
                                3);
                    }
                }
                break;
            }
            case 7: {
                // Status 7 shows the progress dialog without checking for an activity, because the
                // handler uses MiddlewareProxy's top activity.
                showProgressDialog("正在连接服务器...");
                break;
            }
            case 9: {
                if (Logger2.isDebugEnabled()) {
                    Logger2.record("no_answer", -1, -1, -1, TAG + "_handleHangqingStatusChange:status=" + status + ":info="
                            + "连接失败，请检查你的网络！");
                }
                if (PushService.getInstance().getDialogWindow() != null) {
                    if (activity != null) {
                        showToast("连接失败,请检查您的网络", 2000, 3);
                    }

                }
                break;
            }
            case 10: {
                if (Logger2.isDebugEnabled()) {
                    Logger2.record("no_answer", -1, -1, -1, TAG + "_handleHangqingStatusChange:status=" + status + ":info="
                            + "正在切换服务器！");
                }
                if (PushService.getInstance().getDialogWindow() != null) {
                    if (activity != null) {
                        // Status 10 shows the switching message only under the same dialog-window
                        // and activity conditions as the toasts.
                        showProgressDialog("正在切换服务器...");
                    }
                }
                break;
            }
            case 11: {
                // Status 11 shows a toast with offset 5 under the same conditions.
                if (PushService.getInstance().getDialogWindow() != null) {
                    if (activity != null) {
                        showToast("您已连接到VIP专线服务器!", 2000, 5);
                    }
                }

            }
                break;
            case 12:{
                // Status 12 always posts a progress message.
                showProgressDialog("正在准备网络连接......");
            }
                break;

        }
    }

    /**
     * Dismisses the dialogs built on the previous activity, but only while that activity is not
     * finishing. It nulls both references either way, so later shows build dialogs on the new
     * activity.
     */
    public void notifyCurrentActivity(Activity currentActivity) {
        if(waitingDialog != null) {
            try{
                if (waitingDialog.isShowing() && activity != null) {
                    if (!activity.isFinishing()) { // Don't dismiss if Activity is not running
                        waitingDialog.dismiss();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            waitingDialog = null;
        }
        if(hxProgressDialog != null) {
            try{
                if (hxProgressDialog.isShowing() && activity != null) {
                    if (!activity.isFinishing()) { // Don't dismiss if Activity is not running
                        hxProgressDialog.dismiss();
                    }
                }
            }catch (Exception e){

            }
            hxProgressDialog = null;
        }
        this.activity = currentActivity;
    }

    /**
     * A type-1 resource with no buffer resets the manager's DES engine. Any other struct,
     * including null, is ignored.
     */
    private void processResource(StuffBaseStruct stuff) {
        if(stuff instanceof StuffResourceStruct){
            StuffResourceStruct nextStuff = (StuffResourceStruct)stuff;
            if(nextStuff.getType() == 1 && nextStuff.getBuffer() == null){
                communicationManager.resetDESEngine();
            }
        }
    }

    public static AMConnectionManager getAMConnectionManager(){
        return amConnectionManager;
    }

    @Override
    public void onStatusChange(int type, int status) {
        onStatusChange(type,status,-1);
    }

    /**
     * Type 0 status goes to the hangqing handler and type 1 to the cbas handler. Other types are
     * only logged.
     */
    @Override
    public void onStatusChange(int type,int status,int errorCode) {
        Logger2.debug(TAG, "sessionType = " + type + "____ status = " + status);
        if(type == 0){
            handleHangqingStatusChange(status,errorCode);
        }else if(type == 1){
            handleCbasStatusChange(status);
        }
    }

    /**
     * Ids Integer.MAX_VALUE and -1 never end the wait, and any other id ends it only if it matches
     * the last waited send. The parameter shadows the handler field.
     */
    public synchronized void receiveNotify(PacketHeader handler) {
        if(handler.getPackageId() != 2147483647 && handler.getPackageId() != -1){
            int packageId = handler.getPackageId();
            if(lastWaitingPackageId == packageId){
                receiveEnd();
            }
        }
    }

    /**
     * Empty sends are ignored. A non-empty send records its id, resets the delay to
     * REQUEST_TIMEOUT and asks the handler to show the waiting dialog, which also starts the
     * timer.
     */
    @Override
    public void sendNotifyForSocket(int packageId, int dataLength) {
        if(dataLength > 0){
            lastWaitingPackageId = packageId;
            timeoutTime = REQUEST_TIMEOUT;
            handler.obtainMessage(WHAT_SHOW_WAITING_DIALOG).sendToTarget();
        }
    }

    /**
     * Protocol type 2054 is the only one that bypasses the package-id check.
     */
    private boolean isDialogNeedDismissData(int protocolType) {
        return protocolType == 2054;
    }

    /**
     * Unlike receiveNotify, this compares against the manager's current package id rather than
     * lastWaitingPackageId.
     */
    private void handleWaitDialogDissmiss(int packageId) {
        if(communicationManager.getPackageId() == packageId){
            receiveEnd();
        }
    }

    /**
     * Posted as messages so the cancels run on the handler's thread even when a packet arrives on
     * another thread.
     */
    private void receiveEnd(){
        handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
        handler.obtainMessage(WHAT_CANCEL_SEND_TIMEOUT_DIALOG).sendToTarget();
    }

    /**
     * The manager is chosen as described for sessionType.
     */
    public void registerCommunicationDataSendNotifyListener(){
        if(sessionType == 1){
            communicationManager.registerDataSendNotifyListener(this);
        }else if(sessionType == 4){
            newsCommunicationManager.registerDataSendNotifyListener(this);
        }else{
            communicationManager.registerDataSendNotifyListener(this);
        }
    }

    public void registerCommunicationManagerStatusChangeListener() {
        if(sessionType == 1){
            communicationManager.registerStatusChangeListener(this);
        }else if(sessionType == 4){
            newsCommunicationManager.registerStatusChangeListener(this);
        }else{
            communicationManager.registerStatusChangeListener(this);
        }

    }

    /**
     * The message travels in Message.obj and is read back as a String by the handler.
     */
    private void showProgressDialog(String message) {
        handler.obtainMessage(WHAT_SHOW_HXPROGRESS_DIALOG, message).sendToTarget();
    }

    /**
     * Shown only when PushService has a dialog window. It uses the current activity field as the
     * context.
     */
    public void showCheckNetworkNotice(String message) {
        if (PushService.getInstance().getDialogWindow() != null) {
            ToastUtil.makeText(activity, message, 2000,
                    0).show();
        }
    }

    /**
     * A TimerTask cannot be scheduled twice, so a new one is made each time.
     */
    private void startSendTimeout(){
        if(timer != null){
            timeoutTask = new SendTimeoutTask();
            timer.schedule(timeoutTask, timeoutTime);
        }
    }

    private void stopSendTimeout(){
        if(timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Besides unregistering, this stops any pending timeout and posts cancels for the waiting and
     * timeout dialogs, so no timeout dialog can appear afterwards.
     */
    public void unregisterCommunicationDataSendNotifyListener() {
        if(sessionType == 1){
            communicationManager.unregisterDataSendNotifyListener();
        }else if(sessionType == 4){
            newsCommunicationManager.unregisterDataSendNotifyListener();
        }else{
            communicationManager.unregisterDataSendNotifyListener();
        }

        stopSendTimeout();
        handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
        handler.obtainMessage(WHAT_CANCEL_SEND_TIMEOUT_DIALOG).sendToTarget();
    }

    /**
     * Resetting lastStatus to -1 lets the first status after a later registration through.
     * Clearing activity stops later toasts and waiting dialogs.
     */
    public void unregisterCommunicationManagerStatusChangeListener(){
        if(sessionType == 1){
            communicationManager.unregisterStatusChangeListener(this);
        }else if(sessionType == 4){
            newsCommunicationManager.unregisterStatusChangeListener(this);
        }else{
            communicationManager.unregisterStatusChangeListener(this);
        }

        activity = null;
        cancelHxProgressDialog();
        lastStatus = -1;
    }

    /**
     * The toast is kept so the next accepted hangqing status can cancel it.
     */
    private void showToast(String message, int length, int yOffset) {
        hxToast = ToastUtil.makeText(activity, message, length, yOffset);
        hxToast.show();
    }

    public String getName() {
        return TAG;
    }

    /**
     * Runs all dialog, toast and preference work on the thread of the Looper it was created on.
     * Most cases catch and ignore exceptions so that a dialog on a finished activity cannot crash
     * it.
     */
    public class ProgressDialogHandler extends Handler {
        @Override// android.os.Handler
        public void handleMessage(Message message) {
            String messageString;
            super.handleMessage(message);
            switch (message.what) {
                case WHAT_CANCEL_HXPROGRESS_DIALOG:
                    try {
                        cancelHxProgressDialog();
                    } catch (Exception e) {
                    }
                    return;
                case WHAT_SHOW_RETRY_DIALOG:
                    if (activity == null) {
                        return;
                    }
                    ToastUtil.makeText(activity, "连接失败", 2000, 3).show();
                    return;
                // Always cancels the old dialog first. The dismiss listener, which cancels the
                // connect attempt, is registered only when the dialog is first created.
                case WHAT_SHOW_HXPROGRESS_DIALOG:
                    try {
                        messageString = (String) message.obj;
                        Activity topActivity = MiddlewareProxy.getActivity();
                        cancelHxProgressDialog();
                        if (topActivity == null) {
                            return;
                        }

                        HXProgressDialog.OnDialogDismissListener listener = new HXProgressDialog.OnDialogDismissListener() {
                            @Override
                            public void onDialogDismiss() {
                                communicationManager.cancelConnect();
                            }
                        };
                        if (hxProgressDialog == null) {
                            hxProgressDialog = new HXProgressDialog(topActivity);
                            hxProgressDialog.registerDialogDismissListener(listener);
                        } else if(hxProgressDialog.isShowing()){
                            hxProgressDialog.cancel();
                        }
                        hxProgressDialog.setMessage(messageString);
                        hxProgressDialog.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // Stopping the timer here means a reply that arrives in time also prevents the
                // timeout dialog. The reference is nulled only if the dialog was showing.
                case WHAT_CANCEL_WAITING_DIALOG:
                    stopSendTimeout();
                    try {
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                            waitingDialog = null;
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // The old task is cancelled before a new one starts, so each send restarts the
                // full delay. Without an activity, no dialog is shown and no timer runs.
                case WHAT_SHOW_WAITING_DIALOG:
                    try {
                        stopSendTimeout();
                        if (activity != null) {
                            if (waitingDialog == null) {
                                waitingDialog = new HXProgressDialog(activity, R.style.HXNoMessageDialogStyle);
                                waitingDialog.show();
                            }else if(waitingDialog != null && !waitingDialog.isShowing()){
                                waitingDialog.show();
                            }
                            startSendTimeout();
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        // On failure, the dialog is removed and dropped so the next show builds a
                        // fresh one.
                        if(waitingDialog != null){
                            waitingDialog.onRemove();
                        }
                        waitingDialog = null;
                        e.printStackTrace();
                        return;
                    }
                // Cancel errors are ignored, and the reference is still cleared.
                case WHAT_CANCEL_SEND_TIMEOUT_DIALOG:
                    try {
                        if (requestTimeoutDialog != null) {
                            try {
                                requestTimeoutDialog.cancel();
                            } catch (Exception e) {
                            }
                            requestTimeoutDialog = null;
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // Sets a new-push flag in the push_setting.dat preferences. The key is the user
                // name, or is_new_push when there is no user info. Nothing is written for a
                // temporary user or with no activity.
                case WHAT_SHOW_SPARK_VALUE:
                    if (MiddlewareProxy.isUserInfoTemp() || activity == null) {
                        return;
                    } else {
                        SharedPreferences settings = activity.getSharedPreferences("push_setting.dat", 0);
                        if (settings != null) {
                            SharedPreferences.Editor editor = settings.edit();
                            UserInfo userinfo = MiddlewareProxy.getUserInfo();
                            if (userinfo != null) {
                                editor.putBoolean(userinfo.getUserName(), true);
                            } else {
                                editor.putBoolean("is_new_push", true);
                            }
                            editor.commit();
                        }
                        return;
                    }
                // Records a timeout network exception, closes the waiting dialog and replaces any
                // old timeout dialog. The right button sets lastStatus to 0 before reconnecting,
                // so the next status is not ignored as a repeat.
                case WHAT_SHOW_SEND_TIMEOUT_DIALOG:
                    try {
                        MiddlewareProxy.recordNetException(0, -1);
                        if(Logger2.isDebugEnabled()){
                            Logger2.record("timeout", -1, -1, -1, TAG + "_WHAT_SHOW_SEND_TIMEOUT_DIALOG::info=showTimeoutDialog");
                        }
                        if (waitingDialog != null) {
                            waitingDialog.cancel();
                        }
                        if (requestTimeoutDialog != null) {
                            try {
                                requestTimeoutDialog.cancel();
                            } catch (Exception e) {}
                            requestTimeoutDialog = null;
                        }
                        requestTimeoutDialog = DialogFactory.createMessageDialog(activity, "请求超时",
                                activity.getResources().getString(R.string.network_time_out_retry_message), "取消", "重新联网");
                        requestTimeoutDialog.setLeftBtnClickListener(null);
                        requestTimeoutDialog.setRightBtnClickListener((view, dialog) -> {
                            lastStatus = 0;
                            communicationManager.reConnectAllServer(7);
                        });
                        requestTimeoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The field is cleared when the dialog it holds is dismissed so
                                // that the cancel paths never touch a dismissed dialog.
                                if (requestTimeoutDialog == dialog) {
                                    requestTimeoutDialog = null;
                                }
                            }
                        });
                        requestTimeoutDialog.show();
                        return;
                    }catch (Exception e){ }
                    return;
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts messages, leaving all dialog work to the handler's
     * thread. The cancel is posted before the show, so the waiting dialog goes first.
     */
    public class SendTimeoutTask extends TimerTask {
        @Override
        public void run() {
            handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
            handler.obtainMessage(WHAT_SHOW_SEND_TIMEOUT_DIALOG).sendToTarget();
        }
    }

    /**
     * Mutable holder for a slice of a byte array, described by offset and length.
     */
    public class DataBuffer {
        public byte[] buffer;
        public int length;
        public int offset;
    }

}
