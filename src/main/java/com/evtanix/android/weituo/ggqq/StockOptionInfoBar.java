/*
 * Shows a clickable header bar with a name, a change line and a labelled value, plus an arrow that
 * reflects whether the attached panel is open. setValues fills the three texts from the first row
 * of a string table and its colour table. When the data fails validation, it falls back to "--".
 * Each tap notifies the registered listener and then flips the arrow. The arrow starts pointing
 * down after initTheme, matching isArrowUp being false.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DimenUtils;

public class StockOptionInfoBar extends RelativeLayout implements View.OnClickListener {

    public TextView mNameTx;
    public TextView mZDFTx;
    public TextView mYJTx;
    public ImageView mArrow;
    /**
     * Label read from resources and placed before the value shown in mYJTx.
     */
    public String mYJText;

    public OptionBarClickListener mBarClickListener;

    public static final String DEFAULT_VALUE = "--";

    /**
     * False at start, matching the down arrow set by initTheme; showSopArrow flips it.
     */
    public boolean isArrowUp;

    public StockOptionInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        // The views are looked up before initTheme runs, because initTheme needs mArrow.
        mYJText = getResources().getString(R.string.yijialv_text);
        mNameTx = (TextView) findViewById(R.id.sopName);
        mZDFTx = (TextView) findViewById(R.id.sopzhangdiefu);
        mYJTx = (TextView) findViewById(R.id.yijia);
        mArrow = (ImageView) findViewById(R.id.sopArrow);
        initTheme();
        DimenUtils.instance.setTextSize(getContext(), mNameTx, R.dimen.stock_option_bar_textsize);
        DimenUtils.instance.setTextSize(getContext(), mZDFTx, R.dimen.stock_option_bar_textsize);
        DimenUtils.instance.setTextSize(getContext(), mYJTx, R.dimen.stock_option_bar_textsize);
    }

    public void setOptionBarClickListener(OptionBarClickListener mBarClickListener) {
        this.mBarClickListener = mBarClickListener;
    }

    /**
     * Row 0 supplies every value. Index 0 is the name; indices 4 and 2, joined by two spaces, form
     * the change text; index 3 follows the label. Colours come from indices 0, 1 and 3 of row 0.
     * For example, ["A","x","+1%","2.5","0.10"] shows "A", "0.10  +1%" and the label plus "2.5".
     */
    public void setValues(String[][] strings, int[][] colors) {
        if (isDataValide(strings, colors)) {
            mNameTx.setTextColor(getTransColor(colors[0][0]));
            mNameTx.setText(strings[0][0]);
            mZDFTx.setTextColor(getTransColor(colors[0][1]));
            mZDFTx.setText(strings[0][4] + "  " + strings[0][2]);
            mYJTx.setTextColor(getTransColor(colors[0][3]));
            mYJTx.setText(mYJText + " " + strings[0][3]);
        } else {
            // Only the texts are reset; the colours from the last valid call stay in place.
            mNameTx.setText(DEFAULT_VALUE);
            mZDFTx.setText(DEFAULT_VALUE);
            mYJTx.setText(DEFAULT_VALUE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mBarClickListener != null) {
            mBarClickListener.onOptionBarClick();
        }
        showSopArrow();
    }

    public interface OptionBarClickListener {

        /**
         * 期权五档指标栏的点击事件
          */
        public void onOptionBarClick();
    }

    /**
     * Requires a first string row of at least 5 entries and a first colour row of the same length;
     * only row 0 is checked.
     */
    private boolean isDataValide(String[][] strings, int[][] colors) {
        if (strings == null || colors == null || strings.length <= 0 || colors.length <= 0) {
            return false;
        } else if (strings[0].length < 5) {
            return false;
        } else if (strings[0].length != colors[0].length) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 转换颜色
     * @param color
     * @return int
     */
    private int getTransColor(int color) {
        return HexinUtils.getTransformedColor(color, getContext());
    }

    /**
     * 对箭头的切换
     */
    public void showSopArrow() {
        // Toggles rather than sets, so it must be called exactly once per open or close to stay in
        // step with the panel.
        isArrowUp = !isArrowUp;
        int arrowRes = isArrowUp ? R.drawable.indexbar_up : R.drawable.indexbar_down;
        mArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), arrowRes));
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_down));
    }

}
