/*
 * Implemented by views that accept a soft-keyboard key listener and can apply the current theme.
 */
package unnamed;

import com.evtanix.android.view.inputmethod.SoftKeyboard;

public interface ThemeAware {

    void setOnHexinKeyListener(SoftKeyboard.HexinKeyListener l);

    void initTheme();
}
