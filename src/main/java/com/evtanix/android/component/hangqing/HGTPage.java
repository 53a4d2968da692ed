/*
 * Shows one group of stock rows in an expandable list, with a header bar and a theme-aware row
 * view for each stock. The network client is created and flushed in onForeground and unregistered
 * in onBackground, so hasInitNetWorkClient tracks the page's visibility. initVariables must run
 * before the adapter is used, because every adapter method indexes the one-slot filldata array it
 * allocates. Tapping a row saves the names, codes and market values of all rows, then dispatches a
 * jump to mPerforClickFrameId. The theme listener is added when the page finishes inflating and
 * removed in onRemove.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BanKuaiFundFlowData;
import unnamed.DataReceiver;
import unnamed.HqConstants;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringList;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;
import unnamed.ThemeChangeListener2;
import unnamed.TitleLabelListStruct;

/**
 * 沪港通
 */
public class HGTPage extends ExpandablePage implements Component, DataReceiver, ThemeChangeListener2 {

    /**
     * 网络请求
     */
    public ExpandablePage.HQNetWorkClinet hgtClient = null;

    /**
     * 点击股票后跳转的页面id
     */
    public int mPerforClickFrameId = 2338;

    /**
     * 构造函数
     *
     * @param context
     */
    public HGTPage(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public HGTPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public HGTPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获得文字宽度
     *
     * @param view
     * @param str
     * @return
     */
    private float getTextWidth(TextView view, String str) {
        // A null view gives width 0. Otherwise the result is the measured text plus the left and
        // right padding. For example, text measuring 40px with 8px padding on each side gives 56.
        if (view == null) {
            return 0;
        }
        TextPaint tp = view.getPaint();
        float width = tp.measureText(str);
        width += view.getPaddingLeft() + view.getPaddingRight();
        return width;
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    @Override
    public void destoryNetWorkClient() {
        // Clearing the field after removal makes hasInitNetWorkClient return false. A second call
        // does nothing.
        if (hgtClient != null) {
            InstanceRegistry.remove(hgtClient);
            hgtClient = null;
        }
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean hasInitNetWorkClient() {
        if (hgtClient != null) {
            return true;
        }
        return false;
    }

    @Override
    public void initNetWorkClient() {
        // Each call builds a new client from these fixed arguments and assigns it to hgtClient.
        hgtClient = new HQNetWorkClinet(7, 0, HqConstants.STOCK_FIELD_IDS);
    }

    @Override
    public void initVariables() {
        mAdapter = new ExpandableItemAdapter();
        // The list has exactly one group, so getGroupCount returns 1. The slot starts as null, so
        // the group reports zero children until data is stored in it.
        filldata = new BanKuaiFundFlowData[1];
        // Holds two ints, while the boolean arrays match the single group.
        boundPosition = new int[2];
        expandRect = new boolean[1];
        lastNeedRequestItem = new boolean[1];
    }

    @Override
    public void request() {
    }

    @Override
    public void updateRequestInfo(boolean isBackTab, boolean isBackNaviBar) {
    }

    @Override
    public void notifyThemeChanged() {
        // The day/night colours are refreshed before the superclass handles the change.
        initDayorNightMode();
        super.notifyThemeChanged();
    }

    @Override
    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObject) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        destoryNetWorkClient();
    }

    @Override
    public void onForeground() {
        // The client is recreated first because onBackground nulls it, and requestFlush below
        // would otherwise be called on null.
        initNetWorkClient();
        initDayorNightMode();
        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
        }
        // A value of -1 means no earlier scroll position was recorded, so the list keeps its
        // current position.
        if (mLastFirstVisibleItem != -1) {
            expandableListView.setSelection(mLastFirstVisibleItem);
        }
        hgtClient.requestFlush(2);
        // getCurrentPageCbas returns null here, so Java concatenation produces the text
        // "null.navi.3".
        STR_OTHER = getCurrentPageCbas() + ".navi.3";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return null;
    }

    @Override
    public String getCurrentPageCbas() {
        return null;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
    }

    @Override
    public int OnNotifyProcess(String hqData) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        ThemeManager.addThemeChangeListener(this);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Column 55 supplies the name, column 4 the code and column 34338 the market
                // value, matching the columns getChildView shows.
                BanKuaiFundFlowData data = filldata[groupPosition];
                String name = data.getValue(childPosition, 55);
                String code = data.getValue(childPosition, 4);
                String marketId = data.getValue(childPosition, 34338);
                // An empty market value is normalised to "" so the stock info and the action
                // receive a non-null string.
                if (StringUtils2.isEmpty(marketId)) {
                    marketId = "";
                }

                TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
                StringList names = new StringList();
                StringList codes = new StringList();
                StringList marketIds = new StringList();

