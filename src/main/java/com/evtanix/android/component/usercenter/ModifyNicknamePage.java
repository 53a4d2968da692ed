/*
 * A page for changing the user's nickname. On inflate it wires the views, applies theme colours
 * and starts a GetUserInfoClientTask, whose reply arrives in receiveData and prefills the edit
 * box. Confirm URL-encodes the entered nickname into an update URL and sends it through
 * MiddlewareProxy under an id from InstanceRegistry; that reply arrives in receive(). receive()
 * shows a result dialog, and confirming a success dialog goes back one page. So there are two
 * reply paths: receiveData for the lookup and receive for the update. onRemove unregisters the
 * page and releases the lookup task.
 */
package com.evtanix.android.component.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AccountResponse;
import unnamed.AppCodeProvider;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoParser;
import unnamed.DataReceiver2;

public class ModifyNicknamePage extends LinearLayout implements Component, DataReceiver, DataReceiver2,
        View.OnClickListener {

    public EditText nicknameEt;

    public ImageView clearIv;

    public TextView confirmTv;

    public GetUserInfoClientTask getUserInfoClientTask;

    public ModifyNicknamePage(Context context) {
        super(context);
    }

    public ModifyNicknamePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyNicknamePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        initViews();
        initTheme();
        // The lookup starts only after the views exist, because its reply writes into nicknameEt.
        initGetUserInfoClient();
    }

    private void initViews() {
        nicknameEt = findViewById(R.id.nickname_et);
        clearIv = findViewById(R.id.clear_iv);
        confirmTv = findViewById(R.id.confirm_tv);
        clearIv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        // Confirm starts disabled and gray, matching the empty box. The watcher below turns it on
        // once text appears.
        confirmTv.setClickable(false);
        nicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the clear icon and disables confirm with the gray background.
                // Any text shows the icon and enables the button. The watcher also fires when
                // setText is called in code, so a prefilled nickname enables confirm.
                if (s.length() == 0) {
                    clearIv.setVisibility(GONE);
                    confirmTv.setClickable(false);
                    confirmTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bg_corner_solid_rect_gray));
                } else {
                    clearIv.setVisibility(VISIBLE);
                    confirmTv.setClickable(true);
                    confirmTv.setBackgroundResource(R.drawable.ths_login_clickable_background);
                }
            }
        });
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.user_center_background));
        int bgColor = ThemeManager.getColor(getContext(), R.color.user_center_item_background);
        findViewById(R.id.nickname_edit_layout).setBackgroundColor(bgColor);
        nicknameEt.setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
        nicknameEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.user_center_light_text));
        clearIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.user_center_clear_icon));
        // The gray drawable matches the disabled state set in initViews, so the first frame looks
        // consistent.
        confirmTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bg_corner_solid_rect_gray));
    }

    private void initGetUserInfoClient() {
        getUserInfoClientTask = new GetUserInfoClientTask(getContext());
        getUserInfoClientTask.registerDataHandleDelegat(this);
        getUserInfoClientTask.request();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // The registry entry added by getInstanceId is dropped here so that update replies are no
        // longer routed to a removed page.
        InstanceRegistry.unregister(this);
        if (getUserInfoClientTask != null) {
            getUserInfoClientTask.onRemove();
        }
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
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) data;
            if (resourceStruct.getType() != 4) {
                return;
            }
            InputStream inputStream = new ByteArrayInputStream(resourceStruct.getBuffer());
            AccountResponse accountResponse = UserInfoParser.parseLoginResponse(inputStream);
            // An unparsable reply is ignored. A failure whose error message is null or empty also
            // shows no dialog.
            if (accountResponse == null) {
                return;
            }
            if (accountResponse.isSuccess()) {
                // Passing true makes the OK button close this page after the success prompt.
                showTipsDialog(getResources().getString(R.string.user_center_modify_success), true);
            } else {
                String msg = accountResponse.getErrorMessage();
                if (!TextUtils.isEmpty(msg)) {
                    showTipsDialog(msg, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_iv) {
            // Clearing the text fires afterTextChanged, which hides this icon and disables confirm
            // again.
            nicknameEt.setText("");
        } else if (v.getId() == R.id.confirm_tv) {
            String nickname = nicknameEt.getText().toString();
            // An empty nickname is stopped here with a prompt and no request is sent.
            if (!checkNickname(nickname)) {
                return;
            }
            String userId = MiddlewareProxy.getUserId();
            String appCode = new AppCodeProvider().getAppCode();
            String encodeNickname = "";
            try {
                // The nickname is percent-encoded as UTF-8 so that it fits in the URL, e.g. "a b"
                // becomes "a+b" and non-ASCII characters become %XX byte sequences.
                encodeNickname = URLEncoder.encode(nickname, "UTF-8");
                String url = getResources().getString(R.string.update_nickname_url, appCode, userId, encodeNickname);
                String postParam = getResources().getString(R.string.user_center_params, url);
                // getInstanceId registers this page, so the server's reply is delivered to
                // receive() rather than to the lookup task.
                MiddlewareProxy.request(2119, 1101,
                        getInstanceId(), postParam);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            showTipsDialog(getResources().getString(R.string.user_center_input_nickname), false);
            return false;
        }
        return true;
    }

    private void showTipsDialog(final String msg, final boolean isModifySuccess) {
        // The dialog is built inside post so that it is created on the UI thread even when
        // receive() runs elsewhere.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
                        getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        msg,
                        getResources().getString(R.string.button_ok));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the back action, so it does not stay
                        // attached to a page that is being left.
                        dialog.dismiss();
                        if (isModifySuccess) {
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public int getInstanceId() {
        // Stays -1 when the registry throws QueueFullException, and that value is then passed to
        // the request as is.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receiveData(StuffBaseStruct data, NetWorkClientTask task) {
        // Handles only the lookup reply from getUserInfoClientTask. It uses the same type-4 filter
        // and parser as receive() but reads the nickname field.
        if (data instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) data;
            if (resourceStruct.getType() != 4) {
                return;
            }
            InputStream inputStream = new ByteArrayInputStream(resourceStruct.getBuffer());
            final AccountResponse accountResponse = UserInfoParser.parseLoginResponse(inputStream);
            if (accountResponse != null && accountResponse.isSuccess()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the text also runs the watcher, which shows the clear icon and
                        // enables confirm when the nickname is not empty.
                        nicknameEt.setText(accountResponse.getNickname());
                    }
                });

            }
        }
    }
}
