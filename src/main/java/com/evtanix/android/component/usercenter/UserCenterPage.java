/*
 * Shows the signed-in user's nickname, masked phone number and avatar, and offers three menu rows
 * that open other screens. After inflation, onPageFinishInflate finds the views and then colors
 * them, in that order. Each onForeground starts a fresh GetUserInfoClientTask with this page as
 * its receiver. receiveData parses the reply bytes and posts the result to a main-looper Handler,
 * which either fills in the user details or, when the server asks for it, shows a re-login dialog.
 * onRemove passes removal on to the current task.
 */
package com.evtanix.android.component.usercenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evtanix.android.glide.transformations.CropCircleTransformation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;

import unnamed.AccountResponse;
import unnamed.DataReceiver2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoParser;

/**
 * Acts as a page Component, as the data receiver for the user-info request, and as the single
 * click listener for its own menu rows.
 */
public class UserCenterPage extends ScrollView implements Component, DataReceiver2, View.OnClickListener {

    /**
     * The three fields below are null until initViews runs from onPageFinishInflate, so any code
     * that touches them must run after inflation.
     */
    public TextView nicknameTv;
    public TextView phoneNumTv;
    public ImageView avatarIv;

    /**
     * Replaced on every onForeground, so this field always holds the most recent request; onRemove
     * acts only on that one.
     */
    public GetUserInfoClientTask getUserInfoClientTask;

