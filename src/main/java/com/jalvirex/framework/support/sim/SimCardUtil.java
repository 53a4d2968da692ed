/*
 * Detects whether a SIM card is present and whether it differs from the one seen earlier. A card
 * id is built as a JSON string of the SIM serial number and subscriber id and saved under
 * cur_simCardId each time it is computed. init copies the previous cur_simCardId into
 * pre_simCardId before recomputing, and checkSimCardChanged compares a fresh id with
 * pre_simCardId. Every reading needs READ_PHONE_STATE, and the methods share one TelephonyManager
 * cached in a static field.
 */
package com.jalvirex.framework.support.sim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.StringDef;

import com.android.jalvirex.framework.util.DESUtil;
import com.android.jalvirex.framework.util.PreferencesUtil;
import com.jalvirex.framework.support.TKFrameworkSupport;
import com.jalvirex.framework.support.grand.TKPermission;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * @Description sim卡管理类
 */
public class SimCardUtil {

    public static final String NO_SIM_CARD = "NO_SIM_CARD";//没有 sim 卡
    public static final String NEW_SIM_CARD = "NEW_SIM_CARD";//更换了 sim 卡
    public static final String ORIGINAL_SIM_CARD = "ORIGINAL_SIM_CARD";//用的还是以前的 sim 卡
    /**
     * Fetched on first need by checkSimCardIsExist and the getters; optSimPhoneNum only reads it
     * and returns an empty string while it is still null.
     */
    public static TelephonyManager telephonyManager;

    /**
     * 检测 sim 卡是否更换
     *
     * @param listener 回调
     */
    public static void checkSimCardChanged(OnChangedListener listener) {

        // Without READ_PHONE_STATE checkSimCardIsExist is false, so a missing permission is also
        // reported as NO_SIM_CARD.
        if (!checkSimCardIsExist()) {
            if (listener != null) {
                listener.onChanged(NO_SIM_CARD);
            }
            return;
        }

        // The whole JSON string is compared, so a change in either the serial number or the
        // subscriber id counts as a new card.
        String simCardId = PreferencesUtil.getString(TKFrameworkSupport.getInstance().getApplication(),
                "pre_simCardId", "");
        // getCurrentSimCardId also overwrites cur_simCardId, so each check refreshes the stored
        // current id.
        String curSimCardId = getCurrentSimCardId();
        if (!curSimCardId.equals(simCardId)) {
            if (listener != null) {
                listener.onChanged(NEW_SIM_CARD);
            }
            return;

        }
        if (listener != null) {
            listener.onChanged(ORIGINAL_SIM_CARD);
        }

    }

    /**
     * 获取当前 SIM卡 的sim_id
     *
     * @return sim_id
     */
    public static String getCurrentSimCardId() {
        Context context = TKFrameworkSupport.getInstance().getApplication();
        // With no SIM or no permission the id is an empty string rather than a JSON string.
        if (!checkSimCardIsExist()) {
            return "";
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        JSONObject jsonObject = new JSONObject();
        // Permission is checked again here; if it fails, the id is the serialized empty object.
        if (telephonyManager != null && TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, context)) {
            String simSerialNumber = telephonyManager.getSimSerialNumber();
            String simSubscriberId = telephonyManager.getSubscriberId();
            try {
                // Null values are stored as empty strings so that both keys always appear, e.g. a
                // missing serial number still yields a simSerialNumber entry with an empty value.
                jsonObject.put("simSerialNumber", simSerialNumber == null ? "" : simSerialNumber);
                jsonObject.put("subscriberId", simSubscriberId == null ? "" : simSubscriberId);
            } catch (Exception e) {
            }

        }
        String curSimCardId = jsonObject.toString();
        // Saved on every call; updateAppSimCardId later moves this value into pre_simCardId.
        PreferencesUtil.putString(context, "cur_simCardId", curSimCardId);
        return curSimCardId;
    }

