/*
 * Shows the last step of email registration after RegisterMail succeeds. parseRuntimeParam takes
 * the email from RegisterFinishArgs and posts an update that puts it into the notice text. The
 * login button looks up the email's domain in the suffix list and opens the web address at the
 * same index in a browser; if there is no email or no match, it shows a tip. Back and close go to
 * the activity, and every button click is logged. The receive and lifecycle hooks do nothing.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.PageLifecycle;
import unnamed.RegisterFinishArgs;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class RegisterMailFinish extends LinearLayout implements View.OnClickListener, PageLifecycle,
        DataReceiver {

    public final static String FRAMEID = "mailregisterfinish";

    public final static int REINPUT_MAIL_ID = 1;

    private Button loginMailButton;
    private Button backButton;
    private Button closeButton;
    /**
     * Parallel to webAddresses: the entry at index i here pairs with the address at index i there,
     * so both resource arrays must be kept in the same order.
     */
    private String[] mailSuffixes;
    private LoginAndRegisterActivity activity;
    private String pendingEmail;

    private TextView noticeText; // 邮箱注册的提示文字

    /**
     * Context接口是Android里所有的View和窗口的”胶水“，在这个类里，它用来获取activity
     */
    public RegisterMailFinish(Context context) {
        super(context);

    }

    public RegisterMailFinish(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 从邮箱后缀数组中找到邮箱后缀的位置，找不到时返回-1
     */
    private int indexOfSuffix(String suffix) {
        // The match is exact and case-sensitive. "b.com" matches an entry "b.com" but not "B.com"
        // or "@b.com". It needs setupResources to have filled the array first.
        for (int i = 0; i < mailSuffixes.length; i++) {
            if (mailSuffixes[i].equals(suffix)) {
                return i;
            }
        }
        return -1;
    }

    private void setupResources() {
        mailSuffixes = getContext().getResources()
                .getStringArray(R.array.register_mail_suffix);
        webAddresses = getContext().getResources().getStringArray(
                                R.array.register_mail_web_address);
        // The cast means this page only works inside LoginAndRegisterActivity.
        activity = (LoginAndRegisterActivity) getContext();// 获得Activity
        
    }

    private String[] webAddresses;

    public static String getPendingEmail(RegisterMailFinish finish) {
        return finish.pendingEmail;
    }

    public static TextView getNoticeText(RegisterMailFinish finish) {
        return finish.noticeText;
    }

    // -----------------------------------View event
    // listener---------------------------------------
    /**
     * View的EventListener接口的实现
     */
    @Override
    public void onClick(View v) {
        UserBehaviorAnalysis clickStatistics = RequestSender
                .getClickStatistics();
        String requestStr = null;
        if (v.getId() == R.id.btn_login_mail) {
            // Null until parseRuntimeParam has received RegisterFinishArgs.
            if (pendingEmail != null) {
                int symbolIndex = pendingEmail.indexOf("@");
                String suffix = pendingEmail.substring(symbolIndex + 1);
                int suffixIndex = indexOfSuffix(suffix);// 查找邮箱后缀的索引
                if (suffixIndex != -1) {
                    // webAddresses must have an entry at every index that mailSuffixes can return.
                    String webAddress = webAddresses[suffixIndex];
                    // ACTION_VIEW with the address lets the system pick an app to open it; the
                    // request code is 0.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(webAddress));
                    ((Activity) getContext()).startActivityForResult(
                            intent, 0);
                    if (clickStatistics != null) {
                        clickStatistics.saveBehavior(
                                "mailregisterfinish.loginmail", 1,
                                UserBehaviorAnalysis.getActimeTime());
                    }
                    // This click is already logged here, so the return skips both the tip and the
                    // shared logging below.
                    return;
                }
            }
            // Reached when pendingEmail is null or its domain is not in the list; this click is
            // logged by the shared call at the end.
            activity
                    .showTipDialog(R.string.revise_notice,
                            R.string.register_login_mail_tip);
            requestStr = "mailregisterfinish.loginmail";
        }

        if (v.getId() == R.id.btn_back) {
            requestStr = "mailregisterfinish.back";
            activity.goBack();
        }
        if (v.getId() == R.id.btn_close) {
            requestStr = "mailregisterfinish.close";
            activity.close();
        }
        if (clickStatistics != null) {
            clickStatistics.saveBehavior(requestStr, 1, UserBehaviorAnalysis.getActimeTime());
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loginMailButton = (Button) findViewById(R.id.btn_login_mail);
        backButton = (Button) findViewById(R.id.btn_back);
        closeButton = (Button) findViewById(R.id.btn_close);

        loginMailButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        noticeText = (TextView) findViewById(R.id.notice);// 得到提示文字控件

        // Fills the suffix and address arrays and the activity reference that onClick needs.
        setupResources();

    }

    @Override
    public void receive(StuffBaseStruct data) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    public void request() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof RegisterFinishArgs) {
            // Other parameter types are ignored and leave pendingEmail unchanged. The notice
            // update is posted, so it runs later on the UI thread's queue.
            pendingEmail = ((RegisterFinishArgs) param.getValue()).email;// 得到注册邮箱

            // 此时紧接着设置激活提示文字
            post(new UpdateNoticeRunnable(this));
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    /**
     * 设置激活提示文字，提示激活邮件已发往注册邮箱
     */
    private static class UpdateNoticeRunnable implements Runnable {
        private final RegisterMailFinish page;

        UpdateNoticeRunnable(RegisterMailFinish page) {
            this.page = page;
        }

        @Override
        public void run() {
            // The email is passed as a format argument of the notice string resource.
            getNoticeText(page).setText(page.getContext().getString(
                    R.string.register_mail_finish_notice, getPendingEmail(page)));
        }
    }

}
