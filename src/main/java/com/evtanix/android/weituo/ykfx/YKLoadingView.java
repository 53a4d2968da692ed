/*
 * Shows a sync-time text with a spinning icon in a page header. onFinishInflate binds the text and
 * icon views from the layout. showLoadingTipView fills in the text and starts rotateAction, which
 * turns the icon and re-posts itself on the same Handler until hideLoadingTipView removes it.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 页面头部的软件服务器数据同步时间view
 */
public class YKLoadingView extends RelativeLayout {

    public Handler handler = new Handler();
    public TextView mRefreshTimeView;
    public ImageView mProcessImageView;
    public final static int ROTATE_SPAN = 80;

    /**
     * Each run turns the icon 20 degrees counterclockwise around its center, once every
     * ROTATE_SPAN ms, so one full turn takes 18 runs, about 1440 ms.
     */
    public Runnable rotateAction = new Runnable() {
        @Override
        public void run() {
            if (mProcessImageView != null) {
                mProcessImageView.getImageMatrix().postRotate(-20, 1 * 1F / 2 * mProcessImageView.getWidth(), 1 * 1F / 2 * mProcessImageView.getHeight());
                mProcessImageView.invalidate();
                handler.postDelayed(rotateAction, ROTATE_SPAN);
            }

        }
    };

    public YKLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKLoadingView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // showLoadingTipView uses this view without a null check, so the layout must contain
        // data_refresh_time.
        mRefreshTimeView = (TextView) findViewById(R.id.data_refresh_time);
        mRefreshTimeView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mProcessImageView = (ImageView) findViewById(com.evtanix.R.id.icon);

    }

    public void showLoadingTipView(String formatTime) {
        String str = getResources().getString(R.string.wtyk_loading_refresh_time);
        mRefreshTimeView.setText(String.format(str, formatTime));
        if (mProcessImageView != null) {
            handler.postDelayed(rotateAction, ROTATE_SPAN);
        }
    }

    public void hideLoadingTipView() {
        if (mProcessImageView != null) {
            // removeCallbacks drops every pending post of rotateAction, so one call stops the
            // rotation even after several show calls.
            handler.removeCallbacks(rotateAction);
        }
    }
}
