/*
 * Shows one push message full screen. parseRuntimeParam looks up the message by the Integer id in
 * its runtime parameter, keeps it in message and shows its text. The view button marks the message
 * read and then navigates by message type through gotoFrame. The close button issues a back
 * action, and the other Component callbacks do nothing.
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
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 全屏显示的推送消息
 *
 */
public class PushNotice extends LinearLayout implements Component, View.OnClickListener {

    /**
     * Set only when parseRuntimeParam finds a message with content; while null, the view button
     * does nothing.
     */
    public PushService.PushMessage2 message;

    public PushNotice(Context context) {
        super(context);
    }

    public PushNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_lookover) {
            // Without a looked-up message the click is ignored, and nothing is marked read.
            if (message == null) {
                return;
            }
            // The message is marked read before navigating, so it stays read even if gotoFrame
            // finds nothing to open.
            PushService.getInstance().updateSANMessageReaded(message.getId());

            gotoFrame();
        } else if (id == R.id.button_close) {
            EQBackAction action = new EQBackAction(1);
            MiddlewareProxy.executorAction(action);
        }
    }

    private void gotoFrame() {
        EQAction action = null;
        int type = message.getType();
        // Type 0 opens a stock by its code, and type 1 opens an article address built from the
        // message's sequence value. A missing code or sequence, or any other type, returns without
        // running an action.
        switch (type) {
            // 个股
            case 0:
                String code = message.getStockCode();
                if (code == null) {
                    return;
                }
                EQBasicStockInfo stockInfo = new EQBasicStockInfo("", code);
                EQGotoParam goParam = new EQGotoParam(1, stockInfo);
                goParam.setUsedForAll();
                action = new EQGotoUnknownFrameAction(1, 2205,
                        (byte) 1, null);
                action.setParam(goParam);
                break;
            // 资讯
            case 1:
                String seq = message.getSeq();
                if (seq == null) {
                    return;
                }
                String str = "http://news.example/news/article.php?seq=" + seq;
                EQGotoParam frameParam = new EQGotoParam(19, str);
                action = new EQGotoFrameAction(1, 2706);
                action.setParam(frameParam);
                break;
            default:
                return;
        }
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Button btn = (Button) findViewById(R.id.button_lookover);
        btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.button_close);
        btn.setOnClickListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // The parameter value must be an Integer message id; a null value leaves the view
        // unchanged.
        if (param.getValue() == null) {
            return;
        }
        int messageID = ((Integer) param.getValue()).intValue();
        PushService.PushMessage2 msg = PushService.getInstance().getMessage(messageID);
        // Unknown ids and messages without content are ignored, and any earlier message and text
        // stay in place.
        if (msg == null || msg.getContent() == null) {
            return;
        }
        message = msg;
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
