/*
 * Shows a push message full screen with only a close button. parseRuntimeParam shows the text of
 * the message whose Integer id it receives, and close issues a back action. The message is not
 * kept, so nothing here marks it read.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.push.PushService;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 全屏显示的推送消息（只有关闭按钮）
 *
 */
public class PushNoticeNoCheckBtn extends LinearLayout implements Component, View.OnClickListener {

    public PushNoticeNoCheckBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushNoticeNoCheckBtn(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the close button is wired up in onFinishInflate, so clicks with other ids do
        // nothing.
        if (id == R.id.button_close) {
            EQBackAction action = new EQBackAction(1);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Button btn = (Button) findViewById(R.id.button_close);
        btn.setOnClickListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Expects an Integer message id. Null values, unknown ids and messages without content
        // leave the shown text as it was.
        if (param.getValue() == null) {
            return;
        }
        int messageID = ((Integer) param.getValue()).intValue();
        PushService.PushMessage2 msg = PushService.getInstance().getMessage(messageID);
        if (msg == null || msg.getContent() == null) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.push_content);
        textView.setText(msg.getContent());
    }

    @Override
    public void onActivity() {

    }

    @Override
    public int OnNotifyProcess(String notice) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
