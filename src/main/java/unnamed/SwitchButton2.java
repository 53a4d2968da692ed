/*
 * Adds only initTheme and clearFocus to SwitchButton. Every other method here repeats a parent
 * signature exactly, so implementers gain just those two.
 */
package unnamed;

import com.evtanix.android.view.HXSwitchButton;

/**
 * 开关控件(如 CheckBox 实现的开关)，也是一个 {@link SwitchButton}。
 */
public interface SwitchButton2 extends SwitchButton {

    void initTheme();

    void clear();

    void setOnChangedListener(HXSwitchButton.OnChangedListener listener);

    int getTextColor();

    void setTextColor(int color);

    void setChecked(boolean checked);

    void clearFocus();

    boolean isChecked();
}
