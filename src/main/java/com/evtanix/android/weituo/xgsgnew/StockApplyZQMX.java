/*
 * Shows a query result list whose rows carry a market tag and label/value pairs taken from the
 * other columns. The view holds two mode flags, isXY and isKzz. The XML attribute (through
 * handlePage) or a runtime parameter sets them, and they choose the page title and the extra
 * fields getRequestStrs sends. Each time the page comes to the foreground, onForeground sends a
 * request with frameId and PAGEID_ZQMX. The base class then hands the rows to the adapter built
 * here, or calls doNoTableData, which swaps the list for the empty-state layout. Neither flag is
 * ever reset to false.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.plat.android.R;

import unnamed.MarketUtils;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

public class StockApplyZQMX extends MTabRelativeLayoutC implements
        ComponentContainer {

    public LinearLayout noDataLv;

    /**
     * Defaults to 3854, the same value as FRAMEID_ZQMX (0x0f0e); only the Integer branch of
     * parseRuntimeParam changes it, to FRAMEID_ZQMX_XY.
     */
    public int frameId = 3854;

    public static final int PAGEID_ZQMX = 20438;

    public static final int FRAMEID_ZQMX = 0x0f0e;
    /**
     * 融资融券
     */
    public static final int FRAMEID_ZQMX_XY = 3856;
    /**
     * 可转债
     */
    public static final String KZZ_QUERY_FLAY = "kzzxg_info_simple";
    public boolean isXY = false;
    public boolean isKzz = false;
    public static final int[] dataId = {2108};

    /**
     * Field initialisers run after the super constructor, so getContext() is available here.
     * Column ids in this array are left out of each row's label/value grid.
     */
    public int[] filterId = getContext().getResources().getIntArray(
            R.array.stock_apply_zqmx_filterId);

    public StockApplyZQMX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context,attrs);
    }


    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        // Index 0 of the WTQUERY styleable, defaulting to -1, which handlePage does not match.
        // This local shadows the field, so the request frame id is not changed.
        int frameId = attr.getInteger(0, -1);
        attr.recycle();
        handlePage(frameId);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        noDataLv = (LinearLayout) findViewById(R.id.weituo_stock_apply_zq_nodata_ly);
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void onForeground() {
        request0(frameId, PAGEID_ZQMX, getRequestStrs());
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is handled. A MenuItemData is routed through handlePage, which sets a
        // flag but leaves frameId alone, while an Integer equal to 3856 sets both isXY and
        // frameId; other integers are ignored.
        if (param != null && param.getValue() != null && param.getValueType() == 5) {
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                handlePage(((MenuListViewWeituo.MenuItemData) param.getValue()).frameId);
            } else {
                if (param.getValue() instanceof Integer) {
                    int extra = (int) param.getValue();
                    if (extra == FRAMEID_ZQMX_XY) {
                        isXY = true;
                        frameId = FRAMEID_ZQMX_XY;
                    }
                }
            }
        }
    }

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        // Colours and the background resource are resolved once, when the adapter is built, and
        // captured by setValue.
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int itemTextColorId = ThemeManager.getColor(getContext(), R.color.new_blue);
        final int itembg = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
        final int defaultLableTextColorId = ThemeManager.getColor(getContext(), R.color.text_light_color);
        return new MTableAdapter(getContext(), R.layout.view_stock_apply_zq_list_item) {
            @Override
            public void setValue(ViewHolder v, MTableAdapter.TableRow2 data, int position) {
                String cell;
                String columnCaption = null;

                // Holders are reused, so every visual property is reset for each bind.
                v.getItemView().setBackgroundResource(itembg);
                TextView stockMarket = (TextView) v.getView(R.id.weituo_stock_apply_zq_logo);
                cell = mTable.getCell(position, 2108);
                // The market type is computed even for a null cell; the label is cleared first and
                // set only when the cell is non-null and the market is recognised.
                int marketType = WeiTuoUtil.getMarketTypeByName(cell);
                stockMarket.setText("");
                if (cell != null) {
                    try {
                        // The code check on column 2102 takes precedence. Market type 2 maps to
                        // shanghai and 1 to shenzhen; any other value leaves the label empty.
                        if (MarketUtils.isKcbCode(mTable.getCell(position, 2102))) {
                            stockMarket.setText(StockApplyZQMX.this.getContext().getResources()
                                    .getString(R.string.kcb_txt_flag));
                        } else if (2 == marketType) {
                            stockMarket.setText(StockApplyZQMX.this.getContext().getResources().getString(
                                    R.string.shanghai));
                        } else if (1 == marketType) {
                            stockMarket.setText(StockApplyZQMX.this.getContext().getResources().getString(
                                    R.string.shenzhen));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                stockMarket.setTextColor(itemTextColorId);
                ((ViewGroup) v.getView(R.id.llyt_column0)).removeAllViews();
                ((ViewGroup) v.getView(R.id.llyt_column1)).removeAllViews();
                ((ViewGroup) v.getView(R.id.llyt_column2)).removeAllViews();
                ((ViewGroup) v.getView(R.id.llyt_column3)).removeAllViews();
                // Column parity is taken from the index in getColumnIds, counting filtered columns
                // too. With columns [A, B, C] and B filtered, A (i=0) and C (i=2) both go to the
                // left pair and the right pair stays empty.
                for (int i = 0; i < mTable.getColumnIds().length; i++) {
                    columnCaption = mTable.getColumnName(mTable.getColumnIds()[i]);
                    cell = mTable.getCell(position, mTable.getColumnIds()[i]);
                    boolean isNeedFilter = false;
                    for (int j = 0; j < filterId.length; j++) {
                        if (filterId[j] == mTable.getColumnIds()[i]) {
                            isNeedFilter = true;
                            break;
                        }
                    }
                    if (!isNeedFilter) {
                        if (i % 2 == 0) {
                            AutoScaleTextView lableTextView = createDefaultAutoScaleTextView(mContext,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lableTextView.setText(columnCaption);
                            lableTextView.setTextColor(defaultLableTextColorId);
                            ((ViewGroup) v.getView(R.id.llyt_column0)).addView(lableTextView);
                            AutoScaleTextView contentTextView = createDefaultAutoScaleTextView(mContext,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            ViewGroup llyt = (ViewGroup) v.getView(R.id.llyt_column1);
                            contentTextView.setTextColor(textColor);
                            contentTextView.setText(cell);
                            llyt.addView(contentTextView);
                        } else if (i % 2 == 1) {
                            AutoScaleTextView lableTextView = createDefaultAutoScaleTextView(mContext,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lableTextView.setText(columnCaption);
                            lableTextView.setTextColor(defaultLableTextColorId);
                            ((ViewGroup) v.getView(R.id.llyt_column2)).addView(lableTextView);
                            AutoScaleTextView contentTextView = createDefaultAutoScaleTextView(mContext,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            ViewGroup llyt = (ViewGroup) v.getView(R.id.llyt_column3);
                            contentTextView.setTextColor(textColor);
                            contentTextView.setText(cell);
                            llyt.addView(contentTextView);
                        }
                    }
                }

            }
        };
    }

    /**
     * Builds a single-line text view 16dp tall with a 10dp top margin and 14dp text, sized in
     * pixels. The margin dimension comes from com.chad.library.R, and callers overwrite the
     * default colour.
     */
    private AutoScaleTextView createDefaultAutoScaleTextView(Context context, int width) {
        AutoScaleTextView tv = new AutoScaleTextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                getResources().getDimensionPixelSize(R.dimen.dp_16));
        lp.setMargins(0, getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10), 0, 0);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_14));
        tv.setTextColor(getResources().getColor(R.color.xgsg_item_textcolor));
        tv.setIncludeFontPadding(false);
        return tv;
    }

    @Override
    public void initArrayData(MTableAdapter.TableStruct table, int size) {
        // A size of 0 changes nothing here; only doNoTableData switches to the empty-state layout.
        if (size > 0) {
            tableListView.setVisibility(View.VISIBLE);
            noDataLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void doNoTableData() {
        tableListView.setVisibility(View.GONE);
        noDataLv.setVisibility(View.VISIBLE);
    }

    /**
     * getTitleStruct:获取打开节点名称
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // isXY alone selects the title; the isKzz flag has no effect on it.
        title.setTitle(getContext().getResources().getString(
                isXY ? R.string.zqmx_xy_title : R.string.zqmx_title));
        return title;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returning false leaves menu selections unconsumed by this page.
        return false;
    }

    private String getRequestStrs() {
        // isXY takes precedence: with both flags true only field 2016 = "rzrq" is sent, and with
        // neither flag the parameter set stays empty.
        RequestParams requestParams = RequestParamFactory.create();
        if (isXY) {
            requestParams.put(2016, "rzrq");
        } else {
            if (isKzz) {
                requestParams.put(2109, KZZ_QUERY_FLAY);
            }
        }
        return requestParams.parseString();
    }

    private void handlePage(int frameId){
        // Frame id 3856 sets isXY and 3859 sets isKzz; other ids, including the -1 default, leave
        // both flags unchanged.
        if (frameId == StockApplyZQMX.FRAMEID_ZQMX_XY){
            isXY = true;
        }else if (frameId == 3859){
            isKzz = true;
        }
    }
}
