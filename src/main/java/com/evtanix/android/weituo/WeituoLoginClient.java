/*
 * Sends brokerage trade-login requests and turns the replies into success or failure handling.
 * Each request body is a binary block: a count byte, a fixed 0x02 byte, then fields written as a
 * tag byte, a two-byte length and the value bytes. loginWeiTuo and loginWeiTuoOnBindingKey first
 * store the login state fields, then build the block and pass it to MiddlewareProxy.request,
 * carrying this object's id from InstanceRegistry. The password path also arms a 20 s timer that
 * fails the login if no reply arrives. receive() stops that timer and routes to loginSuccess or
 * loginFailed, which read the stored state and hand off to WeituoLoginManager and
 * WeituoSwitchAccountManager's handler.
 */
package com.evtanix.android.weituo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BigEndianDataOutput;
import unnamed.DataReceiver;
import unnamed.ErrorLogger;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.WeituoExtendParam;
import unnamed.StuffBaseStruct;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;
import unnamed.WtFlagManager;
import unnamed.WeituoAccount2;

/**
 * 微拓登录client
 */
public class WeituoLoginClient implements DataReceiver {

    /**
     * Base count byte for the ten-argument buildRequestBuffer when descrip is null; that method
     * subtracts one when no hardware info is available.
     */
    public static final int ACTUAL_PARAM_COUNT = 18;
    public static final int ACTUAL_RZRQ_BIND_PARAM_COUNT = 14;

    /**
     * Count byte of the binding-key request; it matches the six fields, tags 0x00 to 0x05, that
     * buildRequestBufferOnBinding writes.
     */
    public static final int COUNT_NORMAL_KEEP_LOGIN = 6;

    //登录类型：0 自动重登录 1 切换账号  2 正常登录，非自动重登录 3 bindingkey登录
    public int mLoginType = 2;
    // 帐号性质
    public int mAccountNatureType = 1;
    /**
     * Set only by loginWeiTuoOnBindingKey. loginSuccess and loginFailed use it only when
     * mTransLoginInfo or its account is null.
     */
    public BindingWTInfo mBindingWTInfo;
    //保留最后一次登录的信息
    public WeituoLoginInfo mTransLoginInfo;

    //添加的yyb信息  可为null
    public WeituoYYBInfo mAddingYYBInfo;

    //微拓登录定时任务
    public Timer mWtlgTimer;
    /**
     * The currently armed timeout. A firing task compares itself with this field, so a task that
     * was replaced or cancelled after it had already started does nothing.
     */
    public TimerTask mWtlgTimerTask;

    /**
     * Count byte for the ten-argument buildRequestBuffer when descrip is non-null, minus one when
     * there is no hardware info.
     */
    public static final int MONI_PARAM_COUNT = 17;

    public static final String PARAM_WT_USERINFO = "wtgw=%s\r\nwtserver=%s";

    /**
     * Bind type of the last binding-key login; the same value selects the medium password through
     * info.getBindingMediumPwd.
     */
    public int mBindType;

