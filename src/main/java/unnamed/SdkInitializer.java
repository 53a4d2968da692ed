/*
 * Initializes FidoSDK and then XNInitHelper with the given context.
 */
package unnamed;

import android.content.Context;

import com.weldera.union.fido.FidoSDK;

/**
 * 启动时初始化随包的SDK
 */
public class SdkInitializer {

    public static void init(Context context) {
        FidoSDK.init(context);
        XNInitHelper.init(context);
    }
}
