/*
 * Helps input fields and keyboards work together. It shows or hides the system input method for
 * one field, and can stop that method popping up when the field gains focus. For a drawn keyboard,
 * adjustForKeyboard moves a whole container up by translation so the focused view clears the
 * keyboard, and resetForKeyboard puts the container back at a given offset afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框与键盘的配合：显示或隐藏系统输入法、控制聚焦时是否弹出系统输入法，
 * 以及自绘键盘弹出时把列表上移，使正在输入的框不被键盘挡住
 */
public class ActionTracker {

    /**显示或隐藏输入框的系统输入法*/
    public static void setSoftInputVisible(EditText editText, boolean visible) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            // Focus is taken before asking for the input method, so the method attaches to this
            // field.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void track(EditText editText, boolean visible) {
        setSoftInputVisible(editText, visible);
    }

    /**输入框聚焦时是否弹出系统输入法*/
    public static void setSoftInputOnFocus(EditText editText, boolean show) {
        // setShowSoftInputOnFocus only exists from API 21, so on older systems the call is skipped
        // and the field keeps its default behaviour.
        if (editText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(show);
        }
    }

    /**
     * 键盘弹出时上移容器，使聚焦的视图底部在键盘上方margin处
     * @param keyboardHeight 键盘高度
     */
    public static void adjustForKeyboard(View container, View focused, int keyboardHeight, int margin) {
        if (container == null || focused == null) {
            return;
        }
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        // Subtracting the current translation gives where the bottom would be with the container
        // unmoved, so repeated calls replace the shift instead of adding to it.
        int focusedBottom = location[1] + focused.getHeight() - (int) container.getTranslationY();
        int screenHeight = container.getResources().getDisplayMetrics().heightPixels;
        int keyboardTop = screenHeight - keyboardHeight;
        // Example: screen 2000 and keyboard 600 give a top of 1400; a bottom of 1600 plus margin
        // 20 overlaps by 220, so the container moves to -220. With no overlap it goes back to 0.
        int overlap = focusedBottom + margin - keyboardTop;
        container.setTranslationY(overlap > 0 ? -overlap : 0);
    }

    /**键盘收起时把容器移回offset*/
    public static void resetForKeyboard(View container, int offset) {
        if (container != null) {
            container.setTranslationY(offset);
        }
    }
}
