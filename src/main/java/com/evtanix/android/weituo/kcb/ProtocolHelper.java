/*
 * Static helpers that turn a protocol name into a tappable text link. bindProtocolText puts the
 * span from buildProtocolSpan on a TextView. The span's click action comes from
 * createProtocolAction, which opens frame 6000 with a ProtocolPage.ProtocolParam holding the name
 * and url. No state is kept between calls.
 */
package com.evtanix.android.weituo.kcb;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ContentClickableSpan;
import com.evtanix.android.weituo.component.ProtocolPage;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ClickableStatusListener;

/**
 * 协议相关帮助类
 *
 */
public class ProtocolHelper {
    /**
     * 给textview绑定一个协议，并且达到跳转到协议页面的作用
     * 
     * @param contentView
     * @param protocol
     * @param url 可以为空
     */
    public static TextView bindProtocolText(TextView contentView, String protocol, String url) {
        // Returning true consumes long presses, so no other long-press handling runs on this view.
        contentView.setText(buildProtocolSpan(protocol, url));
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // LinkMovementMethod lets the clickable span receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return contentView;
    }

    /**
     * 创建协议的超链接
     *
     * @param protocol 协议名称
     * @param url 超链接的地址
     */
    public static SpannableString buildProtocolSpan(String protocol, String url) {
        SpannableString span = new SpannableString(protocol);
        // The colour depends only on whether url is empty: text_light_color for null or empty,
        // new_blue otherwise. The goto action is attached in both cases.
        ContentClickableSpan contentClickableSpan = new ContentClickableSpan(TextUtils.isEmpty(url) ? ThemeManager.getColor(
                HexinApplication.getHxApplication(), R.color.text_light_color) : ThemeManager.getColor(
                HexinApplication.getHxApplication(), R.color.new_blue), createProtocolAction(protocol, url));
        // The status callback is given a listener that ignores the status.
        contentClickableSpan.setClickProtocolStatusListener(new ClickableStatusListener(){

            @Override
            public void handleClickableStatus(boolean yes) {
            }
        });
        // The span covers the whole protocol text, from 0 to its length, and is exclusive at both
        // ends, so text inserted at either edge is not linked.
        span.setSpan(contentClickableSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    /**
     * 创建跳转到协议详情页面的Action
     *
     * @param protocol 协议名称
     * @param url url链接
     */
    public static EQGotoFrameAction createProtocolAction(String protocol, String url) {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 6000);
        // The first ProtocolParam argument is null, followed by the name and url. The param is
        // wrapped as type 70 for the goto action.
        ProtocolPage.ProtocolParam protocolParam = new ProtocolPage.ProtocolParam(null, protocol, url);
        EQGotoParam param = new EQGotoParam(70, protocolParam);
        action.setParam(param);
        return action;
    }
}
