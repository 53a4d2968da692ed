/*
 * A LinearLayout navigation bar that inflates a layout chosen by a styled attribute and fills its
 * R.id.navi_title from a second attribute. Later title changes from updateTitle are not written
 * directly; they are sent as message 1 with a "title" bundle to a NaviHandler2, which sets the
 * text when it handles the message. Only the two-argument constructor reads attributes and creates
 * the handler, so a bar built with the one-argument constructor has no layout and ignores
 * updateTitle.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.CurveAttrs;

public class SimpleNaviBar extends LinearLayout {

    private NaviHandler2 messageHandler;

    private View layoutView;
    private int layoutResId = 0;
    private String currentTitle = "";

    public SimpleNaviBar(Context context) {
        super(context);
    }

    public SimpleNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * Static accessor that NaviHandler2 uses to reach the inflated layout. It returns null when
     * nothing was inflated.
     */
    public static View getLayoutView(SimpleNaviBar simpleNaviBar) {
        return simpleNaviBar.layoutView;
    }

    private final void initFromAttributes(Context context, AttributeSet attrs) {

        if ((context != null) && (attrs != null)) {

            TypedArray simpleNaviBarAttrs = context
                    .obtainStyledAttributes(attrs, CurveAttrs.NAVI_ATTRS);

            // Attribute index 0 names the layout and index 1 a string resource for the title. A
            // result of 0 means the attribute was absent.
            this.layoutResId = simpleNaviBarAttrs.getResourceId(0, 0);

            int resId = simpleNaviBarAttrs.getResourceId(1, 0);

            // Both values are read before the TypedArray is recycled; it must not be used
            // afterwards.
            simpleNaviBarAttrs.recycle();

            // Inflation needs an Activity context and a layout; otherwise layoutView stays null.
            if ((context instanceof Activity) && (this.layoutResId != 0)) {
                this.layoutView = ((Activity) context).getLayoutInflater().inflate(this.layoutResId, null);

                if (this.layoutView != null) {

                    if (resId != 0) {

                        TextView textView = (TextView) this.layoutView.findViewById(R.id.navi_title);

                        if (textView != null) {
                            textView.setText(resId);
                        }
                    }

                    // -1 is MATCH_PARENT, so the inflated layout fills the bar in both directions.
                    addView(this.layoutView, new LinearLayout.LayoutParams(
                            -1, -1));
                }

            }
        }

        // Created after the branch, so it exists whenever this method runs, even without
        // attributes.
        this.messageHandler = new NaviHandler2(this);
    }

    protected void updateTitle(String checkedText) {
        // Titles equal to the last one sent are skipped. currentTitle is updated at once, before
        // the handler applies the text.
        if ((this.layoutView != null) && (!this.currentTitle.equals(checkedText))) {
            this.currentTitle = checkedText;
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("title", checkedText);
            message.setData(bundle);
            // 1 is the only message code NaviHandler2 acts on.
            message.what = 1;
            this.messageHandler.sendMessage(message);
        }
    }

    /**
     * 在主线程把消息 1 中的 "title" 显示到 R.id.navi_title
     */
    static class NaviHandler2 extends Handler {
        private final SimpleNaviBar naviBar;

        NaviHandler2(SimpleNaviBar naviBar) {
            this.naviBar = naviBar;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            View layoutView = getLayoutView(naviBar);
            // Rechecks both the layout and the title view, because either can be absent when the
            // message is handled.
            TextView textView = layoutView == null ? null : (TextView) layoutView.findViewById(R.id.navi_title);
            if (textView != null) {
                textView.setText(msg.getData().getString("title"));
            }
        }
    }
}
