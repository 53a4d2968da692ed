/*
 * A two-tab bar whose labels carry their tab index as a view tag. A click selects that index,
 * restyles the labels and reports the index to the registered listener. The selection is kept in
 * mSelectIndex. setTextStyle paints selected and unselected colors from the theme and shows only
 * the chosen tab's underline. The tip label belongs to the second tab but is always colored as
 * unselected.
 */
package com.evtanix.android.component.firstpage.tab;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;

/**
 * 理财个人页面自定义TabBar
 */
public class FirstPageTab extends RelativeLayout implements View.OnClickListener
{
    /**
     * Tab indexes, stored as tags on the labels and compared with mSelectIndex.
     */
    public static final int INDEX_STOCK = 0;
    public static final int INDEX_LICAI = 1;

    public TextView stockTx, licaiTx, licaitipTx;
    public View stockUnderLine, licaiUnderLine;
    /**
     * Starts at 0, which is INDEX_STOCK, so the first styling shows the first tab as selected.
     */
    public int mSelectIndex;
    public Rect mDrawableBounds;
    public OnTabClickListener mTabClickListener;

    public FirstPageTab(Context context)
    {
        super(context);
    }

    public FirstPageTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FirstPageTab(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        stockTx = (TextView) this.findViewById(R.id.stockTx);
        licaiTx = (TextView) this.findViewById(R.id.licaiTx);
        licaitipTx = (TextView) this.findViewById(R.id.licaitipTx);
        stockUnderLine = this.findViewById(R.id.stockUnderLine);
        licaiUnderLine = this.findViewById(R.id.licaiUnderLine);

        stockTx.setOnClickListener(this);
        licaiTx.setOnClickListener(this);
        licaitipTx.setOnClickListener(this);
        stockTx.setTag(INDEX_STOCK);
        licaiTx.setTag(INDEX_LICAI);
        // The tip label has the second tab's index, so clicking it also selects that tab.
        licaitipTx.setTag(INDEX_LICAI);
        setTextStyle();
    }

    public void setSelect(int _index)
    {
        // Styling is redone only when the index changes, so repeated clicks on one tab do not
        // repaint.
        if (_index != mSelectIndex)
        {
            mSelectIndex = _index;
            setTextStyle();
        }

    }

    /**
     * 获取选择索引
     */
    public int getSelectIndex()
    {
        return mSelectIndex;
    }

    /**
     * 设置TextStyle
     */
    private void setTextStyle()
    {
        int selColor = ThemeManager.getColor(getContext(), R.color.first_page_tab_text_selected);
        int unSelColor = ThemeManager.getColor(getContext(), R.color.first_page_tab_text_unselected);
        // Any index other than INDEX_STOCK is styled as the second tab.
        if (mSelectIndex == INDEX_STOCK)
        {
            stockTx.setTextColor(selColor);
            // Both labels get the same size in either branch; only color and underline show which
            // tab is selected.
            setTextSizeOfPX(stockTx, R.dimen.dp_17);

            licaiTx.setTextColor(unSelColor);
            setTextSizeOfPX(licaiTx, R.dimen.dp_17);
            licaitipTx.setTextColor(unSelColor);

            stockUnderLine.setVisibility(VISIBLE);
            licaiUnderLine.setVisibility(INVISIBLE);
        }

        else
        {
            stockTx.setTextColor(unSelColor);
            setTextSizeOfPX(stockTx, R.dimen.dp_17);

            licaiTx.setTextColor(selColor);
            setTextSizeOfPX(licaiTx, R.dimen.dp_17);
            licaitipTx.setTextColor(unSelColor);
            stockUnderLine.setVisibility(INVISIBLE);
            licaiUnderLine.setVisibility(VISIBLE);
        }
        // The tip background is set again on each call, so it follows the current theme.
        licaitipTx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.licai_income_background));
    }

    public void setTipText(String text)
    {
        // Null or empty text clears the tip.
        text = TextUtils.isEmpty(text) ? "" : text;
        licaitipTx.setText(text);
    }

    @Override
    public void onClick(View v)
    {
        int index = (Integer) v.getTag();
        // setSelect runs before the listener is called, so getSelectIndex already returns the new
        // index inside the callback.
        setSelect(index);
        mTabClickListener.onTabClick(v, index);
    }

    public void setTabClickListener(OnTabClickListener listener)
    {
        this.mTabClickListener = listener;
    }

    public static interface OnTabClickListener
    {
        public void onTabClick(View view, int state);
    }

    /**
     * 设置字体大小px
     */
    private void setTextSizeOfPX(TextView view, int id)
    {
        // The dimension is applied as raw pixels, so it is not scaled a second time as sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.helper.getPixelSize(getContext(), id));
    }

}
