/*
 * Holds the signed-in account's session state: user name, password, sid, web key, contact fields
 * and four indicator authorization flags. It also tells registered listeners when the name, sid or
 * user id changes. loadContent takes a "key=value&key=value" string and saves it encrypted to
 * user_info.dat, or reads the saved file back when given nothing. It then parses the string into a
 * lower-cased key table, updates the name, password, signvalid and webkey, and calls onNameChanged
 * on each listener. Names beginning with mt_ mark a temporary user, which isLogin and the
 * shouldSend checks treat as not logged in. Cookie parsing writes a userid to an encrypted
 * lgif.dat, and buildCacheKey derives a 16-hex-character MD5 key from the URL-encoded user name.
 */
package com.evtanix.app;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evtanix.android.component.AuthProductBuyRequest;
import com.evtanix.android.component.usercenter.ThirdAvatarManager;
import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.service.push.PushPostServerCompat;
import com.evtanix.android.service.push.PushSdkFactory;
import com.evtanix.common.net.UserInfoQuery;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.CbasTracker;
import unnamed.DataCipher;
import unnamed.DataCipherUtils;
import unnamed.Logger2;
import unnamed.H5Component;
import unnamed.RuntimeDataManager;
import unnamed.SessionHolder;
import unnamed.PushStateListener;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.UserInfoListener;

public class UserInfo {
    public static final String TAG = "UserInfo";
    /**
     * The bytes of this string key the DataCipher for user_info.dat in both constructors and in
     * getSavedUserName, so writing and reading the file depend on the same key.
     */
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    public static final String USER_INFO_FILE = "user_info.dat";
    public static final String KEY_UNAME = "uname";
    /**
     * A user name with this prefix marks a temporary user. setUserName and loadContent derive
     * mtUser from it, and getSavedUserName refuses to return such a name.
     */
    public static final String PREFIX_MT = "mt_";
    public static final String PREFIX_MX = "mx_";
    public static final String KEY_PASSWD = "passwd";
    public static final String KEY_SIGNVALID = "signvalid";
    public static final String KEY_SID = "sid";
    public static final String KEY_WEBKEY = "webkey";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_USERID = "userid";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_THSACCOUNT = "thsaccount";
    public static final String KEY_USERID_2 = "userid";
    public static final String KEY_CKEMAIL = "ckemail";
    public static final String KEY_CKMOBILE = "ckmobile";
    public static final String KEY_CKMOBILE_SP = "ckmobile_sp";
    public static final String KEY_CKMOBILE_AREA = "ckmobile_area";
    public static final String KEY_ONLINE = "online";
    public static final String KEY_FLAG_GCX = "flag_gcx";
    public static final String SEPARATOR_AMP = "&";
    public static final String SEPARATOR_COLON = ":";
    public static final String KEY_USERID_3 = "userid";
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_NONE = -1;
    /**
     * Starts at -1 and changes only through setAuthState.
     */
    public int authState = -1;
    public String pushFlag = "0";
    public String extraUserId;
    public Context context;
    public DataCipher cipher;
    public UserInfoLoadListener loadListener;
    /**
     * True means temporary user. The context-and-content constructor sets it to true before
     * loading. The context-only constructor leaves it false until loadContent or setUserName runs.
     */
    public boolean mtUser;
    public String onlineTime;
    /**
     * The four indicator flags start false. onUserIdChanged clears all of them together when the
     * user id changes, and each shouldSend check reads its own flag.
     */
    public boolean macdAuth = false;

    public boolean kdjAuth = false;
    public boolean wrAuth = false;
    public boolean rsiAuth = false;

    /**
     * Vector operations are synchronized one by one, but every iteration and search-then-remove
     * here also locks the Vector itself. That keeps a size read and the later index accesses
     * consistent with each other.
     */
    public Vector<UserInfoListener> listeners = new Vector<>();

