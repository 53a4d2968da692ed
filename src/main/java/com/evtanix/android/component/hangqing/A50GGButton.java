/*
 * Shows or hides the inherited index view and its divider together each time the button comes to
 * the foreground, based on MarketUtils.needShowIndex for the current stockInfo. Runtime params go
 * straight to the parent.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.GGButton;

import unnamed.RuntimeParam;
import unnamed.MarketUtils;

public class A50GGButton extends GGButton {

    public A50GGButton(Context context) {
        super(context);
    }

    public A50GGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ShowIndexView() {
        // Both views are switched as a pair, so the divider never shows without the index view or
        // stays when it is gone.
        if (MarketUtils.needShowIndex(stockInfo)) {
            mIndexView.setVisibility(View.VISIBLE);
            setIndexDividerVisibility(View.VISIBLE);
        } else {
            mIndexView.setVisibility(View.GONE);
            setIndexDividerVisibility(View.GONE);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        ShowIndexView();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        super.parseRuntimeParam(runtimeParam);
    }
}
