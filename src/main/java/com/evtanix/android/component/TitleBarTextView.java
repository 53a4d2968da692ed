/*
 * Left-side title-bar unit made of a clickable content area with a text label, a divider image on
 * each side, a tip text and an optional yellow dot. onFinishInflate binds and themes these
 * children and sizes them from dimension resources. setSplitLine chooses which dividers show,
 * setTipsView shows a tip, and the remaining setters forward to the label or the content area. The
 * setters guarded by null checks are harmless before inflation; setSplitLine and setTipsView
 * dereference the children directly.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;

public class TitleBarTextView extends RelativeLayout {
    public TextView titleBarTextView;
    public View contentLayout;
    public TextView titleTipsTextView;//提示信息

    // titlebar的分割线
    public ImageView titleBarFenLineL;
    public ImageView titleBarFenLineR;
    /**
     * 黄点
     */
    public ImageView yellowPointImageView;
    /**
     * The four values accepted by setSplitLine.
     */
    public static final int SPLIT_LEFT = 1;//中间竖线,位于左侧
    public static final int SPLIT_RIGHT = 2;//中间竖线，位于右侧
    public static final int SPLIT_NO = 3;//无竖线
    public static final int SPLIT_ALL = 4;//中间位置2个竖线
    public TitleBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarTextView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.titlebar_left_layout);
        contentLayout
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_leftview_textbg));
        titleBarTextView = (TextView) findViewById(R.id.titlebar_leftview_text);
        titleBarTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text_color));
        titleBarFenLineL = (ImageView) findViewById(R.id.title_bar_fenline_iv);
        titleBarFenLineL.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_fenline));
        titleBarFenLineR = (ImageView) findViewById(R.id.title_bar_fenlineright_iv);
        titleBarFenLineR.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_fenline));
        titleTipsTextView = (TextView) findViewById(R.id.tips_view);
        yellowPointImageView = (ImageView) findViewById(R.id.yellowpoint);

        // Fixes the content area's width from a dimension. The label's text size is applied in
        // pixels (unit 0).
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.width = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_left_width);
        titleBarTextView.setTextSize(0,
                DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_left_size));

        // Both dividers receive the same width and height dimensions, so they render identically
        // whichever ones are shown.
        LayoutParams lineParam = (LayoutParams) titleBarFenLineL.getLayoutParams();
        lineParam.width = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_line_width);
        lineParam.height = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_line_height);
        lineParam = (LayoutParams) titleBarFenLineR.getLayoutParams();
        lineParam.width = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_line_width);
        lineParam.height = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_line_height);

        // The yellow dot may be absent from the layout, so its sizing is skipped when it is
        // missing. The other children are used without checks and must exist.
        if (yellowPointImageView != null) {
            lineParam = (LayoutParams) yellowPointImageView.getLayoutParams();
            lineParam.width = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.more_yellow_zone);
            lineParam.height = DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.more_yellow_zone);
        }


    }

    /**
     * The null check makes this a no-op when called before onFinishInflate has bound the label.
     */
    public void setText(String text) {
        if (titleBarTextView != null) {
            titleBarTextView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (titleBarTextView != null) {
            titleBarTextView.setTextColor(color);
        }
    }

    public void setContentClickListener(View.OnClickListener listener) {
        if (contentLayout != null) {
            contentLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置 中间竖线的位置。
     */
    public void setSplitLine(int flag) {// SPLIT_NO 为无位置；SPLIT_LEFT 为 左边位置。
                                        // SPLIT_RIGHT 为右边位置；
        switch (flag) {
            // Any value other than the four constants matches no case, and there is no default, so
            // both dividers keep their current visibility.
            case SPLIT_ALL:
                titleBarFenLineL.setVisibility(View.VISIBLE);
                titleBarFenLineR.setVisibility(View.VISIBLE);
                break;
            // SPLIT_LEFT hides the left divider and shows the right one; SPLIT_RIGHT, below, does
            // the reverse.
            case SPLIT_LEFT:
                titleBarFenLineL.setVisibility(View.GONE);
                titleBarFenLineR.setVisibility(View.VISIBLE);
                break;
            case SPLIT_RIGHT:
                titleBarFenLineL.setVisibility(View.VISIBLE);
                titleBarFenLineR.setVisibility(View.GONE);
                break;
            case SPLIT_NO:
                titleBarFenLineR.setVisibility(View.GONE);
                titleBarFenLineL.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置 提示信息 背景颜色变化为制定 图片 visible
     */
    public void setTipsView(String tips, int res) {
        // Null or empty tips leave the tip view exactly as it was; it is not hidden. Otherwise the
        // tip text is set in white with res as its background.
        if (!TextUtils.isEmpty(tips)) {
            titleTipsTextView.setVisibility(View.VISIBLE);
            titleTipsTextView.setText(tips);
            titleTipsTextView.setTextColor(getResources().getColor(
                    com.obrito.module.anychat.R.color.white));
            titleTipsTextView.setBackgroundResource(res);
        }
    }
}
