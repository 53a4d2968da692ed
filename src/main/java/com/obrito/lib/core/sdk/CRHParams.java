/*
 * Carries the settings for opening the page as typed fields and converts them to and from a Bundle
 * under the KEY_ constants. create(Bundle) reads each key with a default, and toBundle writes
 * every field back, so a params object survives being passed as Intent extras. create() gives an
 * object holding only the defaults. With a missing bundle or key, type and statusBackColorInt stay
 * -1, strings stay null except statusBarColor, booleans stay false and gifRes stays 0.
 */
package com.obrito.lib.core.sdk;

import android.os.Bundle;

/**
 * 打开开户页面的参数，由 Intent 的 extras 读取，也可写回 extras
 */
public class CRHParams {
    /**
     * Bundle keys shared by create(Bundle) and toBundle, so renaming one changes what callers must
     * put in the extras.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CHANNEL = "channel";
    /**
     * Boolean keys are read with getBoolean, so a value stored under one of them as a string is
     * ignored and false is used.
     */
    public static final String KEY_IS_ONLY_SUPPORT_TAKE_PICTURE = "isOnlySupportTakePicture";
    public static final String KEY_IS_SHOW_CLOSE_TIP = "isShowCloseTip";
    public static final String KEY_EXT = "ext";
    public static final String KEY_INDEX_URL = "indexUrl";
    public static final String KEY_MOBILE_NO = "mobileNo";
    public static final String KEY_PROD_CODE = "prodCode";
    public static final String KEY_TRUST_WAY = "trustWay";
    public static final String KEY_ACCOUNT_TYPE = "accountType";
    public static final String KEY_OP_STATION = "opStation";
    public static final String KEY_STATUS_BAR_COLOR = "statusBarColor";
    public static final String KEY_STATUS_BACK_COLOR_INT = "statusBackColorInt";
    public static final String KEY_IS_NEED_GIF = "isNeedGif";
    public static final String KEY_GIF_RES = "gifRes";
    public static final String KEY_IS_LOCALIZATION = "isLocalization";
    public static final String KEY_LOCALIZATION_INDEX_URL = "localizationIndexUrl";
    public static final String KEY_IS_OPEN_ACCOUNT = "isOpenAccount";
    public static final String KEY_IS_SHOW_MARKER_OPT = "isShowMarkerOpt";
    public static final String KEY_IS_PERMISSION_ON_OPEN = "isPermissionOnOpen";

    /**
     * Fallback status bar colour string, used when the field is never set or the bundle has no
     * usable value.
     */
    private static final String DEFAULT_STATUS_BAR_COLOR = "#FFFFFF";

    /**
     * -1 is both the field default and the value read when the bundle lacks KEY_TYPE, so -1 means
     * no type was given.
     */
    private int type = -1;
    private String username;
    private String password;
    private String token;
    private String channel;
    private boolean onlySupportTakePicture;
    private boolean showCloseTip;
    private String ext;
    private String indexUrl;
    private String mobileNo;
    private String prodCode;
    private String trustWay;
    private String accountType;
    private String opStation;
    /**
     * Starts at DEFAULT_STATUS_BAR_COLOR so that create() and create(Bundle) agree when nothing is
     * supplied.
     */
    private String statusBarColor = DEFAULT_STATUS_BAR_COLOR;
    /**
     * The default -1 matches the value read from a bundle that lacks the key.
     */
    private int statusBackColorInt = -1;
    private boolean needGif;
    /**
     * Resource id read as 0 when absent; 0 is never a valid Android resource id.
     */
    private int gifRes;
    private boolean localization;
    private String localizationIndexUrl;
    private boolean openAccount;
    private boolean showMarkerOpt;
    private boolean permissionOnOpen;

    /**
     * Returns a fresh object with field defaults; callers fill it through the setters and pass it
     * on through toBundle.
     */
    public static CRHParams create() {
        return new CRHParams();
    }

