/*
 * Holds one account's login-token binding and persists it as JSON. setBindingPwd encrypts the
 * medium password under the device unique id from TokenHardwareConfigManager, and
 * getBindingMediumPwd decrypts it with the same id, so stored ciphertext can be read back only
 * while that id is unchanged. getBindingWTInfoJsonObject and parseJsonObjectToBindingWTInfo
 * round-trip the fields, carrying the ciphertext as Base64. isAvailuable checks server time
 * against lastBindingTime plus mLiveTime.
 */
package com.evtanix.android.weituo.keeplogin;

import android.text.TextUtils;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.weituologin.TokenHardwareConfigManager;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.lib.security.Base64;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * token绑定信息
 */
public class TokenInfo extends BindingWTInfo {

    public static final String TAG = "TokenInfo ";
    public static final int ONE_SECOND_MS = 1000;
    public static final int ONE_MINUTE_MS = 1000 * 60;

    /**
     * Token lifetime in minutes, since isAvailuable scales it by ONE_MINUTE_MS; it is saved and
     * restored under LIVE_TIME.
     */
    public int mLiveTime;

    public static final String LIVE_TIME = "livetime";

    public TokenInfo(String qsId, String accountStr, String wtId, String mediumPwdId, String encryptedPwd,
                     String lastBindingTime, int accountType, String isBinding, String mediumPwdType,
                     int accountNatureType) {
        super(qsId, accountStr, wtId, mediumPwdId, encryptedPwd, lastBindingTime, accountType, isBinding, mediumPwdType,
                accountNatureType);
    }

    public TokenInfo(String qsId, String accountStr, int accountNatureType, String wtId, int accountType) {
        super(qsId, accountStr, accountNatureType, wtId, accountType);
    }

    @Override
    public String getBindingMediumPwd(int encrypType) {
        String desKey = TokenHardwareConfigManager.getInstance().getUniqueId();
        Logger2.logDebug("wt_login_", "TokenInfo getBindingMediumPwd() desKey isEmpty=" + TextUtils.isEmpty(desKey));
        String result = "";
        // The result stays empty when there is no ciphertext or the device id is empty. The
        // deciphering helper gets a copy, so nothing it does to its input reaches the stored
        // encryptedPwd.
        if (null != encryptedPwd && encryptedPwd.length > 0 && !TextUtils.isEmpty(desKey)) {
            byte[] encrypted = new byte[encryptedPwd.length];
            System.arraycopy(encryptedPwd, 0, encrypted, 0, encryptedPwd.length);
            result = HexinUtils.getRunDecipheringString(encrypted, desKey.getBytes());
        }
        return result;
    }

    @Override
    public void setBindingPwd(String mediumPwd, String sessionId, String password, int keyType) {
        // A null password, or a null mediumPwd, leaves mediumPwdId and encryptedPwd as they were.
        // The password value itself is never stored here.
        if (null == password) {
            return;
        }
        if (null != mediumPwd) {
            // The md5 id is stored with the ciphertext, which is encrypted under the device unique
            // id, the key getBindingMediumPwd decrypts with.
            mediumPwdId = YKBindingAccountsManager.md5Hex(mediumPwd);
            encryptedPwd = HexinUtils.getRunEncryptString(mediumPwd, TokenHardwareConfigManager.getInstance().getUniqueId().getBytes());
        }
    }

    @Override
    public JSONObject getBindingWTInfoJsonObject() {
        JSONObject dataInfor = new JSONObject();
        try {
            dataInfor.put("isBinding", isBinding);
            dataInfor.put("mediumPwdId", mediumPwdId);
            // The ciphertext bytes become Base64 text; the parser decodes them with the same flag.
            dataInfor.put("encryptedPwd", Base64.encodeToString(encryptedPwd, 0));
            dataInfor.put("qsid", qsId);
            dataInfor.put("wtid", wtId);
            dataInfor.put(LIVE_TIME, mLiveTime);
            dataInfor.put("account", accountStr);
            dataInfor.put("lastBindingTime", lastBindingTime);
            dataInfor.put("accounttype", accountType);
            dataInfor.put("accountNatureType", accountNatureType);
            dataInfor.put("status", status);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return dataInfor;
    }

    /**
     * Any missing key or wrong-typed value throws JSONException, which is logged and gives null.
     * Every key written by getBindingWTInfoJsonObject is required here, including status and
     * livetime.
     */
    public static TokenInfo parseJsonObjectToBindingWTInfo(JSONObject infor) {
        if (infor == null) {
            return null;
        }
        TokenInfo tokenInfo = null;
        try {
            String qsid = infor.getString("qsid");
            String wtid = infor.getString("wtid");
            String account = infor.getString("account");
            int type = infor.getInt("accounttype");
            int accountNatureType = infor.getInt("accountNatureType");
            tokenInfo = new TokenInfo(qsid, account, accountNatureType, wtid, type);
            String encryptedPwdStr = infor.getString("encryptedPwd");
            String lastBindingTimeStr = infor.getString("lastBindingTime");
            tokenInfo.isBinding = infor.getBoolean("isBinding");
            tokenInfo.mediumPwdId = infor.getString("mediumPwdId");
            // Ciphertext that is not valid Base64 returns null at once, without logging.
            try {
                tokenInfo.encryptedPwd = Base64.decode(encryptedPwdStr, 0);
            } catch (IllegalArgumentException e) {
                return null;
            }
            tokenInfo.status = infor.getInt("status");
            tokenInfo.lastBindingTime = lastBindingTimeStr;
            tokenInfo.mLiveTime = infor.getInt(LIVE_TIME);
        } catch (JSONException e) {
            tokenInfo = null;
            Logger2.logException(e);
        }
        return tokenInfo;
    }

    /**
     * 检测token是否仍在有效期内
     */
    public boolean isAvailuable() {
        long lastBindingTimeLong;
        try {
            // lastBindingTime holds whole seconds as a string. A null or non-numeric value makes
            // the token count as expired.
            lastBindingTimeLong = Long.parseLong(lastBindingTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        long nowTime = WeituoDateTimeManager.getInstance().getServerTimeMillis();
        // The cast widens the lifetime before multiplying, so it cannot overflow int. For example,
        // 40,000 minutes gives 2,400,000,000 ms, which is past int range. As a trace,
        // lastBindingTime "1000" becomes 1,000,000 ms, and mLiveTime 30 gives 1,800,000 ms. The
        // token is then valid while server time is below 2,800,000 ms.
        return nowTime - lastBindingTimeLong * ONE_SECOND_MS < mLiveTime * (long) ONE_MINUTE_MS;
    }
}
