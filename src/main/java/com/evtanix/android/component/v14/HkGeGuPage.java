/*
 * Toggles mHKLevel2View and mFenshiMargin so that exactly one of them is visible, based on
 * permission 22 and a close flag shared by all instances. The four view fields are public and must
 * all be non-null before showHkLevel2 does anything. The lifecycle overrides only delegate to
 * GGBasePage.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class HkGeGuPage extends GGBasePage implements View.OnClickListener {

    public View mHKLevel2View;
    public View mHkLevel2Close;
    public View mHkBuyLevel2;
    public View mFenshiMargin;
    /**
     * Static, so closing the view once keeps it hidden for every page instance for the life of the
     * process.
     */
    public static boolean mIsHkLevel2Closed = false;

    public HkGeGuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
    }

    public HkGeGuPage(Context context) {
        super(context);
    }

    public HkGeGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early if any view is null. Permission 22 or a set close flag hides the view;
     * otherwise it shows the view, attaches click listeners and applies the themed background.
     */
    private void showHkLevel2() {
        if (mHKLevel2View == null || mHkLevel2Close == null || mHkBuyLevel2 == null || mFenshiMargin == null) {
            return;
        }
        if (HexinUtils.hasPermission(22)) {
            hideLevel2();
        } else {
            if (mIsHkLevel2Closed) {
                hideLevel2();
            } else {
                showLevel2();
                mHkLevel2Close.setOnClickListener(this);
                mHkBuyLevel2.setOnClickListener(this);
                mHKLevel2View.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hk_level2_background));
            }
        }
    }

    /**
     * showLevel2 and hideLevel2 always set the two views to opposite visibility.
     */
    private void showLevel2() {
        mHKLevel2View.setVisibility(VISIBLE);
        mFenshiMargin.setVisibility(GONE);
    }

    private void hideLevel2() {
        mHKLevel2View.setVisibility(GONE);
        mFenshiMargin.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
