/*
 * A popup body for an optional app upgrade. It shows the upgrade message, applies theme colors and
 * logs when it opens and when the user confirms. onFinishInflate binds the text view and both
 * buttons, makes this the click listener and sends the UPDATE_OPEN log. parseRuntimeParam then
 * fills in the message, and sometimes a web download URL, posting the text change through handler.
 * initTheme, run from onForeground, uses the views bound during inflation, so it must come after
 * them. Confirm either opens the URL in a browser or accepts the upgrade when an SD card is
 * present, and cancel navigates back.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageNavigator;
import unnamed.RuntimeParam;
import unnamed.SdcardUtils;
import unnamed.StuffBaseStruct;

public class UpdateFriendly extends LinearLayout implements Component, View.OnClickListener,
        DataReceiver {
    /**
     * 升级内容
     */
    public TextView tv;

    /**
     * Set only by a type 35 runtime parameter; onClick reads it only when the web-upgrade flag
     * equals 10000.
     */
    public String webDownloadUrl;// 渐进更新跳转页面

    /**
     * 升级确认按钮
     */
    public Button btnUpdate;

    /**
     * 取消升级按钮
     */
    public Button btnCancel;
    /**
     * Shared with the posted runnables, which read the field when they run rather than when they
     * are posted, so they show its latest value.
     */
    public String tip = "";

    /**
     * Set only by the two-argument constructor, the one LayoutInflater calls for XML layouts;
     * runnables posted here run on the thread that created it.
     */
    public Handler handler;

    public UpdateFriendly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateFriendly(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public UpdateFriendly(Context context) {
        super(context);
    }


    /**
     * 接受到消息
     *
     */
    @Override
    public void receive(StuffBaseStruct struct) {

    }

    @Override
    public void request() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Recoloring on every return to the foreground picks up a theme change made while the page
        // was in the background.
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController bindUIController) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * 当点击取消按钮时的动作
     */
    private void dismissDialog() {
        // Closes the prompt by navigating back a page, not by dismissing an AlertDialog.
        PageNavigator.back(getContext()).navigation();
    }

    /**
     * 根据主题识别码，初始化主题
     */
    private void initTheme() {
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int btn ;

        // One themed drawable is applied to both buttons below.
        int btnBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        btn = btnBgRes;

        View view = this;
        int titleTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int btnTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int newBlueColor = ThemeManager.getColor(getContext(), R.color.new_blue);

        view.setBackgroundColor(backgroundColor);
        findViewById(R.id.bottom_bar).setBackgroundColor(backgroundColor);
        tv.setTextColor(titleTextColor);
        btnCancel.setTextColor(btnTextColor);
        btnCancel.setBackgroundResource(btn);

        // The confirm button gets the accent blue, while cancel gets the light text color.
        btnUpdate.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        btnUpdate.setBackgroundResource(btn);

        // This id comes from another library's R class and may be missing from the layout, so a
        // null result is skipped.
        TextView dialogTitle = (TextView) findViewById(com.mylibrary.R.id.dialog_title);
        if (dialogTitle != null) {
            dialogTitle.setTextColor(titleTextColor);
        }

        findViewById(R.id.top_line).setBackgroundColor(newBlueColor);
        findViewById(R.id.vline1).setBackgroundColor(newBlueColor);
        findViewById(R.id.bottom_line).setBackgroundColor(newBlueColor);
    }

    /**
     * 点击更新按钮，发送信号
     */
    private void requestButtonUpdateClicked() {
        // Builds, for example, "log=UPDATE_DO:updateid=42" from the update id held by the file
        // list manager.
        String content = "log=UPDATE_DO" + ":" + "updateid="
                + AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId();
        try {
            // register(this) yields the id passed with the request; the view is unregistered right
            // after, even when the queue is full and the request is dropped.
            MiddlewareProxy.request(2019, 1005, InstanceRegistry.register(this),
                    content, true, true, false);
        } catch (QueueFullException e) {
        }
        InstanceRegistry.unregister(this);
    }

    /**
     * 获取弹出对话框时的请求消息
     */
    private void requestOnDialogAppear() {
        // Same format as the confirm log plus a fixed flag, for example
        // "log=UPDATE_OPEN:updateid=42,forceupdate=0".
        String content = "log=UPDATE_OPEN" + ":" + "updateid="
                + AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId()
                + "," + "forceupdate=" + 0;
        try {
            MiddlewareProxy.request(2019, 1005, InstanceRegistry.register(this),
                    content, true, true, false);
        } catch (QueueFullException e) {
        }
        InstanceRegistry.unregister(this);
    }

    /**
     * 显示无SD卡对话框
     */
    private void showNeedSdcardDialog() {
        new AlertDialog.Builder(getContext()).setMessage(
                getContext().getResources().getString(R.string.needSdcard))
                .setTitle(getContext().getResources().getString(R.string.notice)).setNeutralButton(
                R.string.label_ok_key, null).create().show();
    }

    /**
     * 组件点击响应事件
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_ok) {// 确定
            // The flag defaults to 0 when absent, so only an exact value of 10000 takes the
            // browser path.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_qs_web_upgrade", 0)
                    == 10000) {
                Intent intentWebDownload = new Intent();
                intentWebDownload.setAction("android.intent.action.VIEW");
                intentWebDownload.setData(Uri.parse(webDownloadUrl));
                MiddlewareProxy.getActivity().startActivity(intentWebDownload);
                dismissDialog();
            } else {
                // Without an SD card the upgrade is not accepted and the prompt stays open behind
                // the notice.
                if (SdcardUtils.isAvailable()) {
                    // acceptUpgradeFriendly runs before the log request and before navigating
                    // back.
                    AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager()
                            .acceptUpgradeFriendly();
                    requestButtonUpdateClicked();// 点击更新发送请求
                    dismissDialog();
                } else {
                    showNeedSdcardDialog();
                }
            }
        } else if (vid == com.weldera.R.id.btn_cancel) {// 取消
            dismissDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must succeed before onClick, initTheme or the posted runnables touch the
        // views.
        tv = (TextView) findViewById(com.evtanix.R.id.content);
        btnUpdate = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(com.weldera.R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Sent once per inflation, so each time the prompt is shown counts as one open.
        requestOnDialogAppear();
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObject) {
        if (paramObject != null) {
            // Type 26 carries the message as a single String; parameters of any other type, or a
            // null parameter, are ignored.
            if (paramObject.getValueType() == 26) {
                tip = (String) paramObject.getValue();
                // A null or empty message leaves the current text unchanged; setText is posted
                // through handler instead of being called on the calling thread.
                if (tip != null && !tip.equals("")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(tip);
                        }

                    });
                }
            } else if (paramObject.getValueType() == 35) {
                // Type 35 carries a String array with the message at index 0 and the download URL
                // at index 1, so it needs at least two elements.
                String[] params = (String[]) paramObject.getValue();
                tip = params[0];
                webDownloadUrl = params[1];
                if (tip != null && !tip.equals("")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(tip);
                        }

                    });
                }
            }
        }
    }
}
