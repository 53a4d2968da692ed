/*
 * Backs the K-line quick settings panel. It inflates its layout through the base class and
 * restores three stored options into two switches and a radio group. Each user change is written
 * back to shared preferences before the tech-settings listener is told. The day-average switch
 * stores a boolean, while the gap switch and the radio group store ints in one shared preference
 * file. Views are set up in initViews, which the base constructor calls, so the listeners are
 * attached once construction returns.
 */
package com.evtanix.android.component.hangqing.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

/**
 * K线界面打开的快捷设置面板
 */
public class KLineQuickSettingsLayout extends QuickSettingsLayout implements HXSwitchButtonNew.OnChangedListener,
        RadioGroup.OnCheckedChangeListener {
    public HXSwitchButtonNew mAverageSwitch;
    public HXSwitchButtonNew mGapSwitch;

    public KLineQuickSettingsLayout(Context context) {
        super(context);
    }

    public KLineQuickSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineQuickSettingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 修改除复权提交数据
     *
     * @param state state
     */
    private void changeCFQState(int state) {
        // Both the runtime curve data and the stored preference are updated only when the runtime
        // data manager exists; otherwise nothing is saved, though onCheckedChanged still sends its
        // notification.
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct().setCfqState(state);
            SharedPrefUtils.saveInt(getContext(), "sp_cfq_setting", "sp_key_cfq_setting", state);
        }
    }

    private void changeKGapState(int state) {
        SharedPrefUtils.saveInt(getContext(), "sp_cfq_setting", "sp_kgap_setting", state);
    }

    private int getCFQState() {
        return SharedPrefUtils.getInt(getContext(), "sp_cfq_setting", "sp_key_cfq_setting", 0);
    }

    private boolean isShowKGap() {
        // changeKGapState stores 1 or 0; any other value, or no value yet, reads as hidden.
        return 1 == SharedPrefUtils.getInt(getContext(), "sp_cfq_setting", "sp_kgap_setting", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hq_kline_quick_settings;
    }

    @Override
    public void initViews() {
        super.initViews();
        mAverageSwitch = (HXSwitchButtonNew) findViewById(R.id.quick_settings_average_switch);
        // Each saved state is applied before its listener is attached, so restoring it cannot come
        // back through onChanged or onCheckedChanged to write or notify again.
        mAverageSwitch.setChecked(isTurnOnDayAverage());
        mAverageSwitch.setOnChangedListener(this);

        mGapSwitch = (HXSwitchButtonNew) findViewById(R.id.quick_settings_gap_switch);
        mGapSwitch.setChecked(isShowKGap());
        mGapSwitch.setOnChangedListener(this);

        RadioGroup fuquanRadio = (RadioGroup) findViewById(R.id.quick_settings_chufuquan_radio);
        int cfqstate = getCFQState();
        // Only 0 selects the first button; any other stored value, including the 10 that
        // onCheckedChanged writes, selects the second.
        if (0 == cfqstate) {
            fuquanRadio.check(R.id.quick_settings_chuquan_rb);
        } else {
            fuquanRadio.check(R.id.quick_settings_qianfuquan_rb);
        }
        fuquanRadio.setOnCheckedChangeListener(this);
    }

    public boolean isTurnOnDayAverage() {
        // Defaults to on when nothing has been saved yet.
        return SharedPrefUtils.getBoolean(getContext(), "sp_kline_average_open",
                "sp_key_kline_average_open", true);
    }

    @Override
    public void onChanged(HXSwitchButtonNew view, boolean checkState) {
        if (view == mAverageSwitch) {
            setTurnOnDayAverage(checkState);
            notifyTechSettingsChanged(0);
        } else if (view == mGapSwitch) {
            changeKGapState(checkState ? 1 : 0);
            notifyTechSettingsChanged(2);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.quick_settings_chuquan_rb) {
            changeCFQState(0);
        } else if (checkedId == R.id.quick_settings_qianfuquan_rb) {
            changeCFQState(10);
        }
        // Sent even when checkedId matches neither button.
        notifyTechSettingsChanged(1);
    }

    public void setTurnOnDayAverage(boolean turnOn) {
        SharedPrefUtils.saveBoolean(getContext(), "sp_kline_average_open",
                "sp_key_kline_average_open", turnOn);
    }
}