    public String password;
    public String sid;
    public String signValid;
    public String userId;
    public String userName;
    public String thsAccount;
    public int cloudCurveIndex;
    public String email;
    public String webKey;
    /**
     * A null or empty value makes getMobile fall back to the number recorded in shared
     * preferences.
     */
    public String mobile = null;
    public String mobileArea;
    public String mobileSp;
    /**
     * 用户信息中的 flag_gcx 标记
     */
    public String gcxFlag;
    public String userAlias;

    public int loginType = 0;
    public String avatarUrl;
    public String thirdUserName;
    public int status = 0;

    public String ssoToken;

    public interface UserInfoLoadListener {
        void onLoadUserInfoFinish();
    }

    /**
     * Builds the cipher, starts as a temporary user, and registers a push-state callback before
     * loading the given content. The callback adds PushPostServerCompat as a listener only when
     * dispatchPushState calls open. If that happens before loadContent, the push listener also
     * receives the first onNameChanged.
     */
    public UserInfo(String userInfo, Context context) {
        this.context = context;
        this.cipher = new DataCipher(ENCRYPT_KEY.getBytes());
        this.mtUser = true;
        PushSdkFactory.dispatchPushState(new PushStateListener() {
            @Override
            public void open(boolean statePush) {
                UserInfo.this.addListener(PushPostServerCompat.getInstance());
            }
        });
        loadContent(userInfo);
    }

