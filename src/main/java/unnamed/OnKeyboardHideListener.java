package unnamed;

import com.evtanix.android.inputmanager.IHXKeyboard;

/**
 * 键盘隐藏回调
 */

public interface OnKeyboardHideListener
{

    /**
     * 隐藏回调
     */
    void onHide(IHXKeyboard keyboard);
}