    public static final int WHAT_HANDLE_RESPONSE = 0;

    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread calls
     * receiveData.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_HANDLE_RESPONSE) {
                // A null parse result fails this instanceof test as well, so both a failed parse
                // and a foreign object end with the default avatar.
                if (msg.obj instanceof AccountResponse) {
                    AccountResponse response = (AccountResponse) msg.obj;
                    handleUserCenterResult(response);
                } else {
                    avatarIv.setImageResource(R.drawable.user_center_avatar_img);
                }
            }
        }
    };

    public UserCenterPage(Context context) {
        super(context);
    }

    public UserCenterPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }


    /**
     * A success fills in the user details; a failure that needs re-login opens the dialog; any
     * other failure leaves the views as they are.
     */
    private void handleUserCenterResult(AccountResponse response) {

        if (response == null) {
            avatarIv.setImageResource(R.drawable.user_center_avatar_img);
            return;
        }

        if (response.isSuccess()) {
            updateUserInfoLayout(response);
        } else if (response.needReLogin()) {
            showReLoginDialog(response.getReLoginMessage());
        }
    }

    private void initTheme() {

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.user_center_background));

        // Assumes the inflated layout contains every id looked up here; a missing id gives a null
        // view and the call on it throws.
        ViewGroup topLayout = (ViewGroup) findViewById(R.id.top_layout);
        // Theme 0 gets the top background drawable; any other theme value gets a flat night color,
        // read through ContextCompat rather than ThemeManager.
        if (ThemeManager.getCurrentTheme() == 0) {
            topLayout.setBackgroundResource(R.drawable.user_center_top_bg);
        } else {
            topLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.user_center_background_night));
        }

        int nameColor = ThemeManager.getColor(getContext(), R.color.user_center_name_color);
        int phoneColor = ThemeManager.getColor(getContext(), R.color.user_center_phone_color);
        nicknameTv.setTextColor(nameColor);
        phoneNumTv.setTextColor(phoneColor);

        ImageView phoneIconIv = (ImageView) findViewById(R.id.phone_icon_iv);
        phoneIconIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.user_center_phone_icon));

        int itemBg = ThemeManager.getColor(getContext(), R.color.user_center_item_background);
        ViewGroup menuLayout = (ViewGroup) findViewById(R.id.menu_layout);
        menuLayout.setBackgroundColor(itemBg);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.user_center_divider_color);
        findViewById(R.id.divider1).setBackgroundColor(dividerColor);
        findViewById(R.id.divider2).setBackgroundColor(dividerColor);

        int textColor = ThemeManager.getColor(getContext(), R.color.user_center_dark_text);
        TextView modifyInfoTv = (TextView) findViewById(R.id.modify_info_tv);
        TextView switchAccountTv = (TextView) findViewById(R.id.switch_account_tv);
        TextView myMessageTv = (TextView) findViewById(R.id.my_message_tv);

        modifyInfoTv.setTextColor(textColor);
        switchAccountTv.setTextColor(textColor);
        myMessageTv.setTextColor(textColor);
    }

    private void initViews() {

        // Must run before initTheme, which sets text colors on nicknameTv and phoneNumTv.
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        phoneNumTv = (TextView) findViewById(R.id.phone_number_tv);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);

        String defaultDes = getResources().getString(R.string.user_center_default_str);
        nicknameTv.setText(defaultDes);
        // The same placeholder is inserted into the phone format string, so both rows show it
        // until a successful response replaces it.
        phoneNumTv.setText(getResources().getString(R.string.user_center_phone_format, defaultDes));

        findViewById(R.id.modify_info_layout).setOnClickListener(this);
        findViewById(R.id.switch_account_layout).setOnClickListener(this);
        findViewById(R.id.my_message_layout).setOnClickListener(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {

        // A new task is built on every return to the foreground, so the user info is requested
        // again each time the page becomes visible.
        getUserInfoClientTask = new GetUserInfoClientTask(getContext());
        getUserInfoClientTask.registerDataHandleDelegat(this);
        getUserInfoClientTask.request();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

        // The order matters: initTheme dereferences the views that initViews assigns.
        initViews();
        initTheme();
    }

    @Override
    public void onRemove() {

        // The task is still null if the page is removed before it ever reached the foreground.
        if (getUserInfoClientTask != null) {
            getUserInfoClientTask.onRemove();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Builds a dialog with no title and takes the buttons by their ok_btn and cancel_btn ids.
     * Login sends the same open-login action as the switch-account row and then dismisses; cancel
     * only dismisses.
     */
    private void showReLoginDialog(String reLoginMessage) {

        String cancelStr = getResources().getString(R.string.button_cancel);
        String loginStr = getResources().getString(R.string.user_center_re_login);
        final HexinDialog dialog = DialogFactory.createNoTitleDialog(getContext(), reLoginMessage, cancelStr, loginStr);
        View loginBtn = dialog.findViewById(R.id.ok_btn);
        View cancelBtn = dialog.findViewById(R.id.cancel_btn);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出登录框
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateUserInfoLayout(AccountResponse response) {

        // The raw phone number is masked by UserInfoParser.maskPhone before it is placed into the
        // localized phone format.
        String formatPhone = UserInfoParser.maskPhone(response.getPhone());
        String phoneStr = getResources().getString(R.string.user_center_phone_format, formatPhone);
        nicknameTv.setText(response.getNickname());
        phoneNumTv.setText(phoneStr);

        // A null or empty URL shows the default drawable. Otherwise Glide loads the image, crops
        // it to a circle and falls back to the default drawable on error. The URL is also handed
        // to the ThirdAvatarManager singleton.
        if (!TextUtils.isEmpty(response.getAvatarUrl())) {
            Glide.with(getContext())
                    .load(response.getAvatarUrl())
                    .fitCenter()
                    .error(R.drawable.user_center_avatar_img)
                    .transform(new CropCircleTransformation(getContext()))
                    .into(avatarIv);
            ThirdAvatarManager.getInstance().setAvatarUrl(response.getAvatarUrl());
        } else {
            avatarIv.setImageResource(R.drawable.user_center_avatar_img);

        }
    }


    @Override
    public void receiveData(StuffBaseStruct arg0, NetWorkClientTask arg1) {

        // Only a StuffResourceStruct of type 4 is handled; every other payload is ignored. Parsing
        // runs on the caller's thread, and the Handler hop moves only the view work.
        if (arg0 instanceof StuffResourceStruct) {
            StuffResourceStruct rs = (StuffResourceStruct) arg0;
            if (rs.getType() == 4) {
                AccountResponse response = UserInfoParser.parseLoginResponse(new ByteArrayInputStream(rs.getBuffer()));
                // Message.obtain takes a message from the shared pool; the result, null included,
                // travels in obj.
                Message message = Message.obtain();
                message.what = WHAT_HANDLE_RESPONSE;
                message.obj = response;
                handler.sendMessage(message);
            }
        }
    }


    @Override
    public int OnNotifyProcess(String arg0) {
        // Returns 0 for every notification string.
        return 0;
    }


    @Override
    public void onClick(View v) {
        // Each row sends one navigation action to MiddlewareProxy. Switch-account reuses the
        // open-login action used by the re-login dialog.
        if (v.getId() == R.id.modify_info_layout) {
            // 跳转到用户信息修改页面
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2751));
        } else if (v.getId() == R.id.switch_account_layout) {
            // 弹出登录框
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        } else if (v.getId() == R.id.my_message_layout) {
            // 跳转到我的消息
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2102));
        }
    }
}
