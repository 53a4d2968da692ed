/*
 * Builds a settings panel of on/off switches for new-stock notifications, each stored as a boolean
 * in shared preferences under a file named after the last logged-in trading account.
 * onFinishInflate looks up the switch views, and onPageFinishInflate then loads the saved states
 * (default true), attaches listeners that write every toggle straight back, and shows the
 * notification list when the master switch is on. The appointment row opens another frame instead
 * of toggling in place, and onForeground re-reads that switch's stored value (default false) each
 * time the page comes to the front. spName is shared by all these callbacks; while it is null,
 * nothing is loaded and row clicks are ignored.
 */
package com.evtanix.android.weituo.yjdx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.SwitchButton2;
import unnamed.WeituoAccount2;

public class NewStockNotifySetting extends LinearLayout implements Component, View.OnClickListener {

    /**
     * Master switch: its stored state, read in initTransAllSettingCheckView, decides whether
     * llNotifyContainer is shown.
     */
    public HXSwitchButton switchAll;
    public LinearLayout llNotifyContainer;

    public HXSwitchButton switchNewStock;
    public RelativeLayout rlAppointClick;
    public HXSwitchButton switchAppoint;
    public HXSwitchButton switchZQ;
    public HXSwitchButton switchPay;
    public static final int INVAILD=-1;
    /**
     * Preference file name taken from the last logged-in account; it stays null until an account
     * is found, and a later call that finds no account keeps the previous value.
     */
    public String spName;

    public NewStockNotifySetting(Context context) {
        this(context, null);
    }

    public NewStockNotifySetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so the fields are filled before onPageFinishInflate attaches
     * listeners to them.
     */
    private void init() {
        switchAll = (HXSwitchButton) findViewById(R.id.switch_notify_setting_all);
        llNotifyContainer = (LinearLayout) findViewById(R.id.ll_notify_setting_container);
        switchNewStock = (HXSwitchButton) findViewById(R.id.switch_notify_setting_newstock);
        rlAppointClick = (RelativeLayout) findViewById(R.id.rl_notify_setting_appoint_click);
        switchAppoint = (HXSwitchButton) findViewById(R.id.switch_notify_setting_appoint);
        switchZQ = (HXSwitchButton) findViewById(R.id.switch_notify_setting_zq);
        switchPay = (HXSwitchButton) findViewById(R.id.switch_notify_setting_pay);
    }


    /**
     * Reads each switch's stored state from the account's preference file and registers a listener
     * that saves the new state under the same key, so the key strings in each
     * getBoolean/saveBoolean pair must match.
     */
    private void initTransAllSettingCheckView() {
        WeituoAccount2 weituoAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (weituoAccount != null) {
            spName = weituoAccount.getAccount();
        }
        // Without an account name there is no file to read or write: the switches keep their
        // layout defaults and get no listeners.
        if (spName == null) {
            return;
        }
        if (switchAll != null) {
            switchAll.setChecked(SharedPrefUtils.getBoolean(getContext(), spName, "sp_is_notify_setting_switch_state", true));
            switchAll.setOnChangedListener(new HXSwitchButton.OnChangedListener() {
                @Override
                public void onChanged(SwitchButton2 switchButton, boolean checkState) {
                    SharedPrefUtils.saveBoolean(getContext(),spName,"sp_is_notify_setting_switch_state",checkState);
                    // Turning the master switch off hides the whole list of individual switches;
                    // their stored values are left as they are.
                    if (checkState) {
                        llNotifyContainer.setVisibility(VISIBLE);
                    } else {
                        llNotifyContainer.setVisibility(GONE);
                    }
                }
            });
        }
        switchNewStock.setChecked(SharedPrefUtils.getBoolean(getContext(), spName, "sp_is_notify_setting_notify_state", true));
        switchNewStock.setOnChangedListener(new HXSwitchButton.OnChangedListener() {
            @Override
            public void onChanged(SwitchButton2 switchButton, boolean checkState) {
                SharedPrefUtils.saveBoolean(getContext(),spName,"sp_is_notify_setting_notify_state",checkState);
            }
        });
        // The appointment row has no listener of its own; it is routed through onClick, which
        // opens another frame.
        rlAppointClick.setOnClickListener(this);
        switchZQ.setChecked(SharedPrefUtils.getBoolean(getContext(),spName,"sp_is_notify_setting_check_out_state",true));
        switchZQ.setOnChangedListener(new HXSwitchButton.OnChangedListener() {
            @Override
            public void onChanged(SwitchButton2 switchButton, boolean checkState) {
                SharedPrefUtils.saveBoolean(getContext(),spName,"sp_is_notify_setting_check_out_state",checkState);
            }
        });
        switchPay.setChecked(SharedPrefUtils.getBoolean(getContext(),spName,"sp_is_notify_setting_pay_in_state",true));
        switchPay.setOnChangedListener(new HXSwitchButton.OnChangedListener() {
            @Override
            public void onChanged(SwitchButton2 switchButton, boolean checkState) {
                SharedPrefUtils.saveBoolean(getContext(),spName,"sp_is_notify_setting_pay_in_state",checkState);
            }
        });
    }


    /**
     * Only ever makes the list visible; when the master switch is off, the container keeps
     * whatever visibility the layout declares.
     */
    private void updateListLayout() {
        if (switchAll.isChecked()) {
            llNotifyContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onForeground() {
        // The appointment key defaults to false, unlike the other keys, and nothing in this class
        // writes it; it is reloaded on every return to the foreground.
        switchAppoint.setChecked(SharedPrefUtils.getBoolean(getContext(), spName, "sp_is_notify_setting_appoint_state", false));
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // Stored states must be loaded first, because updateListLayout reads
        // switchAll.isChecked().
        initTransAllSettingCheckView();
        updateListLayout();
    }

    @Override
    public void onClick(View v) {
        // Same guard as in initTransAllSettingCheckView: with no account name, the appointment row
        // does nothing.
        if(spName == null){
            return;
        }
        if (v.getId() == R.id.rl_notify_setting_appoint_click) {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 3492);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
