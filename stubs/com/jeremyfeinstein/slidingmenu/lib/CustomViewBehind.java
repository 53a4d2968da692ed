// Stand-in for the SlidingMenu library's CustomViewBehind (com.jeremyfeinstein.slidingmenu, served by no registry):
// the layer under the content that holds the menu; it fades in as the menu opens.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CustomViewBehind extends FrameLayout {

    /** While true, layout requests of the menu are dropped (the app sets it while it rebuilds the menu). */
    public boolean mNotReqeustLayout = false;

    private View mContent;

    private float mFadeDegree = 0f;

    public CustomViewBehind(Context context) {
        super(context);
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return mContent;
    }

    void setFadeDegree(float degree) {
        mFadeDegree = Math.max(0f, Math.min(1f, degree));
    }

    /** Shows the menu as far open as {@code percentOpen} (0 closed, 1 open). */
    void onOpenPercent(float percentOpen) {
        setVisibility(percentOpen > 0f ? View.VISIBLE : View.INVISIBLE);
        setAlpha(1f - mFadeDegree * (1f - percentOpen));
    }

    @Override
    public void requestLayout() {
        if (!mNotReqeustLayout) {
            super.requestLayout();
        }
    }
}
