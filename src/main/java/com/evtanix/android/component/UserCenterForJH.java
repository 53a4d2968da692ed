/*
 * A side-panel user-center view that shows whether the user is logged in for quotes and for
 * trading, masks the phone number, looks up the customer manager for the trade account, and routes
 * taps to frames, dialogs or a phone call. After inflation, initViews binds the child views and
 * listeners. Each time the container comes to the foreground, checkState sets visibility and
 * button text, notifyThemeChanged repaints colors, and requestPersonalManager starts a background
 * lookup. That lookup parses a JSON reply on a pool thread and hands its result to the UI thread
 * through UiMsgHandler. It shares the personalManager field with logoutWeituo, and both use the
 * same lock. Every view field stays null until onFinishInflate has run.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.StatisticsUtil;
import unnamed.WeituoAccount2;
import unnamed.ThreadPoolManager;

/**
 * Acts as a ComponentContainer page, a theme listener and the single click listener for all its
 * tappable views, so onClick tells the sources apart by identity.
 */
public class UserCenterForJH extends LinearLayout implements ComponentContainer, ThemeChangeListener2, View.OnClickListener {
    public ImageView logo;
    public LinearLayout phoneNumArea;
    public LinearLayout managerPhoneArea;
    public LinearLayout clientManagerArea;
    public LinearLayout feedBackArea;
    public TextView phoneNum;
    public TextView managerName;
    public TextView hintTip;
    public Button loginBtn;
    public LinearLayout hasHqLoginArea;
    public LinearLayout mSystemSettingLayout;

    /**
     * The customer manager found by the last lookup. It is written from the pool thread and read
     * on the UI thread, and it is set to null on logout or on a parse failure.
     */
    public PersonalManager personalManager;

    public TextView hotLine;

    /**
     * Message codes for UiMsgHandler: 0 shows the failure prompt and 1 copies the manager's name
     * into managerName. They are constant variables, which lets handleMessage use them as case
     * labels.
     */
    public final int HANDLER_REQUEST_ERROR_TIP = 0;
    public final int HANDLER_UPDATE_MANAGER_MSG = 1;

    /**
     * Keys read from the manager lookup reply. The reply must hold a true flag and a data array,
     * and the first object of that array may carry username and telnum.
     */
    public static final String JSON_DATA = "data";
    public static final String JSON_FLAG = "flag";
    public static final String JSON_USERNAME = "username";
    public static final String JSON_TELNUM = "telnum";

    /**
     * Created in initViews, so it is bound to the looper of the thread that inflates the view;
     * background work posts to it instead of touching views directly.
     */
    public UiMsgHandler mUiMsgHandler;

    public UserCenterForJH(Context context) {
        super(context);
    }

    public UserCenterForJH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterForJH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserCenterForJH(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        hotLine = (TextView) findViewById(R.id.hotLine);
        logo = (ImageView) findViewById(R.id.head_img);
        phoneNumArea = (LinearLayout) findViewById(R.id.phoneNumArea);
        clientManagerArea = (LinearLayout) findViewById(R.id.clientManagerArea);
        feedBackArea = (LinearLayout) findViewById(R.id.feedBackArea);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        hintTip = (TextView) findViewById(R.id.hinttip);
        managerPhoneArea = (LinearLayout) findViewById(R.id.manager_phone_area);
        managerName = (TextView) findViewById(R.id.manager_name);
        loginBtn = (Button) findViewById(R.id.btn_login);
        hasHqLoginArea = (LinearLayout) findViewById(R.id.hashq_login_area);
        mSystemSettingLayout = (LinearLayout) findViewById(R.id.setting_system_layout);
        // The same listener serves all six tappable views; onClick compares v against these very
        // fields.
        hotLine.setOnClickListener(this);
        phoneNumArea.setOnClickListener(this);
        clientManagerArea.setOnClickListener(this);
        feedBackArea.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        mSystemSettingLayout.setOnClickListener(this);
        // Lets ThemeManager trigger notifyThemeChanged on a theme switch, in addition to the call
        // made on each foreground.
        ThemeManager.addThemeChangeListener(this);
        mUiMsgHandler = new UiMsgHandler();
    }

