/*
 * Builds and sends authentication packets to the server and to the CBAS service, and parses the
 * server's authentication reply. sendAuthRequest creates a task and registers this object as its
 * data delegate. The task's request() sends the server session packet (type 0) or the CBAS packet
 * (type 1), and receiveData routes the reply into openHqSessionReply. The passport is kept as
 * "champions.dat" through HXSecurityManager: it is read for outgoing packets, replaced when a
 * reply carries a new one, and deleted when reply flags demand it. Shared state is the static
 * isAuthSuccess flag, the user info filled from the reply, and the listener list notified on
 * success. setCommunicationManager must run before any request, because both send paths and the
 * reply parser call communicationManager.
 */
package com.evtanix.middleware.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.UserInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.CompatibleDataManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.hxdialog.utils.HangqingDialogHelper;
import com.evtanix.securitylib.HXSecurityManager;
import com.evtanix.util.HexinUtils;
import com.evtanix.common.net.UserInfoQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppCodeProvider;
import unnamed.AppContext;
import unnamed.AuthProcessListener;
import unnamed.BigEndianDataInput;
import unnamed.BigEndianDataOutput;
import unnamed.DataCipherUtils;
import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.InstanceRegistry;
import unnamed.LoginInfoManager;
import unnamed.Logger2;
import unnamed.NetWorkTaskManager;
import unnamed.PacketHeader;
import unnamed.ResponseParser;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;

/**
 * 处理用户登录验证，生成cbas服务数据和数交服务认证数据
 *
 */
public class NewsAuthManager implements DataReceiver2, NetWorkTaskManager, DataReceiver3 {
    public static final String TAG = "NewsAuthManager";
    /**
     * Static, so it is shared by every instance. It is cleared when a type 0 request starts or the
     * reply carries flag 0x20, and set true only when the reply keeps the user's VIP status.
     * addAuthProcessListener reads it to notify late listeners at once.
     */
    public static boolean isAuthSuccess = false;
    public Context context;
    public UserInfo userInfo;
    /**
     * 网络通讯类
     */
    public NewsCommunicationManager communicationManager;
    /**
     * 管理和服务器认证成功后，调用的listener的list
     */
    public List<AuthProcessListener> mAuthProcessListenerList;
    /**
     * Static, so each new instance's constructor replaces the provider that every instance uses
     * through getAppConfig.
     */
    public static AppCodeProvider hangqingConfigManager;

    public CompatibleDataManager cdm;

    /**
     * communicationManager stays null here; setCommunicationManager must be called before any
     * packet is sent or a reply is parsed.
     */
    public NewsAuthManager(Context context) {
        this.context = context;
        if (userInfo == null) {
            userInfo = new UserInfo(null, context);
        }
        hangqingConfigManager = new AppCodeProvider();
        cdm = new CompatibleDataManager(context);
        mAuthProcessListenerList = new ArrayList<>();
    }

    /**
     * 删除通行证数据
     */
    private void deletePassport() {
        // Clears all three passport copies: the secured store entry, the matching files in the app
        // files directory, and the SD card copy.
        HXSecurityManager.getInstance().removeData("champions.dat");
        deletePassportFile();
        cdm.deleteSdcardChampions();
    }

