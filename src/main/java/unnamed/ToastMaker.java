/*
 * Static passthrough to ToastUtil.makeText with an explicit type, passing the String text as the
 * CharSequence.
 */
package unnamed;

import android.content.Context;

/**
 * 提示 Toast，见 {@link ToastUtil}
 */
public final class ToastMaker {

    private ToastMaker() {
    }

    public static Toast2 makeText(Context context, String text, int duration, int type) {
        return ToastUtil.makeText(context, text, duration, type);
    }
}
