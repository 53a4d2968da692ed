package unnamed;

import com.evtanix.android.view.HXSwitchButton;

public interface SwitchButton2 {

    void initTheme();

    void clear();

    void setOnChangedListener(HXSwitchButton.OnChangedListener listener);

    int getTextColor();

    void setTextColor(int color);

    void setChecked(boolean checked);

    void clearFocus();

    boolean isChecked();
}