    /**
     * A null bundle returns the same defaults as create(); otherwise each field takes the bundle
     * value or that field's default.
     */
    public static CRHParams create(Bundle bundle) {
        CRHParams params = new CRHParams();
        if (bundle == null) {
            return params;
        }
        // getInt returns -1 both when the key is missing and when it holds a non-int value, so a
        // type sent as a string is lost.
        params.type = bundle.getInt(KEY_TYPE, -1);
        params.username = bundle.getString(KEY_USERNAME);
        params.password = bundle.getString(KEY_PASSWORD);
        params.token = bundle.getString(KEY_TOKEN);
        params.channel = bundle.getString(KEY_CHANNEL);
        params.onlySupportTakePicture = bundle.getBoolean(KEY_IS_ONLY_SUPPORT_TAKE_PICTURE, false);
        params.showCloseTip = bundle.getBoolean(KEY_IS_SHOW_CLOSE_TIP, false);
        params.ext = bundle.getString(KEY_EXT);
        params.indexUrl = bundle.getString(KEY_INDEX_URL);
        params.mobileNo = bundle.getString(KEY_MOBILE_NO);
        params.prodCode = bundle.getString(KEY_PROD_CODE);
        params.trustWay = bundle.getString(KEY_TRUST_WAY);
        params.accountType = bundle.getString(KEY_ACCOUNT_TYPE);
        params.opStation = bundle.getString(KEY_OP_STATION);
        // A missing key and a stored null both yield DEFAULT_STATUS_BAR_COLOR.
        params.statusBarColor = bundle.getString(KEY_STATUS_BAR_COLOR, DEFAULT_STATUS_BAR_COLOR);
        params.statusBackColorInt = bundle.getInt(KEY_STATUS_BACK_COLOR_INT, -1);
        params.needGif = bundle.getBoolean(KEY_IS_NEED_GIF, false);
        params.gifRes = bundle.getInt(KEY_GIF_RES, 0);
        params.localization = bundle.getBoolean(KEY_IS_LOCALIZATION, false);
        params.localizationIndexUrl = bundle.getString(KEY_LOCALIZATION_INDEX_URL);
        params.openAccount = bundle.getBoolean(KEY_IS_OPEN_ACCOUNT, false);
        params.showMarkerOpt = bundle.getBoolean(KEY_IS_SHOW_MARKER_OPT, false);
        params.permissionOnOpen = bundle.getBoolean(KEY_IS_PERMISSION_ON_OPEN, false);
        return params;
    }

    /**
     * Writes every field, including nulls and defaults, into a new Bundle on each call. A round
     * trip through create(Bundle) reproduces every value except a null statusBarColor, which comes
     * back as the default.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putString(KEY_USERNAME, username);
        bundle.putString(KEY_PASSWORD, password);
        bundle.putString(KEY_TOKEN, token);
        bundle.putString(KEY_CHANNEL, channel);
        bundle.putBoolean(KEY_IS_ONLY_SUPPORT_TAKE_PICTURE, onlySupportTakePicture);
        bundle.putBoolean(KEY_IS_SHOW_CLOSE_TIP, showCloseTip);
        bundle.putString(KEY_EXT, ext);
        bundle.putString(KEY_INDEX_URL, indexUrl);
        bundle.putString(KEY_MOBILE_NO, mobileNo);
        bundle.putString(KEY_PROD_CODE, prodCode);
        bundle.putString(KEY_TRUST_WAY, trustWay);
        bundle.putString(KEY_ACCOUNT_TYPE, accountType);
        bundle.putString(KEY_OP_STATION, opStation);
        bundle.putString(KEY_STATUS_BAR_COLOR, statusBarColor);
        bundle.putInt(KEY_STATUS_BACK_COLOR_INT, statusBackColorInt);
        bundle.putBoolean(KEY_IS_NEED_GIF, needGif);
        bundle.putInt(KEY_GIF_RES, gifRes);
        bundle.putBoolean(KEY_IS_LOCALIZATION, localization);
        bundle.putString(KEY_LOCALIZATION_INDEX_URL, localizationIndexUrl);
        bundle.putBoolean(KEY_IS_OPEN_ACCOUNT, openAccount);
        bundle.putBoolean(KEY_IS_SHOW_MARKER_OPT, showMarkerOpt);
        bundle.putBoolean(KEY_IS_PERMISSION_ON_OPEN, permissionOnOpen);
        return bundle;
    }

    public int getType() {
        return type;
    }

    /**
     * No range check is made; any int, including -1, is stored and written as is.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isOnlySupportTakePicture() {
        return onlySupportTakePicture;
    }

    public boolean isShowCloseTip() {
        return showCloseTip;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public String getTrustWay() {
        return trustWay;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getOpStation() {
        return opStation;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Accepts null; toBundle then writes null, which create(Bundle) reads back as the default
     * colour.
     */
    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getStatusBackColorInt() {
        return statusBackColorInt;
    }

    public boolean isNeedGif() {
        return needGif;
    }

    public int getGifRes() {
        return gifRes;
    }

    public boolean isLocalization() {
        return localization;
    }

    public String getLocalizationIndexUrl() {
        return localizationIndexUrl;
    }

    public void setLocalizationIndexUrl(String localizationIndexUrl) {
        this.localizationIndexUrl = localizationIndexUrl;
    }

    public boolean isOpenAccount() {
        return openAccount;
    }

    public boolean isShowMarkerOpt() {
        return showMarkerOpt;
    }

    public boolean getIsPermissionOnOpen() {
        return permissionOnOpen;
    }
}