    /**
     * 手机 SIM卡 唯一串号
     *
     * @return SimSerialNumber
     */
    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSimSerialNumber() {
        Context context = TKFrameworkSupport.getInstance().getApplication();
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Returns null, not an empty string, when the manager or the permission is missing; the
        // telephony call itself can also return null.
        if (telephonyManager != null && TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, context)) {
            return telephonyManager.getSimSerialNumber();
        }
        return null;
    }

    /**
     * 手机 SIM卡 订阅号码
     *
     * @return SubscriberId
     */
    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSimSubscriberId() {
        Context context = TKFrameworkSupport.getInstance().getApplication();
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Same null contract as getSimSerialNumber.
        if (telephonyManager != null && TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, context)) {
            return telephonyManager.getSubscriberId();
        }
        return null;
    }

    /**
     * 手机 SIM卡 获取手机号码
     *
     * @return 手机号码
     */
    public static String getSimPhoneNumber() {
        if (!checkSimCardIsExist()) {
            return "";
        }
        // The id serves only as a non-empty guard in optSimPhoneNum, and computing it also
        // refreshes cur_simCardId; the number itself comes from the line-1 number.
        String simCardId = getCurrentSimCardId();
        return SimCardPhoneNumUtil.optSimPhoneNum(simCardId);
    }

    /**
     * 检测该手机号码是否在 SIM卡
     *
     * @param phone
     */
    public static boolean checkPhoneNumIsInSimCard(@NonNull String phone) {
        // Exact string equality after optSimPhoneNum strips a leading +86, so phone must be given
        // without that prefix to match a +86 number.
        return checkSimCardIsExist() && getSimPhoneNumber().equals(phone);
    }

    /**
     * 判断 SIM卡 是否存在
     *
     * @return true:存在, false:不存在
     */
    public static boolean checkSimCardIsExist() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) TKFrameworkSupport.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        }
        Application application = TKFrameworkSupport.getInstance().getApplication();
        // A card counts as present when either the serial number or the subscriber id is
        // non-empty; without the manager or READ_PHONE_STATE the method reports no card.
        if (telephonyManager != null && TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, application)) {
            String deviceID = telephonyManager.getSimSerialNumber();
            String imsi = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(deviceID) && TextUtils.isEmpty(imsi)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public interface OnChangedListener {
        /**
         * 状态回调
         *
         * @param state 同 {@link SimCard}:NO_SIM_CARD,NEW_SIM_CARD,ORIGINAL_SIM_CARD
         */
        void onChanged(@SimCard String state);
    }

    /**
     * SIM 卡状态取值
     */
    @StringDef({NO_SIM_CARD, NEW_SIM_CARD, ORIGINAL_SIM_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SimCard {
    }

    /**
     * 初始化第一次进入Application 保存当前 sim_id 和 上次便保存 sim_id
     */
    public static void init() {
        // Rotates the stored ids exactly as updateAppSimCardId does, so it should run once per
        // launch before any checkSimCardChanged call.
        updateAppSimCardId();
    }

    /**
     * 更新应用 SIM_ID
     *
     * @return SIM_ID
     */
    public static String updateAppSimCardId() {

        // With no readable SIM, both stored ids stay untouched and null is returned.
        if (!checkSimCardIsExist()) {
            return null;
        }
        Application application = TKFrameworkSupport.getInstance().getApplication();
        // Order matters: the old current id must be copied into pre_simCardId before
        // getCurrentSimCardId overwrites cur_simCardId, otherwise both keys would hold the same id
        // and a change could never be seen.
        String simCardId = PreferencesUtil.getString(application, "cur_simCardId", "");
        PreferencesUtil.putString(application, "pre_simCardId", simCardId);

        return updateCurrentSimCardId();
    }

    /**
     * 更新当前 SIM_ID
     *
     * @return SIM_ID
     */
    public static String updateCurrentSimCardId() {

        return getCurrentSimCardId();
    }


    /**
     * 加密
     *
     * @param data
     * @param key
     * @throws Exception
     */
    public static String encrypt(String data, String key) throws Exception {

        // Encrypts the platform-default-charset bytes of data with DESUtil using the key's bytes,
        // then Base64-encodes the result with DEFAULT flags, which insert line breaks into the
        // output.
        byte[] bt = DESUtil.encrypt(data.getBytes(), key.getBytes());
        String strs = Base64.encodeToString(bt, Base64.DEFAULT);

        return strs;
    }



    /**
     * 取 SIM卡 上登记的本机号码，取不到时返回空串
     */
    public static class SimCardPhoneNumUtil {

        @SuppressLint("HardwareIds")
        public static String optSimPhoneNum(String simCardId) {
            Context context = TKFrameworkSupport.getInstance().getApplication();
            // Any missing condition returns an empty string; telephonyManager is only read here,
            // so it must already have been fetched, as getSimPhoneNumber ensures through
            // checkSimCardIsExist.
            if (TextUtils.isEmpty(simCardId) || telephonyManager == null
                    || !TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, context)) {
                return "";
            }
            // getLine1Number can be null when the number is unavailable on the card or the
            // network.
            String phoneNum = telephonyManager.getLine1Number();
            if (phoneNum == null) {
                return "";
            }
            // 去掉国家码前缀
            return phoneNum.startsWith("+86") ? phoneNum.substring(3) : phoneNum;
        }
    }
}
