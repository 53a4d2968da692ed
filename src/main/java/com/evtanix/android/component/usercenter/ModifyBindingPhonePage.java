/*
 * Shows the phone number bound to the user's account, masked, and offers a control that opens
 * another frame to change it. Each time the page comes to the foreground it starts a fresh
 * user-info request. The task calls back into receiveData, which parses the returned buffer and
 * puts the masked phone into the text view. Views must be looked up in onPageFinishInflate before
 * theming or any data can reach them.
 */
package com.evtanix.android.component.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.AccountResponse;
import unnamed.DataReceiver2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoParser;

public class ModifyBindingPhonePage extends LinearLayout implements Component,
        DataReceiver2, View.OnClickListener {

    /**
     * Found in initViews; receiveData and initTheme both use it, so it is null until
     * onPageFinishInflate has run.
     */
    public TextView currentPhoneTv;

    /**
     * Holds only the newest request; earlier ones are released when it is replaced.
     */
    public GetUserInfoClientTask getUserInfoClientTask;

    public ModifyBindingPhonePage(Context context) {
        super(context);
    }

    public ModifyBindingPhonePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyBindingPhonePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        initViews();
        // Must run after initViews, because initTheme dereferences currentPhoneTv and would throw
        // if it were still null.
        initTheme();
    }

    private void initViews() {
        currentPhoneTv = findViewById(R.id.current_phone_number_tv);
        findViewById(R.id.modify_binding_phone_tv).setOnClickListener(this);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.user_center_background));
        int bgColor = ThemeManager.getColor(getContext(), R.color.user_center_item_background);
        ((ViewGroup) findViewById(R.id.current_phone_layout)).setBackgroundColor(bgColor);
        ((TextView) findViewById(R.id.current_phone_label_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
        currentPhoneTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
    }

    @Override
    public void onForeground() {
        // A new task is created each time; the previous one is released first and the latest one
        // is released in onRemove.
        if (getUserInfoClientTask != null) {
            getUserInfoClientTask.onRemove();
        }
        getUserInfoClientTask = new GetUserInfoClientTask(getContext());
        // Registered before request() so the task already knows where to deliver its result when
        // the response arrives.
        getUserInfoClientTask.registerDataHandleDelegat(this);
        getUserInfoClientTask.request();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        if (getUserInfoClientTask != null) {
            getUserInfoClientTask.onRemove();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_binding_phone_tv) {
            // Navigation goes through the middleware action executor rather than starting a view
            // directly.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2753));
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void receiveData(StuffBaseStruct data, NetWorkClientTask task) {
        if (data instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) data;
            // Resource structs of any other type are ignored, so only this kind of response
            // updates the page.
            if (resourceStruct.getType() != 4) {
                return;
            }
            // The raw response bytes are wrapped as a stream because the parser reads from an
            // InputStream.
            InputStream inputStream = new ByteArrayInputStream(resourceStruct.getBuffer());
            final AccountResponse accountResponse = UserInfoParser.parseLoginResponse(inputStream);
            // A null or unsuccessful response leaves the previously shown number unchanged.
            if (accountResponse != null && accountResponse.isSuccess()) {
                // post runs the text update on this view's UI thread, whichever thread delivers
                // the data.
                post(new Runnable() {
                    @Override
                    public void run() {
                        currentPhoneTv.setText(UserInfoParser.maskPhone(accountResponse.getPhone()));
                    }
                });

            }
        }
    }
}