    @Override
    public void onComponentContainerForeground() {
        // Login state is read fresh on every foreground, so the panel reflects a login or logout
        // done elsewhere. The lookup at the end returns at once when no trade account is logged
        // in.
        checkState();
        notifyThemeChanged();
        requestPersonalManager();
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController cur) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }


    @Override
    public void onClick(View v) {
        // Each branch either picks an action to run after the drawer closes, or shows a dialog and
        // returns early, which leaves the drawer open behind the dialog. A view not listed here
        // leaves action null, so only the drawer closes.
        EQAction action = null;
        if (v == loginBtn) {
            // The login button has three states that mirror checkState. Without a quote login it
            // opens the login activity. With a trade login it shows the exit dialog. Otherwise it
            // opens the trade frame.
            if (!isHqLogin()) {
                action = new EQGotoActivityAction(5, 0, false);
            } else if (isWtLogin()) {
                // Records a statistics event before the exit confirmation appears.
                StatisticsUtil.reportWithAccount(getContext(), "100000", "");
                showExitWeituoDialog();
                return;
            } else {
                action = new EQGotoFrameAction(1, 2602);
            }

        } else if (v == mSystemSettingLayout) {
            action = new EQGotoFrameAction(1, 2282);
        } else if (v == phoneNumArea) {
            action = new EQGotoActivityAction(5, 0, false);
        } else if (v == clientManagerArea) {
            // Without a trade login this row leads to the trade frame. With one, it offers a call
            // only when a manager with a non-empty number has been loaded, and otherwise does
            // nothing.
            if (!isWtLogin()) {
                action = new EQGotoFrameAction(1, 2602);
            } else {
                if (personalManager != null && !TextUtils.isEmpty(personalManager.getTelNum())) {
                    showCallDialog(personalManager.getTelNum());
                }
                return;
            }
        } else if (v == feedBackArea) {
            action = new EQGotoFrameAction(1, 1722);
        } else if (v == hotLine) {
            // Dials whatever text the hotline view currently shows.
            showCallDialog(hotLine.getText().toString());
            return;
        }
        closeSlideDrawer();
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * The drawer is closed only when the current activity is a TabActivity; other hosts are left
     * alone.
     */
    private void closeSlideDrawer() {
        Activity activity = MiddlewareProxy.getActivity();
        if (activity != null && activity instanceof TabActivity) {
            ((TabActivity) activity).closeDrawerLayout();
        }
    }

    /**
     * Three display states. Without a quote login, the account area is hidden and the login button
     * is shown. With a quote login only, the phone and hint are shown. With a trade login as well,
     * the manager row is shown. The manager's name is filled in by UiMsgHandler, not here.
     */
    private void checkState() {
        if (isHqLogin()) {
            hasHqLoginArea.setVisibility(VISIBLE);
            // getPhoneNum is reached only after isHqLogin returned true, which guarantees a
            // non-null UserInfo there.
            phoneNum.setText(getPhoneNum());
            if (isWtLogin()) {
                hintTip.setVisibility(GONE);
                managerPhoneArea.setVisibility(VISIBLE);
                loginBtn.setText("退出交易");
            } else {
                hintTip.setVisibility(VISIBLE);
                managerPhoneArea.setVisibility(GONE);
                loginBtn.setText("登录交易");
            }
        } else {
            hasHqLoginArea.setVisibility(GONE);
            loginBtn.setVisibility(VISIBLE);
            loginBtn.setText("立即登录");
        }
    }

    /**
     * A quote login means a UserInfo exists and it is not an Mt user; a null UserInfo counts as
     * logged out.
     */
    private boolean isHqLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null ? !userInfo.isMtUser() : false;
    }

    /**
     * Masks the middle four digits of an eleven-character name: "13812345678" becomes "138" +
     * "****" + "5678" = "138****5678". Names of any other length pass through unchanged, and a
     * null or empty name gives "". userInfo is used without a null check, so callers must confirm
     * a quote login first.
     */
    private String getPhoneNum() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String uName = userInfo.getDisplayUserName();
        if (!TextUtils.isEmpty(uName) && uName.length() == 11) {
            uName = uName.substring(0, 3) + "****" + uName.substring(7);
        }
        return TextUtils.isEmpty(uName) ? "" : uName;
    }

    /**
     * Reads every themed color and drawable from ThemeManager again, so it can run any number of
     * times. The views found by id here are looked up on each call rather than kept in fields.
     */
    private void changeBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        logo.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.usercenter_qs_logo));
        phoneNum.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        managerName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        phoneNumArea.setBackgroundResource((ThemeManager.getDrawableRes(getContext(), R.drawable.msg_center_item_selector)));
        clientManagerArea.setBackgroundResource((ThemeManager.getDrawableRes(getContext(), R.drawable.msg_center_item_selector)));
        feedBackArea.setBackgroundResource((ThemeManager.getDrawableRes(getContext(), R.drawable.msg_center_item_selector)));
        ((TextView) findViewById(R.id.hot_line_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.sys_setting_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((ImageView) findViewById(R.id.sys_setting_iv)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.user_sys_setting));
        ((TextView) findViewById(R.id.my_account_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.client_manager_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.feedback_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.hinttip)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        // The divider ids come from two different R classes; each id must stay on the class that
        // defines it.
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    /**
     * Resets the bound login client, exits the trade session, redraws the state and forgets the
     * cached manager. If WeituoAccountManager has no instance, only the client reset happens.
     */
    public void logoutWeituo() {
        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
        WeituoAccountManager weituoAccountManager = WeituoAccountManager.getInstance();
        if (weituoAccountManager != null) {
            weituoAccountManager.exitWeituoTrade();
            checkState();
            // Uses the same lock as the store step in requestPersonalManager, whose account
            // re-check runs while holding it.
            synchronized (this) {
                personalManager = null;
            }
            managerName.setText("");
        }
    }

    /**
     * Builds the exit confirmation from a layout by hand so that every color follows the theme.
     * Confirming calls logoutWeituo; cancelling only dismisses.
     */
    private void showExitWeituoDialog() {
        final String tishi = getResources().getString(R.string.weituo_loginout_title);
        String msg = getResources().getString(R.string.weituo_firstpage_exit_msg_text);
        // Position of the highlight phrase within the message, or -1 when the phrase is absent.
        int matchs = msg.indexOf(getResources().getString(R.string.weituo_firstpage_exit_msg_match));
        final int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.weituo_loginout_dialog, null);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        final Dialog dialog = new Dialog(getContext(), R.style.JiaoYiDialog);
        ((TextView) view.findViewById(com.mylibrary.R.id.dialog_title)).setText(tishi);
        ((TextView) view.findViewById(R.id.prompt_content)).setTextColor(color);
        // Only a match after the first character counts; a match at index 0 takes the plain
        // branch. When matched, the text from the match to the end turns red, and so does the OK
        // button. For example, a match at 12 in a 30-character message colors characters 12 to 29.
        if (matchs > 0) {
            SpannableStringBuilder msgSp = new SpannableStringBuilder(msg);
            msgSp.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.new_red)), matchs, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) view.findViewById(R.id.prompt_content)).setText(msgSp);
            ((TextView) view.findViewById(R.id.btn_ok)).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        } else {
            ((TextView) view.findViewById(R.id.prompt_content)).setText(msg);
            ((TextView) view.findViewById(R.id.btn_ok)).setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_exit_ok_btn_color));
        }
        ((TextView) view.findViewById(com.weldera.R.id.btn_cancel)).setTextColor(color);
        ((TextView) view.findViewById(com.mylibrary.R.id.dialog_title)).setTextColor(color);
        view.findViewById(R.id.top_line).setBackgroundColor(divideColor);
        view.findViewById(R.id.mid_line).setBackgroundColor(divideColor);
        view.findViewById(R.id.btn_line).setBackgroundColor(divideColor);
        view.findViewById(com.weldera.R.id.btn_cancel).setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        view.findViewById(R.id.btn_ok).setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        view.findViewById(com.weldera.R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    // Logs out before dismissing, so the checkState inside logoutWeituo redraws
                    // the panel while the dialog is still showing.
                    logoutWeituo();//解除当前券商绑定
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * A trade login means WeituoAccountManager reports a last logged-in PT account.
     */
    private boolean isWtLogin() {
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        return lastLoginAccount != null;
    }

    /**
     * Skips the lookup when there is no trade login. The work runs on a pool thread because it
     * makes a blocking HTTP request, and every UI-facing outcome goes through mUiMsgHandler.
     */
    private void requestPersonalManager() {
        if (!isWtLogin()) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the account again on the worker thread, because it may have changed since
                // the check above; a null account becomes "".
                WeituoAccount2 lastLoginPTAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
                String account = lastLoginPTAccount == null ? "" : lastLoginPTAccount.getAccount();
                // If the cached manager belongs to the same account, the network is skipped and
                // only the name on screen is refreshed.
                if (personalManager != null && account.equals(personalManager.getAccount())) {
                    mUiMsgHandler.sendEmptyMessage(HANDLER_UPDATE_MANAGER_MSG);
                    return;
                }
                // The account is appended directly to the configured base URL.
                String url = getResources().getString(R.string.url_usercenter_personal_manager) + account;
                String mRespContent = HexinUtils.requestJsonString(url);
                try {
                    JSONObject jo = new JSONObject(mRespContent);
                    // A missing flag, a false flag or missing data all count as failure and show
                    // the prompt.
                    if (!jo.has(JSON_FLAG) || !jo.optBoolean(JSON_FLAG) || !jo.has(JSON_DATA)) {
                        mUiMsgHandler.sendEmptyMessage(HANDLER_REQUEST_ERROR_TIP);
                        return;
                    }
                    JSONArray jsonArray = jo.getJSONArray(JSON_DATA);
                    // Only the first entry is used; an empty array throws JSONException, which is
                    // handled below.
                    jo = jsonArray.getJSONObject(0);
                    // Reuses the cached object when there is one, so its fields are updated in
                    // place. A missing username or telnum key keeps the earlier value.
                    PersonalManager manager = personalManager;
                    if (manager == null) {
                        manager = new PersonalManager();
                    }
                    if (jo.has(JSON_USERNAME)) {
                        manager.setUserName(jo.getString(JSON_USERNAME));
                    }
                    if (jo.has(JSON_TELNUM)) {
                        manager.setTelNum(jo.getString(JSON_TELNUM));
                    }
                    manager.setAccount(account);
                    // Stores the result only if the same account is still logged in, checked under
                    // the lock shared with logoutWeituo. A stale result is dropped silently, with
                    // no message sent.
                    synchronized (UserCenterForJH.this) {
                        WeituoAccount2 current = WeituoAccountManager.getInstance().getLastLoginPTAccount();
                        if (current == null || !account.equals(current.getAccount())) {
                            return;
                        }
                        personalManager = manager;
                    }
                    mUiMsgHandler.sendEmptyMessage(HANDLER_UPDATE_MANAGER_MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error clears the cache and shows the failure prompt.
                    personalManager = null;
                    mUiMsgHandler.sendEmptyMessage(HANDLER_REQUEST_ERROR_TIP);
                }
            }
        });
    }

    /**
     * A simple prompt whose only button dismisses it.
     */
    private void showRequetFail() {

        final HexinDialog dialog = DialogFactory
                .createPromptDialog(getContext(), getResources().getString(R.string.dialog_title_tishi),
                        getResources().getString(R.string.request_personal_manager_fail),
                        getResources().getString(R.string.ok_str));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public class UiMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper it was created on, which keeps view updates off the pool thread.
            // Codes other than the two constants are ignored.
            switch (msg.what) {
                case HANDLER_REQUEST_ERROR_TIP:
                    showRequetFail();
                    break;
                case HANDLER_UPDATE_MANAGER_MSG:
                    // A null or empty name shows as blank text.
                    if (personalManager != null) {
                        managerName.setText(TextUtils.isEmpty(personalManager.getUserName()) ? "" : personalManager.getUserName());
                    }
                    break;
            }
        }
    }

    /**
     * Holds one lookup result. account records which trade account the data belongs to, and
     * requestPersonalManager compares it to decide whether to reuse the cache.
     */
    public class PersonalManager {
        public String account;
        public String telNum;
        public String userName;

        public String getAccount() {
            return account;
        }

        public String getUserName() {
            return userName;
        }

        public String getTelNum() {
            return telNum;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setTelNum(String telNum) {
            this.telNum = telNum;
        }

    }

    /**
     * Asks before dialing. OK dismisses the dialog and starts ACTION_CALL with a tel: URI built
     * from the given number, which requires the CALL_PHONE permission. Cancel only dismisses.
     */
    public void showCallDialog(final String phoneNum) {
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示", (CharSequence) ("是否要拨打" + phoneNum), "取消", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                    getContext().startActivity(callIntent);
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
