/*
 * Contract for a checkable switch with a listener, a text colour and a clear hook; ChenckChanged
 * defaults to doing nothing.
 */
package unnamed;

import com.evtanix.android.view.HXSwitchButton;

public interface SwitchButton {

    default void ChenckChanged(boolean isChecked) {
    }

    boolean isChecked();

    void setChecked(boolean checked);

    void setOnChangedListener(HXSwitchButton.OnChangedListener listener);

    void clear();

    int getTextColor();

    void setTextColor(int color);
}
