/*
 * Hosts the one-key convertible-bond apply layout and passes the page container's background,
 * foreground and remove events on to it. The layout is looked up by id after inflation. The title
 * comes from that layout when it supplies one; otherwise a title is built with the apply-page
 * string and no back button.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class KzzApplyContainer extends LinearLayout implements ComponentContainer {

    /**
     * Assigned in onFinishInflate, and the lifecycle methods below use it without a null check, so
     * they rely on inflation having finished first.
     */
    public OneKeyApplyLayout mKzzApply;

    public KzzApplyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The layout's title builder is called twice, once to test for null and once to return the
        // value, so the fallback is used only when it yields null.
        if (null != mKzzApply && mKzzApply.getTittleBarStruct() != null) {
            return mKzzApply.getTittleBarStruct();
        } else {
            WeituoTitleBuilder builder = new WeituoTitleBuilder();
            builder.setTitle(this.getContext().getString(R.string.kzz_apply_title));
            builder.setShowBack(false);
            return builder.build(getContext());
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }


    @Override
    public void onComponentContainerBackground() {
        mKzzApply.onBackground();
    }


    @Override
    public void onComponentContainerForeground() {
        mKzzApply.onForeground();
        // The layout is forced visible each time the page returns to the foreground, whatever
        // visibility it had been left with.
        mKzzApply.setVisibility(View.VISIBLE);
    }


    @Override
    public void onComponentContainerRemove() {
        mKzzApply.onRemove();
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mKzzApply = (OneKeyApplyLayout) findViewById(R.id.apply_view);
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public KzzApplyContainer(Context context) {
        super(context);
    }

}
