package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.router.request.HXGotoSDKUriRequest;
import com.evtanix.lib.log.Logger;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ActionStatistics {

    // APP ID与SDK app name对照
    public static SparseArray<String> sdkAliasById = new SparseArray<>();
    // APP name与SDK app path对照
    public static Map<String, String> sdkAliasByName = new HashMap<>();

    static {
        // configure page id and sdk app path
        sdkAliasById.put(101, "jiaoyi_cdr_open_permission_sdk");
        sdkAliasById.put(102, "jiaoyi_hlt_open_permission_sdk");
        sdkAliasById.put(103, "jiaoyi_gznhg_open_permission_sdk");
        sdkAliasById.put(104, "jiaoyi_kcb_open_permission_sdk");
        sdkAliasById.put(2091, "jiaoyi_ggt_open_permission_sdk");

        // sdk name => sdk path
        sdkAliasByName.put("kh", "account_open_sdk");
        // Several names share one SDK path. A name not listed here passes through resolveAlias
        // unchanged.
        sdkAliasByName.put("sdk_kh", "account_open_sdk");
        sdkAliasByName.put("sdk_zxkh", "account_open_sdk");
        sdkAliasByName.put("sdk_hfkh", "account_open_sdk");
        sdkAliasByName.put("sdk_wt", "business_online_sdk");
        sdkAliasByName.put("sdk_zxwt", "business_online_sdk");
        sdkAliasByName.put("sdk_jjkh", "jiaoyi_openfund_jjkh_sdk");
        sdkAliasByName.put("sdk_zxsc", "mall_online_sdk");
        sdkAliasByName.put("sdk_zxsc_abs", "mall_online_sdk");
    }

    /**
     * Jump sdk by sdk name
     */
    public static void jumpSdk(@NonNull String sdkName, @NonNull Bundle extras) {

        // loginType is derived from the resolved path, not the raw name.
        String sdkAlias = resolveAlias(sdkName);

        new HXGotoSDKUriRequest(IntentAppInstallChecker.getContext())
                .path(sdkAlias)
                .putExtras(extras)
                .putField("loginType", SdkLoginTypeHelper.getLoginType(sdkAlias))
                .navigation();
    }

    /**
     * Jump sdk by sdk name
     */
    public static void jumpSdkByName(@NonNull String sdkName) {
        jumpSdkByName(IntentAppInstallChecker.getContext(), sdkName);
    }

    /**
     * The route starts from context; a login that the route's loginType needs opens only from an
     * Activity (HQServiceAccount.startLogin). It carries an empty extra, which HXGotoSDKHandler
     * hands to SdkManager.jumpSdk.
     */
    private static void jumpSdkByName(@NonNull Context context, @NonNull String sdkName) {

        String sdkAlias = resolveAlias(sdkName);

        new HXGotoSDKUriRequest(context)
                .path(sdkAlias)
                .putExtras(new Bundle())
                .putField("loginType", SdkLoginTypeHelper.getLoginType(sdkAlias))
                .navigation();
    }

    public static String resolveAlias(@NonNull String sdkName) {
        String sdkAlias = sdkAliasByName.get(sdkName);
        // A missing or empty alias logs an error and uses sdkName itself as the path. For example,
        // "sdk_kh" maps to "account_open_sdk", but "foo" stays "foo".
        if (TextUtils.isEmpty(sdkAlias)) {
            Logger.e("jumpSdk no alias:" + sdkName);
            sdkAlias = sdkName;
        }

        return sdkAlias;
    }

    /**
     * Jump sdk by sdk name and url
     */
    public static void jumpSdkWithUrl(@NonNull String sdkName, @NonNull String url) {
        String sdkAlias = resolveAlias(sdkName);

        // Same as jumpSdkByName, plus the url extra.
        new HXGotoSDKUriRequest(IntentAppInstallChecker.getContext())
                .path(sdkAlias)
                .putExtra("url", url)
                .putField("loginType", SdkLoginTypeHelper.getLoginType(sdkAlias))
                .navigation();
    }

    /**
     * Use {@link #jumpSdkByName(String)} instead
     */
    @Deprecated
    public static void jumpPageById(final Context context, final int page_id) {

        // An unknown id falls back to its decimal text, so 999 becomes "999".
        String sdkAlias = sdkAliasById.get(page_id);
        if (TextUtils.isEmpty(sdkAlias)) {
            Logger.log("jumpPageWithID no alias:" + page_id);
            sdkAlias = String.valueOf(page_id);
        }
        // The value goes through resolveAlias again. Paths such as
        // "jiaoyi_cdr_open_permission_sdk" aren't name keys, so they pass unchanged and log an
        // error.
        jumpSdkByName(context, sdkAlias);
    }

    /**
     * Opens the sdk page named by specialPageId, handing on the url when there is one.
     */
    public static void gotoSpecialPage(@NonNull String specialPageId, String url) {
        if (TextUtils.isEmpty(url)) {
            jumpSdkByName(specialPageId);
        } else {
            jumpSdkWithUrl(specialPageId, url);
        }
    }

}
