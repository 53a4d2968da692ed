/*
 * Carries everything one weituo login needs, with many items stored under several field names so
 * each request can read the name it expects. The constructors fan each input into all of its names
 * through the private setters, so those names agree right after construction. The static helpers
 * turn a WeituoYYBInfo into a JSON string, a code or an id, and each returns an empty string when
 * given null.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次委托(交易)登录所用的信息：账号、各类密码、营业部信息及登录方式等，自动重连时也用它再次登录。
 * 不同请求按各自的字段名取同一项内容，构造时一并赋值。
 */
public class WeituoLoginInfo implements Cloneable {

    /**
     * account, accountName, loginAccount and accountNo are filled together by setAccount;
     * assigning one of them directly later leaves the others unchanged.
     */
    public String account;
    /**
     * password, accountPwd, tradePwd, tradePassword, loginPassword and accountPassword hold the
     * same value after construction, set together by setPassword.
     */
    public String password;
    /**
     * comPassword and commPassword are set together by setComPassword.
     */
    public String comPassword;
    public String yybIndex;
    public String accountIndex;
    public String dynamicPassword;
    public String yybInfo;
    public String savedAccount;
    public String accountIdentify;
    public String loginEntry;
    public String rzrqAccount;
    public String yybId;
    public String accountName;
    /**
     * Filled from the accountIndex argument, as is typeCode, so all three carry the same account
     * type.
     */
    public String accountType;
    public String loginAccount;
    public String rzrqPwd;
    public String userId;
    public String commPassword;
    public String rzrqPassword;
    public String venodrPwd;
    public String loginPassword;
    public String branchId;
    public String identityType;
    public String lxType;
    public String idCode;
    public String validDate;
    public String accountPwd;
    public String tradePwd;
    public String tradePassword;
    public String rzrqType;
    public String signature;
    public int sortOrder;
    public String yybRegisterName;
    public String data;
    public String phoneNumber;
    public String rzrqInfo;
    public String rzrqExtInfo;
    public String addStr4;
    public String userName;
    public String identifyCode;
    public String secondPassword;
    public String sessionKey;
    public String description;
    public String wtGateWay;
    public String wtServer;
    public String verifyCode;
    public String clientVersion;
    public String deviceInfo;
    public String mMobileNo;
    public String loginMode;
    public String accountNo;
    public String accountPassword;
    public String branchCode;
    public String yybCode;
    public String typeCode;
    public String marketCode;
    public String remark;
    public String extraData;
    public String qsName;
    public String loginFlag;
    public String loginSource;
    /**
     * The int fields default to 0 and the booleans to false unless the caller assigns them.
     */
    public int accountNatureType;
    public int loginType;
    public int accountNature;
    public int natureType;
    public boolean isSaveComPWD;
    public boolean isSynccc;
    public String synccConfirm;

    /**
     * Leaves every field null, 0 or false; callers fill the fields they need.
     */
    public WeituoLoginInfo() {
    }

    /** 只知道账号时(如绑定登录) */
    public WeituoLoginInfo(String account) {
        // Only the account names are set; every password stays null.
        setAccount(account);
    }

    public WeituoLoginInfo(String account, String password, String comPassword, String yybIndex,
                           String accountIndex, String dynamicPassword, String yybInfo,
                           String savedAccount, String accountIdentify) {
        setAccount(account);
        setPassword(password);
        setComPassword(comPassword);
        this.yybIndex = yybIndex;
        this.accountIndex = accountIndex;
        // The accountIndex argument also becomes accountType and typeCode, so the 11-argument
        // constructor's accountType ends up in all three fields.
        this.accountType = accountIndex;
        this.typeCode = accountIndex;
        this.dynamicPassword = dynamicPassword;
        this.yybInfo = yybInfo;
        this.savedAccount = savedAccount;
        this.accountIdentify = accountIdentify;
    }