    /**
     * 开启定时器,实现20s超时操作
     */
    public synchronized void startTimerTask() {
        // Created lazily because clearTimerResource cancels and nulls the Timer after every reply,
        // and a cancelled java.util.Timer cannot schedule again.
        if (mWtlgTimer == null) {
            mWtlgTimer = new Timer("timer_WeituoLogin");
        }
        // A pending task means a second login started before the first got a reply or timed out.
        // It is cancelled and exception code 2 is recorded, so only one timeout is ever live.
        if (mWtlgTimerTask != null) {
            stopWtlTimerTask();
            MiddlewareProxy.recordWeituoException(2, -1);
        }
        mWtlgTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Locks the outer instance, the same monitor as the synchronized methods, so the
                // identity check cannot race with stopWtlTimerTask or receive.
                synchronized (WeituoLoginClient.this) {
                    if (mWtlgTimerTask != this) {
                        return;
                    }
                    // 微拓登录超时
                    MiddlewareProxy.recordWeituoException(3, -1);
                    // A timeout reaches the failure handling with a null result, the same path a
                    // failed reply takes.
                    loginFailed(null);
                }
            }
        };
        // One-shot delay of 20000 ms, that is 20 s.
        mWtlgTimer.schedule(mWtlgTimerTask, 20000);
    }

    /**
     * 停止定时任务
     */
    public synchronized void stopWtlTimerTask() {
        // Safe to call repeatedly; receive, loginSuccess and loginFailed all call it.
        if (mWtlgTimerTask != null) {
            mWtlgTimerTask.cancel();
            mWtlgTimerTask = null;
        }
    }

    /**
     * 清除资源
     */
    public synchronized void clearTimerResource() {
        // cancel drops any scheduled task and ends the timer thread. Nulling the field makes the
        // next startTimerTask build a fresh Timer.
        if (mWtlgTimer != null) {
            mWtlgTimer.cancel();
            mWtlgTimer.purge();
            mWtlgTimer = null;
        }
    }

    /**
     * 获取instanceId
     */
    public int getInstanceid() {
        // -1 is the fallback when the registry throws QueueFullException; callers still send it,
        // for example as the text "-1".
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 登录微拓
     *
     * @param transLoginInfo 传递过来的参数
     * @param loginType      登录类型
     * @param accountType 账户类型
     */
    public void loginWeiTuo(WeituoLoginInfo transLoginInfo, int loginType, int accountType) {
        // Passes a null yybInfo, so on failure the broker and trade ids can come only from an
        // account that is already stored.
        loginWeiTuo(transLoginInfo, loginType, accountType, null);
    }

    /**
     * Same as the four-argument loginWeiTuo; it only forwards.
     */
    public void loginWeiTuoSelf(WeituoLoginInfo transLoginInfo, int loginType, int accountType,
            WeituoYYBInfo yybInfo) {
        loginWeiTuo(transLoginInfo, loginType, accountType, yybInfo);
    }

    /**
     * 登录微拓
     *
     * @param yybInfo　添加账户通过此参数得到qsId和wtId
     */
    public void loginWeiTuo(WeituoLoginInfo transLoginInfo,
            int loginType, int accountType, WeituoYYBInfo yybInfo) {
        Logger2.debug("wt_login_", "WeituoLoginClient loginWeiTuo");
        // These assignments must come before buildRequestBuffer: it reads mAccountNatureType to
        // choose its layout, and receive, loginSuccess and loginFailed read the rest.
        mLoginType = loginType;
        mAccountNatureType = accountType;
        mTransLoginInfo = transLoginInfo;
        mAddingYYBInfo = yybInfo;
        //此处进行交易登录请求
        byte[] buffer = buildRequestBuffer(
                transLoginInfo.account,
                transLoginInfo.password,
                transLoginInfo.dynamicPassword,
                transLoginInfo.userName,
                transLoginInfo.accountType,
                transLoginInfo.identifyCode,
                transLoginInfo.secondPassword,
                "" + getInstanceid(),
                transLoginInfo.sessionKey,
                transLoginInfo.description,
                transLoginInfo.wtGateWay,
                transLoginInfo.wtServer);
        // Account type 2 selects action 70034; every other type uses 70024.
        int action = accountType == 2 ? 70034 : 70024;
        // If the builder failed and returned null, the request still goes out with length 0.
        MiddlewareProxy.request(
                2602,
                1803,
                action,
                buffer,
                0,
                buffer == null ? 0 : buffer.length,
                false,
                false,
                true);
        // Arms the 20 s timeout after sending; receive() cancels it when a reply comes.
        startTimerTask();
    }

    /**
     * 组装发往交易服务器的交易登录请求
     */
    public byte[] buildRequestBuffer(
            String account,
            String password,
            String dynamicPassword,
            String userName,
            String accountType,
            String identifyCode,
            String secondPassword,
            String instanceId,
            String sessionKey,
            String description,
            String wtGateWay,
            String wtServer) {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        BigEndianDataOutput dataOut = new BigEndianDataOutput(buffer);
        // 17 when a description is given, otherwise 19. In the layout below for nature types other
        // than 5, tags run 0 through 18, which is 19 fields.
        int totalParamCount = description != null ? 17 : 19;
        // Fetched once and reused for the tag 9 field in either layout.
        String hdInfo = MiddlewareProxy.getHdInfo(true);
        boolean hasHDInfo = hdInfo != null && hdInfo.length() != 0;
        try {
            dataOut.writeByte(totalParamCount);
            // Constant byte after the count; the binding-key and ten-argument builders write the
            // same header.
            dataOut.writeByte(0x02);
            dataOut.writeByte(0x00);
            // A null field is still written as its tag with length 0, so later tags stay in
            // sequence.
            if (userName != null) {
                dataOut.writeShort(userName.getBytes().length);
                dataOut.write(userName.getBytes());
            } else {
                dataOut.writeShort(0);
            }
            dataOut.writeByte(0x01);
            if (accountType != null) {
                dataOut.writeShort(accountType.length());
                dataOut.write(accountType.getBytes());
            } else {
                dataOut.writeShort(0);
            }
            dataOut.writeByte(0x02);
            if (account != null) {
                dataOut.writeShort(account.length());
                dataOut.write(account.getBytes());
            } else {
                dataOut.writeShort(0);
            }
            dataOut.writeByte(0x03);
            if (password != null) {
                dataOut.writeShort(password.length());
                dataOut.write(password.getBytes());
            } else {
                dataOut.writeShort(0);
            }
            dataOut.writeByte(0x04);
            if (dynamicPassword != null) {
                dataOut.writeShort(dynamicPassword.length());
                dataOut.write(dynamicPassword.getBytes());
            } else {
                dataOut.writeShort(0);
            }
            // DataOutput.write(int) writes only the low byte, so this emits a single tag byte just
            // like writeByte.
            dataOut.write(0x05);
            if (identifyCode != null) {
                dataOut.writeShort(identifyCode.length());
                dataOut.write(identifyCode.getBytes());
            } else {
                dataOut.writeShort(0);
            }
            // Layout for nature types other than 5. id starts at 5 and is pre-incremented: 6 is
            // empty, 7 is the instance id, 8 is the code flag, 9 is hardware info, 10 is the
            // gateway, 11 to 14 are empty, 15 is the server, 16 is empty, 17 is the svn version
            // and 18 holds the extension parameters.
            if (mAccountNatureType != 5) {
                int id = 5;
                for (int i = 0; i < 1; i++) {
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                }
                dataOut.write(++id);
                // instanceId must be non-null. A null here throws inside the try, and the method
                // returns null.
                dataOut.writeShort(instanceId.length());
                dataOut.write(instanceId.getBytes());
                dataOut.write(++id);
                // 有验证码时此字段固定为"1"
                if (identifyCode != null) {
                    dataOut.writeShort(1);
                    dataOut.write("1".getBytes());
                } else {
                    dataOut.writeShort(0);
                }
                dataOut.write(++id);
                if (hasHDInfo) {
                    dataOut.writeShort(hdInfo.length());
                    dataOut.write(hdInfo.getBytes());
                } else {
                    dataOut.writeShort(0);
                }
                dataOut.write(++id);
                if (wtGateWay != null) {
                    dataOut.writeShort(wtGateWay.length());
                    dataOut.write(wtGateWay.getBytes());
                } else {
                    dataOut.writeShort(0);
                }
                // Tags 11, 12 and 13 are written with zero length.
                for (int i = 0; i < 3; i++) {
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                }
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                if (wtServer != null) {
                    dataOut.writeShort(wtServer.length());
                    dataOut.write(wtServer.getBytes());
                } else {
                    dataOut.writeShort(0);
                }
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                // A null or empty version string is sent as a zero-length tag 17.
                String svnVer = QsInfoManager.getVersionInfo().svnVer;
                if (svnVer != null && svnVer.length() > 0) {
                    dataOut.writeShort(svnVer.length());
                    dataOut.write(svnVer.getBytes());
                } else {
                    dataOut.writeShort(0);
                }
                // Writes tag 18 without changing id, because this is the last field.
                dataOut.write(id + 1);
                // Starts from the default extension parameters and adds dynpwd only for a
                // non-empty dynamic password. The field carries the parameters' toString form.
                WeituoExtendParam params = WeituoExtendParam.Companion.createDefault();
                if (!TextUtils.isEmpty(dynamicPassword)) {
                    params.put("dynpwd", dynamicPassword);
                }
                String paramStr = params.toString();
                dataOut.writeShort(paramStr.length());
                dataOut.write(paramStr.getBytes());
            } else {
                // Nature type 5 layout: 6 is the second password, 7 the instance id, 8 the session
                // key, then optional hardware info at 9 and the description block.
                dataOut.write(0x06);
                if (secondPassword != null) {
                    dataOut.writeShort(secondPassword.length());
                    dataOut.write(secondPassword.getBytes());
                } else {
                    dataOut.writeShort(0);
                }
                dataOut.write(0x7);
                dataOut.writeShort(instanceId.length());
                dataOut.write(instanceId.getBytes());
                int id = 8;
                dataOut.write(0x8);
                // sessionKey must be non-null on this path; a null throws and the whole buffer
                // comes back null.
                dataOut.writeShort(sessionKey.length());
                dataOut.write(sessionKey.getBytes());
                // id is moved to 9 only when hardware info is written, so the description block
                // starts at tag 10 with it or at tag 9 without it.
                if (hasHDInfo) {
                    id = 9;
                    dataOut.write(0x9);
                    dataOut.writeShort(hdInfo.length());
                    dataOut.write(hdInfo.getBytes());
                }
                // Six zero-length tags, then the description. With hardware info these are tags 10
                // to 15 and the description is 16, so the last tag is 16 and the fields run 0 to
                // 16, which is 17.
                if (description != null) {
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                    dataOut.write(++id);
                    dataOut.writeShort(0);
                    dataOut.write(++id);
                    dataOut.writeShort(description.getBytes().length);
                    dataOut.write(description.getBytes());
                }
            }
            return buffer.toByteArray();
        } catch (Exception e) {
            ErrorLogger.log("TransAutoReloginManager buildRequestBuffer 1 " + account);
            Logger2.error("sendlog", "TransAutoReloginManager buildRequestBuffer 1 " + account);
            return null;
        } finally {
            try {
                // Closing a stream backed by ByteArrayOutputStream does not affect the bytes
                // already returned; a close error is ignored.
                dataOut.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 组装发往交易服务器的交易登录请求
     */
    public byte[] buildRequestBuffer(
            String mediumPassWord,
            String accountType,
            String yingYeBuNumber,
            String userName,
            String wtUserId,
            String identifyCode,
            String secondpass,
            String instanceId,
            String sessionKey,
            String descrip) {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        BigEndianDataOutput dataOut = new BigEndianDataOutput(buffer);
        // For example, with descrip null and no hardware info the count becomes 18 - 1 = 17.
        int totalParamCount = descrip != null ? MONI_PARAM_COUNT : ACTUAL_PARAM_COUNT;
        String hdInfo = MiddlewareProxy.getHdInfo(true);
        boolean hasHDInfo = hdInfo != null && hdInfo.length() != 0;
        try {
            if (!hasHDInfo) {
                totalParamCount--;
            }

            dataOut.writeByte(totalParamCount);
            dataOut.writeByte(0x02);
            String strYyb = "";
            dataOut.writeByte(0x00);
            if (userName != null) {
                dataOut.writeShort(userName.length());
                dataOut.write(userName.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            dataOut.writeByte(0x01);
            if (wtUserId != null) {
                dataOut.writeShort(wtUserId.length());
                dataOut.write(wtUserId.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            // Tag 2 carries the medium password with a byte-count prefix. The other fields here
            // are 0 user name, 1 user id, 3 account type, 4 branch number, 5 code and 6 second
            // password.
            dataOut.writeByte(0x02);
            if (mediumPassWord != null) {
                dataOut.writeShort(mediumPassWord.getBytes().length);
                dataOut.write(mediumPassWord.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            dataOut.writeByte(0x03);
            if (accountType != null) {
                dataOut.writeShort(accountType.length());
                dataOut.write(accountType.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            dataOut.writeByte(0x04);
            if (yingYeBuNumber != null) {
                dataOut.writeShort(yingYeBuNumber.length());
                dataOut.write(yingYeBuNumber.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            dataOut.write(0x05);
            if (identifyCode != null) {
                dataOut.writeShort(identifyCode.length());
                dataOut.write(identifyCode.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            dataOut.write(0x06);
            if (secondpass != null) {
                dataOut.writeShort(secondpass.length());
                dataOut.write(secondpass.getBytes());
            } else {
                dataOut.writeShort(strYyb.length());
                dataOut.write(strYyb.getBytes());
            }
            dataOut.write(0x7);
            // instanceId and sessionKey (tags 7 and 8) must be non-null. A null throws, and this
            // overload returns null without logging.
            dataOut.writeShort(instanceId.length());
            dataOut.write(instanceId.getBytes());
            int id = 8;
            dataOut.write(0x8);
            dataOut.writeShort(sessionKey.length());
            dataOut.write(sessionKey.getBytes());

            // Optional tag 9; it moves id so the description block below follows on directly.
            if (hasHDInfo) {
                id = 9;
                dataOut.write(0x9);
                dataOut.writeShort(hdInfo.length());
                dataOut.write(hdInfo.getBytes());
            }

            // Same description block as the twelve-argument builder: six zero-length tags, then
            // descrip under the next tag.
            if (descrip != null) {
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                dataOut.writeShort(0);
                dataOut.write(++id);
                dataOut.writeShort(descrip.length());
                dataOut.write(descrip.getBytes());

            }
            return buffer.toByteArray();
        } catch (Exception e) {
            // Failures here return null silently; nothing is logged.
            return null;
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 获取参数
     */
    private byte[] buildRequestBufferOnBinding(@NonNull BindingRequest request, String yybInfoStr, WeituoYYBInfo yybInfo) {
        // The field values come from the BindingRequest; hardware info is fetched here instead.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        BigEndianDataOutput dataOut = new BigEndianDataOutput(buffer);
        String hdInfo = MiddlewareProxy.getHdInfo(true);
        try {
            // Fields: 0 is the medium password, 1 the login account, 2 the last binding time, 3
            // hardware info, 4 the instance id and 5 the default extension parameters.
            dataOut.writeByte(COUNT_NORMAL_KEEP_LOGIN);

            dataOut.writeByte(0x02);
            dataOut.writeByte(0x00);

            writeOutputStreamShortByte(dataOut, request.mediumPassword);

            dataOut.writeByte(0x01);
            writeOutputStreamShortByte(dataOut, request.loginAccount);

            dataOut.writeByte(0x02);
            writeOutputStreamShortByte(dataOut, request.lastBindingTime);

            dataOut.write(0x03);
            // A null hardware info string is written as a zero-length field by the helper.
            writeOutputStreamShortByte(dataOut, hdInfo);

            dataOut.write(0x04);
            writeOutputStreamShortByte(dataOut, request.instanceId);

            dataOut.write(0x05);
            writeOutputStreamShortByte(dataOut, WeituoExtendParam.Companion.createDefault().toString());


            // writeOutputStreamShortByte logs and swallows its own IOExceptions. Only failures in
            // the direct tag writes reach the catch below and lead to null.
            return buffer.toByteArray();
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {
                Logger2.logError(e);
            }
        }
        return null;
    }

    /**
     * Left empty; requests go out from the login methods, not through this DataReceiver hook.
     */
    @Override
    public void request() {
    }

    /**
     * 判断收到的结果是否有效.
     */
    private boolean isLoginReceivedDataValid(StuffResourceStruct data) {
        byte[] readbyte = data.getBuffer();
        // A reply counts as a success marker only if it holds at least 16 bytes.
        if (data == null || readbyte == null || readbyte.length < 16) {
            return false;
        }
        // Every one of the first 16 bytes must be 0x01. A 20-byte buffer starting with sixteen
        // 0x01 bytes passes, and one 0x00 among them fails it.
        for (int i = 0; i < 16; i++) {
            if (readbyte[i] != 0x01) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void receive(StuffBaseStruct result) {
        // Both calls run before any routing, so a timeout that has not fired yet cannot report
        // failure after a reply has arrived.
        stopWtlTimerTask();
        clearTimerResource();
        if (result instanceof StuffResourceStruct) {
            StuffResourceStruct data = (StuffResourceStruct) result;
            // Only resource type 1 is checked for the success marker. Other resource types fall
            // through to the failure call at the end.
            if (1 == data.getType()) {

                if (data.getBuffer() != null && isLoginReceivedDataValid(data)) {
                    // 后台返回登录成功
                    if (!loginSuccess(result)) {
                        loginFailed(result);
                    }
                    return;
                }
                //后台返回交易登录失败信息；
                loginFailed(result);
                return;
            }
        } else if (result instanceof StuffTextStruct) {
            // Nature type 5 ignores text replies completely. The timer is already stopped, so no
            // failure is reported for them.
            if (mAccountNatureType == 5) {
                return;
            }
            StuffTextStruct data = (StuffTextStruct) result;
            int id = data.getId();
            // Text id 3044 is taken as success, without the manager's text handling.
            if (id == 3044) {
                loginSuccess(result);
                return;
            }
            // For a normal login (type 2), text id 3046 is dropped silently.
            if (id == 3046 && mLoginType == 2) {
                return;
            }
            // Fails the login unless the id is 3088 or 3114, or the frame id is one of the six
            // listed. Either way, the text is then passed to handleTextResult. For example, id
            // 3000 with frame 2602 is only forwarded.
            if (id != 3088 && id != 3114
                    && data.getFrameId() != 2012
                    && data.getFrameId() != 2616
                    && data.getFrameId() != 2602
                    && data.getFrameId() != 1803
                    && data.getFrameId() != 1818
                    && data.getFrameId() != 1817) {
                loginFailed(result);
            }
            WeituoLoginManager.getInstance().handleTextResult(result, null);
            return;
        }
        //后台返回交易登录失败信息；
        loginFailed(result);
    }

    /**
     * Reached from receive, from the timer thread while it holds this object's lock, or from
     * loginSuccess's caller. It stops the timer itself, so repeated calls are harmless.
     */
    public void loginFailed(StuffBaseStruct result) {
        stopWtlTimerTask();
        clearTimerResource();
        Logger2.debug("wt_login_", "WeituoLoginClient loginFailed");
        // Message 4 is posted before any manager handling, even when no stored login info is
        // found.
        WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessage(4);//登陆错误处理。
        // Ids are resolved in order: a stored account with both ids non-null wins; else, if no
        // account is found, the YYB info being added; else empty strings. An existing account with
        // a null id therefore gives empty strings, even when mAddingYYBInfo is set.
        if (mTransLoginInfo != null && mTransLoginInfo.account != null) {
            WeituoAccountManager am = WeituoAccountManager.getInstance();
            WeituoAccount2 account = am.getAccountByAccountInfo(mTransLoginInfo.account, mTransLoginInfo.accountType, mAccountNatureType);

            String qsId = "";
            String wtId = "";
            if (account == null && mAddingYYBInfo != null) {
                qsId = mAddingYYBInfo.qsid;
                wtId = mAddingYYBInfo.wtid;
            }
            if (account != null && account.getQsId() != null && account.getWtId() != null) {
                qsId = account.getQsId();
                wtId = account.getWtId();
            }

            WeituoLoginManager.getInstance()
                    .handleLoginFailed(this, result, wtId, qsId, mTransLoginInfo, mLoginType);
        } else if (mBindingWTInfo != null) {
            WeituoLoginInfo info = new WeituoLoginInfo(mBindingWTInfo.accountStr);
            info.accountNatureType = mAccountNatureType;
            info.loginType = mLoginType;
            info.accountType = String.valueOf(mBindingWTInfo.accountType);
            WeituoLoginManager.getInstance()
                    .handleLoginFailed(this, result, "", mBindingWTInfo.qsId, info, mLoginType);
        }
    }

    /**
     * 登录成功，保存登录信息
     */
    public boolean loginSuccess(StuffBaseStruct result) {
        stopWtlTimerTask();
        clearTimerResource();
        Logger2.debug("wt_login_", "WeituoLoginClient loginSuccess");
        WeituoLoginManager mgr = WeituoLoginManager.getInstance();
        // Nature types 5 and 8 skip the account sync and report success with empty ids.
        if (mAccountNatureType == 5) {
            mgr.handleLoginSuccess(result, "", "", mTransLoginInfo, mAccountNatureType,
                    mLoginType, mAddingYYBInfo);
        } else if (mAccountNatureType == 8) {
            mgr.handleLoginSuccess(result, "", "", mTransLoginInfo, mAccountNatureType,
                    mLoginType, mAddingYYBInfo);
        } else if (mTransLoginInfo != null && mTransLoginInfo.account != null) {
            // When the current broker is flagged, a function value of 10000 fetches the customer
            // id; any other value syncs the account number.
            WtFlagManager flagManager = WeituoAccountManager.getInstance().getWtFlagManager();
            if (flagManager != null && flagManager.isFlagged(QsInfoManager.getCurrent().qsId)) {
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("zhfx_use_phonenumber_or_customerid", 0) == 10000) {
                    YKManager.getInstance().getCustomerId();
                } else {
                    YKManager.getInstance().syncYKAccountInfo(QsInfoManager.getCurrent().qsId, QsInfoManager.getCurrent().qsId, mTransLoginInfo.account, "", false);
                }
            }
            mgr.handleLoginSuccess(result, "", "", mTransLoginInfo, mAccountNatureType,
                    mLoginType, mAddingYYBInfo);
        } else if (mBindingWTInfo != null) {
            // Binding path: the stored account, if found, is marked as a successful binding login
            // before the manager is told.
            WeituoAccount2 account = WeituoAccountManager.getInstance().getAccountByAccountInfo(mBindingWTInfo.accountStr, String.valueOf(mBindingWTInfo.accountType), mAccountNatureType);
            if (account != null) {
                account.bindingLoginSuccess();
            }

            mgr.handleBindingSuccess(result, mBindingWTInfo, mLoginType);
        }

        // Message 2 is sent at once for login types other than 1, 3 and 5, after 2000 ms for types
        // 1 and 5, and not at all for type 3.
        if (mLoginType != 1 && mLoginType != 5) {
            if (mLoginType != 3) {
                WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessage(2);
            }
        } else {
            WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessageDelayed(2, 2000);
        }
        // Returns true on every path, including when neither login info nor binding info is set.
        return true;
    }

    /**
     * After unregistering, the next getInstanceid call registers this object again.
     */
    public void clearInfo() {
        mTransLoginInfo = null;
        InstanceRegistry.unregister(this);
    }

    /**
     * 使用bindingkey登录
     */
    public int loginWeiTuoOnBindingKey(BindingWTInfo info, BindingLoginParams params) {
        // mTransLoginInfo is not cleared here. If it still holds an account from an earlier login,
        // loginSuccess and loginFailed take that branch before the binding one.
        mBindType = params.bindType;
        mLoginType = params.loginType;
        mBindingWTInfo = info;
        mAccountNatureType = mBindingWTInfo.accountNatureType;
        WeituoAccount2 account = WeituoAccountManager.getInstance()
                .getAccountByAccountInfo(info.accountStr, String.valueOf(info.accountType), info.accountNatureType);
        WeituoYYBInfo yybInfo = null;
        if (account != null) {
            yybInfo = account.getWeituoYYBInfo();
        }
        // For nature type 6, the same account number and type stored under nature 1 gets its login
        // success time reset to 0.
        if (info.accountNatureType == 6) {
            WeituoAccount2 account1 = WeituoAccountManager.getInstance()
                    .getAccountByAccountInfo(info.accountStr, String.valueOf(info.accountType), 1);
            if (account1 != null) {
                account1.setLoginSuccessTime(0L);
            }
        }
        // The registry id is sent as text in field 4 of the binding request.
        int instanceId = getInstanceid();
        int requestId = params.requestId;
        // The binding key fills the loginAccount slot. The "" and yybInfo arguments are accepted
        // by buildRequestBufferOnBinding but not written.
        byte[] buffer = buildRequestBufferOnBinding(
                new BindingRequest(
                        info.getBindingMediumPwd(params.bindType),
                        params.bindingKey,
                        info.lastBindingTime,
                        String.valueOf(instanceId),
                        info.wtGateWay,
                        info.wtServer),
                "",
                yybInfo
        );
        // Uses the caller's request id. Unlike loginWeiTuo, this path arms no timeout timer.
        MiddlewareProxy.request(requestId, 1865, 65536, buffer, 0, buffer.length, true, false, true);
        // Always returns 2.
        return 2;
    }

    /**
     * 绑定key的登录请求参数
     */
    public static class BindingRequest {

        /**
         * Plain value holder; buildRequestBufferOnBinding reads the first four fields.
         */
        public BindingRequest(String mediumPassword,
                              String loginAccount,
                              String lastBindingTime,
                              String instanceId,
                              String wtGateWay,
                              String wtServer) {
            this.mediumPassword = mediumPassword;
            this.loginAccount = loginAccount;
            this.lastBindingTime = lastBindingTime;
            this.instanceId = instanceId;
            this.wtGateWay = wtGateWay;
            this.wtServer = wtServer;
        }

        /**
         * 交易密码
         */
        public String mediumPassword;

        /**
         * 客户号
         */
        public String loginAccount;

        /**
         * 最后一次的bingdingkey时间
         */
        public String lastBindingTime;

        /**
         * 用于区分请求
         */
        public String instanceId;

        public String wtGateWay;
        public String wtServer;

    }

    /**
     * Parameters for loginWeiTuoOnBindingKey, which reads bindType, loginType, requestId and
     * bindingKey.
     */
    public static class BindingLoginParams {

        public BindingLoginParams(String bindingKey,
                                  int loginType,
                                  int requestId,
                                  int accountLevel,
                                  int accountNature,
                                  int bindType,
                                  boolean accountLogined) {
            this.bindingKey = bindingKey;
            this.loginType = loginType;
            this.requestId = requestId;
            this.accountLevel = accountLevel;
            this.accountNature = accountNature;
            this.bindType = bindType;
            // The accountLogined argument is stored under the name autoRelogin.
            this.autoRelogin = accountLogined;
        }

        public String bindingKey;
        public int loginType;
        public int requestId;
        public int accountLevel;
        public int accountNature;
        public int bindType;
        public boolean autoRelogin;
    }


    //输出stream按shortbyte 形式写
    private void writeOutputStreamShortByte(BigEndianDataOutput dataOutput, String text) {
        // Writes one length-prefixed value without a tag; the caller writes the tag byte first.
        byte[] temp;
        try {
            if (text != null) {
                // The prefix is the encoded byte count, so it always matches the bytes written,
                // even for multi-byte characters.
                dataOutput.writeShort(text.getBytes().length);
                temp = text.getBytes();
                dataOutput.write(temp);
            } else {
                dataOutput.writeShort(0);
            }
        } catch (IOException e) {
            // The IOException is logged and swallowed, so the caller carries on and may produce a
            // partial field.
            Logger2.logError(e);
        }
    }
}
