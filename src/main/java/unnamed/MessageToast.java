/*
 * Wraps an Android Toast whose length is chosen from a millisecond duration. makeText builds it,
 * and create, make and makeToast are aliases. setGravity and show act on the wrapped Toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息：按给定的毫秒时长显示（超过2秒按长提示显示）
 */
public class MessageToast {

    private final Toast toast;

    private MessageToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * @param duration 显示时长（毫秒）
     * @param style    提示样式，当前只有一种
     */
    public static MessageToast makeText(Context context, String text, int duration, int style) {
        // Only two lengths exist: anything over 2000 ms is LENGTH_LONG, so 2500 is long while
        // exactly 2000 or 0 is short.
        int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new MessageToast(Toast.makeText(context, text, length));
    }

    public static MessageToast create(Context context, String text, int duration, int style) {
        return makeText(context, text, duration, style);
    }

    public static MessageToast make(Context context, String text, int duration, int style) {
        return makeText(context, text, duration, style);
    }

    public static MessageToast makeToast(Context context, String text, int duration, int style) {
        return makeText(context, text, duration, style);
    }

    public void setGravity(int gravity) {
        // Both offsets are fixed at 0.
        toast.setGravity(gravity, 0, 0);
    }

    public void show() {
        toast.show();
    }
}
