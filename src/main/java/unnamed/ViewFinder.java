/*
 * Looks up a view by ID inside a keyboard's root view and returns null when that root view is
 * absent.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;

/**
 * 视图查找工具
 */
public final class ViewFinder {
    
    /**
     * 在键盘中查找子视图
     */
    public static View findViewById(IHXBaseKeyboard keyboard, int id) {
        if (keyboard.getRootView() != null) {
            return keyboard.getRootView().findViewById(id);
        }
        return null;
    }
}
