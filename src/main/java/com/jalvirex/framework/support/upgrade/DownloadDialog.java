/*
 * Download progress dialog built in code in the constructor, so its setters work before show().
 * The caller updates title, progress, size and percent text; the left button cancels through
 * UpgradeAction and dismisses, the right one only dismisses, and in forced mode only the right one
 * shows. onCreate turns off back-key and outside-touch cancelling, so only the buttons let the
 * user close it.
 */
package com.jalvirex.framework.support.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 升级包下载进度框：标题、进度条、已完成大小、百分比，底部为取消下载/后台下载按钮
 */
public class DownloadDialog extends Dialog {
    public TextView mTitleView;
    public ProgressBar mProgressBar;
    public TextView mFinishedSizeView;
    public TextView mPercentView;
    public LinearLayout mBottomLayout;
    public Button mLeftButton;
    public Button mRightButton;
    public UpgradeAction mUpgradeAction;
    /**
     * Read only while building the view; changing it later does not show or hide the cancel
     * button.
     */
    public boolean isForce;

    /**
     * @param title 初始标题
     * @param isForce 强制升级时不能取消下载
     */
    public DownloadDialog(Context context, String title, boolean isForce) {
        super(context);
        this.isForce = isForce;
        // Must run before setContentView in initView, since window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context, title);
    }

    private void initView(Context context, String title) {
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(title);
        root.addView(mTitleView);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding;
        root.addView(mProgressBar, barParams);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFinishedSizeView = new TextView(context);
        mFinishedSizeView.setTextColor(Color.DKGRAY);
        // Zero width with weight 1 pushes the percent text to the right end of the row.
        infoLayout.addView(mFinishedSizeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mPercentView = new TextView(context);
        mPercentView.setTextColor(Color.DKGRAY);
        infoLayout.addView(mPercentView);
        root.addView(infoLayout);

        mBottomLayout = new LinearLayout(context);
        mBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.topMargin = padding;
        mLeftButton = new Button(context);
        mLeftButton.setText("取消下载");
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no UpgradeAction set the button only dismisses.
                if (mUpgradeAction != null) {
                    mUpgradeAction.cancelDownload();
                }
                dismiss();
            }
        });
        mRightButton = new Button(context);
        mRightButton.setText("后台下载");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; nothing here stops the download.
                dismiss();
            }
        });
        if (isForce) {
            mLeftButton.setVisibility(View.GONE);
        }
        mBottomLayout.addView(mLeftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Both buttons take equal halves; when the left one is GONE the right fills the row.
        mBottomLayout.addView(mRightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(mBottomLayout, bottomParams);

        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both off, back presses and outside taps leave the dialog open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private static int dp(Context context, int dp) {
        // applyDimension returns a float that the cast truncates, e.g. 16dp at density 1.33 gives
        // 21.28, then 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public void setUpgradeAction(UpgradeAction upgradeAction) {
        mUpgradeAction = upgradeAction;
    }

    public void setTitleContent(String title) {
        mTitleView.setText(title);
    }

    public void setProgressBarMax(int max) {
        // Progress values passed later use the same units as this max; ProgressBar's default max
        // is 100.
        mProgressBar.setMax(max);
    }

    public void setProgressBarVaule(int value) {
        mProgressBar.setProgress(value);
    }

    public void setDownLoadFinishedSize(String finishedSize) {
        mFinishedSizeView.setText(finishedSize);
    }

    public void setDownloadPercent(String percent) {
        mPercentView.setText(percent);
    }

    /**
     * 下载失败后只保留右侧按钮，点击关闭下载框
     */
    public void setRightButtonContent(String content) {
        // Hides the cancel button even when not forced; showBottomLayout does not bring it back.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setText(content);
    }

    public void hideBottomLayout() {
        // Hides the whole button row, leaving the user no control to close the dialog until
        // showBottomLayout.
        mBottomLayout.setVisibility(View.GONE);
    }

    public void showBottomLayout() {
        mBottomLayout.setVisibility(View.VISIBLE);
    }
}
