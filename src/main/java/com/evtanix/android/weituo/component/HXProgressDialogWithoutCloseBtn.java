/*
 * A relative layout that holds a line of text and a spinning waiting image, plus a static helper
 * that wraps any view in a cancelable tips dialog. After inflation the text and image views are
 * looked up, and then the image is themed. showWaitingView starts rotateAction on the shared
 * handler, and the action keeps reposting itself until hideDialogView removes it. Each call to
 * showWaitingView starts one more self-reposting chain.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXTipsDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class HXProgressDialogWithoutCloseBtn extends RelativeLayout {

    public static final int ROTATE_SPAN = 80;

    public TextView mContentView;
    public ImageView mWaitingView;

    public HXProgressDialogWithoutCloseBtn(Context context) {
        super(context);
    }

    public HXProgressDialogWithoutCloseBtn(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public Handler handler = new Handler();

    /**
     * Each run turns the image by -20 degrees, so a full turn takes 18 steps, about 1.44 s at 80
     * ms per step.
     */
    public Runnable rotateAction = new Runnable() {

        @Override
        public void run() {
            if (mWaitingView != null) {
                // The pivot is the view's center; for example, a 40x40 view turns about (20, 20).
                // invalidate is then needed to redraw with the changed matrix.
                mWaitingView.getImageMatrix().postRotate(
                        -20F,
                        mWaitingView.getWidth() * 1F / 2F,
                        mWaitingView.getHeight()
                                * 1F / 2F);
                mWaitingView.invalidate();
                // Reposting keeps the loop alive until removeCallbacks runs or mWaitingView is
                // null.
                handler.postDelayed(rotateAction, 80);
            }
        }
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        // initTheme must run after initView because it dereferences mWaitingView.
        initTheme();
    }
    
    private void initTheme() {
        mWaitingView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_login_waiting));
    }

    private void initView() {
        // The content id comes from the com.evtanix.R class, not from the R class used for the other
        // resources.
        mContentView = (TextView) findViewById(com.evtanix.R.id.content);
        mWaitingView = (ImageView) findViewById(R.id.waiting_view);
    }

    public static Dialog createDialog(View view) {
        // Returns null when there is no host from MiddlewareProxy.getHexin() or no view, so
        // callers must null-check the result.
        if (MiddlewareProxy.getHexin() == null || view == null) {
            return null;
        }
        Dialog dialog = new HXTipsDialog(MiddlewareProxy.getHexin(),
                R.style.MiddleTipDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.jiaoyi_progress_dialog_bg);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return dialog;
    }


    public void setDialogContent(String content) {
        if (mContentView != null) {
            mContentView.setText(content);
            mContentView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.white_FFFFFE));
        }
    }

    public void showWaitingView() {
        if (mWaitingView != null) {
            // The first rotation step comes ROTATE_SPAN ms after this call.
            handler.postDelayed(rotateAction, ROTATE_SPAN);
        }
    }

    public void hideDialogView() {
        if (mWaitingView != null) {
            // removeCallbacks drops every pending post of rotateAction, which stops all running
            // chains at once.
            handler.removeCallbacks(rotateAction);
        }
    }

}