    /**
     * @param yybIndex      营业部序号
     * @param accountType   账号类型
     * @param yybInfo       营业部信息串
     * @param extraData     附加数据，可为空
     * @param isSaveComPWD  是否保存通讯密码
     * @param loginEntry    登录入口
     * @param isSynccc      是否同步持仓
     */
    public WeituoLoginInfo(String account, String password, String comPassword, String yybIndex,
                           String accountType, String dynamicPassword, String yybInfo, String extraData,
                           boolean isSaveComPWD, String loginEntry, boolean isSynccc) {
        // savedAccount and accountIdentify are passed as null here, so objects built this way
        // never carry them.
        this(account, password, comPassword, yybIndex, accountType, dynamicPassword, yybInfo, null, null);
        this.extraData = extraData;
        this.isSaveComPWD = isSaveComPWD;
        this.loginEntry = loginEntry;
        this.isSynccc = isSynccc;
    }

    private void setAccount(String value) {
        account = value;
        accountName = value;
        loginAccount = value;
        accountNo = value;
    }

    private void setPassword(String value) {
        password = value;
        accountPwd = value;
        tradePwd = value;
        tradePassword = value;
        loginPassword = value;
        accountPassword = value;
    }

    private void setComPassword(String value) {
        comPassword = value;
        commPassword = value;
    }

    @Override
    public WeituoLoginInfo clone() throws CloneNotSupportedException {
        return (WeituoLoginInfo) super.clone();
    }

    /** 营业部信息串：营业部的券商id、营业部id、名称、账号类型等，以 JSON 表示；没有营业部时为空串 */
    public static String getYybInfoStr(WeituoYYBInfo info) {
        // A null branch gives an empty string, not a JSON object.
        if (info == null) {
            return "";
        }
        // The keys come from the WeituoYYBInfo constants, so code reading this string must use the
        // same constants.
        JSONObject json = new JSONObject();
        try {
            json.put(WeituoYYBInfo.QSID, info.qsid);
            json.put(WeituoYYBInfo.WTID, info.wtid);
            json.put(WeituoYYBInfo.QSNAME, info.qsname);
            json.put(WeituoYYBInfo.YYBNAME, info.yybname);
            json.put(WeituoYYBInfo.ACCOUNTTYPE, info.accountType);
            json.put(WeituoYYBInfo.DTKLTYPE, info.dtkltype);
            json.put(WeituoYYBInfo.YYBFUNC, info.yybfunc);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /**
     * This and the next four methods return exactly what getYybInfoStr returns for the same input.
     */
    public static String buildYYBInfoStr(WeituoYYBInfo info) {
        return getYybInfoStr(info);
    }

    public static String buildYybInfo(WeituoYYBInfo info) {
        return getYybInfoStr(info);
    }

    public static String buildYybInfoJson(WeituoYYBInfo info) {
        return getYybInfoStr(info);
    }

    public static String getYYBInfoString(WeituoYYBInfo info) {
        return getYybInfoStr(info);
    }

    public static String encodeYybInfo(WeituoYYBInfo info) {
        return getYybInfoStr(info);
    }

    /** 营业部代码：券商id#营业部id */
    public static String buildYybCode(WeituoYYBInfo info) {
        if (info == null) {
            return "";
        }
        // Joins the two ids with '#'; for example qsid 12 and wtid 3 give "12#3".
        return info.qsid + "#" + info.wtid;
    }

    /** 营业部id，没有时取委托id */
    public static String getYybId(WeituoYYBInfo info) {
        if (info == null) {
            return "";
        }
        // A null or empty yybid falls back to wtid; for example yybid "" with wtid "3" gives "3".
        return TextUtils.isEmpty(info.yybid) ? info.wtid : info.yybid;
    }

    /** 登录方式：营业部的动态口令类型 */
    public static String getLoginType(WeituoYYBInfo info) {
        // A null branch gives an empty string; otherwise dtkltype is returned as is, which may
        // itself be null.
        return info == null ? "" : info.dtkltype;
    }
}
