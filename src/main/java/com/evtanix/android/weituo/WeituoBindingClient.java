/*
 * Sends a binding request for a trading login to the middleware and turns the reply, or 20 seconds
 * without one, into a success or failure callback through WeituoBindingManager. bindingWeiTuo
 * stores the login, branch info, ids, bind type and listener in fields, encodes one of two binary
 * parameter buffers, sends it with a message id chosen by account nature and arms a timeout.
 * receive and the timer task later read those same fields. A JSON reply becomes a BindingWTInfo
 * stored with YKBindingAccountsManager before success is reported, and the timer fields are
 * changed only under the object lock.
 */
package com.evtanix.android.weituo;

import android.os.Build;

import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BigEndianDataOutput;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.WeituoExtendParam;
import unnamed.RsaEncryptUtil;
import unnamed.StuffBaseStruct;
import unnamed.WeituoBindingManager;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoYYBInfo;

public class WeituoBindingClient implements DataReceiver {
    /**
     * Set on every bindingWeiTuo call and handed to the manager on success or failure.
     */
    public WeituoBindingManager.BindingCallback mWeituoBindingStateListener;
    public static final String JSON_KEY_WT_TOKEN = "wt_token";
    public static final String JSON_KEY_TIME = "time";


    /**
     * Created lazily by startTimerTask and dropped after each reply or timeout, because a
     * cancelled Timer cannot schedule again.
     */
    public Timer mWtlgTimer;
    public TimerTask mWtlgTimerTask;
    public WeituoLoginInfo mTransLoginInfo;
    public WeituoYYBInfo mWeituoYYBInfo = null;
    /**
     * Milliseconds, so the timeout fires 20 seconds after the request is sent.
     */
    public static final int TIME_OUT_VALUE = 20000;
    public static final int PARAM_COUNT_NEW_WTMODULE_BIND = 18;
    /**
     * Matches the 19 fields, indexes 0 to 18, that buildRequestBuffer writes.
     */
    public static final int PARAM_COUNT_NORMAL_BIND = 19;
    public static final int PARAM_COUNT_RZRQ_BIND = 17;
    public String mQsId;
    public String mWtId;
    public int mAccountNatureType = 1;//资金账号性质
    /**
     * Bit flags read in receive: 0x01 also saves the enrolled fingerprint ids, and 0x01 and 0x02
     * go to addBindingWTAccount as two separate flags; the default 2 has only the 0x02 bit.
     */
    public int mBindType = 2;

    /**
     * Cancels and purges the timer and drops it, so the next startTimerTask builds a fresh one.
     */
    public synchronized void clearTimerResource() {
        if (mWtlgTimer != null) {
            mWtlgTimer.cancel();
            mWtlgTimer.purge();
            mWtlgTimer = null;
        }
    }

    public void clearInfo() {
        mTransLoginInfo = null;
        mWeituoYYBInfo = null;
        // Undoes the registration made by getInstanceid; after this a late timeout finds no login
        // info and bindingFailed reports nothing.
        InstanceRegistry.unregister(this);
    }