    private void deletePassportFile() {
        if (context == null) {
            return;
        }
        // listFiles returns null when the directory cannot be listed, so that case and a null
        // context both leave nothing deleted. Any file whose name starts with "passport" or equals
        // "champions.dat" is removed.
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String name = file.getName();
            if (!TextUtils.isEmpty(file.getName())) {
                if (name.startsWith("passport")) {
                    file.delete();
                } else if ("champions.dat".equals(name)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 获取缺省通行证内容
     *
     * @return
     */
    private byte[] getDefaultPassport() {
        // Layout is a 2-byte total length, a 1-byte sign of 5, a 2-byte pair count of 4, then the
        // CRLF-separated key=value text. For a text of 100 characters, encryptedLength is 1 + 2 +
        // 2 + 100 = 105, which is both the array size and the value in the first two bytes.
        String equipKey = HexinUtils.getEquipId(context);
        StringBuffer sb = new StringBuffer();
        sb.append("signauthver").append("=").append("1").append("\r\n");
        sb.append("account").append("=").append(equipKey).append("\r\n");
        sb.append("userid").append("=").append(equipKey).append("\r\n");
        sb.append("AppVer").append("=").append("G037.08.55.1.32").append("\r\n");
        byte[] sign = {5};
        byte[] encrypted;
        short encryptedLength = (short) (1 + 2 + 2 + sb.length());
        encrypted = new byte[encryptedLength];
        System.arraycopy(ResponseParser.toBytes(encryptedLength), 0, encrypted, 0, 2);
        System.arraycopy(sign, 0, encrypted, 2, 1);
        // 键值对个数
        System.arraycopy(ResponseParser.toBytes((short) 4), 0, encrypted, 3, 2);
        System.arraycopy(sb.toString().getBytes(), 0, encrypted, 5, sb.length());
        return encrypted;
    }

    /**
     * 从文件读取通行证内容
     *
     * @return
     */
    private byte[] getFilesPassport() {
        if (hangqingConfigManager == null) {
            hangqingConfigManager = new AppCodeProvider();
        }
        // The stored bytes are passed to DataCipherUtils.decrypt with flag false, the counterpart
        // of the true flag used when saving in savePassportInFileCache.
        byte[] buffer = HXSecurityManager.getInstance().fetchBytes("champions.dat");
        DataCipherUtils.decrypt(buffer, false);
        return buffer;
    }

    /**
     * SDCard上的通行证，始终返回null
     *
     * @return
     */
    private byte[] getSdcardPassport() {
        // The local is never assigned, so this returns null whatever the SD card holds; only the
        // lazy creation of cdm has an effect.
        if (cdm == null) {
            cdm = new CompatibleDataManager(context);
        }
        byte[] champions = null;
        return champions;
    }

    /**
     * 查找通行证内容，按照getFilesPassport()，getSdcardPassport()的顺序
     *
     * @return
     */
    private byte[] loadPassport() {
        // Because the SD card lookup returns null, the result is the files passport or null.
        byte[] passBuffer = null;
        passBuffer = getFilesPassport();
        if (passBuffer == null) {
            passBuffer = getSdcardPassport();
        }
        return passBuffer;
    }

    /**
     * 显示一键登录框
     */
    private void notifyOneKeyLoginShow() {
        // Nothing is posted when no UI manager exists. Otherwise message 33 goes to the activity
        // handler, if there is one.
        if (MiddlewareProxy.getUiManager() == null)
            return;
        Handler handler = MiddlewareProxy.getActivityHandler();
        if (handler != null) {
            handler.sendEmptyMessage(33);
        }
    }

    /**
     * Acts only while LoginInfoManager reports a WeChat login. It drops the passport and login
     * info, then posts message 32. If no handler exists yet, it records the need so the notice can
     * be raised later.
     */
    private void notifyWeixinLogin() {
        if (LoginInfoManager.getInstance().isWeixinLogin() == false)
        {
            return;
        }
        deletePassport();
        LoginInfoManager.getInstance().clear();
        if (MiddlewareProxy.getUiManager() == null)
            return;
        Handler handler = MiddlewareProxy.getActivityHandler();
        if (handler != null) {
            handler.sendEmptyMessage(32);
        } else {
            // 如果handler 为null 就保存该状态，稍后再处理
            LoginInfoManager.getInstance().setNeedNotifyWeixinLogin(true);
        }

    }

    /**
     * 发送建立CBAS连接数据包
     */
    private void openCbasSession() {
        // The passport is decoded as GBK and split on CRLF, and only a line that splits into
        // exactly two parts on "=" can supply the userid. For example, "userid=abc" gives "abc",
        // while "userid=" splits into one part and is ignored.
        byte[] passBuffer = loadPassport();
        String userid = null;
        // 用户id
        if (passBuffer != null) {
            try {
                String strPassport = new String(passBuffer, "GBK");
                String[] splitPassport = strPassport.split("\r\n");
                for (int j = 0; j < splitPassport.length; j++) {
                    String[] userKey = splitPassport[j].split("=");
                    if (userKey[0].equals("userid") && userKey.length == 2) {
                        userid = userKey[1];
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the default passport, built from the equipment id, when there is no
        // passport, its text lacks "userid", or no valid userid line was found.
        if (passBuffer == null || new String(passBuffer).indexOf("userid") < 0 || userid == null) {
            passBuffer = getDefaultPassport();
        }
        String cbasSessionId = communicationManager.getCbasOpenSessionId();
        int passBufferLen = 0;
        if (passBuffer != null) {
            passBufferLen = passBuffer.length;
        }
        int cbasSessionIdLen = 0;
        if (cbasSessionId != null) {
            cbasSessionIdLen = cbasSessionId.length();
        }
        // Payload after the header is a 2-byte session id length, the id, a 2-byte passport length
        // and the passport. dataLength is therefore 4 + id length + passport length; a
        // 10-character id and a 105-byte passport give 119.
        PacketHeader hdr = new PacketHeader();
        hdr.setFrameId(0);
        // ORs 0x70000 into the header's existing type bits, exactly as openServerSession does.
        hdr.setType(hdr.getType() | 0x70000);
        hdr.setDataLength(2 + 2 + cbasSessionIdLen + passBufferLen);
        hdr.setInstanceId(0xffffff00);
        hdr.setTextLength(0);
        hdr.setRequestId(0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BigEndianDataOutput dos = new BigEndianDataOutput(baos);
        hdr.writeTo(dos);
        try {
            dos.writeShort(cbasSessionIdLen);
            if (cbasSessionIdLen > 0)
                dos.writeBytes(cbasSessionId);
            dos.writeShort(passBufferLen);
            if (passBufferLen > 0)
                dos.write(passBuffer, 0, passBufferLen);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] sendBuf =
                baos.toByteArray();
        communicationManager.sendBuffer(sendBuf, true, 8891, 8891, 1);
    }

    /**
     * 发送认证包
     *
     * @param hqHeart 是否带配置信息
     */
    private void openServerSession(boolean hqHeart) {
        // needUpdate becomes true when a stored passport exists but cdm's recorded app version
        // differs from the fixed version string also written into the default passport.
        byte[] passBuffer = getFilesPassport();
        String strConfig = "";
        boolean needUpdate = false;
        if (passBuffer != null && !"G037.08.55.1.32".equals(cdm.getAppVersion())) {
            needUpdate = true;
        }
        // 把sdcard上的通行证 兼容到filescache 中
        if (passBuffer == null) {
            // A passport found here would be moved into the files cache and its version recorded
            // only when the SD card version matches. A mismatch instead forces the config to be
            // sent.
            passBuffer = getSdcardPassport();
            if (passBuffer != null) {
                if (!"G037.08.55.1.32".equals(cdm.getSdcardAppVersion())) {
                    needUpdate = true;
                } else {
                    savePassportInFileCache(passBuffer, "champions.dat");
                    cdm.initVersion();// 更新 版本信息
                }
            }
        }
        // The config string is sent when there is no passport, when hqHeart asks for it, or when
        // needUpdate is set; otherwise it stays empty.
        if (passBuffer != null && !hqHeart && !needUpdate) {
            strConfig = "";
        } else {
            strConfig = getAppConfig();
        }
        communicationManager.resetPackageId();
        int passbufferLen = 0;
        if (passBuffer != null) {
            passbufferLen = passBuffer.length;
        }
        PacketHeader hdr = new PacketHeader();
        hdr.setFrameId(0);
        hdr.setType(hdr.getType() | 0x70000);
        // Counts two bytes per config character to match writeChars. A 20-character config and a
        // 105-byte passport give 2 + 40 + 2 + 105 = 149.
        hdr.setDataLength(2 + strConfig.length() * 2 + 2 + passbufferLen);
        hdr.setInstanceId(0xffffff00);
        hdr.setTextLength(0);
        hdr.setRequestId(0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BigEndianDataOutput dos = new BigEndianDataOutput(baos);
        hdr.writeTo(dos);
        try {
            dos.writeShort(strConfig.length());
            dos.writeChars(strConfig);
            dos.writeShort(passbufferLen);
            if (passbufferLen > 0)
                dos.write(passBuffer, 0, passbufferLen);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] sendBuf =
                baos.toByteArray();
        communicationManager.sendBuffer(sendBuf, true, 100, 0);
    }

    /**
     * 处理服务器反回的验证结果
     *
     * @param struct
     * @param task
     */
    private void openHqSessionReply(StuffBaseStruct struct, AuthNetWorkClientTask task) {
        // A text reply is an error message shown by the task. Any other non-resource struct is
        // logged and dropped. In both cases auth state is left unchanged.
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct stuffText = (StuffTextStruct) struct;
            String errorMsg = stuffText.getContent();
            if (task != null) {
                task.showDialogInfo(errorMsg);
            }
            return;
        } else if (!(struct instanceof StuffResourceStruct)) {
            Logger2.error("openHqSessionReply -> !(struct instanceof StuffResourceStruct)");
            return;
        }
        StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) struct;
        byte[] buffer = stuffResourceStruct.getBuffer();
        if (buffer == null) {
            Logger2.error("openHqSessionReply -> buffer = null");
            return;
        }
        BigEndianDataInput mDataInputStream = new BigEndianDataInput(new ByteArrayInputStream(buffer));
        byte bUserValid = 0;
        boolean flagHaveVipBenefit = false;
        try {
            // Replies shorter than 9 bytes are ignored entirely. Otherwise fields are read in a
            // fixed order: flag byte, 2-byte random value passed to communicationManager, then a
            // length-prefixed passport.
            if (mDataInputStream.available() < 9)
                return;
            bUserValid = mDataInputStream.readByte();// 用户鉴权结果
            short random = mDataInputStream.readShort();
            communicationManager.setRamdom(random);
            // 读通行证
            short passLen = mDataInputStream.readShort();
            // A non-empty passport replaces the stored one, marks a sync request and drops the
            // user info cache. It also sets flagHaveVipBenefit, which is later passed to the
            // listeners.
            if (passLen > 0) {
                byte[] pp = new byte[passLen];
                mDataInputStream.read(pp);
                savePassport(pp);
                // 说明通行证更新了
                if (MiddlewareProxy.getmRuntimeDataManager() != null)
                    MiddlewareProxy.getmRuntimeDataManager().setFlagForSyncRequest(6,
                            HexinApplication.getHxApplication(), 3);
                // 清除接口缓存
                UserInfoQuery.deleteUserInfoCache();
                flagHaveVipBenefit = true;
            }

            short puid = 0;
            String strPuid = null;
            // Bit 0x80 of the flag byte means a length-prefixed GBK name follows; it later becomes
            // the user name, null when absent.
            if ((bUserValid & 0x80) == 0x80) {
                puid = mDataInputStream.readShort();
                if (puid > 0) {
                    byte[] strPuidBuffer = new byte[puid];
                    mDataInputStream.read(strPuidBuffer, 0, puid);
                    strPuid = new String(strPuidBuffer, "GBK");
                }
            }
            short flag = 0;
            String strMsg = null;
            boolean isshowmsg = false;
            int packtype = struct.getFrameId();
            // For frame 1001 the message is shown right away, and whether the task showed it is
            // kept in isshowmsg to suppress a second announcement later.
            flag = mDataInputStream.readShort();
            if (flag > 0) {
                strMsg = mDataInputStream.readString(flag);
                if (packtype == 1001) {

                    isshowmsg = task.showDialogInfo(strMsg);

                } else {
                    isshowmsg = false;
                }
            }
            // 跳过中间数据
            int len = 0;
            // Skips a length-prefixed block, then an optional single byte and a second optional
            // length-prefixed block, each read only while bytes remain.
            len = mDataInputStream.readShort();
            if (len > 0) {
                mDataInputStream.skipBytes(len);
            }
            if (mDataInputStream.available() > 0) {
                mDataInputStream.readByte();

                if (mDataInputStream.available() > 0) {
                    len = mDataInputStream.readShort();
                    if (len > 0) {
                        mDataInputStream.skipBytes(len);
                    }
                }
            }
            int userSIdSize = 0;
            //读取userSId
            String userSId = null;
            // The user SID, wxts info and cbas info are each optional and length-prefixed, and
            // each is read only while bytes remain. They are decoded with the default charset; the
            // last two are trimmed.
            if (mDataInputStream.available() > 0) {
                userSIdSize = mDataInputStream.readShort();
                if (userSIdSize > 0) {
                    byte[] userSIdBuffer = new byte[userSIdSize];
                    mDataInputStream.read(userSIdBuffer, 0, userSIdSize);
                    userSId = new String(userSIdBuffer);
                }
            }
            int wxtsInfoSize = 0;
            String wxtsInfo = null;
            if (mDataInputStream.available() > 0) {
                wxtsInfoSize = mDataInputStream.readShort();
                if (wxtsInfoSize > 0) {
                    byte[] wxtsInfoBuffer = new byte[wxtsInfoSize];
                    mDataInputStream.read(wxtsInfoBuffer, 0, wxtsInfoSize);
                    wxtsInfo = new String(wxtsInfoBuffer).trim();// 去掉左右所有空格
                }
            }
            int cbasInfoSize = 0;
            String cbasInfo = null;
            if (mDataInputStream.available() > 0) {
                cbasInfoSize = mDataInputStream.readShort();
                if (cbasInfoSize > 0) {
                    byte[] cbasInfoBuffer = new byte[cbasInfoSize];
                    mDataInputStream.read(cbasInfoBuffer, 0, cbasInfoSize);
                    cbasInfo = new String(cbasInfoBuffer).trim();// 去掉左右所有空格
                }
            }
            // The previous SID is read before it is overwritten locally, because the VIP check
            // below compares the old and new SIDs.
            String bakUserSID = MiddlewareProxy.getSidFromLocal();//备份原来的userSId
            MiddlewareProxy.saveUserSidToLocal(userSId);
            userInfo.setUserName(strPuid);
            saveLastUsername();
            userInfo.setSid(userSId);
            UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
            if (analysis != null) {
                analysis.updateCbasInfo(cbasInfo);
            }
            // The userid is re-read from the stored passport, which may have just been replaced.
            // When none is found, the id is set empty and the pay-for-relogin flag is set true.
            byte[] pasportbuffer = loadPassport();
            String userid = null;
            if (pasportbuffer != null) {
                String strPassport = new String(pasportbuffer, "GBK");
                String[] passportArray = strPassport.split("\r\n");
                for (int j = 0; j < passportArray.length; j++) {
                    String[] userKey = passportArray[j].split("=");
                    if (userKey[0].equals("userid") && userKey.length == 2) {
                        userid = userKey[1];
                    }
                }
            }
            //查询通行证中的userid是否存在
            if (userid != null) {
                userInfo.setUserId(userid);
                HexinApplication.getHxApplication().setPayforRelogin(false);
            } else {
                userInfo.setUserId("");
                HexinApplication.getHxApplication().setPayforRelogin(true);
            }
            if (mDataInputStream.available() > 0) {
                short needReReportInfoLen = mDataInputStream.readShort();
                // This trailing block is skipped only when its length fits in the remaining bytes.
                if (needReReportInfoLen > 0 && needReReportInfoLen <= mDataInputStream.available()) {
                    mDataInputStream.skip(needReReportInfoLen);
                }
            }

            // Bits 8 and 0x10 only drop the passport and let processing go on. Bit 0x20 also
            // clears isAuthSuccess and reconnects all servers, and it is checked before bit 2,
            // which moves to the next server. For example, 0x22 takes only the 0x20 path.
            if ((bUserValid & 8) == 8) {
                deletePassport();
            }
            if ((bUserValid & 0x10) == 0x10) {
                deletePassport();
            }
            if ((bUserValid & 0x20) == 0x20) {
                deletePassport();
                isAuthSuccess = false;
                communicationManager.disconnect(false);
                communicationManager.reConnectAllServer(7);
                return;
            } else if ((bUserValid & 2) == 2) {
                communicationManager.disconnect(false);
                Logger2.info("sendlog", "HQAuth before connectNext m_bUserValid=" + bUserValid);
                communicationManager.connectNext();
                return;
            }
            boolean currentSidIsVip = HexinUtils.isUserVIP(bakUserSID);
            boolean isVip = HexinUtils.isUserVIP(userInfo.getSid());
            Logger2.debug("NewsAuthManager", "NewsAuthManager+openHqSessionReply:isBakUserVIP="
                    + bakUserSID + ",isUserVIP=" + userInfo.getSid() + "userName=" + userInfo.getUserName());
            // Success needs the SID to be unchanged or its VIP status to be the same. If an old
            // VIP SID becomes a non-VIP one, the else branch hands over to onUserSIDChanagerForVip
            // and returns without notifying listeners.
            if (TextUtils.equals(bakUserSID, userInfo.getSid()) || isVip == currentSidIsVip) {
                // A changed SID with the same VIP status resets the recorded server type with -1.
                if (!TextUtils.equals(bakUserSID, userInfo.getSid())) {//清理选择的在线类型
                    MiddlewareProxy.recordUserSelectedServerType(-1);
                }
                communicationManager.setConnectToServer(true);
                isAuthSuccess = true;
            } else {
                // onAuthSuccess is skipped for frames 1001 and 1025 before the VIP change is
                // reported.
                if (packtype != 1001 && packtype != 1025) {
                    task.onAuthSuccess();
                }
                Logger2.debug("NewsAuthManager", "NewsAuthManager_onUserSIDChanagerForVip:bakUserSID=" + bakUserSID
                        + ",userSID=" + userInfo.getSid() + ",userid=" + userInfo.getUserId());
                communicationManager.onUserSIDChanagerForVip();
                return;
            }

            try {
                AppContext.getInstance().cancelProgressbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Frames 0x899 to 0x8fb, that is 2201 to 2299, flush the requests buffered in
            // communicationManager.
            if (isQuotaFrame(packtype)) {
                communicationManager.sendReqeustInBuffer();
            }
            // Outside frame 1001, a non-blank message is handled in priority order. Wxts info
            // other than empty or "0" is shown only if the frame wants it, push is on and the
            // login record time is not -2. Otherwise the tab UI shows an announcement, or the
            // message is stored to show after auth.
            if (packtype != 1001) {
                task.onAuthSuccess();
                //显示一键登录认证框
                notifyOneKeyLoginShow();
                AndroidAppFrame frame = (AndroidAppFrame) AppContext.getInstance();
                if (MiddlewareProxy.getUiManager() != null && strMsg != null && !"".equals(strMsg)
                        && strMsg.trim().length() > 0 && frame != null) {
                    if (wxtsInfo != null && !"".equals(wxtsInfo) && !"0".equals(wxtsInfo)) {
                        boolean isNeedShowWxTs = frame.isNeedShowWxts(wxtsInfo, userInfo);
                        long loginTime = SharedPrefUtils.getLong(context, "_sp_login_record_state", "login_show_time");
                        if (isNeedShowWxTs && getPushSwitcherState() && loginTime != -2L) {
                            HangqingDialogHelper.saveAndShowWxts(frame, userInfo.getUserName(), wxtsInfo, strMsg);
                        }
                    } else if (MiddlewareProxy.isHxTabUiManager()) {
                        HangqingDialogHelper.handleAnnouncement(strMsg);
                    } else if (MiddlewareProxy.getmRuntimeDataManager() != null
                            && (wxtsInfo == null || "".equals(wxtsInfo) || "0".equals(wxtsInfo))) {
                        MiddlewareProxy.getmRuntimeDataManager().setShowMsgAfterAuthString(strMsg);
                    }
                }
            } else {
                // For frame 1001, the tab UI shows the announcement only when there is no wxts
                // info and the dialog was not already shown above.
                AndroidAppFrame frame = (AndroidAppFrame) AppContext.getInstance();
                if (MiddlewareProxy.isHxTabUiManager()) {
                    if (strMsg != null && !"".equals(strMsg)) {
                        if (strMsg.trim().length() > 0) {
                            if (frame != null) {
                                if ((wxtsInfo == null || "".equals(wxtsInfo) || "0".equals(wxtsInfo)) && !isshowmsg) {
                                    HangqingDialogHelper.handleAnnouncement(strMsg);
                                }
                            }
                        }
                    }
                } else {

                    if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                        if (wxtsInfo == null || "".equals(wxtsInfo) || "0".equals(wxtsInfo)) {
                            MiddlewareProxy.getmRuntimeDataManager().setShowMsgAfterAuthString(strMsg);
                        }
                    }
                }
            }
            // Listeners are not notified for frame 1001. They are notified under the list lock,
            // each receiving whether a new passport arrived.
            task.authGotoPageForNet(packtype);
            if (mAuthProcessListenerList != null && mAuthProcessListenerList.size() != 0 && packtype != 1001) {
                synchronized (mAuthProcessListenerList) {
                    int size = mAuthProcessListenerList.size();
                    for (int i = 0; i < size; i++) {
                        mAuthProcessListenerList.get(i).onAuthSuccess(flagHaveVipBenefit);
                    }
                }
            }

        } catch (IOException e) {
            // A truncated reply ends here with only a log entry; the finally block always closes
            // the stream.
            e.printStackTrace();
            Logger2.error("openHqSessionReply ERROR:" + e.toString());
        } finally {
            try {
                mDataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 保存最近登录的用户名
     */
    private void saveLastUsername() {
        // The name is kept unless the user is an mt user or the name is null or blank.
        String un = userInfo.getUserName();
        if (!userInfo.isMtUser()) {
            if (un != null && !"".equals(un.trim())) {
                SharedPrefUtils.saveString(context, "_sp_last_username", "last_username", userInfo.getUserName());
            }
        }
    }

    /**
     * 保存通行证数据
     *
     * @param pp
     */
    private void savePassport(byte[] pp) {
        // Old file and SD card copies are removed before the new copy is written, and initVersion
        // then records the version that openServerSession compares against.
        deletePassportFile();
        cdm.deleteSdcardChampions();
        savePassportInFileCache(pp, "champions.dat");
        cdm.initVersion();
    }

    private void savePassportInFileCache(byte[] pp, String fileName) {
        // Works on a clone, so the caller's array is not itself passed to DataCipherUtils. Flag
        // true pairs with the false used on load.
        byte[] tmpNP = pp.clone();
        DataCipherUtils.decrypt(tmpNP, true);
        HXSecurityManager.getInstance().saveData(tmpNP, fileName);
    }

    /**
     * 添加连接登陆认证成功后的listener
     *
     * @param listener
     */
    public void addAuthProcessListener(AuthProcessListener listener) {

        // Duplicate adds are ignored. If auth already succeeded, the listener is called at once
        // with false, outside the lock.
        synchronized (mAuthProcessListenerList) {
            if (!mAuthProcessListenerList.contains(listener)) {
                mAuthProcessListenerList.add(listener);
            }
        }
        if (isAuthSuccess) {
            listener.onAuthSuccess(false);
        }
    }

    /**
     * 删除连接登陆认证成功后的listener
     *
     * @param listener
     */
    public void removeAuthProcessListener(AuthProcessListener listener) {
        // Removing a listener that is not registered does nothing.
        synchronized (mAuthProcessListenerList) {
            if (mAuthProcessListenerList.contains(listener)) {
                mAuthProcessListenerList.remove(listener);
            }
        }
    }

    public void removeAllAuthProcessListener() {
        // This clears the list under the lock used by add and remove.
        synchronized (mAuthProcessListenerList) {
            mAuthProcessListenerList.clear();
        }
    }

    /**
     * 注册数据回调并发起请求
     *
     * @param task
     */
    @Override
    public void addNetWorkClientTask(NetWorkClientTask task) {
        // Registering first ensures the reply of this request reaches receiveData.
        task.registerDataHandleDelegat(this);
        task.request();
    }

    /**
     * 使通行证失效，并重新连接服务器
     */
    public void refreshPassport() {
        // Performs the same reset as reply flag 0x20, except that isAuthSuccess is left as it is.
        deletePassport();
        communicationManager.disconnect(false);
        communicationManager.reConnectAllServer(7);
    }

    @Override
    public void sendAuthRequest(int type) {

        // Only a server session request (type 0) clears the success flag. Handle type 2 is what
        // receiveData accepts.
        if (type == 0) {
            isAuthSuccess = false;
        }
        NetWorkClientTask task = new NewsAuthNetWorkClientTask(type);
        task.setDataHandleType(2);
        addNetWorkClientTask(task);

    }

    public void setCommunicationManager(NewsCommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
        // Registers this object with the manager; cancelCommunicationManager undoes this.
        this.communicationManager.registerAuthListener(this);

    }

    public void cancelCommunicationManager() {

        if (communicationManager != null) {
            communicationManager.unRegisterAuthListener();
        }
        communicationManager = null;
    }

    // 检测该数交返回的frameid是否是行情
    private boolean isQuotaFrame(int frameid) {
        if (frameid >= 0x899 && frameid <= 0x8fb) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前的用户对象
     *
     * @return
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 获取config
     *
     * @return
     */
    public String getAppConfig() {
        return hangqingConfigManager.getConfig();
    }

    @Override
    public void receiveData(StuffBaseStruct struct, NetWorkClientTask task) {
        // Replies are handled only for tasks of handle type 2 that are AuthNetWorkClientTask
        // instances; all others are ignored.
        if (task.getDataHandleType() == 2 && task instanceof AuthNetWorkClientTask) {
            openHqSessionReply(struct, (AuthNetWorkClientTask) task);
        }
    }

    /**
     * Inner task that calls the outer send methods. The int constructor leaves isSendConfigInfo
     * false, so tasks from sendAuthRequest send config only when openServerSession's own checks
     * require it.
     */
    public class NewsAuthNetWorkClientTask extends AuthNetWorkClientTask {
        public boolean isSendConfigInfo = false;
        public int sessionType = 0;

        /**
         * @param isSendConfigInfoIn 是否发送配置信息
         */
        public NewsAuthNetWorkClientTask(boolean isSendConfigInfoIn) {
            super();
            isSendConfigInfo = isSendConfigInfoIn;
        }

        /**
         * @param sessionType int 是cbas的认证，还是数交的认证
         */
        public NewsAuthNetWorkClientTask(int sessionType) {
            super();
            this.sessionType = sessionType;
        }

        @Override
        public void request() {
            // A CBAS task unregisters itself from InstanceRegistry right after sending. Session
            // types other than 0 and 1 send nothing.
            if (sessionType == 0) {
                openServerSession(isSendConfigInfo);
            } else if (sessionType == 1) {
                openCbasSession();
                InstanceRegistry.unregister(this);

            }

        }
    }

    /**
     * Reads "open_push" from "push_setting.dat" and treats a missing key or missing preferences as
     * switched on.
     */
    public boolean getPushSwitcherState() {
        boolean isPushOpen = true;
        SharedPreferences sharedPref = context.getSharedPreferences(
                "push_setting.dat", Context.MODE_PRIVATE
        );
        if (sharedPref != null) {
            isPushOpen = sharedPref.getBoolean("open_push", true);
        }
        return isPushOpen;
    }

}
