/*
 * Requests a data table for the current stock and shows its rows as industry items, either as a
 * two-column grid or, when isWindow is set, as a three-column grid for a pop window. The stock
 * comes from parseRuntimeParam or setStockInfo; request() then files a text request under the
 * frame id from getFrameid() and a registry instance id. receive() copies the four IDS columns and
 * their colors, then posts to the view's thread, where tvDefault is toggled in window mode and
 * setDataToComponent reuses, inflates or removes child items. onRequestRemove withdraws the
 * request, and onRemove unregisters the instance.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.component.fenshitab.view.PanKouIndustryItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.InstanceRegistry;
import unnamed.LandFrameAware;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;

public class PanKouIndustryComponent extends RelativeLayout implements Component, TabNetWorkClient, LandFrameAware {

    /**
     * Base for child view ids: item i gets BANKUAIID + i, and the RelativeLayout rules find
     * neighbouring items through these ids.
     */
    public static final int BANKUAIID = 1000001;

    public EQBasicStockInfo stockInfo;

    /**
     * Kept as a float so the division in isNeedCenterVertical is not truncated; the column-picking
     * code casts it to int for the modulo.
     */
    public static final float COLUMNS_3 = 3.0f;// 一页的列数

    public static final int ROWS_3 = 3;// 一页行数

    /**
     * Chooses the pop-window layout and the tvDefault handling; only the two-argument constructor
     * reads it, so the one-argument constructor leaves it false.
     */
    public boolean isWindow = false;
    /**
     * 请求的字段id
     */
    public static final int[] IDS = new int[]{55, 34818, 4, 34338};

    /**
     * -1 means no landscape frame id has been set, so getFrameid falls back to the current page
     * id.
     */
    public int mLandFrameid = -1;

    /**
     * May stay null; every use checks for null first.
     */
    public TextView tvDefault;

    public PanKouIndustryComponent(Context context) {
        super(context);
    }

    public PanKouIndustryComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads attribute index 0 of the styleable as isWindow, defaulting to false; recycle
        // returns the TypedArray to the framework once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanKouIndustryComponent);
        isWindow = array.getBoolean(0, false);
        array.recycle();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {
        // Dropping every child makes the next setDataToComponent inflate fresh items instead of
        // reusing the old ones.
        removeAllViews();
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Registers on every call and returns the id; if the registry's queue is full, the stack trace
     * is printed and 0 is returned.
     */
    public int getinstanceid() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // A null parameter, or a value that is not an EQBasicStockInfo, leaves the current
        // stockInfo unchanged.
        if (arg0 == null) {
            return;
        }
        Object value = arg0.getValue();
        if (value instanceof EQBasicStockInfo) {
            stockInfo = (EQBasicStockInfo) value;
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) stuff;
            // Both arrays are filled here on the receiving thread, and only these copies are
            // handed to the posted Runnable, which touches the views.
            final String[][] dataArray = new String[IDS.length][];
            final int[][] colorArray = new int[IDS.length][];
            for (int i = 0, len = IDS.length; i < len; i++) {
                dataArray[i] = data.getData(IDS[i]);
                colorArray[i] = data.getDataColor(IDS[i]);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // 判断返回的字符是不是都是空
                    if (isWindow) {
                        if (isBankuaiEmpty(dataArray)) {
                            alertNoBankuaiInfo();
                        } else {
                            cleanNoBankuaiInfoText();
                        }
                    }
                    setDataToComponent(dataArray, colorArray);
                }
            });
            // Runs right after posting, so it may log before the Runnable has updated the views.
            Logger2.log(2205, 1213, stuff.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
        }
    }

    private void alertNoBankuaiInfo() {
        if (tvDefault != null) {
            tvDefault.setTextColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_text));
            tvDefault.setVisibility(VISIBLE);
        }
    }

    private void cleanNoBankuaiInfoText() {
        if (isWindow && tvDefault != null) {
            if (tvDefault.getVisibility() == VISIBLE) {
                tvDefault.setVisibility(GONE);
            }
        }
    }

    /**
     * 判断数据是不是全部都是空
     */
    private boolean isBankuaiEmpty(String[][] strings) {
        // Null rows are skipped and the scan returns at the first non-empty string; for example
        // {null, {"", "x"}} gives false, while {null, {""}} gives true.
        if (strings == null || strings.length == 0) {
            return true;
        }
        for (int i = 0; i < strings.length; i++) {
            String[] array = strings[i];
            if (array != null) {
                for (int j = 0; j < array.length; j++) {
                    if (!TextUtils.isEmpty(array[j])) {
                        return false;// 有一个有数据就返回
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void request() {
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            // Without a stock code nothing is queued, so receive is never fed for this stock.
            if (code == null || "".equals(code)) {
                return;
            }
            // The request is a series of CRLF-prefixed key=value lines, for example
            // "\r\nmb=1\r\nstockcode=<code>", with marketcode appended only when the market id is
            // valid.
            String request = "\r\nmb=1";
            request += "\r\nstockcode=" + code;
            if (stockInfo.isMarketIdValiable()) {
                request += "\r\nmarketcode=" + stockInfo.mMarket;
            }
            MiddlewareProxy.addRequestToBuffer(getFrameid(), 1213, getinstanceid(), request);
        }
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public void setTvDefault(TextView textView) {
        this.tvDefault = textView;
    }

    /**
     * 横屏且设置了横屏frameId时返回它，否则返回当前页面id
     */
    private int getFrameid() {
        // In landscape with a frame id set through setmCurLandFrameid, that id replaces the
        // current page id.
        int frameid = MiddlewareProxy.getCurrentPageId();
        if (HexinUtils.isLandscape() && mLandFrameid != -1) {
            frameid = mLandFrameid;
        }
        return frameid;
    }

    /**
     * 给component赋值
     */
    private void setDataToComponent(String[][] dataArray, int[][] colorArray) {
        // Rejects arrays that do not have one entry per IDS column, because the indexes 0 to 3
        // below depend on that.
        if (dataArray == null || colorArray == null || dataArray.length != IDS.length
                || colorArray.length != IDS.length) {
            return;
        }
        String[] stockList = dataArray[0];
        String[] changeValueList = dataArray[1];
        String[] marketcodeList = dataArray[2];
        String[] zijinliuxiangValueList = dataArray[3];
        int[] changeValueColor = colorArray[1];
        // Worked case: a width of 1080 with left and right padding of 30 each gives (1080 - 30 -
        // 30 - 30) / 2 = 495 pixels per item.
        int itemWidth = (getVerticalRealWidth() - getPaddingLeft() - getPaddingRight() - getPaddingLeft()) / 2;
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_item_height);
        // Column 3 is not required here; when it is null, each item simply gets a null industry
        // code.
        if (stockList == null || changeValueList == null || marketcodeList == null || changeValueColor == null) {
            return;
        }
        int length = stockList.length;
        int childCount = getChildCount();
        boolean needCenterVertical = isNeedCenterVertical(length);
        // When the columns have different row counts, the method returns and leaves the existing
        // children as they are.
        if (length != changeValueList.length || length != marketcodeList.length) {
            return;
        }
        for (int i = 0; i < length; i++) {
            String value = changeValueList[i];
            if (null == value) {
                value = "--";
            }

            String industryCode = zijinliuxiangValueList != null ? zijinliuxiangValueList[i] : null;

            PanKouIndustryItem.IndustryInfo industry = new PanKouIndustryItem.IndustryInfo(stockList[i], value, changeValueColor[i],
                    marketcodeList[i], industryCode);
            // Existing children are reused by position, so only setData and setmIndex run; a child
            // of any other type throws.
            if (i < childCount) {
                View child = getChildAt(i);
                if (child instanceof PanKouIndustryItem) {
                    PanKouIndustryItem panItem2 = (PanKouIndustryItem) child;
                    panItem2.setData(industry);
                    panItem2.setmIndex(i);
                } else {
                    throw new IllegalArgumentException("child is not PanKouIndustryItem ");
                }
            } else {
                PanKouIndustryItem panItem = null;
                // In the grid layout, even indexes go to the left column and odd indexes to the
                // right column.
                if (!isWindow) {
                    // 竖屏
                    panItem = getPanKouIndustryItem(i % 2 == 0, itemWidth, itemHeight, i);
                } else {
                    // 副窗
                    panItem = getPanKouIndustryItemPop(needCenterVertical, getResources()
                                    .getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_bankuai_width),
                            getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_bankuai_height), i);
                }
                if (panItem != null) {
                    panItem.setData(industry);
                    panItem.setmIndex(i);
                    // The index passed into the description is the zero-based position i.
                    String formatTalkback = getContext().getString(R.string.label_list_description);
                    panItem.setContentDescription(String.format(formatTalkback,
                            getContext().getString(R.string.fenshi_pankou_title_suoshubankuai), i));
                    addView(panItem, i);
                }
            }

        }

        // Trailing children from a longer earlier result are removed; for example, 4 children and
        // 2 rows removes 2 views from index 2. An empty result leaves all children in place.
        if (length < childCount && length > 0) {
            removeViews(length, childCount - length);
        }
    }

    private PanKouIndustryItem getPanKouIndustryItem(boolean bLeft, int itemWidth, int itemHeight, int index) {

        PanKouIndustryItem panItem = (PanKouIndustryItem) LayoutInflater.from(getContext()).inflate(
                R.layout.view_fenshi_pankou_industry_item, null);

        LayoutParams layoutParam = new LayoutParams(itemWidth, itemHeight);
        if (bLeft) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // In the two-column layout, items 0 and 1 form the first row. Item i sits below id
        // BANKUAIID + i - 2, which is item i - 2, the one above it in the same column; for example
        // item 4 sits below item 2.
        if (index == 0 || index == 1) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            // 位于上一行同一列的item下方
            layoutParam.addRule(RelativeLayout.BELOW, BANKUAIID + index - 2);
            layoutParam.topMargin = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_10);
        }
        // Odd indexes, which are the right column, get the extra left margin, for example items 1
        // and 3.
        if ((index + 1) % 2 == 0) {
            layoutParam.leftMargin = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_26);
        }
        panItem.setLayoutParams(layoutParam);


        // The id must be set here, because item index + 2 later anchors below it.
        panItem.setId(BANKUAIID + index);
        panItem.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));
        return panItem;
    }

    /**
     * 副窗用
     */
    private PanKouIndustryItem getPanKouIndustryItemPop(boolean isNeedCenterVertical, int itemWidth, int itemHeight,
                                                        int index) {

        PanKouIndustryItem panItem2 = (PanKouIndustryItem) LayoutInflater.from(getContext()).inflate(
                R.layout.view_fenshi_pankou_industry_pop_item, null);
        // Items built for the pop window are marked as landscape items.
        panItem2.setLand(true);
        LayoutParams layoutParam = new LayoutParams(itemWidth, itemHeight);

        int id = BANKUAIID + index;
        panItem2.setId(id);
        // Indexes 0 to 2 form the first row; any later item sits below id - 3, for example index 5
        // below index 2.
        if (0 == index || 1 == index || 2 == index) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 对齐父容器顶部
            if (isNeedCenterVertical) {
                layoutParam.topMargin = getMarginTop(itemHeight,
                        getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_paddingtop));
            }
        } else {
            layoutParam.addRule(RelativeLayout.BELOW, id - 3);/* 位于上一行同一列的item下方 */
            layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_paddingtop);
        }

        // 第一列对齐父容器左侧，其余列对齐前一个item
        if (0 == index % (int) COLUMNS_3) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (1 == index % (int) COLUMNS_3) {
            layoutParam.addRule(RelativeLayout.RIGHT_OF, id - 1);/* -1减去上一列的 */
        } else if (2 == index % (int) COLUMNS_3) {
            layoutParam.addRule(RelativeLayout.RIGHT_OF, id - 1);/* -1减去上一列的 */
        }
        // This left margin is applied to every column, including the first.
        layoutParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_window_bankuai_mar_left);
        panItem2.setLayoutParams(layoutParam);

        panItem2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_land_pop_bankuai));
        return panItem2;
    }

    private boolean isNeedCenterVertical(int length) {
        // Centering applies only when all rows fit in three rows: 9 items give 3.0 <= 3, which is
        // true, and 10 items give 3.33, which is false.
        return isWindow && ((float) length / COLUMNS_3 <= ROWS_3);
    }

    /**
     * 获取竖屏真实宽度
     */
    private int getVerticalRealWidth() {
        // getWidth() is 0 before layout; a nonzero content width caps the result, and a zero
        // content width leaves the view's own width.
        int width = getWidth();
        int activityWidth = ScreenUtils.getContentWidth();
        return width = (activityWidth != 0) ? Math.min(width, activityWidth) : width;
    }

    /**
     * 获取竖直方向居中的margin值
     */
    private int getMarginTop(int itemHeight, int marginTop) {

        int compHeight = getComponentHeight();
        // Splits the height left over from three rows and two row gaps evenly above and below, for
        // example (600 - 3 * 150 - 2 * 20) / 2 = 55.
        int mMarginTop = (compHeight - ROWS_3 * itemHeight - marginTop * 2) / 2;
        return mMarginTop;
    }

    private int getComponentHeight() {
        // The usable height is the pop window's height minus its top padding counted twice.
        int windowHeight = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_window_height);
        windowHeight -= getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_window_benkuai_pad_top) * 2;
        return windowHeight;
    }

    @Override
    public void onRequestRemove() {
        // This calls getinstanceid(), which registers again, and uses getFrameid(), the same frame
        // id the request was filed under.
        MiddlewareProxy.removeRequestStruct(getFrameid(), 1213, getinstanceid());
    }

    @Override
    public void setmCurLandFrameid(int frameid) {
        // Stored for getFrameid, which uses it only while in landscape.
        mLandFrameid = frameid;
    }

    /**
     * Forwards the theme refresh to each PanKouIndustryItem child and skips any other view.
     */
    public void initTheme() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof PanKouIndustryItem) {
                ((PanKouIndustryItem) child).initTheme();
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController cordinatorLayout) {
    }
}
