package unnamed;

import android.widget.TextView;

import com.evtanix.android.inputmanager.IHXKeyboard;

/**
 * 键盘显示回调
 */
public interface KeyboardShowListener {

    /**
     * @param connectView 键盘连接的输入框
     */
    void onShow(IHXKeyboard keyboard, TextView connectView);
}