                // The three lists are built in parallel from every row, so index i refers to the
                // same stock in each list. For example, tapping the third of 10 rows stores index
                // 2 with lists of length 10.
                for (int i = 0; i < data.rowCount; i++) {
                    names.add(data.getValue(i, 55));
                    codes.add(data.getValue(i, 4));
                    marketIds.add(data.getValue(i, 34338));
                }
                int pos = childPosition;
                titleLabelListStruct.setIndex(pos);
                titleLabelListStruct.setNames(names);
                titleLabelListStruct.setCodes(codes);
                titleLabelListStruct.setExtraValues(marketIds);
                // The flag records whether every collected market value is identical, as judged by
                // HexinUtils.
                titleLabelListStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketIds));
                // The list is saved before the action is executed, so it is already stored when
                // the jump runs.
                MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);

                EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(name, code, marketId);
                EQAction action = new EQGotoUnknownFrameAction(1, mPerforClickFrameId, (byte) 1, marketId);
                EQGotoParam eqGotoParam = new EQGotoParam(1, basicStockInfo);
                eqGotoParam.setUsedForAll();
                action.setParam(eqGotoParam);
                MiddlewareProxy.executorAction(action);
                // Returning true tells ExpandableListView that the click was handled.
                return true;
            }
        });
    }

    @Override
    public void rightClickZoneEvent(View view, int position, boolean isExpand) {
        // This runs each time a group header is bound. setOnClickListener replaces any earlier
        // listener, so only one stays attached.
        view.findViewById(R.id.more_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction action = new EQGotoFrameAction(1, 2370);
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /**
     * Reads straight from the enclosing page's filldata, nameColor and codeColor, so it needs no
     * data of its own.
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {

        private ExpandableItemAdapter() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the whole group data object rather than one row. It returns null when the
            // slot is empty or the position is past the last row.
            if (filldata[groupPosition] == null || filldata[groupPosition].getRowCount() <= childPosition) {
                return null;
            }
            return filldata[groupPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Returns no view while the group has no data. getChildrenCount reports 0 in that
            // case, so the list does not normally ask for one.
            if (filldata[groupPosition] == null) {
                return null;
            }
            ListItemHolder holder = null;
            // Rows are inflated once and their sub-views cached in a tagged holder. A recycled
            // convertView reuses those lookups instead of searching the layout again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hq_listview_item, parent, false);
                holder = new ListItemHolder();
                holder.backView = convertView.findViewById(R.id.backid);
                holder.stockNameView = (TextView) convertView.findViewById(R.id.stockname);
                holder.stockCodeView = (DigitalTextView) convertView.findViewById(R.id.stockcode);
                holder.priceView = (DigitalTextView) convertView.findViewById(R.id.price);
                holder.riseRateView = (DigitalTextView) convertView.findViewById(R.id.risepercent);
                holder.dividerLine = convertView.findViewById(R.id.dividerline);
                holder.spaceSplitView = convertView.findViewById(R.id.space_split);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            BanKuaiFundFlowData data = filldata[groupPosition];
            if (data != null && data.getRowCount() > childPosition) {
                // The divider is hidden on the first row, so it only separates a row from the one
                // above it.
                if (childPosition == 0) {
                    holder.dividerLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }
                holder.backView.setBackgroundResource(ThemeAttrUtils.getThemeStyleId(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
                // The spacer shows only under the last row. With 3 rows, row 0 hides its divider
                // and row 2 shows the spacer.
                if (childPosition == data.getRowCount() - 1) {
                    holder.spaceSplitView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                    holder.spaceSplitView.setVisibility(View.VISIBLE);
                } else {
                    holder.spaceSplitView.setVisibility(View.GONE);
                }
                holder.dividerLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                holder.stockNameView.setText(data.getValue(childPosition, 55));
                holder.stockCodeView.setText(data.getValue(childPosition, 4));
                holder.stockNameView.setTextColor(nameColor);
                holder.stockCodeView.setTextColor(codeColor);
                // The rise-rate text passes through signValue, and its colour comes from the row's
                // own colour for column 34818, converted for the current theme.
                String riserate = HexinUtils.signValue(data.getValue(childPosition, 34818), new StringBuffer());
                holder.riseRateView.setText(riserate);
                int riseColor = HexinUtils.getTransformedColor(data.getColor(childPosition, 34818), getContext());
                holder.riseRateView.setTextColor(riseColor);
                holder.priceView.setText(data.getValue(childPosition, 10));
                int priceColor = HexinUtils.getTransformedColor(data.getColor(childPosition, 10), getContext());
                holder.priceView.setTextColor(priceColor);
                // The name text set earlier is overwritten here by the value
                // processForStockNameExpand returns for a limit of 5, so that is the text shown.
                String name = data.getValue(childPosition, 55);
                name = HexinUtils.processForStockNameExpand(name, 5);

                holder.stockNameView.setText(name);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null slot counts as an empty group.
            BanKuaiFundFlowData data = filldata[groupPosition];
            if (data != null) {
                return data.getRowCount();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filldata[groupPosition];
        }

        @Override
        public int getGroupCount() {
            // Equals the array length set in initVariables, which is 1.
            return filldata.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The header is inflated without a parent and reused when the list recycles it.
                // initLabelView and the click wiring are applied again on every bind.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, null);
            }
            initLabelView(convertView, 7, groupPosition, true);
            rightClickZoneEvent(convertView, groupPosition, true);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Holds the sub-views found once per inflated row, so that getChildView only updates their
     * content and colours.
     */
    public static class ListItemHolder {
        public View backView;
        public TextView stockNameView;//名称
        public DigitalTextView stockCodeView;//代码
        public DigitalTextView priceView;//现价
        public DigitalTextView riseRateView;//涨跌幅
        public View dividerLine;//分割线
        public View spaceSplitView;//分隔栏
    }
}
