/*
 * Shows a sortable table of convertible bonds whose title bar has a centred title and a search
 * view on the right. The base table gets its request setup from getBaseDataCollect. The column ids
 * are fixed, while the header names are loaded from a string array in onFinishInflate. The page
 * type follows whichever page has focus when the collect object is built. While the page is in the
 * foreground, the extra request string asks for rows sorted by column 34818 with order 0, and the
 * container and menu callbacks do nothing.
 */
package com.evtanix.android.component.hangqing.cbond;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.ViewSearch;
import com.evtanix.android.component.hangqing.HangQingColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class ConvertibleBondsList extends HangQingColumnDragableTable implements ComponentContainer {
    /**
     * Column ids in column order, passed with mTableHeaderNames in getBaseDataCollect; 34818 is
     * also the sort column sent by getExtrRequestStr.
     */
    public final int[] mTableHeaderIds = {55, 10, 34818, 34513, 34514, 13, 34512, 34507, 34509, 1322,
            34500, 4, 34338 };
    /**
     * Stays null until onFinishInflate fills it from resources.
     */
    public String[] mTableHeaderNames = null;
    public ViewSearch mViewSearch;

    public ConvertibleBondsList(Context context) {
        super(context);
    }

    public ConvertibleBondsList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public BaseDataCollect getBaseDataCollect() {
        // A new collect object is built on every call, so the page type is evaluated again each
        // time; mTableHeaderNames is passed as it stands, which is null if this runs before
        // onFinishInflate.
        return new BaseDataCollect(6618, 4032, 2269, getPageType(), mTableHeaderIds, mTableHeaderNames, "");
    }

    /**
     * Starts at 1 and becomes 3 only when the focused page id is 2270; id 2269, any other id, or a
     * missing UI manager all give 1.
     */
    private int getPageType() {
        // 根据当前页面id确定页面类型
        int pageType = 1;
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            int curFocusPageId = uiManager.getCurFocusPage().getId();
            if (curFocusPageId == 2269) {
                pageType = 1;
            }
            if (curFocusPageId == 2270) {
                pageType = 3;
            }
        }
        return pageType;
    }

    @Override public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.qita_btn_string_convertible_bond);
        // The dimension is already resolved to pixels, so COMPLEX_UNIT_PX keeps setTextSize from
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.dp_17));
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text_color));
        titleStruct.setTitleView(textView);
        // A fresh search view is inflated without a parent each time the title is built, and
        // mViewSearch keeps only the most recent one.
        mViewSearch = (ViewSearch) LayoutInflater.from(getContext()).inflate(R.layout.view_title_search, null, false);
        titleStruct.setRightView(mViewSearch);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override public void onComponentContainerForeground() {
    }

    @Override public void onComponentContainerBackground() {
    }

    @Override public void onComponentContainerRemove() {
    }

    @Override public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override public View getFooterView() {
        return null;
    }

    @Override public String getExtrRequestStr(boolean isForeground) {
        // In the background no extra parameters are sent; in the foreground the request asks for
        // sortid 34818 with sortorder 0.
        if (!isForeground) {
            return null;
        }
        return "sortid=34818\nsortorder=0";
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        mTableHeaderNames = getContext().getResources().getStringArray(
                R.array.cbond_table_header);
        // Hides the fixed column, makes re-sorting reset in place, and sets the header text colour
        // and the ascending and descending sort icons.
        header.setFixColumnVisisble(false);
        header.setInPlaceResetOrder(true);
        header.setQihuoTitleStyle(R.color.weituo_noticeyunying_fontcolor, R.drawable.cbond_ascending_sort,
                R.drawable.cbond_descending_sort);
    }

    @Override public boolean getBottomVisiable() {
        return false;
    }
}
