/*
 * Contract for an SDK integration: initSdk takes the Application, and jumpSdk takes a target
 * string with a Bundle of arguments and returns a boolean. Further methods cover encrypting a
 * string, onWeituoLoginSuccess with a Context, registering a callback Activity and onExit.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public interface SdkEntryPoint {
    /**
     * Module identifier strings; the last two constants, PAGE_ID_KEY and URL_KEY, are key names
     * rather than module identifiers.
     */
    public static final String ACCOUNT_CANCEL_SDK = "account_cancel_sdk";
    public static final String ACCOUNT_OPEN_SDK = "account_open_sdk";
    public static final String BUSINESS_ONLINE_SDK = "business_online_sdk";
    public static final String CDR_OPEN_PERMISSION_SDK = "jiaoyi_cdr_open_permission_sdk";
    public static final String GGT_OPEN_PERMISSION_SDK = "jiaoyi_ggt_open_permission_sdk";
    public static final String GZNHG_OPEN_PERMISSION_SDK = "jiaoyi_gznhg_open_permission_sdk";
    public static final String HLT_OPEN_PERMISSION_SDK = "jiaoyi_hlt_open_permission_sdk";
    public static final String KCB_OPEN_PERMISSION_SDK = "jiaoyi_kcb_open_permission_sdk";
    public static final String MALL_ONLINE_SDK = "mall_online_sdk";
    public static final String OPENFUND_JJKH_SDK = "jiaoyi_openfund_jjkh_sdk";
    public static final String PAGE_ID_KEY = "pageId";
    public static final String URL_KEY = "url";

    String encrypt(@NonNull String str);

    void initSdk(@NonNull Application application);

    boolean jumpSdk(@NonNull String str, @NonNull Bundle bundle);

    void onExit();

    void onWeituoLoginSuccess(@NonNull Context context);

    void setCallbackListener(@NonNull Activity activity);
}
