/*
 * Shows an upgrade prompt built entirely in code: a centred title, a scrolling description and two
 * equal-width buttons. Callers set the text with setDescription, the download hook with
 * setUpgradeAction and forced mode with setIsForce. All three work on views created in the
 * constructor, so they can be called any time after it. Pressing the upgrade button closes the
 * dialog and then hands control to the stored action, while the cancel button only closes it.
 */
package com.jalvirex.framework.support.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 版本更新提示框：更新说明，立即更新/以后再说，强制升级时不能关闭
 */
public class UpgradeDialog extends Dialog {
    /**
     * Kept as fields because setDescription and setIsForce change these views after layout.
     */
    public TextView mDescriptionView;
    public Button mCancelButton;
    public UpgradeAction mUpgradeAction;

    public UpgradeDialog(Context context) {
        super(context);
        // Must come before setContentView in initView, because requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        // 16 dp is converted to pixels for the current screen, e.g. 32 px at density 2.0, and used
        // for the outer padding and the gap around the description.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText("版本更新");
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        // Wrapping the description lets long release notes scroll instead of pushing the buttons
        // off screen.
        ScrollView scrollView = new ScrollView(context);
        mDescriptionView = new TextView(context);
        mDescriptionView.setTextColor(Color.DKGRAY);
        mDescriptionView.setPadding(0, padding, 0, padding);
        scrollView.addView(mDescriptionView);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCancelButton = new Button(context);
        mCancelButton.setText("以后再说");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button upgradeButton = new Button(context);
        upgradeButton.setText("立即更新");
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no action set, the button only closes the dialog.
                dismiss();
                if (mUpgradeAction != null) {
                    mUpgradeAction.startDownload();
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly; when setIsForce hides the cancel button as
        // GONE, the upgrade button takes the whole row.
        bottomLayout.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bottomLayout.addView(upgradeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bottomLayout);

        setContentView(root);
    }

    public void setUpgradeAction(UpgradeAction upgradeAction) {
        mUpgradeAction = upgradeAction;
    }

    /**
     * 强制升级时隐藏“以后再说”，且返回键、点击外部都不能关闭
     */
    public void setIsForce(boolean isForce) {
        mCancelButton.setVisibility(isForce ? View.GONE : View.VISIBLE);
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
    }

    public void setDescription(String description) {
        mDescriptionView.setText(description);
    }
}
