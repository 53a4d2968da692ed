/*
 * Runs the quote-server authentication handshake. It builds a session-open packet around a stored
 * or device-derived passport, sends it through the CommunicationManager, and parses the server's
 * binary reply to update user identity, stored passport, server list and login prompts.
 * sendAuthRequest creates a HangqingAuthNetWorkClientTask, and addNetWorkClientTask registers this
 * object as its data delegate before calling request(); the reply then returns through receiveData
 * into openHqSessionReply. The static isAuthSuccess flag is cleared before a type-0 request and on
 * reconnects, set after a good reply, and replayed to listeners added later.
 * setCommunicationManager must be called before any request, because the send paths use
 * communicationManager without a null check.
 */
package com.evtanix.middleware.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.common.net.ServerManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.CompatibleDataManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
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

import unnamed.Logger2;
import unnamed.CommunicationSession;
import unnamed.DataCipherUtils;
import unnamed.ResponseParser;
import unnamed.AuthProcessListener;
import unnamed.InstanceRegistry;
import unnamed.AuthRequestSender;
import unnamed.SharedPrefUtils;
import unnamed.PreferenceHelper;
import unnamed.AppCodeProvider;
import unnamed.DataReceiver2;
import unnamed.BigEndianDataInput;
import unnamed.BigEndianDataOutput;
import unnamed.DataReceiver3;
import unnamed.PacketHeader;
import unnamed.ServerInfo;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.LoginInfoManager;


/**
 * Plays both sides of the exchange: as AuthRequestSender it starts auth tasks, and as the tasks'
 * data-handle delegate it receives their replies.
 */
public class HangqingAuthManager implements DataReceiver2, AuthRequestSender, DataReceiver3 {
    public static final String TAG = "HangqingAuthManager";
    /**
     * Static, so every instance shares it. Each constructor call replaces it, and getFilesPassport
     * recreates it if it is null. It supplies the config string sent with server-session requests.
     */
    public static AppCodeProvider hangqingConfigManager;
    /**
     * Null until setCommunicationManager is called, and set back to null by
     * cancelCommunicationManager; the request and reply paths dereference it directly.
     */
    public CommunicationManager communicationManager;
    public Context context;
    /**
     * Tracks the stored app version and the sdcard passport copy, which openServerSession,
     * savePassport and deletePassport consult or clear.
     */
    public CompatibleDataManager cdm;
    public UserInfo userInfo;
    /**
     * Guarded by synchronizing on the list object itself, both when it is changed and when the
     * reply handler iterates it.
     */
    public List<AuthProcessListener> mAuthProcessListenerList;
    /**
     * Static and shared by all instances. It is set only at the end of a fully successful reply,
     * and cleared by type-0 requests, redirects, forced reconnects and resetHqAndWtState.
     */
    public static boolean isAuthSuccess;
    /**
     * Each construction also replaces the static config provider, so all instances use the most
     * recently created one.
     */
    public HangqingAuthManager(Context context){
        this.context = context;
        if(this.userInfo == null){
            this.userInfo = new UserInfo(null, this.context);
        }
        hangqingConfigManager = new AppCodeProvider();
        cdm = new CompatibleDataManager(context);
        mAuthProcessListenerList = new ArrayList<AuthProcessListener>();
    }

