/*
 * Provides the body of a forced-update dialog. On inflation it binds the content text and OK and
 * Cancel buttons, and at once sends an UPDATE_OPEN log request through MiddlewareProxy.
 * parseRuntimeParam posts a tip string into the content text through the handler. OK sends an
 * UPDATE_DO log request and then accepts the upgrade. Cancel exits the app. onForeground applies
 * theme colors, so it relies on onFinishInflate having bound the views.
 */
package com.evtanix.android.component;

import android.content.Context;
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

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class UpdateForce extends LinearLayout implements Component,
        View.OnClickListener, DataReceiver {

    public static final int DIALOGID = 2050;
    /**
     * Created only by the (Context, AttributeSet) constructor, which is the one used when
     * inflating from XML. It is bound to that thread's looper.
     */
    public Handler handler;
    public TextView tv;
    public String tip = "";
    public Button btnUpdate;
    public Button btnCancel;

    public UpdateForce(Context context) {
        super(context);
    }

    public UpdateForce(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateForce(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    /**
     * Needs the views bound in onFinishInflate. The bottom_bar, top_line, vline1 and bottom_line
     * ids must exist, while dialog_title is optional and null-checked.
     */
    private void initTheme() {
        int backgroundColor = ThemeManager.getColor(getContext(),
                R.color.global_bg);
        int btn_drawable = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_dialog_btn_bg);
        this.setBackgroundColor(backgroundColor);
        View bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setBackgroundColor(backgroundColor);
        // 文字颜色
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int cancelColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // 线条颜色
        int lineColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        tv.setTextColor(textColor);
        btnCancel.setTextColor(cancelColor);
        btnCancel.setBackgroundResource(btn_drawable);
        // The update button's text uses the same new_blue as the lines, while cancel uses the
        // lighter text color.
        btnUpdate.setTextColor(ThemeManager.getColor(getContext(),
                R.color.new_blue));
        btnUpdate.setBackgroundResource(btn_drawable);
        TextView t = (TextView) findViewById(com.mylibrary.R.id.dialog_title);
        if (t != null) {
            t.setTextColor(textColor);
        }
        findViewById(R.id.top_line).setBackgroundColor(lineColor);
        findViewById(R.id.vline1).setBackgroundColor(lineColor);
        findViewById(R.id.bottom_line).setBackgroundColor(lineColor);
    }

    @Override
    public void receive(StuffBaseStruct data) {

    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            // Only value type 26 is handled, and its value is cast to String. Any other type, or a
            // null or empty string, leaves the text as is.
            if (data.getValueType() == 26) {

                tip = (String) data.getValue();
                if (tip != null && !tip.equals("")) {
                    // The text is set on the handler's thread. The runnable reads the tip field
                    // when it runs, so if a second call lands first, the newer tip is shown.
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

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void request() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tv = (TextView) findViewById(com.evtanix.R.id.content);
        btnUpdate = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(com.weldera.R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The open-log request is sent at inflation time, not when the dialog becomes visible.
        requestOnDialogAppear();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    /**
     * Builds a content string such as "log=UPDATE_OPEN:updateid=X,forceupdate=1", where X is the
     * update id from the file list manager.
     */
    private void requestOnDialogAppear() {
        String forceupdate = "1";
        String stockInfoContentNormal = "log=" + "UPDATE_OPEN" + ":"
                + "updateid="
                + AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId()
                + "," + "forceupdate=" + forceupdate;
        try {
            MiddlewareProxy.request(2019,
                    1005,
                    InstanceRegistry.getCallbackId(this),
                    stockInfoContentNormal,
                    true, true, false);
        } catch (QueueFullException e) {
        }
        // The callback id is taken inside the request call before this unregister, and the
        // unregister runs whether or not the request was queued.
        InstanceRegistry.unregister(this);
    }

    private void requestButtonUpdateClicked() {
        // Same as the open log but with the UPDATE_DO tag and no forceupdate part, for example
        // "log=UPDATE_DO:updateid=X".
        String stockInfoContentNormal = "log=" + "UPDATE_DO" + ":"
                + "updateid="
                + AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId();
        try {
            MiddlewareProxy.request(2019,
                    1005,
                    InstanceRegistry.getCallbackId(this),
                    stockInfoContentNormal,
                    true, true, false);
        } catch (QueueFullException e) {
        }
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_ok) {
            requestButtonUpdateClicked();
            // The UPDATE_DO log request is issued before the upgrade is accepted.
            AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().acceptUpgrade();
        } else if (vId == com.weldera.R.id.btn_cancel) {
            // Cancelling a forced update does not return to the app; it ends it.
            AppContext.getInstance().exitApp();
        }
    }

}
