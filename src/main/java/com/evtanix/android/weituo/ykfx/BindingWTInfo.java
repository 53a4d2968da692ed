/*
 * Holds one bound trading account: its identifying fields, a digest of its password and up to two
 * encrypted copies of that password. The second constructor fills the digest and the encrypted
 * copies through setBindingPwd, while the first sets identity fields only.
 * getBindingWTInfoJsonObject and parseJsonObjectToBindingWTInfo convert the object to and from
 * JSON for storage. judgeEnterKeyIsOk and getBindingMediumPwd later decrypt a stored copy with a
 * key built by YKBindingAccountsManager.buildEncryptKey. That key must be built the same way each
 * time, or the decrypted text will not match.
 */
package com.evtanix.android.weituo.ykfx;

import android.text.TextUtils;

import com.evtanix.lib.security.Base64;
import com.evtanix.util.HexinUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.StringUtils4;

public class BindingWTInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private static final String TAG = "BindingWTInfo ";
    /**
     * KEY_LAST_BINDING_TIME.
     */
    public static final String KEY_LAST_BINDING_TIME = "lastBindingTime";
    /**
     * KEY_IS_BINDING.
     */
    public static final String KEY_IS_BINDING = "isBinding";
    /**
     * KEY_ENCRYTED_RSA_PWD.
     */
    public static final String KEY_ENCRYTED_RSA_PWD = "encryptedByRSAPwd";
    /**
     * KEY_ENCRYTED_RSA_STRING_PWD.
     */
    public static final String KEY_ENCRYTED_RSA_STRING_PWD = "encryptedByRSAStringPwd";
    /**
     * KEY_STATUS.
     */
    public static final String KEY_STATUS = "status";
    /**
     * KEY_ACCOUNT_NATURE_TYPE.
     */
    public static final String KEY_ACCOUNT_NATURE_TYPE = "accountNatureType";
    /**
     * KEY_ENCRYTED_FINGERPRINT_PWD.
     */
    public static final String KEY_ENCRYTED_FINGERPRINT_PWD = "fingerPrintPwd";
    /**
     * KEY_ENCRYTED_PWD.
     */
    public static final String KEY_ENCRYTED_PWD = "encryptedPwd";
    /**
     * KEY_MEDIUM_PWDID.
     */
    public static final String KEY_MEDIUM_PWDID = "mediumPwdId";
    // 无效绑定类型
    public static final int BIND_TYPE_INVALID = 0;
    //指纹验证账户
    public static final int BIND_TYPE_FINGERPRINT = 1;
    //普通快速委托账户
    public static final int BIND_TYPE_QUICK = 2;

    /**
     * Values for status; a new object starts at STATUS_VALID, and setChangePwd moves it to
     * STATUS_CHANGE_PWD.
     */
    public static final int STATUS_VALID = 1;
    public static final int STATUS_CHANGE_PWD = 2;

    public String qsId; //券商id
    public String accountStr; // 绑定的账号

    public boolean isBinding;
    public String mediumPwdId; // 验证时间密码转成md5，通过mediumPwdId验证密码的正确性
    public byte[] encryptedPwd; // 密码通过protectPwd变换key进行作为desKey 进行加密
    public byte[] encryptedFingerPrintPwd; // 密码通过deviceId变换key进行作为desKey 进行加密


    //用于委托登陆
    public String yybIndex;
    public String wtsAddr;
    public String wtsCheckId;
    public String wtsSessionId;
    public String wtServer;
    public String wtGateWay;
    // rsa 密码
    public String encryptedByRSAPwd;
    public String encryptedByRSAStringPwd;
    /**
     * account+qsid+wtTypeId+pwd ，对于一个用户的账户，最后一次绑定的时间
     */
    public String lastBindingTime; // 绑定时间轴，
    /**
     * Set from an int in the first constructor, but parsed from a String in the second; a
     * non-numeric string leaves it at 0.
     */
    public int accountType;
    public int accountNatureType;

    public String wtId;

    /**
     * 绑定的账户状态，默认有效，2-密码更改，等逻辑
     */
    public int status = STATUS_VALID;

    public BindingWTInfo(String qsId, String accountStr, int accountNatureType, String wtId, int accountType) {
        this.qsId = qsId;
        this.accountStr = accountStr;
        this.accountNatureType = accountNatureType;
        this.accountType = accountType;
        this.wtId = wtId;
    }

    /**
     * qsId&&accountStr&&accountNatureType
     * 完全相同
     *
     * @param info BindingWTInfo
     * @return boolean
     */
    public boolean equal(BindingWTInfo info) {
        // Only qsId, accountStr and accountNatureType take part, so two objects with different
        // wtId or accountType still count as equal.
        return info != null && TextUtils.equals(info.qsId, qsId) && TextUtils.equals(info.accountStr, accountStr) && info.accountNatureType == accountNatureType;
    }

    public BindingWTInfo(String qsId, String accountStr, String pwd, String quickPwd, String devId, String bindingTime, int wtNatureType,
                         String wtId, String accountType, int bindType) {
        Logger2.info("wt_login_", "BindingWTInfo  BindingWTInfo() quickPWD=***,devid=***");
        this.qsId = qsId;
        this.accountStr = accountStr;
        lastBindingTime = bindingTime;
        accountNatureType = wtNatureType;
        // Integer.valueOf runs only after the numeric check, so input such as "abc" leaves
        // accountType at 0 instead of throwing.
        if (StringUtils4.isNumerical(accountType)) {
            this.accountType = Integer.valueOf(accountType);
        }
        this.wtId = wtId;
        // quickPwd passes through buildEncryptKey here, and setBindingPwd uses that result
        // directly as the key, while deviceId is built inside setBindingPwd.
        setBindingPwd(pwd, YKBindingAccountsManager.buildEncryptKey(quickPwd), devId, bindType);
    }

    /**
     * bindType works as a bit mask: 2 (quick) fills encryptedPwd, 1 (fingerprint) fills
     * encryptedFingerPrintPwd, and 3 fills both. With 0, only mediumPwdId is set. A null pwd
     * leaves every field unchanged.
     */
    public void setBindingPwd(String pwd, String quickKey, String deviceId, int bindType) {
        if (pwd != null) {
            mediumPwdId = YKBindingAccountsManager.md5Hex(pwd);
            // A null quickKey skips this copy, leaving any earlier encryptedPwd in place even
            // though mediumPwdId has just been replaced.
            if ((bindType & BIND_TYPE_QUICK) == BIND_TYPE_QUICK) {
                if (quickKey != null) {
                    encryptedPwd = HexinUtils.getRunEncryptString(pwd, quickKey.getBytes());
                }
            }

            if ((bindType & BIND_TYPE_FINGERPRINT) == BIND_TYPE_FINGERPRINT) {
                if (deviceId != null) {
                    encryptedFingerPrintPwd = HexinUtils.getRunEncryptString(pwd, YKBindingAccountsManager.buildEncryptKey(deviceId).getBytes());
                }
            }
        }

        Logger2.info("wt_login_", "BindingWTInfo setBindingPwd() bindType=" + bindType + ",encryptedPwd=" + encryptedPwd + ",encryptedFingerPrintPwd=" + encryptedFingerPrintPwd);
    }

    public static BindingWTInfo parseJsonObjectToBindingWTInfo(JSONObject jsonObject) {

        // If a required key is missing, getString, getInt or getBoolean throws JSONException. The
        // method then returns null when the throw happens before construction, or a partly filled
        // object after it.
        BindingWTInfo bindingWTInfo = null;
        try {
            if (jsonObject != null) {

                String qsId = jsonObject.getString("qsid");
                String wtId = jsonObject.getString("wtid");
                String accountStr = jsonObject.getString("account");
                int accountType = jsonObject.getInt("accounttype");
                int accountNatureType = jsonObject.getInt("accountNatureType");
                bindingWTInfo = new BindingWTInfo(qsId, accountStr, accountNatureType, wtId, accountType);
                bindingWTInfo.isBinding = jsonObject.getBoolean(KEY_IS_BINDING);
                // The null fallback pairs with the writer: org.json drops a key whose value is
                // null, so a null mediumPwdId round-trips as null.
                bindingWTInfo.mediumPwdId = jsonObject.optString(KEY_MEDIUM_PWDID, null);

                String encryptedPwdStr = jsonObject.optString(KEY_ENCRYTED_PWD);
                // The writer stores "" for a null array, so an empty or absent string decodes back
                // to null rather than to an empty array.
                bindingWTInfo.encryptedPwd = TextUtils.isEmpty(encryptedPwdStr) ? null : Base64.decode(encryptedPwdStr, 0);
                String fingerPrintPwd = jsonObject.optString(KEY_ENCRYTED_FINGERPRINT_PWD);
                bindingWTInfo.encryptedFingerPrintPwd = TextUtils.isEmpty(fingerPrintPwd) ? null : Base64.decode(fingerPrintPwd, 0);

                bindingWTInfo.status = jsonObject.getInt(KEY_STATUS);

                bindingWTInfo.lastBindingTime = jsonObject.optString(KEY_LAST_BINDING_TIME, null);
                // Read with getString, so these keys are required. The writer always emits them,
                // using "" for null.
                bindingWTInfo.encryptedByRSAPwd = jsonObject.getString(KEY_ENCRYTED_RSA_PWD);
                bindingWTInfo.encryptedByRSAStringPwd = jsonObject.getString(KEY_ENCRYTED_RSA_STRING_PWD);
            }
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
        }
        return bindingWTInfo;
    }

    public JSONObject getBindingWTInfoJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IS_BINDING, isBinding);
            jsonObject.put(KEY_MEDIUM_PWDID, mediumPwdId);

            // Byte arrays are Base64-encoded because JSON holds only text. Flag 0 must match the
            // decode flag in parseJsonObjectToBindingWTInfo.
            jsonObject.put(KEY_ENCRYTED_PWD, encryptedPwd != null ? Base64.encodeToString(encryptedPwd, 0) : "");
            jsonObject.put(KEY_ENCRYTED_FINGERPRINT_PWD, encryptedFingerPrintPwd != null ? Base64.encodeToString(encryptedFingerPrintPwd, 0) : "");

            jsonObject.put("qsid", qsId);
            jsonObject.put("wtid", wtId);
            jsonObject.put("account", accountStr);

            jsonObject.put(KEY_LAST_BINDING_TIME, lastBindingTime);

            jsonObject.put("accounttype", accountType);
            jsonObject.put(KEY_ACCOUNT_NATURE_TYPE, accountNatureType);

            jsonObject.put(KEY_STATUS, status);

            jsonObject.put(KEY_ENCRYTED_RSA_PWD, encryptedByRSAPwd != null ? encryptedByRSAPwd : "");
            jsonObject.put(KEY_ENCRYTED_RSA_STRING_PWD, encryptedByRSAStringPwd != null ? encryptedByRSAStringPwd : "");
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mediumPwdId=" + mediumPwdId);
        // Byte arrays concatenate as type and identity hash, not as their contents.
        sb.append(",encryptedPwd=" + encryptedPwd);
        sb.append(",encryptedFingerPrintPwd=" + encryptedFingerPrintPwd);
        sb.append(",qsId=" + qsId);
        sb.append(",accountStr=" + accountStr);
        sb.append(",status=" + status);

        return sb.toString();
    }

    /**
     * The key is built with buildEncryptKey exactly once, as the second constructor does with
     * quickPwd. The decrypted text is hashed and compared with mediumPwdId, so a wrong key gives a
     * different digest and returns false.
     */
    public boolean judgeEnterKeyIsOk(String key) {
        String quickKey = YKBindingAccountsManager.buildEncryptKey(key);
        if (encryptedPwd == null || encryptedPwd.length <= 0 || TextUtils.isEmpty(mediumPwdId)) {
            return false;
        }
        // The decryptor gets a copy, so the stored bytes stay untouched whatever it does with its
        // input.
        byte[] data = new byte[encryptedPwd.length];
        System.arraycopy(encryptedPwd, 0, data, 0, encryptedPwd.length);
        String decryptedStr = HexinUtils.getRunDecipheringString(data, quickKey.getBytes());
        String decryptMd5 = YKBindingAccountsManager.md5Hex(decryptedStr);
        return TextUtils.equals(decryptMd5, mediumPwdId);
    }

    /**
     * Only bindType == 1 selects the fingerprint copy. Every other value, including 3, decrypts
     * encryptedPwd with the protect password from YKBindingAccountsManager. It returns "" when the
     * chosen copy or key is missing.
     */
    public String getBindingMediumPwd(int bindType) {
        String key = "";
        byte[] deciphBtArray = null;
        if (bindType == BIND_TYPE_FINGERPRINT) {
            key = YKBindingAccountsManager.getBindingDeviceSuid();
            deciphBtArray = encryptedFingerPrintPwd;
        } else {
            key = YKBindingAccountsManager.getInstance().getProtectPwd();
            deciphBtArray = encryptedPwd;
        }
        if (deciphBtArray == null || deciphBtArray.length <= 0 || TextUtils.isEmpty(key)) {
            return "";
        }
        String decipher = "";
        byte[] data = new byte[deciphBtArray.length];
        System.arraycopy(deciphBtArray, 0, data, 0, deciphBtArray.length);
        // The raw key goes through buildEncryptKey here, matching the single build used at
        // encryption time for both the quick key and the device id.
        decipher = HexinUtils.getRunDecipheringString(data, YKBindingAccountsManager.buildEncryptKey(key).getBytes());
        return decipher;
    }

    /**
     * The wtId argument is compared with the accountType field, not with the wtId field.
     */
    public boolean isSameWTAccount(String qsid, String account, int wtId, int nature) {
        return TextUtils.equals(qsid, qsId) && TextUtils.equals(account, accountStr) && nature == accountNatureType && wtId == accountType;
    }

    public void setChangePwd() {
        status = STATUS_CHANGE_PWD;
    }

    public boolean isStatusChangePwd() {
        return status == STATUS_CHANGE_PWD;
    }

}
