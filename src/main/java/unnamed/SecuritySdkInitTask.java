/*
 * Runnable that holds the SDK, its params and an optional listener so setup can run on another
 * thread. run performs the SDK-side step with the params, then hands the SDK's token result to the
 * listener if one was given.
 */
package unnamed;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.util.Map;

public class SecuritySdkInitTask implements Runnable {

    public final Map params;
    public final APSecuritySdk sdk;
    public final APSecuritySdk.InitResultListener listener;

    public SecuritySdkInitTask(APSecuritySdk sdk, Map params, APSecuritySdk.InitResultListener listener) {
        this.sdk = sdk;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        // do some init works.
        new com.alipay.apmobilesecuritysdk.a.a_2(APSecuritySdk.a(sdk)).a(params);
        if (listener != null) {
            listener.onResult(sdk.getTokenResult());
        }
    }
}
