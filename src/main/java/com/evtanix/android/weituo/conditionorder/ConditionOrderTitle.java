/*
 * Two tappable titles, one for a new condition order and one for the user's own, with the selected
 * one held in mPosition as 0 or 1. The selected title gets one color and the other gets an
 * unselected theme color. A tap goes through onClick, which updates mPosition, recolors the titles
 * and reports the new index to the TitleStructProvider. changeTitle and setSelect change the
 * selection from code. The two frame ids are only stored and returned; the view itself never reads
 * them.
 */
package com.evtanix.android.weituo.conditionorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;
import unnamed.TitleStructProvider;

public class ConditionOrderTitle extends LinearLayout implements View.OnClickListener {

    public static final int CONDITIONORDER_POSITION_NEW = 0;
    public static final int CONDITIONORDER_POSITION_MY = 1;
    public TextView mHeaderBarTitleNew;
    public TextView mHeaderBarTitleMy;
    /**
     * setPosition stores this without recoloring, so the colors catch up only on the next
     * setSelect, setTheme, changeTitle or tap.
     */
    public int mPosition;
    public int mFrameId;
    public int mLastFrameId;
    public TitleStructProvider mOnTitleChangeListener;

    public ConditionOrderTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionOrderTitle(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views must be found before initEvent attaches listeners to them, or those calls
        // would hit null fields.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mHeaderBarTitleNew = (TextView) findViewById(R.id.tv_header_bar_title_new);
        mHeaderBarTitleMy = (TextView) findViewById(R.id.tv_header_bar_title_my);
    }

    private void initData() {
        // 默认是新建条件单
        mPosition = 0;
        // This is the starting frame id. mLastFrameId begins equal to it and changes only through
        // setLastFrameId.
        mFrameId = 3780;
        mLastFrameId = mFrameId;
    }

    /**
     * Recolors the titles for the current mPosition, sets both titles to the largest font size in
     * pixels, and gives the "new" title a right margin so it sits apart from the "my" title.
     */
    public void setTheme() {
        resetTitleColor();
        mHeaderBarTitleMy.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.helper.convert(getContext(), R.dimen.weituo_font_size_largest));
        mHeaderBarTitleNew.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.helper.convert(getContext(), R.dimen.weituo_font_size_largest));
        LayoutParams params = (LayoutParams) mHeaderBarTitleNew.getLayoutParams();
        params.rightMargin = DimenUtils.helper.convert(getContext(),R.dimen.dp_30);
        mHeaderBarTitleNew.setLayoutParams(params);
    }

    public void initEvent() {
        mHeaderBarTitleNew.setOnClickListener(this);
        mHeaderBarTitleMy.setOnClickListener(this);
    }

    /**
     * initEvent attaches the two handlers again.
     */
    public void removeEvent() {
        mHeaderBarTitleNew.setOnClickListener(null);
        mHeaderBarTitleMy.setOnClickListener(null);
    }

    /**
     * 设置tab选项Theme色
     */
    public void setSelect(int position) {
        // Unlike changeTitle, this stores the index even when it is unchanged, and it runs the
        // full setTheme rather than only recoloring.
        mPosition = position;
        setTheme();
    }

    /**
     * 按当前tab设置标题颜色
     */
    private void resetTitleColor() {
        // Any value other than 0 or 1 matches no case and leaves both colors as they were.
        switch (mPosition) {
            case CONDITIONORDER_POSITION_NEW:
                mHeaderBarTitleNew.setTextColor(getResources().getColor(R.color.kaiping_bg_color));
                mHeaderBarTitleMy.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));

                break;
            case CONDITIONORDER_POSITION_MY:
                mHeaderBarTitleNew.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
                mHeaderBarTitleMy.setTextColor(getResources().getColor(R.color.kaiping_bg_color));
                break;
        }
    }

    /**
     * Maps a tab index to a suffix: 0 gives ".tiaojian", 1 gives ".my", and any other value gives
     * the empty string.
     */
    public static String getCBASObj(int position) {
        switch (position) {
            case CONDITIONORDER_POSITION_NEW:
                return ".tiaojian";
            case CONDITIONORDER_POSITION_MY:
                return ".my";
            default:
                break;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // index stays -1 if the id is neither title. Because -1 differs from both tab values, such
        // a click would still store -1 and report it to the listener.
        int index = -1;
        switch (v.getId()) {
            case R.id.tv_header_bar_title_new:// 新建条件单
                index = CONDITIONORDER_POSITION_NEW;
                break;
            case R.id.tv_header_bar_title_my:// 我的条件单
                index = CONDITIONORDER_POSITION_MY;
                break;

        }
        // Tapping the title that is already selected does nothing. For example, with mPosition 0,
        // a tap on "my" sets 1, recolors and reports 1, while a tap on "new" returns here.
        if (index == mPosition) {
            return;
        }
        mPosition = index;
        resetTitleColor();

        if (mOnTitleChangeListener != null) {
            mOnTitleChangeListener.onTitileTabChanged(mPosition);
        }

    }

    /**
     * 设置 onTitleTabChange监听
     */
    public void setOnTitleTabChangeListener(TitleStructProvider listener) {
        mOnTitleChangeListener = listener;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Changes the selection from code and recolors, but unlike onClick it never calls the
     * listener.
     */
    public void changeTitle(int index) {
        if (index == mPosition) {
            return;
        }
        mPosition = index;
        resetTitleColor();
    }

    public void setFrameId(int frameId) {
        mFrameId = frameId;
    }

    public int getFrameId() {
        return mFrameId;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setLastFrameId(int lastFrameId) {
        mLastFrameId = lastFrameId;
    }

    public int getLastFrameId() {
        return mLastFrameId;
    }

}