    /**
     * Ignores a duplicate registration. If auth has already succeeded, the new listener is told at
     * once with false, meaning no fresh passport came with that success; the call is made outside
     * the lock.
     */
    public void addAuthProcessListener(AuthProcessListener mAuthProcessListener){
        synchronized (mAuthProcessListenerList) {
            if(!mAuthProcessListenerList.contains(mAuthProcessListener)){
                mAuthProcessListenerList.add(mAuthProcessListener);
            }

        }

        if(isAuthSuccess){
            mAuthProcessListener.onAuthSuccess(false);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeAuthProcessListener(AuthProcessListener mAuthProcessListener){
        synchronized (mAuthProcessListenerList) {
            if(mAuthProcessListenerList.contains(mAuthProcessListener)){
                mAuthProcessListenerList.remove(mAuthProcessListener);
            }else{
                return;
            }
        }
    }

    public void removeAllAuthProcessListener(){
        synchronized (mAuthProcessListenerList) {
            mAuthProcessListenerList.clear();
        }
    }
    public String getAppConfig() {
        return hangqingConfigManager.getConfig();
    }

    @Override
    public void sendAuthRequest(int type) {
        if(type == 0){
            isAuthSuccess = false;
        }
        HangqingAuthNetWorkClientTask task = new HangqingAuthNetWorkClientTask(type);
        addNetWorkClientTask(task);
    }

    /**
     * An auth task bound to one session type. The boolean constructor leaves sessionType at 0, so
     * it always opens a server session, optionally forcing the config string into the packet.
     */
    public class HangqingAuthNetWorkClientTask extends AuthNetWorkClientTask {
        public int sessionType = 0;
        public boolean isSendConfigInfo = false;

        public HangqingAuthNetWorkClientTask(boolean isSendConfigInfo) {
            this.isSendConfigInfo = isSendConfigInfo;
        }

        public HangqingAuthNetWorkClientTask(int type) {
            sessionType = type;
        }

        @Override
        public void request() {
            // Type 0 opens the server session and type 1 opens the cbas session; any other type
            // sends nothing.
            if (sessionType == 0) {
                openServerSession(isSendConfigInfo);
            } else if (sessionType == 1) {
                openCbasSession();
                InstanceRegistry.getInstanceIdQuietly(this);
            }

        }

    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask task) {

        // The delegate is registered before request() so that the reply, when it arrives, can be
        // routed back to receiveData.
        task.registerDataHandleDelegat(this);
        task.request();
    }

    /**
     * Sends the cbas session-open packet. It uses the stored passport only if that passport has a
     * usable userid line, and otherwise falls back to the device-derived default passport.
     */
    private void openCbasSession() {
        String openid = null;
        byte[] bytes = loadPassport();
        if (null != bytes) {
            String str;
            try {
                str = new String(bytes, "GBK");
                // The passport text is CRLF-separated key=value lines, and the last "userid" line
                // with exactly one "=" wins. For example, "userid=123\r\nAppVer=x" gives openid
                // "123", while "userid=a=b" splits into three parts and is skipped.
                String[] str_items = str.split("\r\n");
                for (int i = 0; i < str_items.length; i++) {
                    String[] items = str_items[i].split("=");
                    if (items[0].equals("userid")) {
                        if (items.length == 2) {
                            openid = items[1];
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        byte[] buff = null;
        // Falls back when nothing is stored, when the raw text (decoded with the default charset)
        // lacks "userid", or when no well-formed userid line was found.
        if (bytes == null || new String(bytes).indexOf("userid") < 0
                || openid == null) {
            bytes = getDefaultPassport();
            buff = bytes;
        } else {
            buff = bytes;
        }

        String cbasOpenSessionId = communicationManager.getCbasOpenSessionId();
        int passportlen = (buff != null ? buff.length : 0);
        int sessionId_len = (cbasOpenSessionId != null ? cbasOpenSessionId.length() : 0);
        PacketHeader ph = new PacketHeader();
        ph.setFrameId(0);
        ph.setType(ph.getType() | 0x70000);
        // The body is a 2-byte session-id length, the session id, a 2-byte passport length and
        // then the passport. For example, a 4-character id and a 100-byte passport give 2+2+4+100
        // = 108.
        ph.setDataLength(2 + 2 + sessionId_len + passportlen);
        ph.setPageId(0xFFFFFF00);
        ph.setTextLength(0);
        ph.setRequestId(0);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BigEndianDataOutput out = new BigEndianDataOutput(baos);
        // The header is written before the body, so the data length must already be set here.
        ph.writeTo(out);

        try {
            out.writeShort(sessionId_len);
            if (sessionId_len > 0) {
                out.writeBytes(cbasOpenSessionId);
            }
            out.writeShort(passportlen);

            if (passportlen > 0) {
                out.write(buff, 0, passportlen);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        communicationManager.sendBuffer(baos.toByteArray(), true,
                8891, 0, 1);
    }

    /**
     * Sends the server session-open packet. It prefers the passport held in the encrypted store
     * and compares the recorded app version with APP_NAME_VERSION to decide whether the client
     * config must be resent.
     */
    private void openServerSession(boolean isSendConfigInfo) {
        byte[] buff = getFilesPassport();
        String szConfig = "";
        boolean compatibleDataManagerUpdate = false;
        boolean needUpdateVersion = false;

        if (null != buff) {

            String currentAppVersion = cdm.getAppVersion();
            if (!APP_NAME_VERSION.equals(currentAppVersion)) {
                needUpdateVersion = true;
            }
        } else {
            buff = getSdcardPassport();
            if (buff != null) {
                if (!APP_NAME_VERSION.equals(cdm.getSdcardAppVersion())) {
                    needUpdateVersion = true;
                } else {
                    // When the sdcard copy matches the current version, it is copied into the
                    // encrypted store and the version is recorded, so later loads take the first
                    // branch.
                    savePassportInFileCache(buff, "champions.dat");
                    cdm.initVersion();
                }
            }
        }

        compatibleDataManagerUpdate = MiddlewareProxy
                .isManifestVersionNameUpdate(context);


        // The config travels only when there is no passport, when the caller asked for it, or when
        // the app or manifest version changed. Otherwise szConfig stays empty and only its zero
        // length is written.
        if (buff == null || isSendConfigInfo || needUpdateVersion || compatibleDataManagerUpdate) {
            szConfig = getAppConfig();
        }

        // The package counter is reset before the session-open packet is built.
        communicationManager.resetPackageId();
        int passportlen = (null != buff ? buff.length : 0);
        PacketHeader ph = new PacketHeader();
        ph.setFrameId(0);
        ph.setType(ph.getType() | 0x70000);

        CommunicationSession info = communicationManager.getSession(0);
        if (info != null && info.isSupportBase64Encode()) {
            // Sets an extra type bit when session 0 reports base64 support.
            ph.setType(ph.getType() | 0x70000000);
        }

        // The config is counted at two bytes per character, matching writeChars. For example, a
        // 10-character config with no passport gives 2+20+2+0 = 24.
        ph.setDataLength(2 + szConfig.length() * 2 + 2 + passportlen);
        ph.setPageId(0xFFFFFF00);
        ph.setTextLength(0);
        ph.setRequestId(0);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BigEndianDataOutput out = new BigEndianDataOutput(baos);
        ph.writeTo(out);

        try {
            out.writeShort(szConfig.length());

            out.writeChars(szConfig);
            out.writeShort(passportlen);

            if (passportlen > 0) {
                out.write(buff, 0, passportlen);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        communicationManager.sendBuffer(baos.toByteArray(), true, 100, 0);
    }


    /**
     * Parses the session-open reply. A text struct only shows its message, and any type other than
     * a resource struct is logged and dropped. The resource buffer is then read as a sequence of
     * fields: flag, random, passport, optional username, text, extras, sid, resource, cbas info,
     * server list and cookie data. The flag bits and request id decide the follow-up.
     */
    private void openHqSessionReply(StuffBaseStruct struct, final AuthNetWorkClientTask clientTask) {

        if (struct instanceof StuffTextStruct) {
            String message = ((StuffTextStruct) struct).getContent();
            if (clientTask != null) {
                clientTask.showDialogInfo(message);
            }
            return;
        }else if (!(struct instanceof StuffResourceStruct)) {
            Logger2.log("openHqSessionReply -> !(struct instanceof StuffResourceStruct)");
            return;
        }

        byte[] buffer = ((StuffResourceStruct) struct).getBuffer();
        if (buffer == null) {
            Logger2.log("openHqSessionReply -> buffer = null");
            return;
        }
        final BigEndianDataInput dataInput = new BigEndianDataInput(
                new ByteArrayInputStream(buffer));
        try {

            // Nine bytes is the shortest valid reply: a 1-byte flag, a 2-byte random, a 2-byte
            // passport length, a 2-byte text length and a 2-byte extra length, with no optional
            // fields.
            if (dataInput.available() >= 9) {
                final byte flag = dataInput.readByte();
                communicationManager.setRamdom(dataInput.readShort());
                int requestId = struct.getFrameId();
                int passport_len = dataInput.readShort();
                byte[] passport = null;

                boolean hasPassport = false;
                // A new passport is accepted only if its declared length fits the remaining bytes.
                // It is persisted unless the frame is 1001. A frame of 2201 that carries no
                // passport reuses the stored one, so the userid can still be parsed below.
                if (passport_len > 0 && passport_len <= dataInput.available()) {
                    passport = new byte[passport_len];
                    dataInput.read(passport);
                    hasPassport = true;
                    if (requestId != 1001) {
                        savePassport(passport);
                    }

                    if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                        MiddlewareProxy.getmRuntimeDataManager()
                                .setFlagForSyncRequest(
                                        6,
                                        HexinApplication.getHxApplication(), 3);
                    }
                    // The cached user info is dropped whenever a new passport arrives, so it is
                    // queried again under the new identity.
                    UserInfoQuery.deleteUserInfoCache();
                } else if (requestId == 2201) {
                    passport = loadPassport();
                }
                String userName = null;
                // Flag bit 0x80 announces a GBK username field; without that bit userName stays
                // null.
                if ((flag & 0x80) == 0x80) {
                    int userName_len = dataInput.readShort();
                    if (userName_len > 0 && userName_len <= dataInput.available()) {
                        byte[] b = new byte[userName_len];
                        dataInput.read(b, 0, userName_len);
                        userName = new String(b, "GBK");
                    }
                }
                int text_len = dataInput.readShort();
                String text = null;
                if (text_len > 0 && text_len <= dataInput.available()) {
                    text = dataInput.readString(text_len);
                }

                int extra_len = dataInput.readShort();
                if (extra_len > 0) {
                    dataInput.skipBytes(extra_len);
                }

                // A single byte and then an optional length-prefixed block are read and discarded;
                // each read runs only if bytes remain.
                if (dataInput.available() > 0) {
                    dataInput.readByte();

                    if (dataInput.available() > 0) {
                        int skip_len = dataInput.readShort();
                        if (skip_len > 0 && skip_len <= dataInput.available()) {
                            dataInput.skipBytes(skip_len);
                        }
                    }
                }

                String sid = null;
                if (dataInput.available() > 0) {
                    int sid_len = dataInput.readShort();
                    if (sid_len > 0 && sid_len <= dataInput.available()) {
                        byte[] b = new byte[sid_len];
                        dataInput.read(b, 0, sid_len);
                        // The sid is decoded with the platform default charset, unlike the GBK
                        // username.
                        sid = new String(b);
                    }
                }

                String resource = null;
                if (dataInput.available() > 0) {
                    int resource_len = dataInput.readShort();
                    if (resource_len > 0 && resource_len <= dataInput.available()) {
                        byte[] b = new byte[resource_len];
                        dataInput.read(b, 0, resource_len);
                        resource = new String(b).trim();
                    }
                }

                boolean showDialogOk = false;
                // For frame 1001 with text, the dialog is offered right away. Its result later
                // stops the same text being shown again as an announcement.
                if (text_len > 0 && requestId == 1001) {
                    showDialogOk = clientTask.showDialogInfo(resource, text);
                }

                String cbasInfo = null;
                if (dataInput.available() > 0) {
                    int cbasInfo_len = dataInput.readShort();
                    if (cbasInfo_len > 0 && cbasInfo_len <= dataInput.available()) {
                        byte[] b = new byte[cbasInfo_len];
                        dataInput.read(b, 0, cbasInfo_len);
                        cbasInfo = new String(b).trim();
                    }
                }

                // The previous SID is read before it is overwritten, so the VIP-change check
                // further down can compare old and new.
                String oldUserSID = MiddlewareProxy.getSidFromLocal();
                MiddlewareProxy.saveUserSidToLocal(sid);
                userInfo.setUserName(userName);
                boolean isUserNameEmpty = TextUtils.isEmpty(userInfo.getUserName());
                saveLastUsername();
                userInfo.setSid(sid);
                UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
                if (userBehaviorInstance != null) {
                    userBehaviorInstance.updateCbasInfo(cbasInfo);
                }

                // userid and, only when the hq_double_authentication setting equals 10000,
                // thsaccount are read from the passport lines. For example, "thsaccount=abc"
                // stores "abc", cut at the first carriage return if one remains.
                String passportUserId = null;
                if (passport != null) {
                    String[] str_items = new String(passport, "GBK").split("\r\n");
                    for (int i = 0; i < str_items.length; i++) {
                        String[] items = str_items[i].split("=");
                        if (items[0].equals("userid") && items.length == 2) {
                            passportUserId = items[1];
                        }
                        if (MiddlewareProxy.getFunctionManager() != null
                                && (MiddlewareProxy.getFunctionManager().getInt("hq_double_authentication", 0) == 10000
                                && items[0].equals("thsaccount") && items.length > 1)) {
                            String thsAccount = items[1];
                            int end = thsAccount.indexOf("\r");
                            if (end < 0) {
                                end = thsAccount.length();
                            }
                            userInfo.setThsAccount(thsAccount.substring(0, end));
                        }
                    }
                }
                // A reply with no passport userid clears the user id and marks the app as needing
                // a paid relogin.
                if (passportUserId != null) {
                    userInfo.setUserId(passportUserId);
                    HexinApplication.getHxApplication().setPayforRelogin(false);
                } else {
                    userInfo.setUserId("");
                    HexinApplication.getHxApplication().setPayforRelogin(true);
                }

                // optional master server list and redirect target
                if (dataInput.available() > 0) {
                    // This block's length is a 4-byte int, unlike the 2-byte lengths used earlier.
                    int mastInfo_len = dataInput.readInt();
                    if (mastInfo_len > 0 && mastInfo_len <= dataInput.available()) {
                        byte[] b = new byte[mastInfo_len];
                        dataInput.read(b, 0, mastInfo_len);
                        String new_masterlist = new String(b).trim();

                        if (new_masterlist != null && !"".equals(new_masterlist)) {
                            String masterlist = PreferenceHelper.getString(context, "mast_server_list",
                                    "mast_server_list_key");
                            ServerManager sm = CommunicationService.getCommunicationService()
                                    .getCommunicationManager().getServerManager();

                            ServerInfo currentServer = sm.getCurrentServer();

                            // The text is split on blank lines. The second block, from its "<?xml"
                            // onward, is the server-list config, and the third block is an
                            // optional "key=host:port" redirect.
                            if (new_masterlist.contains("\n")) {

                                String[] sub_array = new_masterlist.split("\n\n");

                                if (sub_array != null && sub_array.length > 1) {
                                    String temp_agent_remote = sub_array[1];
                                    if (temp_agent_remote != null && !"".equals(temp_agent_remote.trim())) {
                                        int position = temp_agent_remote.indexOf("<?xml");
                                        if (position >= 0) {
                                            temp_agent_remote = temp_agent_remote.substring(position,
                                                    temp_agent_remote.length());
                                        } else {
                                            temp_agent_remote = "";
                                        }
                                    } else {
                                        temp_agent_remote = "";
                                    }
                                    // The server-list config is applied when it differs from the
                                    // stored copy, or when no copy is stored.
                                    if (temp_agent_remote != null && masterlist != null
                                            && !"".equals(temp_agent_remote.trim())) {
                                        if (!temp_agent_remote.equals(masterlist)) {
                                            sm.setServerListConfig(temp_agent_remote);
                                        }
                                    } else if (temp_agent_remote != null && masterlist == null
                                            && !"".equals(temp_agent_remote.trim())) {
                                        sm.setServerListConfig(temp_agent_remote);
                                    }

                                    String changeText = "";
                                    if (sub_array.length > 2) {
                                        changeText = sub_array[2];
                                    }
                                    if (changeText != null && !"".equals(changeText.trim())) {
                                        String split_temp = "=";
                                        // Everything after the first "=" is taken; with no "=",
                                        // indexOf returns -1 and the whole text is used. For
                                        // example, "x=somehost:8080" gives host "somehost" and
                                        // port 8080.
                                        int index = changeText.indexOf(split_temp) + split_temp.length();
                                        String changServer = changeText.substring(index, changeText.length());
                                        String[] ip_port = changServer.split(":");
                                        if (ip_port.length >= 2 && StringUtils4.isNumeric(ip_port[1])
                                                && !TextUtils.isEmpty(ip_port[0])) {
                                            int prot = Integer.parseInt(ip_port[1]);
                                            String ip = ip_port[0];

                                            ServerInfo serverInfo = new ServerInfo("", ip,
                                                    "", prot, "0", 0, "0");
                                            // The server list is replaced by the redirect target
                                            // alone, and addServer returning -1 means it was not
                                            // added.
                                            sm.resetServers();
                                            int index_server = sm.addServer(serverInfo);
                                            if (index_server != -1) {

                                                try {
                                                    // The task is told of success before any reconnect;
                                                    // a failure here is only logged and does not stop
                                                    // the redirect.
                                                    clientTask.onAuthSuccess();
                                                }catch (Exception e){
                                                    Logger2.error(TAG,e.toString());
                                                }
                                                // A different server forces a disconnect and a
                                                // reconnect to the new one with auth marked not
                                                // done, while the same server is only selected by
                                                // index. Parsing goes on afterwards either way.
                                                if (!currentServer.equals(serverInfo)) {
                                                    isAuthSuccess = false;
                                                    communicationManager.disconnect(false);
                                                    Logger2.error(TAG, serverInfo.getIp() + "--" + serverInfo.getPort());
                                                    communicationManager.reConnectServer(serverInfo, 7, index_server);
                                                } else {
                                                    sm.setServerIndex(index_server);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // An optional cookie block with a 4-byte length, passed to userInfo to extract the
                // user id.
                if (dataInput.available() > 0) {
                    int likeMT_info_len = dataInput.readInt();
                    if (likeMT_info_len > 0 && likeMT_info_len <= dataInput.available()) {
                        byte[] b = new byte[likeMT_info_len];
                        dataInput.read(b, 0, likeMT_info_len);
                        String str = new String(b).trim();
                        userInfo.saveUserIdFromCookie(str);
                    }
                }

                // Flag bits 8 and 0x10 only wipe the passport and let processing go on. Bit 0x20
                // also resets and reconnects every server and returns. Bit 2 drops to the next
                // server and returns. Because 0x20 is tested first, it wins when both are set.
                if ((flag & 8) == 8) {
                    deletePassport();
                }
                if ((flag & 0x10) == 0x10) {
                    deletePassport();
                }
                if ((flag & 0x20) == 0x20) {
                    deletePassport();
                    isAuthSuccess = false;
                    communicationManager.disconnect(false);
                    communicationManager.reConnectAllServer(7);
                    return;
                }
                if ((flag & 2) == 2) {
                    communicationManager.disconnect(false);
                    Logger2.info("sendlog", "HQAuth before connectNext m_bUserValid=" + flag);
                    communicationManager.connectNext();
                    return;
                }

                // If the SID changed and VIP status flipped, the task is told of success (except
                // for frames 1001 and 1025) and the communication layer takes over. This returns
                // before isAuthSuccess is set or listeners are notified.
                boolean isBakUserVIP = HexinUtils.isUserVIP(oldUserSID);
                boolean isUserVIP = HexinUtils.isUserVIP(userInfo.getSid());
                Logger2.debug(TAG, "HangqingAuthManager+openHqSessionReply:" + "isBakUserVIP=" + oldUserSID + ",isUserVIP=" + userInfo.getSid() + "userName=" + userInfo.getUserName());
                if (!TextUtils.equals(oldUserSID, userInfo.getSid())
                        && isUserVIP != isBakUserVIP) {
                    if (!(requestId == 1001 || requestId == 1025)) {
                        clientTask.onAuthSuccess();
                    }
                    Logger2.debug(TAG, "HangqingAuthManager_onUserSIDChanagerForVip:" + "bakUserSID=" + oldUserSID + "," + "userSID=" + userInfo.getSid() + "," + "userid=" + userInfo.getUserId());
                    communicationManager.onUserSIDChanagerForVip();
                    return;
                }

                // A SID change without a VIP flip only resets the recorded server-type choice to
                // -1.
                if (!TextUtils.equals(oldUserSID, userInfo.getSid())) {
                    MiddlewareProxy.recordUserSelectedServerType(-1);
                }
                communicationManager.setConnectToServer(true);
                communicationManager.syncQsConfigRes();

                // Set before the listener loop, so listeners that check the static flag see
                // success.
                isAuthSuccess = true;

                try {
                    AppContext.getInstance().cancelProgressbar();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Buffered requests are resent only for frames 2201 through 2299 (0x899 through
                // 0x8FB).
                if (isQuotaFrame(requestId)) {
                    communicationManager.sendReqeustInBuffer();
                }
                // For frame 1001 the task gets no onAuthSuccess call. The text becomes an
                // announcement, or is stored for later display, only when no resource id came with
                // it. The passport is then reset if the reply left the username empty.
                if (requestId == 1001) {
                    AndroidAppFrame frame = (AndroidAppFrame) AppContext.getInstance();
                    if (MiddlewareProxy.isHxTabUiManager()) {
                        if (text != null && !"".equals(text) && text.trim().length() > 0) {
                            if (frame != null) {
                                if ((resource == null || "".equals(resource)
                                        || "0".equals(resource)) && !showDialogOk) {
                                    HangqingDialogHelper.handleAnnouncement(text);

                                }
                            }
                        }

                    } else {
                        if (MiddlewareProxy.getmRuntimeDataManager() != null
                                && (resource == null || "".equals(resource)
                                || "0".equals(resource))) {
                            MiddlewareProxy.getmRuntimeDataManager()
                                    .setShowMsgAfterAuthString(text);
                        }
                    }
                    shouldRestPassProt(isUserNameEmpty);

                }
                else {
                    // For every other frame, text with a resource id goes through the
                    // saved-message path, gated by the frame, the push switch and the recorded
                    // login state. Text without one goes to the special path when the
                    // wxts_need_to_handle_for_special setting is 10000, and otherwise to an
                    // announcement or deferred display.
                    clientTask.onAuthSuccess();
                    AndroidAppFrame frame = (AndroidAppFrame) AppContext.getInstance();
                    if (text != null && !"".equals(text) && text.trim().length() > 0) {
                        if (frame != null) {
                            UserInfo userInfo = this.userInfo;
                            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                            int wxtsSpecial = functionManager.getInt("wxts_need_to_handle_for_special", 0);
                            boolean muchNeedSpecial = true;
                            if (resource != null && !"".equals(resource) && !"0".equals(resource)) {
                                muchNeedSpecial = false;
                            }
                            String tiaoguo = MiddlewareProxy.getActivity().getResources().getString(R.string.wenxin_tishi_sepcial_text);
                            if (!TextUtils.isEmpty(tiaoguo)) {
                                text.contains(tiaoguo);
                            }

                            if (10000 == wxtsSpecial && muchNeedSpecial) {
                                // The current time is used as the message id, so each special
                                // message saved this way gets a new id.
                                String wxtsId = "" + System.currentTimeMillis();
                                HangqingDialogHelper.saveAndShowWxts(frame, userInfo.getUserName(),
                                        wxtsId, text);
                            } else if (resource != null && !"".equals(resource) && !"0".equals(resource)) {
                                boolean needShowWxts = frame.isNeedShowWxts(resource, userInfo);
                                long state = SharedPrefUtils.getLong(context, "_sp_login_record_state", "login_show_time");
                                if (needShowWxts && getPushSwitcherState() && state != -2L) {
                                    HangqingDialogHelper.saveAndShowWxts(frame, userInfo.getUserName(),
                                            resource, text);
                                }
                            } else if (MiddlewareProxy.isHxTabUiManager()) {
                                HangqingDialogHelper.handleAnnouncement(text);
                            } else if (MiddlewareProxy.getmRuntimeDataManager() != null
                                    && (resource == null || "".equals(resource)
                                    || "0".equals(resource))) {
                                MiddlewareProxy.getmRuntimeDataManager()
                                        .setShowMsgAfterAuthString(text);
                            }
                        }
                    }
                }
                // Listeners are notified for every frame except 1001, with hasPassport saying
                // whether this reply brought a new passport.
                clientTask.authGotoPageForNet(requestId);
                if (mAuthProcessListenerList != null && mAuthProcessListenerList.size() > 0) {
                    if(requestId != 1001){
                        synchronized (mAuthProcessListenerList) {
                            int size = mAuthProcessListenerList.size();
                            for (int i = 0; i < size; i++) {
                                mAuthProcessListenerList.get(i).onAuthSuccess(hasPassport);
                            }
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.log("openHqSessionReply ERROR:" + e.toString());
        } finally {
            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Covers request ids 2201 to 2299 inclusive.
     */
    private boolean isQuotaFrame(int requestId) {
        return requestId >= 0x899 && requestId <= 0x8FB;
    }


    /**
     * Runs after a frame-1001 reply. An empty username there wipes the passport and the weituo
     * state and reconnects all servers with a fresh handshake.
     */
    private void shouldRestPassProt(boolean loginRes) {
        if (loginRes) {
            resetHqAndWtState();
            communicationManager.disconnect(false);
            communicationManager.reConnectAllServer(7);
        }
    }

    public void clearUserInfo() {
        deletePassport();
    }

    @Override
    public void receiveData(StuffBaseStruct struct, NetWorkClientTask client) {
        switch (client.getDataHandleType()) {
            case 1:
                if (client instanceof AuthNetWorkClientTask) {
                    openHqSessionReply(struct, (AuthNetWorkClientTask) client);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Compared with the recorded app versions to decide whether the config must be resent, and
     * written as AppVer into the default passport.
     */
    private static final String APP_NAME_VERSION = "G037.08.55.1.32";
    /**
     * Reads the encrypted store first and then the sdcard copy; returns null when neither has a
     * passport.
     */
    private byte[] loadPassport() {
        byte[] buff = getFilesPassport();

        if (buff == null) {
            buff = getSdcardPassport();
        }

        return buff;
    }


    /**
     * Fetches "champions.dat" from the secure store and applies the cipher with false, the
     * counterpart of the true call used before saving.
     */
    private byte[] getFilesPassport() {
        if (hangqingConfigManager == null) {
            hangqingConfigManager = new AppCodeProvider();
        }
        byte[] buff = HXSecurityManager.getInstance().fetchBytes("champions.dat");
        DataCipherUtils.decrypt(buff, false);
        return buff;
    }

    /**
     * Makes sure cdm exists, then returns null, so callers always take their no-sdcard-passport
     * branch.
     */
    private byte[] getSdcardPassport() {
        if (cdm == null) {
            cdm = new CompatibleDataManager(context);
        }
        return null;

    }
    /**
     * Builds a passport from the equipment id. It uses the same CRLF key=value text that
     * openCbasSession parses, behind a 5-byte header. Only head[0] is set, and bytes 3–4 are
     * overwritten with 4.
     */
    private byte[] getDefaultPassport() {
        String md5 = HexinUtils.getEquipId(context);

        String javaTmp = "signauthver=" + 1 + "\r\n" + "account="
                + md5 + "\r\n" + "userid="
                + md5 + "\r\n" + "AppVer="
                + APP_NAME_VERSION + "\r\n";

        StringBuffer sb = new StringBuffer();
        sb.append(javaTmp);
        // 2-byte total length, 1-byte type 5, 2-byte value 4, then the text body
        int first = 5;
        byte[] head = new byte[first];
        head[0] = (byte) 5;
        // The length includes the 5-byte header. For example, 80 characters of text give 85: bytes
        // 0–1 hold 85, byte 2 holds 5, bytes 3–4 hold 4, and bytes 5–84 hold the text. sb.length()
        // doubles as the byte count, which holds only while every character encodes to one byte.
        short pkgLength = (short) (sb.length() + head.length);
        byte[] pk = new byte[pkgLength];
        byte[] t1 = ResponseParser.toBytes(pkgLength);
        byte[] t2 = ResponseParser.toBytes((short) 4);
        byte[] tmp = sb.toString().getBytes();
        System.arraycopy(t1, 0, pk, 0, 2);
        System.arraycopy(head, 0, pk, 2, 1);
        System.arraycopy(t2, 0, pk, 3, 2);
        System.arraycopy(tmp, 0, pk, first, sb.length());
        return pk;

    }


    /**
     * Wipes the stored passport, drops the auth flag and resets the trading (weituo) login state,
     * so the next handshake starts from scratch.
     */
    public void resetHqAndWtState() {
        deletePassport();
        isAuthSuccess = false;
        MiddlewareProxy.resetWeituoStatte();
    }

    /**
     * MT users and blank names are skipped, so the last saved username is never overwritten with
     * an empty value.
     */
    private void saveLastUsername() {
        String name = userInfo.getUserName();
        if (!userInfo.isMtUser()) {
            if (null != name && !"".equals(name.trim())) {
                SharedPrefUtils.saveString(context, "_sp_last_username", "last_username",
                        userInfo.getUserName());
            }
        }
    }

    /**
     * Old passport files and the sdcard copy are removed before the new passport is stored, and
     * the current app version is then recorded.
     */
    private void savePassport(byte[] inputBuf) {

        deletePassportFile();
        cdm.deleteSdcardChampions();

        savePassportInFileCache(inputBuf, "champions.dat");

        cdm.initVersion();
    }

    private void savePassportInFileCache(byte[] inputBuf, String fileName) {

        // The cipher works in place, so a copy is ciphered; the caller's array stays readable for
        // the userid parsing that follows in openHqSessionReply.
        byte[] content = inputBuf.clone();

        DataCipherUtils.decrypt(content, true);
        HXSecurityManager.getInstance().saveData(content, fileName);
    }

    /**
     * Clears every place a passport can live: matching files in the files directory, "lgif.dat",
     * the secure-store entry and the sdcard copy.
     */
    private void deletePassport() {

        deletePassportFile();

        FileUtils.deleteFile("lgif.dat");

        HXSecurityManager.getInstance().removeData("champions.dat");

        cdm.deleteSdcardChampions();
    }

    /**
     * Forces re-authentication by wiping the passport and reconnecting every server with reconnect
     * type 7.
     */
    public void refreshPassport() {
        deletePassport();
        communicationManager.disconnect(false);
        communicationManager.reConnectAllServer(7);
    }

    /**
     * Deletes files in the app files directory whose names start with "passport" or equal
     * "champions.dat". It does nothing when the context is missing or the directory cannot be
     * listed.
     */
    private void deletePassportFile() {
        if (context == null) {
            return;
        }
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (TextUtils.isEmpty(file.getName())) {
                continue;
            }
            if (file.getName().startsWith("passport")) {
                file.delete();
            } else if ("champions.dat".equals(file.getName())) {
                file.delete();
            }

        }
    }


    /**
     * Defaults to true when the preference is absent, so the saved-message path shows by default.
     */
    public boolean getPushSwitcherState() {
        boolean b = true;
        SharedPreferences sharedPreference = context.getSharedPreferences("push_setting.dat",
                Context.MODE_PRIVATE);
        if (sharedPreference != null) {
            b = sharedPreference.getBoolean(
                    "open_push", true);
        }
        return b;
    }

    /**
     * When a WeChat login is pending, it wipes the passport and the login info and posts message
     * 32. With no handler available, the pending mark is restored so the login can be handled
     * later.
     */
    private void notifyWeixinLogin() {
        if (LoginInfoManager.getInstance().isWeixinLoginPending()) {
            deletePassport();
            LoginInfoManager.getInstance().clear();
            Handler moduleHandler = MiddlewareProxy.getActivityHandler();
            if (moduleHandler != null) {
                moduleHandler.sendEmptyMessage(32);
            } else {
                LoginInfoManager.getInstance().setWeixinLoginPending(true);
            }
        }
    }

    /**
     * Posts message 33 only when both a UI manager and an activity handler exist.
     */
    private void notifyOneKeyLoginShow() {
        if (MiddlewareProxy.getUiManager() != null) {
            Handler moduleHandler = MiddlewareProxy.getActivityHandler();
            if (moduleHandler != null) {
                moduleHandler.sendEmptyMessage(33);
            }
        }
    }

    public UserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * Unregisters this object before dropping the reference, so the old manager stops calling back
     * into it.
     */
    public void cancelCommunicationManager() {
        if(communicationManager != null){
            communicationManager.unRegisterAuthListener();
        }
        communicationManager = null;
    }
    /**
     * A null argument throws at registration, because this is registered as the auth listener
     * right away.
     */
    public void setCommunicationManager(CommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
        this.communicationManager.registerAuthListener(this);

    }
}
