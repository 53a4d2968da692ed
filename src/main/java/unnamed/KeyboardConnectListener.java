/*
 * Callback given the keyboard, the TextView it connected to, and a LifecycleOwner passed along
 * with them.
 */
package unnamed;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXKeyboard;

/**
 * 键盘连接到输入框的回调
 */
public interface KeyboardConnectListener {

    void onConnect(IHXKeyboard keyboard, TextView connectedView, LifecycleOwner owner);
}
