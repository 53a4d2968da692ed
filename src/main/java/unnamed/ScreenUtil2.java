/*
 * Takes the height of the view's visible display frame, e.g. a top of 50 and a bottom of 1200 give
 * 1150.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * 窗口可见区域的高度(软键盘弹出时会变小)
 */
public final class ScreenUtil2 {

    private ScreenUtil2() {
    }

    public static int getScreenHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
