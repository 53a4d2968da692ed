/*
 * Draws a row of three tabs inflated from land_pop_tabbar and tracks which one is selected. A
 * click on a tab's layout maps its id to index 0, 1 or 2. resetSelected then recolors the labels
 * so only that one uses the selected color, and moves the previous index into mLastIndex before
 * the listener is told both. The two color fields are shared state that initTheme must fill before
 * resetSelected runs, which is why init calls them in that order.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 股票详情横屏的pop tab 控件
 *
 */
public class LandPopTabbar extends LinearLayout implements View.OnClickListener {

    public static final int TAB_INDEX_HANGQING = 0;
    public static final int TAB_INDEX_BANKUAI = 1;
    public static final int TAB_INDEX_ZIJIN = 2;

    public TextView hangQingTv, bankuaiTv, zijinTv;
    public View hangqingLayout, bankuaiLayout, zijinLayout;
    public View hangqingLine, bankuaiLine, zijinLine;

    /**
     * Both hold resolved color ints, not resource ids, and stay 0 until initTheme runs.
     */
    public int textColorNormal, textColorSel;

    /**
     * Starts at 0, so the hangqing tab is selected after construction; resetSelected is the only
     * method here that moves this value into mLastIndex.
     */
    public int mCurIndex = 0;
    public int mLastIndex = 0;

    public int getmCurIndex() {
        return mCurIndex;
    }

    public int getmLastIndex() {
        return mLastIndex;
    }

    public TabChangedListener mOnTabChangedListener;

    public LandPopTabbar(Context context) {
        super(context);
        init();
    }

    public LandPopTabbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LandPopTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.land_pop_tabbar,
                this);

        hangQingTv = (TextView) findViewById(R.id.fenshi_land_pop_hangqing);
        bankuaiTv = (TextView) findViewById(R.id.fenshi_land_pop_bankuai);
        zijinTv = (TextView) findViewById(R.id.fenshi_land_pop_zijin);

        hangqingLine = findViewById(R.id.fenshi_land_pop_hangqing_line);
        bankuaiLine = findViewById(R.id.fenshi_land_pop_bankuai_line);
        zijinLine = findViewById(R.id.fenshi_land_pop_zijin_line);

        hangqingLayout = findViewById(R.id.fenshi_land_pop_hangqing_ll);
        bankuaiLayout = findViewById(R.id.fenshi_land_pop_bankuai_ll);
        zijinLayout = findViewById(R.id.fenshi_land_pop_zijin_ll);

        hangqingLayout.setOnClickListener(this);
        bankuaiLayout.setOnClickListener(this);
        zijinLayout.setOnClickListener(this);

        // Colors must be loaded first, because resetSelected copies textColorNormal and
        // textColorSel, which would otherwise still be 0 and paint the labels transparent.
        initTheme();

        // With mCurIndex at 0 this colors the first label as selected and sets mLastIndex to 0 as
        // well.
        resetSelected(mCurIndex);
    }

    /**
     * Reloads theme colors and paints the tab at mCurIndex as selected, leaving mLastIndex
     * untouched.
     */
    public void initTheme() {
        textColorNormal = ThemeManager.getColor(getContext(), R.color.fenshi_pop_text);
        textColorSel = ThemeManager.getColor(getContext(), R.color.fenshi_land_root_text_sec);
        hangQingTv.setTextColor(mCurIndex == TAB_INDEX_HANGQING ? textColorSel : textColorNormal);
        bankuaiTv.setTextColor(mCurIndex == TAB_INDEX_BANKUAI ? textColorSel : textColorNormal);
        zijinTv.setTextColor(mCurIndex == TAB_INDEX_ZIJIN ? textColorSel : textColorNormal);

        // Each underline gets the selected color whatever the selection; nothing in this class
        // changes the lines' visibility.
        hangqingLine.setBackgroundColor(textColorSel);
        bankuaiLine.setBackgroundColor(textColorSel);
        zijinLine.setBackgroundColor(textColorSel);

    }

    public void setmOnTabChangedListener(TabChangedListener listener) {
        mOnTabChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Defaulting to the current index makes a click from any other view id a no-op.
        int newIndex = mCurIndex;
        int id = v.getId();
        if (id == R.id.fenshi_land_pop_hangqing_ll) {
            newIndex = TAB_INDEX_HANGQING;
        } else if (id == R.id.fenshi_land_pop_bankuai_ll) {
            newIndex = TAB_INDEX_BANKUAI;
        } else if (id == R.id.fenshi_land_pop_zijin_ll) {
            newIndex = TAB_INDEX_ZIJIN;
        }
        // Clicking the already selected tab neither recolors nor calls the listener.
        if (mCurIndex != newIndex) {
            resetSelected(newIndex);
            if (mOnTabChangedListener != null) {
                // Reads the indices after resetSelected has shifted them: with 0 selected,
                // clicking the zijin layout runs resetSelected(2), leaving mLastIndex 0 and
                // mCurIndex 2, so the listener gets (0, 2).
                mOnTabChangedListener.onTabChanged(mLastIndex, mCurIndex);
            }
        }
    }

    /**
     * 刷新选中项文字颜色
     *
     * @param index 选中项下标
     */
    public void resetSelected(int index) {
        switch (index) {
            case TAB_INDEX_HANGQING:
                hangQingTv.setTextColor(textColorSel);
                bankuaiTv.setTextColor(textColorNormal);
                zijinTv.setTextColor(textColorNormal);
                break;

            case TAB_INDEX_BANKUAI:
                hangQingTv.setTextColor(textColorNormal);
                bankuaiTv.setTextColor(textColorSel);
                zijinTv.setTextColor(textColorNormal);
                break;

            case TAB_INDEX_ZIJIN:
                hangQingTv.setTextColor(textColorNormal);
                bankuaiTv.setTextColor(textColorNormal);
                zijinTv.setTextColor(textColorSel);
                break;


            // An index outside 0 to 2 leaves every color as it was, yet the lines below still
            // store it in mCurIndex.
            default:
                break;
        }
        // The old current index must be saved before it is overwritten.
        mLastIndex = mCurIndex;
        mCurIndex = index;
    }

    // 隐藏指定下标的tab，其他值则全部显示
    public void setIndexInvisible(int flag) {
        // Only the named tab is hidden; tabs hidden by an earlier call stay hidden until a value
        // outside 0 to 2 shows all three again.
        switch (flag) {
            case TAB_INDEX_HANGQING:
                hangqingLayout.setVisibility(View.GONE);
                break;
            case TAB_INDEX_BANKUAI:
                bankuaiLayout.setVisibility(View.GONE);
                break;
            case TAB_INDEX_ZIJIN:
                zijinLayout.setVisibility(View.GONE);
                break;
            default:
                hangqingLayout.setVisibility(View.VISIBLE);
                bankuaiLayout.setVisibility(View.VISIBLE);
                zijinLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public interface TabChangedListener {
        /**
         * Called only when the selection really changes, after the tab colors are updated.
         */
        void onTabChanged(int lastindex, int newindex);
    }

}
