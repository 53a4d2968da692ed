package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.view.inputmethod.SoftKeyboard;

/**
 * 输入框和自定义软键盘的绑定：一个KeyboardHelper对应一个指定类型的SoftKeyboard和一个输入框
 */
public class KeyboardHelper {

    public SoftKeyboard keyboard;

    /**
     * @param type 软键盘类型，同SoftKeyboard的类型
     */
    public KeyboardHelper(Context context, int type) {
        keyboard = new SoftKeyboard(context, type);
    }

    // 显示

    public void show(boolean showTopView, Context context) {
        keyboard.showWindow(showTopView, context);
    }

    public void activate(boolean showTopView, Context context) {
        show(showTopView, context);
    }

    // 隐藏

    public void hide() {
        keyboard.hideWindow();
    }

    // 是否显示

    public boolean isShowing() {
        return keyboard.isInputViewShown();
    }

    public boolean isShown() {
        return isShowing();
    }

    // 绑定输入框

    public void attach(EditText editText) {
        keyboard.setEdit(editText);
    }

    public void bind(EditText editText) {
        attach(editText);
    }

    public void attachEditText(EditText editText) {
        attach(editText);
    }

    public void bindEditText(EditText editText) {
        attach(editText);
    }

    public void attachInput(EditText editText) {
        attach(editText);
    }

    public void attachView(EditText editText) {
        attach(editText);
    }

    public void attachTo(EditText editText) {
        attach(editText);
    }

    public void bindView(EditText editText) {
        attach(editText);
    }

    // 释放软键盘

    public void release() {
        keyboard.onDestroy();
    }

    public void reset() {
        release();
    }

    public void clear() {
        release();
    }

    // 确认键监听

    public void setListener(final PriceSelectListener listener) {
        keyboard.setOnImeActionListener(listener == null ? null : new SoftKeyboard.OnImeActionListener() {
            @Override
            public void onImeAction(int actionCode, View v) {
                listener.onImeAction();
            }
        });
    }

    public void setListener(final KeyboardHelperListener listener) {
        keyboard.setOnImeActionListener(listener == null ? null : new SoftKeyboard.OnImeActionListener() {
            @Override
            public void onImeAction(int actionCode, View v) {
                listener.onImeAction();
            }
        });
    }

    public void setInputHost(final InputHost host) {
        keyboard.setOnImeActionListener(host == null ? null : new SoftKeyboard.OnImeActionListener() {
            @Override
            public void onImeAction(int actionCode, View v) {
                host.onImeAction();
            }
        });
    }

    public void setHost(InputHost host) {
        setInputHost(host);
    }
}