    /**
     * Acts only on a listener that is not multiable and has a license. It removes the first stored
     * listener whose license is equal, and only that one. For example, adding B with license "L"
     * while A holds "L" drops A, so B replaces it. Callers hold the listeners lock.
     */
    private void removeSameLicenseListener(UserInfoListener back) {
        if (back != null && !back.isMultiable() && back.getUserLicense() != null) {
            String userLicense = back.getUserLicense();
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                if (userLicense.equals(this.listeners.elementAt(i).getUserLicense())) {
                    this.listeners.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty string made entirely of '0' and '1'. For example, "0101"
     * gives true, while "012", "" and null give false.
     */
    public static boolean isBinaryString(String value) {
        if (value != null && value.length() != 0) {
            int len = value.length();
            for (int i = 0; i < len; i++) {
                char ch = value.charAt(i);
                if (ch != '0' && ch != '1') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the second comma-separated field when it is binary, otherwise null. For example,
     * "x,0110,y" gives "0110", while "x" and "x,ab" give null.
     */
    public static String parseBinaryField(String value) {
        String[] keyValues = StringUtils2.split(value, ",");
        if (keyValues == null || keyValues.length <= 1 || !isBinaryString(keyValues[1])) {
            return null;
        }
        return keyValues[1];
    }

    /**
     * Empty values are skipped. Otherwise the old lgif.dat is deleted, and the bytes are passed
     * through the shared DataCipherUtils cipher with the encrypt flag set to true before being
     * written.
     */
    private void saveLgifData(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        FileUtils.deleteFile("lgif.dat");
        byte[] information = value.getBytes();
        DataCipherUtils.cipher.process(information, 0, information.length, true);
        FileUtils.writeFile(information, "lgif.dat");
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so each save replaces the whole file. A missing context or
     * an open failure returns without writing. Write errors are logged, and the stream is closed
     * in finally.
     */
    private void saveUserInfo(String info) {
        if (info == null || info.length() == 0) {
            return;
        }
        Context c = this.context;
        if (c == null) {
            return;
        }
        OutputStream os = null;
        try {
            os = c.openFileOutput("user_info.dat", 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (os == null) {
            return;
        }
        try {
            byte[] bytes = info.getBytes();
            // The same array handed to transform with true is what gets written. readUserInfoFile
            // passes false to reverse it.
            this.cipher.transform(bytes, bytes.length, true);
            os.write(bytes);
        } catch (IOException e3) {
            Logger2.error("UserInfo", "IOException when saveUserInfo");
        } finally {
            try {
                os.close();
            } catch (IOException e4) {
            }
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserAlias(String name) {
        this.userAlias = name;
    }

    public boolean isMacdAuth() {
        return this.macdAuth;
    }

    public boolean isRsiAuth() {
        return this.rsiAuth;
    }

    public boolean isMtUser() {
        return this.mtUser;
    }

    /**
     * 已登录：不是临时（mt）用户且有用户名，同 MiddlewareProxy.isLogin
     */
    public boolean isLogin() {
        return !this.mtUser && this.userName != null && this.userName.length() != 0;
    }

    /**
     * 用户信息应答的 configxml 字段，个人中心和个人信息页从中读用户名
     */
    public String configXml;

    public String getConfigXml() {
        return this.configXml;
    }

    public void setConfigXml(String configXml) {
        this.configXml = configXml;
    }

    public boolean isMxUser() {
        return this.userName != null && this.userName.startsWith(PREFIX_MX);
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isWrAuth() {
        return this.wrAuth;
    }

    /**
     * Does nothing when no load listener is set, including after onExitApp has cleared it.
     */
    public void notifyLoadFinished() {
        UserInfoLoadListener listener = this.loadListener;
        if (listener != null) {
            listener.onLoadUserInfoFinish();
        }
    }

    public void clearListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    /**
     * 主界面退出时放开对各监听者的引用
     */
    public void onExitApp() {
        clearListeners();
        this.loadListener = null;
    }

    /**
     * sid is cleared first. As a result, null or a value whose second comma field is not binary
     * leaves sid null and notifies nobody. For example, "a,1010" sets sid to "1010" and then calls
     * onSidChanged(old, "1010") on each listener, even when the old sid was the same.
     */
    public void setSid(String s) {
        String oldSid = this.sid;
        this.sid = null;
        if (s == null) {
            return;
        }
        String t = parseBinaryField(s);
        if (t == null) {
            return;
        }
        this.sid = t;
        synchronized (this.listeners) {
            int size = this.listeners.size();
            int i = 0;
            // size is read once before the loop. The catch rethrows with size, index and both sid
            // values in the message so the failing state shows up in the report.
            while (i < size) {
                try {
                    this.listeners.elementAt(i).onSidChanged(oldSid, this.sid);
                    i++;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new ArrayIndexOutOfBoundsException("UserInfo setSid size=" + size + ", i=" + i + ", oldSid=" + oldSid + ", this.sid=" + this.sid);
                }
            }
        }
    }

    public int getAuthState() {
        return this.authState;
    }

    /**
     * Never returns null. When the field is empty, it looks up the record stored under
     * "sp_userinfo_mobile_record" for the current userId, and returns "" when there is none.
     */
    public String getMobile() {
        String current = this.mobile;
        if (current == null || "".equals(current)) {
            String mobile = SharedPrefUtils.getString(this.context, "sp_userinfo_mobile_record", this.userId);
            if (mobile != null) {
                return mobile;
            }
            return "";
        }
        return this.mobile;
    }

    public String getMobileArea() {
        return this.mobileArea;
    }

    public void setMobileArea(String area) {
        this.mobileArea = area;
    }

    public String getMobileSp() {
        return this.mobileSp;
    }

    public void setMobileSp(String sp) {
        this.mobileSp = sp;
    }

    /**
     * Always delegates to onUserIdChanged, which does work only when the new id is non-null and
     * differs from the old one.
     */
    public void setUserId(String userId) {
        String oldUserId = this.userId;
        this.userId = userId;
        onUserIdChanged(oldUserId);
    }

    /**
     * 认证回来的用户名；变了时与 loadContent 一样通知监听者
     */
    public void setUserName(String userName) {
        String oldUser = this.userName;
        this.userName = userName;
        // A null name makes mtUser false here, while loadContent sets mtUser to true when no uname
        // is present.
        this.mtUser = userName != null && userName.startsWith(PREFIX_MT);
        SessionHolder.currentUserName = userName;
        // The null-safe comparison notifies listeners only on a real change. loadContent, by
        // contrast, notifies on every call.
        if (oldUser == null ? userName != null : !oldUser.equals(userName)) {
            synchronized (this.listeners) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.elementAt(i).onNameChanged(oldUser, userName);
                }
            }
        }
    }

    /**
     * 通行证中的 thsaccount
     */
    public void setThsAccount(String thsAccount) {
        this.thsAccount = thsAccount;
    }

    /**
     * 网页选中的云参数曲线(1 wr, 2 kdj, 3 rsi, 4 macd)
     */
    public void setCloudCurveIndex(int cloudCurveIndex) {
        this.cloudCurveIndex = cloudCurveIndex;
    }

    /**
     * 第三方登录用户的第三方 id，存于 extraUserId
     */
    public void setThirdUserId(String thirdUserId) {
        this.extraUserId = thirdUserId;
    }

    /**
     * A mo_ name that has a third-party name shows the third-party name instead. For example,
     * "mo_123" with thirdUserName "abc" returns "abc". Otherwise it returns the name, or "" when
     * the name is null. Both names are logged on each call.
     */
    public String getDisplayUserName() {
        Logger2.info("AM_LOGIN", "UserInfo getUserName userName=" + this.userName + ",mThirdUserName=" + this.thirdUserName);
        String name = this.userName;
        if (name != null && name.startsWith("mo_") && this.thirdUserName != null) {
            return this.thirdUserName;
        }
        String userName = this.userName;
        return userName == null ? "" : userName;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getSid() {
        return this.sid;
    }

    public String getWebKey() {
        return this.webKey;
    }

    public boolean isKdjAuth() {
        return this.kdjAuth;
    }

    /**
     * Returns the decrypted text, or null when the context is missing, the file is absent or
     * empty, or an IOException occurs. The buffer is sized by available() and filled by a single
     * read call. Any other Throwable is rethrown after the stream is closed.
     */
    public static String readUserInfoFile(@NonNull Context context, @NonNull DataCipher cipher) {
        if (context == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.openFileInput(USER_INFO_FILE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (is == null) {
            return null;
        }
        try {
            int len = is.available();
            if (len > 0) {
                byte[] buffer = new byte[len];
                is.read(buffer);
                cipher.transform(buffer, buffer.length, false);
                String text = new String(buffer);
                try {
                    is.close();
                } catch (IOException e2) {
                }
                return text;
            }
            try {
                is.close();
            } catch (IOException e3) {
            }
        } catch (IOException e4) {
            Logger2.error(TAG, "IOException when getSavedInfo");
            try {
                is.close();
            } catch (IOException e5) {
            }
        } catch (Throwable th) {
            try {
                is.close();
            } catch (IOException e6) {
            }
            throw th;
        }
        return null;
    }

    /**
     * Builds a hex string with two characters per digest byte. k < 0 adds 256 to map into 0..255,
     * and k < 16 adds a leading zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a".
     * Only the first 16 characters, the first 8 bytes, are kept.
     */
    private String md5Key(String content) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(content.getBytes());
        byte[] bb = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bb.length; i++) {
            int k = bb[i];
            if (k < 0) {
                k += 256;
            }
            if (k < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(k));
        }
        return sb.toString().substring(0, 16);
    }

    /**
     * Returns the text after the first colon, so "userid:42" gives "42". Without a colon, indexOf
     * returns -1 and the whole item comes back.
     */
    private String extractValue(String item) {
        return item.substring(item.indexOf(SEPARATOR_COLON) + 1);
    }

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }

    public String getPushFlag() {
        return this.pushFlag;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public void setSsoToken(String token) {
        this.ssoToken = token;
    }

    public void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }

    public String getUserAlias() {
        return this.userAlias;
    }

    /** 论股堂昵称，从服务器取到后记在这里 */
    public String nickName;

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSsoToken() {
        return this.ssoToken;
    }

    public void setExtraUserId(String extraUserId) {
        this.extraUserId = extraUserId;
    }

    public int getUserType() {
        return this.status;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    /**
     * Fills an empty URL lazily from ThirdAvatarManager and keeps that value for later calls.
     */
    public String getAvatarUrl() {
        if (TextUtils.isEmpty(this.avatarUrl)) {
            this.avatarUrl = ThirdAvatarManager.getInstance().getAvatarUrl();
        }
        return this.avatarUrl;
    }

    public String getThirdUserName() {
        return this.thirdUserName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public String getExtraUserId() {
        return this.extraUserId;
    }

    /**
     * Returns true only when rsiAuth is already set. A temporary user gets false before the
     * runtime manager is consulted, and every other path also ends in false.
     */
    public boolean shouldSendRsiAuth() {
        boolean result = this.rsiAuth;
        if (result) {
            return true;
        }
        String str = this.userName;
        if (str != null && str.startsWith(PREFIX_MT)) {
            return false;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && dataManager.isSendRSIAuthProductBuyRequest()) {
            // the request flag is queried but does not change the result
        }
        return false;
    }

    public String getOnlineTime() {
        return this.onlineTime;
    }

    /**
     * Splits on "&" and keeps the value of the last "userid:" item, because later matches
     * overwrite earlier ones. Items without a colon are ignored. For example, "a:1&userid:42"
     * stores "42" in lgif.dat and requests the avatar for "42". If no item yields a non-empty
     * value, nothing happens.
     */
    public void saveUserIdFromCookie(String cookie) {
        String[] strings = StringUtils2.split(cookie, "&");
        if (strings != null && strings.length > 0) {
            int i = 0;
            String resultValue = "";
            int length = strings.length;
            while (i < length) {
                String string = strings[i];
                if (string.contains(":") && TextUtils.equals(string.substring(0, string.indexOf(":")), "userid")) {
                    resultValue = extractValue(string);
                }
                i++;
            }
            if (TextUtils.isEmpty(resultValue)) {
                return;
            }
            saveLgifData(resultValue);
            ThirdAvatarManager.getInstance().requestAvatar(this.context, resultValue);
        }
    }

    /**
     * Unlike the field, this never returns null; it returns "" instead.
     */
    public String getUserName() {
        String userName = this.userName;
        return userName == null ? "" : userName;
    }

    /** 本次登录缓存的推送板块列表、板块权限（服务端原始应答），未请求过时为null */
    private String pushForums;
    private String pushAuthority;

    public String getForums() {
        return pushForums;
    }

    public void setForums(String forums) {
        this.pushForums = forums;
    }

    public String getAuthority() {
        return pushAuthority;
    }

    public void setAuthority(String authority) {
        this.pushAuthority = authority;
    }

    /**
     * Reads and decrypts the file with a fresh cipher, so it works without an instance. Run it off
     * the main thread because it does file IO. It returns "" when the file is unreadable, has no
     * uname, or holds a temporary mt_ name.
     */
    @WorkerThread
    public static String getSavedUserName(@NonNull Context context) {
        String[] keyValues = StringUtils2.split(readUserInfoFile(context, new DataCipher(ENCRYPT_KEY.getBytes())), "&");
        if (keyValues == null) {
            return "";
        }
        // Keys are lower-cased, so "UNAME=abc" is found under "uname". Entries that don't split
        // into at least two parts are dropped. For a repeated key, the later entry wins.
        Hashtable<String, String> infoTable = new Hashtable<>(keyValues.length);
        for (int i = 0; i < keyValues.length; i++) {
            String[] keyValue = StringUtils2.split(keyValues[i], "=");
            if (keyValue != null && keyValue.length >= 2) {
                infoTable.put(keyValue[0].toLowerCase(), keyValue[1]);
            }
        }
        Object value = infoTable.get("uname");
        return value == null ? "" : (((String) value).startsWith(PREFIX_MT) || value == null) ? "" : (String) value;
    }

    /**
     * A null argument is ignored, so this cannot clear the listener; onExitApp does that.
     */
    public void setLoadListener(UserInfoLoadListener listener) {
        if (listener != null) {
            this.loadListener = listener;
        }
    }

    /**
     * Unlike the other constructor, this one registers no push callback and loads nothing. The
     * fields stay empty until loadContent is called.
     */
    public UserInfo(Context context) {
        this.context = context;
        this.cipher = new DataCipher(ENCRYPT_KEY.getBytes());
    }

    /**
     * Non-empty content is saved first, overwriting the file. Empty content falls back to the
     * saved file. If neither yields text, a tracking event is logged and the method returns with
     * no field changed.
     */
    public void loadContent(String content) {
        int i;
        if (content != null && content.length() != 0) {
            saveUserInfo(content);
        } else {
            content = readUserInfoFile(this.context, this.cipher);
            if (content == null || content.length() == 0) {
                CbasTracker.logUserEvent("exception_hqauth_nouserdata_exception");
                return;
            }
        }
        String[] keyValues = StringUtils2.split(content, "&");
        Hashtable<String, String> infoTable = new Hashtable<>(keyValues.length);
        for (int i2 = 0; i2 < keyValues.length; i2++) {
            String[] keyValue = StringUtils2.split(keyValues[i2], "=");
            if (keyValue != null && keyValue.length >= 2) {
                infoTable.put(keyValue[0].toLowerCase(), keyValue[1]);
            }
        }
        String oldUser = this.userName;
        Object value = infoTable.get("uname");
        if (value != null) {
            this.userName = (String) value;
            this.mtUser = this.userName.startsWith(PREFIX_MT);
            // A changed name resets the runtime flag for a correctly entered mobile and deletes
            // the cached user-info query. Content without uname sets an empty temporary user and
            // resets the flag, but leaves the cache alone.
            if (oldUser == null || !oldUser.equals(this.userName)) {
                Logger2.info("sendlog", "loadContent oldUser=" + oldUser + ",newUser=" + this.userName);
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null) {
                    dataManager.setHasInputRightMobile(false);
                }
                UserInfoQuery.deleteUserInfoCache();
            }
        } else {
            this.userName = "";
            this.mtUser = true;
            RuntimeDataManager dataManager2 = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager2 != null) {
                dataManager2.setHasInputRightMobile(false);
            }
        }
        // When a key is absent, the password, signvalid and webkey keep their previous values
        // instead of being cleared.
        Object value2 = infoTable.get("passwd");
        if (value2 != null) {
            this.password = (String) value2;
        }
        Object value3 = infoTable.get("signvalid");
        if (value3 != null) {
            this.signValid = (String) value3;
        }
        Object value4 = infoTable.get("webkey");
        if (value4 instanceof String) {
            this.webKey = (String) value4;
        }
        // Mirrors the name into SessionHolder, as setUserName does.
        SessionHolder.currentUserName = this.userName;
        // Listeners are notified on every load, even when oldUser equals the new name. The catch
        // rethrows with size, index and both names in the message.
        synchronized (this.listeners) {
            int size = this.listeners.size();
            i = 0;
            while (i < size) {
                try {
                    this.listeners.elementAt(i).onNameChanged(oldUser, this.userName);
                    i++;
                } catch (ArrayIndexOutOfBoundsException e4) {
                    throw new ArrayIndexOutOfBoundsException("UserInfo loadContent size=" + size + ", i=" + i + ", oldUser=" + oldUser + ", userName=" + this.userName);
                }
            }
        }
    }

    /**
     * Acts only when the new id is non-null and differs from the old one. It clears the four
     * indicator flags, tells PushConnect, resets the product-buy request flags and resets weituo
     * state. Account-bound H5 components are told only when the old id was a real one. For
     * example, "mt_1" changing to "42" resets the flags but notifies no H5 component.
     */
    public void onUserIdChanged(String oldUserId) {
        if (this.userId != null && !this.userId.equals(oldUserId)) {
            this.macdAuth = false;
            this.kdjAuth = false;
            this.wrAuth = false;
            this.rsiAuth = false;
            PushConnect.getInstance().onUpdateUserid(oldUserId);
            AuthProductBuyRequest.setAllRequestFlag(false);
            MiddlewareProxy.resetWeituoState();
            if (!TextUtils.isEmpty(oldUserId) && !oldUserId.startsWith(PREFIX_MT)) {
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null && dataManager.getH5CompsWithAccount() != null) {
                    for (H5Component comp : dataManager.getH5CompsWithAccount()) {
                        comp.notifyAccountChanged(null, true);
                    }
                }
            }
        }
    }

    public void setWrAuth(boolean wrAuth) {
        this.wrAuth = wrAuth;
    }

    public void setRsiAuth(boolean rsiAuth) {
        this.rsiAuth = rsiAuth;
    }

    /**
     * Same shape as shouldSendRsiAuth: true only when wrAuth is set.
     */
    public boolean shouldSendWrAuth() {
        boolean result = this.wrAuth;
        if (result) {
            return true;
        }
        String str = this.userName;
        if (str != null && str.startsWith(PREFIX_MT)) {
            return false;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && dataManager.isSendWRAuthProductBuyRequest()) {
            // the request flag is queried but does not change the result
        }
        return false;
    }

    /**
     * Same shape as shouldSendRsiAuth: true only when macdAuth is set.
     */
    public boolean shouldSendMacdAuth() {
        boolean result = this.macdAuth;
        if (result) {
            return true;
        }
        String str = this.userName;
        if (str != null && str.startsWith(PREFIX_MT)) {
            return false;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && dataManager.isSendMACDAuthProductBuyRequest()) {
            // the request flag is queried but does not change the result
        }
        return false;
    }

    public String getSignValid() {
        return this.signValid;
    }

    public void setKdjAuth(boolean kdjAuth) {
        this.kdjAuth = kdjAuth;
    }

    public void setMacdAuth(boolean macdAuth) {
        this.macdAuth = macdAuth;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setGcxFlag(String flag) {
        this.gcxFlag = flag;
    }

    public void setOnlineTime(String time) {
        Logger2.error("dev", "userInfo -> setOnLineTime -> " + time);
        this.onlineTime = time;
    }

    /**
     * Same shape as shouldSendRsiAuth: true only when kdjAuth is set.
     */
    public boolean shouldSendKdjAuth() {
        boolean result = this.kdjAuth;
        if (result) {
            return true;
        }
        String str = this.userName;
        if (str != null && str.startsWith(PREFIX_MT)) {
            return false;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && dataManager.isSendKDJAuthProductBuyRequest()) {
            // the request flag is queried but does not change the result
        }
        return false;
    }

    public void setAuthState(int state) {
        this.authState = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A null listener or one without a license is ignored. Under the lock, a non-multiable
     * listener first displaces the one holding its license, including itself, which moves it to
     * the end, and is then appended. Multiable listeners can pile up side by side.
     */
    public void addListener(UserInfoListener listener) {
        if (listener == null || listener.getUserLicense() == null) {
            return;
        }
        synchronized (this.listeners) {
            removeSameLicenseListener(listener);
            this.listeners.add(listener);
        }
    }

    /**
     * Matches by identity, not equals, and removes only the first occurrence.
     */
    public void removeListener(UserInfoListener listener) {
        synchronized (this.listeners) {
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                if (listener == this.listeners.elementAt(i)) {
                    this.listeners.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns null when there is no user name or GB2312 encoding is unavailable. The trimmed,
     * URL-encoded name is joined to the prefix with "_" and hashed. For example, prefix "k" with
     * user "abc" gives md5Key("k_abc"), a 16-character hex string.
     */
    public String buildCacheKey(String prefix) {
        String encodeString;
        if (TextUtils.isEmpty(getUserName())) {
            return null;
        }
        try {
            encodeString = URLEncoder.encode(getUserName().trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return md5Key(prefix + "_" + encodeString);
    }
}
