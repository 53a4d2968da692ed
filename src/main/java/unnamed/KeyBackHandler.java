/*
 * Process-wide holder for a single back-key listener, created lazily by getInstance with
 * double-checked locking. Setting a listener replaces the previous one.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyBackHandler {

    public static KeyBackHandler instance;
    public OnKeyBackListener keyListener;

    public static KeyBackHandler getInstance() {
        if (instance == null) {
            synchronized (KeyBackHandler.class) {
                if (instance == null) {
                    instance = new KeyBackHandler();
                }
            }
        }
        return instance;
    }

    public OnKeyBackListener getKeyListener() {
        return keyListener;
    }

    /**
     * After reset, getInstance builds a new object, while references already held still point at
     * the old object, which now has no listener.
     */
    public void reset() {
        this.keyListener = null;
        instance = null;
    }

    public void setKeyListener(OnKeyBackListener keyListener) {
        this.keyListener = keyListener;
    }

    public interface OnKeyBackListener {
        boolean onKeyDownBack(int keyCode, KeyEvent event);
    }
}
