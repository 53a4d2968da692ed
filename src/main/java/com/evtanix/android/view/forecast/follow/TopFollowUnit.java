/*
 * Shows a rise-probability wheel together with the top and bottom stocks from a follow reply, plus
 * a help bubble popup. onFinishInflate binds the child views by id, applies theme colors, starts
 * the wheel from zero and wires the help text to showHelpPop. It must run before setDataModel or
 * setOnAnimationEnd, because both use the fields it binds. setDataModel keeps the reply in
 * mReplyModel, which setMaxContent and setMinContent read back; each looks up the header's stock
 * code in the stock list through getStockModel. The help popup is built on first use and reused
 * after that, and onBackgound hides it.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.follow.FollowDataParse.DataModel;
import com.evtanix.android.view.forecast.follow.FollowDataParse.FollowReplyModel;
import com.evtanix.android.view.forecast.follow.FollowDataParse.StockModel;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.List;

import unnamed.GainFormatUtil;
import unnamed.Logger2;

public class TopFollowUnit extends LinearLayout {
    /**
     * Placeholder written into both gain fields when the reply cannot be used.
     */
    public static final String DEFAULT = "--";
    public FollowReplyModel mReplyModel;
    public ImageView mImageView;
    public TextView tvTitle;
    public TextView tvHelp;
    public AnimationWheel mAnimationWheel;
    public TextView maxTitle;
    public TextView maxName;
    public TextView maxData;
    public TextView minTitle;
    public TextView minName;
    public TextView minData;
    public View topDivider;
    public View titleDivide;
    public PopupWindow mHelpPop;
    /**
     * Backdrop color of the help popup, wrapped in a ColorDrawable in showHelpPop.
     */
    public int popColor = Color.parseColor("#99000000");

    public TopFollowUnit(Context context) {
        super(context);
    }

    public TopFollowUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopFollowUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView findTv(int id) {
        return (TextView) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = (TextView) findViewById(R.id.follow_title);
        tvHelp = (TextView) findViewById(R.id.hfk_help);
        mImageView = (ImageView) findViewById(R.id.follow_tip);
        topDivider = findViewById(R.id.top_divider);
        titleDivide = findViewById(R.id.left_divide);
        mAnimationWheel = (AnimationWheel) findViewById(R.id.follow_wheel);
        // Starting at zero gives the wheel an empty state to animate from before any reply
        // arrives.
        mAnimationWheel.setPercent(0f);
        mAnimationWheel.start();
        mImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hfk_help));
        titleDivide.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tvHelp.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        tvHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPop();
            }
        });
        // The right-hand rows are bound only after super.onFinishInflate, because the child views
        // exist only from that point.
        initRight();
    }

    private void initRight() {
        maxTitle = findTv(R.id.follow_max_title);
        maxName = findTv(R.id.follow_max_name);
        maxData = findTv(R.id.follow_max_data);
        minTitle = findTv(R.id.follow_min_title);
        minName = findTv(R.id.follow_min_name);
        minData = findTv(R.id.follow_min_data);

        int desTextColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
        int nameTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        maxTitle.setTextColor(desTextColor);
        minTitle.setTextColor(desTextColor);
        maxData.setTextColor(desTextColor);
        minData.setTextColor(desTextColor);
        maxName.setTextColor(nameTextColor);
        minName.setTextColor(nameTextColor);
    }

    public void setDataModel(FollowReplyModel replyModel) {
        mReplyModel = replyModel;
        // A null reply, a non-zero errorCode and null data all take this path. Only the two gain
        // fields and the wheel are reset; the name rows keep whatever they showed before.
        if (mReplyModel == null || mReplyModel.errorCode != 0 || mReplyModel.data == null) {
            maxData.setText(DEFAULT);
            minData.setText(DEFAULT);
            mAnimationWheel.setPercent(0);
            mAnimationWheel.start();
            return;
        }
        DataModel dataModel = mReplyModel.data;
        // A missing header gives "0.0". An empty or unparseable string leaves percent at 0 and
        // logs the exception, so "63.5" reaches the wheel as 63.5f and "abc" reaches it as 0f.
        String selectNumber = dataModel.header != null ? dataModel.header.comprehensiveRiseProbability : "0.0";
        float percent = 0;
        try {
            if (!TextUtils.isEmpty(selectNumber)) {
                percent = Float.valueOf(selectNumber);
            }
        } catch (NumberFormatException e) {
            Logger2.logException(e);
        }
        mAnimationWheel.setPercent(percent);
        mAnimationWheel.start();
        String maxProfitStockCode = dataModel.header != null ? dataModel.header.maxStockCode : null;
        String minProfitStockCode = dataModel.header != null ? dataModel.header.minStockCode : null;

        setMaxContent(maxProfitStockCode);
        // When both codes are equal, including both null, only the max row is filled and the min
        // row keeps its previous content.
        if (!TextUtils.equals(maxProfitStockCode, minProfitStockCode)) {
            setMinContent(minProfitStockCode);
        }
    }

    /**
     * Returns false without touching any view when the code is empty, data is null or no stock
     * matches. setDataModel ignores the result.
     */
    private boolean setMaxContent(String maxStockCode) {
        DataModel dataModel = mReplyModel.data;
        if (TextUtils.isEmpty(maxStockCode) || dataModel == null) {
            return false;
        }
        StockModel maxStockModel = getStockModel(maxStockCode, dataModel.stockList);
        if (maxStockModel == null) {
            return false;
        }
        maxName.setText(maxStockModel.stockName);
        String maxText = maxStockModel.intervalGain;
        // The raw intervalGain string is handed to GainFormatUtil both for its signed-percent text
        // and for its rise or fall color.
        maxData.setText(GainFormatUtil.formatSignedPercent(maxText));
        maxData.setTextColor(GainFormatUtil.getChangeColor(getContext(), maxText));
        return true;
    }

    private boolean setMinContent(String minStockCode) {
        DataModel dataModel = mReplyModel.data;
        if (TextUtils.isEmpty(minStockCode) || dataModel == null) {
            return false;
        }
        StockModel minStock = getStockModel(minStockCode, dataModel.stockList);
        if (minStock == null) {
            return false;
        }
        minName.setText(minStock.stockName);
        String minText = minStock.intervalGain;
        minData.setText(GainFormatUtil.formatSignedPercent(minText));
        minData.setTextColor(GainFormatUtil.getChangeColor(getContext(), minText));
        return true;
    }

    /**
     * Linear scan in list order, so with duplicate codes the first match wins. An empty code or an
     * empty or null list returns null.
     */
    private StockModel getStockModel(String stockCode, List<StockModel> list) {
        if (TextUtils.isEmpty(stockCode) || list == null || list.size() == 0) return null;
        for (StockModel model : list) {
            if (TextUtils.equals(stockCode, model.stockCode)) return model;
        }
        return null;
    }

    /**
     * Forwards to the wheel, so onFinishInflate must already have bound mAnimationWheel.
     */
    public void setOnAnimationEnd(Animation.AnimationListener listener) {
        mAnimationWheel.setAnimationListener(listener);
    }

    private void showHelpPop() {
        // Built only once, so the arrow and margin below use the icon's window position at the
        // first tap; later layout shifts do not move the bubble.
        if (mHelpPop == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.follow_page_guide_layout, null);
            contentView.setBackgroundColor(Color.TRANSPARENT);
            int color = ThemeManager.getColor(getContext(), R.color.prediction_background);
            BubbleLayout guideLayout = (BubbleLayout) contentView.findViewById(R.id.bubble_guide_layout);
            guideLayout.setBubbleColor(color);
            guideLayout.setArrowPart(1.0f);
            TextView content = (TextView) contentView.findViewById(R.id.bubble_guide_content);
            content.setText(R.string.follow_help_what);
            content.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            // Place the bubble arrow and top margin relative to the help icon
            final int[] location = new int[2];
            mImageView.getLocationInWindow(location);
            int arrowRoundCornerHalf = getResources().getDimensionPixelOffset(R.dimen.dp_8);
            int margin = getResources().getDimensionPixelOffset(R.dimen.dp_16);
            int imageWidth = mImageView.getWidth();
            // Arrow x is the icon's left edge plus a third of its width, minus the arrow
            // half-corner and the side margin. For example, with x=300, width 48, dp_8 at 16 px
            // and dp_16 at 32 px, this gives 300+16-16-32=268.
            int arrowPosition = location[0] + imageWidth / 3 - arrowRoundCornerHalf - margin;
            guideLayout.setArrowPosition(arrowPosition);
            // The bubble's top sits the icon's width plus dp_6 below the icon's window y. With
            // y=200, width 48 and dp_6 at 12 px, the top margin is 260.
            int topMargin = location[1] + imageWidth + getResources().getDimensionPixelOffset(R.dimen.dp_6);
            // This cast expects the bubble's parent in follow_page_guide_layout to be a
            // LinearLayout.
            LayoutParams linearParams = (LayoutParams) guideLayout.getLayoutParams();
            linearParams.topMargin = topMargin;
            guideLayout.setLayoutParams(linearParams);
            // A full-window, focusable popup, so the translucent backdrop covers the screen;
            // tapping the content or outside it closes the popup.
            mHelpPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            mHelpPop.setContentView(contentView);
            mHelpPop.setOutsideTouchable(true);
            mHelpPop.setAnimationStyle(R.style.popwin_anim_fade);
            ColorDrawable dw = new ColorDrawable(popColor);
            mHelpPop.setBackgroundDrawable(dw);

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHelpPop != null && mHelpPop.isShowing()) {
                        mHelpPop.dismiss();
                    }
                }
            });
        }
        // Tapping the help text again while the popup is showing closes it.
        if (mHelpPop.isShowing()) {
            mHelpPop.dismiss();
        } else {
            mHelpPop.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * Does nothing if the popup was never built or is already hidden.
     */
    public void onBackgound() {
        if (mHelpPop != null && mHelpPop.isShowing()) {
            mHelpPop.dismiss();
        }
    }
}