    /**
     * Registers this receiver and returns its id, or -1 when the registry is full; the id travels
     * in the request as a decimal string.
     */
    private int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }

    public void bindingWeiTuo(WeituoLoginInfo tranLoginInfo, WeituoYYBInfo yybInfo, int accountNatureType, String dynamicPassword, String qsid, String wtid, WeituoBindingManager.BindingCallback listener, int bindType) {
        // Missing login or branch info returns without sending and without any callback.
        if (tranLoginInfo == null || yybInfo == null) {
            return;
        }
        Logger2.info("ykfx_", "WeituoBindingClient bindingWeiTuo request bindType+" + bindType);
        mWeituoYYBInfo = yybInfo;
        mAccountNatureType = accountNatureType;
        mTransLoginInfo = tranLoginInfo;
        mQsId = qsid;
        mWtId = wtid;
        mWeituoBindingStateListener = listener;
        byte[] mContent = null;
        // Nature 6 uses the rzrq buffer, where the instance id fills the token slot; other natures
        // use the normal buffer, where it fills the signDate slot.
        if (mAccountNatureType == 6) {
            mContent = buildRzrqBindingRequestBuffer(tranLoginInfo.yybId, tranLoginInfo.accountName, tranLoginInfo.accountPwd, tranLoginInfo.tradePwd, tranLoginInfo.venodrPwd, tranLoginInfo.rzrqType, tranLoginInfo.signature, getInstanceid() + "", dynamicPassword, tranLoginInfo.rzrqInfo, tranLoginInfo.rzrqExtInfo, null, null, null, null, "", yybInfo);
        } else {
            mContent = buildRequestBuffer(tranLoginInfo.yybId, tranLoginInfo.accountName, tranLoginInfo.accountPwd, tranLoginInfo.tradePwd, tranLoginInfo.venodrPwd, tranLoginInfo.rzrqType, tranLoginInfo.signature, getInstanceid() + "", tranLoginInfo.addStr4, dynamicPassword, null, null, "", yybInfo);

        }
        Logger2.info("ykfx_", "WeiTuoBindingClient request");
        // Message id by nature: 6 gives 2651, 2 gives 2649, and any other value, such as the
        // default 1, gives 2647.
        int msgId = 2647;
        if (mAccountNatureType == 2) {
            msgId = 2649;
        } else if (mAccountNatureType == 6) {
            msgId = 2651;
        }
        // Stored before the request goes out, since receive reads it to decide how the account is
        // saved.
        mBindType = bindType;//绑定类型，第1位表示同时绑定指纹
        MiddlewareProxy.request(msgId, 1864, 65536, mContent, 0, mContent.length, false, false, true);
        // Armed after sending; either receive or the timer task ends the wait.
        startTimerTask();
    }

    @Override
    public void request() {
    }

    @Override
    public synchronized void receive(final StuffBaseStruct stuffBaseStruct) {
        // Stopping the timeout first makes a task that fires while this runs find itself replaced
        // and do nothing.
        stopWtlTimerTask();
        clearTimerResource();
        // A text reply counts as failure; a reply of any other type only stops the timer and sends
        // no callback.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            Logger2.info("ykfx_", "WeiTuoBindingClient receive fial");
            bindingFailed(stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffResourceStruct) {
            final StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuffBaseStruct;
            final byte[] data = stuffResourceStruct.getBuffer();
            JSONObject jsonObjectData;
            try {
                // Decoded with the platform default charset; invalid JSON and a null result from
                // parseSuccData both end in the failure call below.
                jsonObjectData = new JSONObject(new String(data));
                Logger2.info("ykfx_", "WeiTuoBindingClient success");
                BindingWTInfo bindingWTInfo = parseSuccData(jsonObjectData);
                if (bindingWTInfo != null) {
                    // Stored under the current user id before success is reported; fingerprint ids
                    // are saved only when bit 0x01 is set.
                    YKBindingAccountsManager.getInstance().addBindingWTAccount(MiddlewareProxy.getUserId(), bindingWTInfo, (mBindType & 0x02) == 0x02, (mBindType & 0x01) == 0x01);
                    if ((mBindType & 0x01) == 0x01) {
                        FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
                    }
                    bindingSuccess(stuffResourceStruct);
                    return;
                }
            } catch (JSONException e) {
                Logger2.error(e);
            }
            Logger2.info("ykfx_", "WeiTuoBindingClient success parse fail");
            bindingFailed(stuffBaseStruct);
        }
    }

    private BindingWTInfo parseSuccData(JSONObject jsonObjectData) {
        BindingWTInfo bindingWTInfo = null;
        // Returns null when clearInfo has already dropped the login info.
        if (jsonObjectData != null && mTransLoginInfo != null) {
            // optString gives an empty string for an absent key, so a reply without wt_token or
            // time still builds an info object.
            String token = jsonObjectData.optString(JSON_KEY_WT_TOKEN);
            String time = jsonObjectData.optString(JSON_KEY_TIME);
            String password = YKBindingAccountsManager.getInstance().getProtectPwd();
            String suid = YKBindingAccountsManager.getBindingDeviceSuid();
            bindingWTInfo = new BindingWTInfo(mQsId, mTransLoginInfo.yybId, token, password, suid, time, mAccountNatureType, mWtId, mTransLoginInfo.venodrPwd, mBindType);
            // The account name is encrypted twice, once with the key file named here and once with
            // the file named in a string resource, and both results are kept on the info.
            bindingWTInfo.encryptedByRSAPwd = RsaEncryptUtil.encrypt(mTransLoginInfo.accountName.getBytes(), "h5_pubkey.dat");
            bindingWTInfo.encryptedByRSAStringPwd = RsaEncryptUtil.encrypt(mTransLoginInfo.accountName.getBytes(), HexinApplication.getHxApplication().getResources().getString(R.string.third_rsa_file_name));
        }
        return bindingWTInfo;
    }

    private void bindingFailed(StuffBaseStruct stuffBaseStruct) {
        stopWtlTimerTask();
        clearTimerResource();
        // Reports nothing when the login info or its yybId is null, for example after clearInfo;
        // wtid and qsid become empty strings when the branch info is gone.
        if (mTransLoginInfo != null && mTransLoginInfo.yybId != null) {
            String wtId = "";
            if (mWeituoYYBInfo != null) {
                wtId = mWeituoYYBInfo.wtid;
            }
            String qsId = "";
            if (mWeituoYYBInfo != null) {
                qsId = mWeituoYYBInfo.qsid;
            }
            final WeituoBindingManager weituoBindingManager = WeituoBindingManager.getInstance();
            weituoBindingManager.notifyBindingFailure(stuffBaseStruct, wtId, qsId, mTransLoginInfo, mWeituoBindingStateListener);
        }
    }


    private boolean bindingSuccess(StuffBaseStruct stuffBaseStruct) {
        stopWtlTimerTask();
        clearTimerResource();
        final WeituoBindingManager weituoBindingManager = WeituoBindingManager.getInstance();
        // Unlike the failure path, success passes empty strings for the two id arguments.
        weituoBindingManager.notifyBindingSuccess(stuffBaseStruct, "", "", mTransLoginInfo, mAccountNatureType, mWeituoBindingStateListener);
        return true;
    }

    public void bindingWeiTuoWithGettingPhoneInfo(WeituoLoginInfo info, WeituoYYBInfo yybInfo, int accountNatureType, String dynamicPassword, String qsid, String wtid, WeituoBindingManager.BindingCallback listener, int bindType) {
        if (info == null || yybInfo == null) {
            return;
        }
        // Checks the API level and the qsid of the branch info, not the qsid argument; on API 23
        // or later with any other qsid, the request is sent only once device info is available,
        // and otherwise nothing is sent and no callback runs.
        if (Build.VERSION.SDK_INT < 23) {//系统在6.0以下直接绑定
            bindingWeiTuo(info, yybInfo, accountNatureType, dynamicPassword, qsid, wtid, listener, bindType);
        } else if ("56".equals(yybInfo.qsid)) {
            bindingWeiTuo(info, yybInfo, accountNatureType, dynamicPassword, qsid, wtid, listener, bindType);
        } else {//系统在6.0以上，获取到手机信息才绑定
            if (MiddlewareProxy.getHdInfo() != null) {
                bindingWeiTuo(info, yybInfo, accountNatureType, dynamicPassword, qsid, wtid, listener, bindType);
            }
        }
    }

    public synchronized void stopWtlTimerTask() {
        if (mWtlgTimerTask != null) {
            mWtlgTimerTask.cancel();
            mWtlgTimerTask = null;
        }
    }

    /**
     * Replaces any pending task, so only the latest request can time out.
     */
    private synchronized void startTimerTask() {
        if (mWtlgTimer == null) {
            mWtlgTimer = new Timer("timer_WeituoLogin");
        }
        if (mWtlgTimerTask != null) {
            stopWtlTimerTask();
        }

        mWtlgTimerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (WeituoBindingClient.this) {
                    // This identity check runs under the lock, so a task that was cancelled or
                    // replaced after it began to fire returns without reporting failure.
                    if (mWtlgTimerTask == this) {
                        bindingFailed(null);
                    }
                }
            }
        };
        mWtlgTimer.schedule(mWtlgTimerTask, TIME_OUT_VALUE);
    }

    /**
     * Writes a two-byte length and then the bytes; the length is the byte count of the
     * default-charset encoding, and null writes only a zero length. For "12" the length is 2,
     * followed by the two character bytes.
     */
    private void writeOutputStreamShortByte(BigEndianDataOutput dout, String text) {
        try {
            if (text != null) {
                dout.writeShort(text.getBytes().length);
                dout.write(text.getBytes());
            } else {
                dout.writeShort(0);
            }
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    public byte[] buildRequestBuffer(String yybId, String accountName, String accountPwd, String tradePwd, String venodrPwd,
                                     String rzrqType, String signature, String signDate, String addStr4, String dynamicPassword,
                                     String extInfo, String ext2Info, String usbkey, WeituoYYBInfo weituoYYBInfo) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        BigEndianDataOutput dout = new BigEndianDataOutput(bout);
        String hdInfo = MiddlewareProxy.getHdInfo(true);
        try {
            int paramCount = PARAM_COUNT_NORMAL_BIND;
            // Layout: a count byte, a fixed byte 2, then each field as an index followed by a
            // length-prefixed value.
            dout.writeByte(paramCount);

            int paramIndex = 2;
            dout.writeByte(paramIndex);
            dout.writeByte(0);
            writeOutputStreamShortByte(dout, tradePwd);
            dout.writeByte(1);
            writeOutputStreamShortByte(dout, venodrPwd);
            dout.writeByte(2);
            writeOutputStreamShortByte(dout, yybId);
            dout.writeByte(3);
            writeOutputStreamShortByte(dout, accountName);
            dout.writeByte(4);
            writeOutputStreamShortByte(dout, accountPwd);
            paramIndex = 5;
            dout.write(paramIndex);
            writeOutputStreamShortByte(dout, rzrqType);
            // Index 6 always goes out with zero length.
            dout.write(6);
            dout.writeShort(0);
            dout.write(7);
            // signDate, addStr4 and dynamicPassword are written directly, so a null in any of them
            // throws, the catch below swallows it, and the method returns null.
            dout.writeShort(signDate.length());
            dout.write(signDate.getBytes());
            dout.write(8);
            dout.writeShort(addStr4.length());
            dout.write(addStr4.getBytes());
            dout.write(9);
            writeOutputStreamShortByte(dout, hdInfo);
            paramIndex = 10;
            dout.write(paramIndex);
            dout.writeShort(dynamicPassword.length());
            dout.write(dynamicPassword.getBytes());
            // The loop pre-increments from 10, so indexes 11 to 13 are empty; 14 follows empty and
            // 15 carries the custom authentication code from resources.
            for (int i = 0; i < 3; i++) {
                dout.write(++paramIndex);
                dout.writeShort(0);
            }
            dout.write(++paramIndex);
            dout.writeShort(0);
            dout.write(++paramIndex);
            String customAuth = HexinApplication.getHxApplication().getString(R.string.weituo_login_custom_authentic_code);
            writeOutputStreamShortByte(dout, customAuth);
            dout.write(++paramIndex);
            dout.writeShort(0);
            // Index 17 carries svnVer and 18 the default WeituoExtendParam text, which brings the
            // total to 19 fields.
            dout.write(++paramIndex);
            writeOutputStreamShortByte(dout, QsInfoManager.getInstance().svnVer);
            dout.write(++paramIndex);
            String ykAlgorithm = WeituoExtendParam.Companion.createDefault().toString();
            writeOutputStreamShortByte(dout, ykAlgorithm);
            return bout.toByteArray();
        } catch (Exception e1) {
        } finally {
            try {
                dout.close();
            } catch (IOException e) {
            }
        }

        return null;
    }

    /**
     * The rzrq layout has indexes 0 to 16, which is 17 fields, and the count byte sends 17.
     */
    public byte[] buildRzrqBindingRequestBuffer(String yybId, String accountName, String accountPwd, String tradePwd, String venodrPwd,
                                                String rzrqType, String signature, String token, String dynamicPassword, String rzrqInfo,
                                                String rzrqExtInfo, String extInfo, String ext2Info, String ext3Info, String ext4Info,
                                                String usbkey, WeituoYYBInfo weituoYYBInfo) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        BigEndianDataOutput dout = new BigEndianDataOutput(bout);
        String hdInfo = MiddlewareProxy.getHdInfo(true);
        try {
            int paramCount = PARAM_COUNT_RZRQ_BIND;
            // Same header and field encoding as buildRequestBuffer, with different contents at
            // each index.
            dout.writeByte(paramCount);
            int paramIndex = 2;
            dout.writeByte(paramIndex);
            dout.writeByte(0);
            writeOutputStreamShortByte(dout, tradePwd);
            dout.writeByte(1);
            writeOutputStreamShortByte(dout, venodrPwd);
            dout.writeByte(2);
            writeOutputStreamShortByte(dout, yybId);
            dout.writeByte(3);
            writeOutputStreamShortByte(dout, accountName);
            dout.writeByte(4);
            writeOutputStreamShortByte(dout, accountPwd);
            // bindingWeiTuo passes null for extInfo, ext2Info, ext3Info and ext4Info, so indexes
            // 8, 9, 15 and 16 go out with zero length.
            dout.write(5);
            writeOutputStreamShortByte(dout, rzrqType);
            dout.write(6);
            writeOutputStreamShortByte(dout, rzrqInfo);
            dout.write(7);
            writeOutputStreamShortByte(dout, rzrqExtInfo);
            dout.write(8);
            writeOutputStreamShortByte(dout, extInfo);
            dout.write(9);
            writeOutputStreamShortByte(dout, ext2Info);
            dout.write(10);
            writeOutputStreamShortByte(dout, signature);
            dout.write(11);
            // token holds the instance id string here; index 14 below is always empty.
            dout.writeShort(token.length());
            dout.write(token.getBytes());
            dout.write(12);
            writeOutputStreamShortByte(dout, hdInfo);
            dout.write(13);
            dout.writeShort(dynamicPassword.length());
            dout.write(dynamicPassword.getBytes());
            dout.write(14);
            dout.writeShort(0);
            dout.write(15);
            // A null ext4Info writes a zero length, the same result writeOutputStreamShortByte
            // gives for null.
            if (ext4Info == null) {
                dout.writeShort(0);
            } else {
                dout.writeShort(ext4Info.length());
                dout.write(ext4Info.getBytes());
            }
            dout.write(16);
            writeOutputStreamShortByte(dout, ext3Info);
            return bout.toByteArray();
        } catch (Exception e1) {
        } finally {
            try {
                dout.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
