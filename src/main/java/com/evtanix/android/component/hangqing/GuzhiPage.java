/*
 * Shows a page of quote cells grouped by category in an expandable list, with each child row
 * holding up to three cells. initConfig reads a string array of at most four entries and hands it
 * to parseConfigArray. initVariables and initNetWorkClient then size the adapter arrays and create
 * one network client per group, all from itemNameArray.length. onForeground rebuilds the clients
 * and asks each to flush, and onBackground removes them again. ExpandableItemAdapter renders
 * filldata[group] as rows of three cells. Tapping a cell opens that stock and saves the group's
 * whole list, and a header's more zone opens a frame chosen by itemIndexArray.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Iterator;

import unnamed.StringList;
import unnamed.HqConstants;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.TitleLabelListStruct;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.StuffBaseStruct;

public class GuzhiPage extends ExpandablePage implements Component, DataReceiver, ThemeChangeListener2 {
    /**
     * Cells per child row. getChildrenCount and getChildView both derive the row count and each
     * cell's data index from it, so the two must keep using the same value. For example, 7 data
     * rows become 3 child rows.
     */
    public static final int TOTAL_COLUMN = 3;

    public GuzhiPage(Context context) {
        // This constructor and the three-argument one skip init; only the AttributeSet constructor
        // calls it, and init is empty either way.
        super(context);
    }

    public GuzhiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GuzhiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs) {
        // do noting
    }

    @Override
    public boolean isExpandable() {
        // Reporting false matches initLabelView, which hides the expand arrow in every header.
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // do noting
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
        // do noting
    }

    @Override
    public void unlock() {
        // do noting
    }

    @Override
    public void request() {
        // do noting
    }

    @Override
    public void notifyScrollerVisibleChanged(boolean visible) {
        // do noting
    }

    @Override
    public void updateRequestInfo(final boolean isExpanded, boolean isCacheUISuccess) {
        // do noting
    }

    @Override
    public void onRemove() {
        // Unregisters the listener added in onPageFinishInflate, so ThemeManager no longer calls
        // notifyThemeChanged on a removed page.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // do noting
    }

    @Override
    public void destoryNetWorkClient() {
        // Each client is removed from InstanceRegistry before the list is cleared. An empty list
        // makes hasInitNetWorkClient false until initNetWorkClient runs again.
        Iterator<HQNetWorkClinet> it = clientList.iterator();
        while (it.hasNext()) {
            HQNetWorkClinet netClient = it.next();
            InstanceRegistry.removeInstance(netClient);
        }
        clientList.clear();
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    /**
     * A bounds-checked lookup into CBASConstants.indexCategories. It returns null for a negative
     * or too-large group, and callers then skip tracking but still navigate.
     */
    private String getAreaNameByPosistion(int groupPosition) {
        String areaName = null;
        if (groupPosition >= 0 && groupPosition < CBASConstants.indexCategories.length) {
            areaName = CBASConstants.indexCategories[groupPosition];
        }
        return areaName;
    }

    private void handleRightClickUmsEvent(int gotoId, int defaultTabPage) {
        // A resId of -1 means nothing is reported. The pairs rightClickZoneEvent produces
        // (2202/4057, 2202/4058 and 2208 with tab 4058) all match a branch.
        int resId = -1;
        if (gotoId == 2202 && defaultTabPage == 4057) {
            resId = R.array.event_hangqing_guzhi_guonei_more;
        } else if (gotoId == 2202
                && defaultTabPage == 4058) {
            resId = R.array.event_hangqing_guzhi_qita_more;
        } else if (gotoId == 2208) {
            resId = R.array.event_hangqing_guzhi_qihuo_more;
        }
        if(resId != -1){
            StatisticsUtil.reportResourceEvent(getContext(), resId);
        }
    }

    @Override
    public void rightClickZoneEvent(View view, final int groupPosition, boolean isNeedRequest) {
        // The listener is set again each time getGroupView binds the header, so the captured
        // groupPosition is always that of the current group.
        view.findViewById(R.id.more_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String areaName = getAreaNameByPosistion(groupPosition);
                if (areaName != null) {
                    // The tracking id ends in "0" for the more button, while cells use position +
                    // 1, so the two never collide.
                    cbasObj = areaName + CBAS_DIAN + "0";
                    sendStandardFunctionCbasByClick(cbasObj, true);
                }

                // Trace: itemIndexArray value 0 gives tab 4057 with goto 2202, value 1 gives tab
                // 4058 with goto 2208, and any other value gives tab 4058 with goto 2202.
                int defaultTabPage = 4058;
                if (itemIndexArray[groupPosition] == 0) {
                    defaultTabPage = 4057;
                }
                int gotoId = 2202;
                if (itemIndexArray[groupPosition] == 1) {
                    gotoId = 2208;
                    //点击更多按钮移除红点提示并保存状态
                    ViewParent vp = v.getParent();
                    // The red dot is looked up through the clicked view's parent, so it must sit
                    // in the same container as more_layout. The preference is written only when
                    // the dot was actually visible.
                    if (vp instanceof View) {
                        View redDotView = ((View) vp).findViewById(R.id.red_dot_iv);
                        if (redDotView != null && redDotView.getVisibility() == View.VISIBLE) {
                            redDotView.setVisibility(View.INVISIBLE);
                            SharedPrefUtils.saveBoolean(getContext(), "_sp_hexin_hangqing",
                                    "hangqing_hide_reddot_gzqh", true);
                        }
                    }
                }

                handleRightClickUmsEvent(gotoId, defaultTabPage);


                // The action carries a goto parameter marked for all uses, then the middleware
                // executes it; the statistics event above is reported first.
                EQAction eqAc = new EQGotoFrameAction(1, gotoId);
                EQGotoParam param = new EQGotoParam(40, defaultTabPage);
                param.setUsedForAll();
                eqAc.setParam(param);
                MiddlewareProxy.executorAction(eqAc);
            }

        });
    }

    @Override
    public void initConfig() {
        String[] totalString;
        totalString = getResources().getStringArray(R.array.hq_gz_item_array);
        // More than four configured entries fail fast with an exception. Four or fewer, including
        // an empty array, are parsed.
        if (4 < totalString.length) {
            throw new IllegalArgumentException("hq_gz_item_array string config error");
        }
        // 将配置字串解析到对应数组里
        parseConfigArray(totalString);
    }

    @Override
    public void initVariables() {
        // filldata entries start as null, so getChildrenCount returns 0 for every group until data
        // arrives. boundPosition has one slot more than there are groups.
        mAdapter = new ExpandableItemAdapter();
        boundPosition = new int[itemNameArray.length + 1];
        expandRect = new boolean[itemNameArray.length];
        lastNeedRequestItem = new boolean[itemNameArray.length];
        filldata = new BanKuaiFundFlowData[itemNameArray.length];
    }

    @Override
    public void initNetWorkClient() {
        // Each call adds one client per group, with the loop index as the group index.
        // hasInitNetWorkClient is true only while the list size equals the group count.
        for (int i = 0; i < itemNameArray.length; i++) {
            HQNetWorkClinet netClient = new HQNetWorkClinet(0, i, HqConstants.INDEX_FIELD_IDS);
            clientList.add(netClient);
        }
    }

    @Override
    public boolean hasInitNetWorkClient() {
        return clientList.size() == itemNameArray.length;
    }

    @Override
    public void onBackground() {
        destoryNetWorkClient();
    }

    @Override
    public void onActivity() {
        // do noting
    }

    @Override
    public void onForeground() {
        // Clients are created before the flush loop below so that every group is requested. A
        // saved first visible item of -1 means there is no scroll position to restore.
        initNetWorkClient();
        initDayorNightMode();
        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
        }
        if (mLastFirstVisibleItem != -1) {
            expandableListView.setSelection(mLastFirstVisibleItem);
        }
        for (HQNetWorkClinet client : clientList) {
            client.requestFlush(1);
        }

        // STR_OTHER keeps a %s placeholder for the more-page suffix, after the page prefix
        // returned by getCurrentPageCbas.
        STR_OTHER = getCurrentPageCbas() + CBAS_DIAN + "morepage.%s";
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        // add to ThemeManager change lister
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void notifyThemeChanged() {
        // Day/night values are refreshed here before the superclass handles the theme change.
        initDayorNightMode();
        super.notifyThemeChanged();
    }

    @Override
    public String getDefaultTitleText() {
        return getResources().getString(R.string.hq_guzhi_title);
    }

    @Override
    public void initLabelView(View labelView, int childNumber, int groupPosition, final boolean isNeedRequest) {
        // The label layout must contain expand_iv. The arrow stays hidden because isExpandable
        // returns false.
        super.initLabelView(labelView, childNumber, groupPosition, isNeedRequest);
        ImageView arrow = (ImageView) labelView.findViewById(R.id.expand_iv);
        arrow.setVisibility(View.GONE);
    }

    /**
     * One holder per cell. getChildView stores an array of three as the row container's tag so
     * that recycled rows skip findViewById.
     */
    public static class GuzhiItemHolder {
        // itemView:整个item布局视图
        public View itemView;
        // splitView:每个子视图的右侧分割线
        public View splitView;
        public TextView nameText;
        public DigitalTextView priceText;
        public DigitalTextView riseText;
        public DigitalTextView risePercentText;
    }

    /**
     * Groups map one-to-one onto filldata entries, and each child is a row of up to three cells
     * taken from that group's model.
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the whole group model rather than a row. The test compares childPosition
            // with the item count, not with the row count.
            if (filldata[groupPosition] != null
                    && filldata[groupPosition].rowCount > childPosition) {
                return filldata[groupPosition];
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The model is used without a null check. getChildrenCount returns 0 for a null model,
            // so no child views are requested for it.
            BanKuaiFundFlowData model = filldata[groupPosition];
            // 总子视图数. 每三个为一组
            final int size = model.rowCount;
            LinearLayout llGroup;
            GuzhiItemHolder[] holders;
            // A new row is built as a container with three inflated cells of weight 1, giving
            // equal widths. The holders array is tagged on it for reuse.
            if (convertView == null) {
                holders = new GuzhiItemHolder[TOTAL_COLUMN];
                llGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.hq_guzhi_tablelayout, parent, false);
                // AbsListView.LayoutParams is used because the row becomes a direct child of the
                // list view.
                llGroup.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (int i = 0; i < TOTAL_COLUMN; i++) {
                    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.hq_guzhi_item, llGroup, false);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    lp.weight = 1f;
                    rootView.setLayoutParams(lp);
                    // 将整个item布局设置为不可点击
                    rootView.setClickable(false);
                    // 为每个item对象设置存储对象
                    holders[i] = new GuzhiItemHolder();
                    holders[i].itemView = rootView;
                    holders[i].splitView = rootView.findViewById(R.id.space_split);
                    holders[i].nameText = (TextView) rootView.findViewById(R.id.guzhi_name);
                    holders[i].priceText = (DigitalTextView) rootView.findViewById(R.id.guzhi_price);
                    holders[i].riseText = (DigitalTextView) rootView.findViewById(R.id.riseprice);
                    holders[i].risePercentText = (DigitalTextView) rootView.findViewById(R.id.risepercent);
                    llGroup.addView(rootView);
                }
                llGroup.setTag(holders);
                convertView = llGroup;
            } else {
                llGroup = (LinearLayout) convertView;
                holders = (GuzhiItemHolder[]) convertView.getTag();
            }

            for (int i = 0; i < TOTAL_COLUMN; i++) {
                // 如果子视图组比总数小，则显示对应内容，否则，显示空白
                final int position = childPosition * TOTAL_COLUMN + i;
                View item = llGroup.getChildAt(i);

                // 初始不可点击
                View contentView = item.findViewById(R.id.content_layout);
                contentView.setClickable(false);
                contentView.setOnClickListener(null);

                if (position < size && holders[i] != null) {
                    contentView.setBackgroundResource(gridDrawable);
                    final String codeName = model.getValue(position, 55);
                    final String codeCode = model.getValue(position, 4);
                    // An empty or dash market value becomes "" before it is captured as marketId
                    // for the click action.
                    String tempMarket = model.getValue(position, 34338);
                    if (StringUtils2.isEmptyOrDash(tempMarket)) {
                        tempMarket = "";
                    }
                    final String marketId = tempMarket;
                    holders[i].nameText.setTextColor(nameColor);
                    holders[i].nameText.setText(codeName);
                    // 添加点击事件
                    contentView.setClickable(true);
                    String priceStr = model.getValue(position, 10);
                    holders[i].priceText.setText(priceStr);
                    // Price, rise and rise percent all take the transformed color of the price
                    // field, so the three always match.
                    int priceColor = HexinUtils.getTransformedColor(model.getColor(position, 10), getContext());
                    holders[i].priceText.setTextColor(priceColor);
                    // signValue formats each value into a fresh StringBuffer.
                    String riseStr = HexinUtils.signValue(model.getValue(position, 34821), new StringBuffer());
                    holders[i].riseText.setText(riseStr);
                    String riseRatioStr = HexinUtils.signValue(model.getValue(position, 34818), new StringBuffer());
                    holders[i].risePercentText.setText(riseRatioStr);
                    holders[i].riseText.setTextColor(priceColor);
                    holders[i].risePercentText.setTextColor(priceColor);
                    contentView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String areaName = getAreaNameByPosistion(groupPosition);
                            if (areaName != null) {
                                // The tracking suffix is 1-based: data index 0 is sent as ".1".
                                cbasObj = areaName + CBAS_DIAN + (position + 1);
                                CbasTracker.sendCbas(cbasObj,
                                        2210,
                                        null, true, codeCode);

                            }

                            // On tap, the stock info is built from the captured name, code and
                            // market. The group's full list is saved with the tapped index, the
                            // info is written to the database, and then the goto action runs.
                            EQAction eqAc = new EQGotoUnknownFrameAction(1, 2210, (byte) 1, marketId);
                            EQBasicStockInfo info = new EQBasicStockInfo(codeName, codeCode, marketId);
                            EQGotoParam param = new EQGotoParam(1, info);
                            saveStockTitleLabelList(model, position);
                            param.setUsedForAll();
                            eqAc.setParam(param);
                            MiddlewareProxy.updateStockInfoToDb(info);
                            MiddlewareProxy.executorAction(eqAc);
                        }
                    });
                    // 显示内容
                    setItemContentVisibility(item, View.VISIBLE);
                    // 设置描述内容
                    item.setContentDescription(String.format(getContext().getString(R.string.list_dhdl_description), getItemName(0, groupPosition), childPosition, i));

                } else {
                    // 最后一行可能不足三列，空位显示条目背景色
                    contentView.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
                    contentView.setClickable(false);
                    contentView.setOnClickListener(null);
                    setItemContentVisibility(item, View.INVISIBLE);
                    // 设置子视图分割线为可见状态
                    holders[i].splitView.setVisibility(View.VISIBLE);
                }

                // 计算总行数
                int group = size / TOTAL_COLUMN;
                // size%TOTAL_COLUMN计算是否有额外的一行
                if (size % TOTAL_COLUMN != 0) {
                    group += 1;
                }
                if (childPosition + 1 == group) {
                    // 设置子视图分割线为可见状态
                    holders[i].splitView.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏组间分割线
                    holders[i].splitView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * 基本信息Item说明
         *
         * @param url   跳转路径
         * @param title 跳转标题
         */
        private void gotoWebInfoPage(String url, String title) {
            // Opens frame 2804 with a browser entity built from the title and URL.
            EQAction eqAc = new EQGotoFrameAction(1, 2804);
            EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url));
            eqAc.setParam(param);
            MiddlewareProxy.executorAction(eqAc);
        }

        /**
         * Returns quietly when there is no label view or tips icon. The click listener is attached
         * whether the icon is shown or not.
         */
        private void initTipsView(View labelView, boolean show, final int position) {
            if (labelView == null) {
                return;
            }
            ImageView imageview = (ImageView) labelView.findViewById(R.id.tips_info_iv);
            if (imageview == null) {
                return;
            }
            imageview.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String detailsUrl = getResources().getString(R.string.guzhiqihuo_introduce);
                    String tipsBarTitle = getResources().getString(R.string.labelbar_tips);
                    String areaName = getAreaNameByPosistion(position);
                    if (areaName != null) {
                        CbasEvent clickEvent = new CbasEvent(String.valueOf(2804), null, "free_intro_guzhiqihuo");
                        CbasTracker.sendCbasWithEvent(areaName + CBAS_DIAN + "des", clickEvent, true);
                    }
                    gotoWebInfoPage(detailsUrl, tipsBarTitle);
                }
            });
        }

        /**
         * Only the four text views change visibility, so the cell's background and size stay and
         * the grid keeps its shape.
         */
        private void setItemContentVisibility(View rootView, int visibility) {
            if (rootView instanceof ViewGroup) {
                rootView.findViewById(R.id.guzhi_name).setVisibility(visibility);
                rootView.findViewById(R.id.guzhi_price).setVisibility(visibility);
                rootView.findViewById(R.id.riseprice).setVisibility(visibility);
                rootView.findViewById(R.id.risepercent).setVisibility(visibility);
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Rows are (rowCount - 1) / 3 + 1, a ceiling: 7 gives 3, 6 gives 2, and 0 or a null
            // model gives 0. This matches the row count computed in getChildView.
            BanKuaiFundFlowData model = filldata[groupPosition];
            if (model != null && model.rowCount != 0) {
                // 行数，每三个对象显示为一行
                int num = model.rowCount - 1;
                return num / TOTAL_COLUMN + 1;
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filldata[groupPosition];
        }

        @Override
        public int getGroupCount() {
            // The group count is the length of filldata, so every configured group gets a header
            // even before its data arrives.
            return filldata.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View rootView = null;
            if (convertView == null) {
                // Headers are inflated without a parent and reused through convertView.
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.hq_label_bar, null);
            }
            rootView = convertView;
            // Groups whose itemIndexArray value is 3 get a label that needs no request, and no
            // more-zone listener is set for them here.
            if (itemIndexArray[groupPosition] == 3) {
                initLabelView(rootView, 0, groupPosition, false);
            } else {
                // 初始化标题信息，且新的数据需要重新请求数据
                initLabelView(rootView, 0, groupPosition, true);
                // 初始化右侧更多点击事件
                rightClickZoneEvent(rootView, groupPosition, true);
            }
            // 设置标题顶部分割线
            View topSpace = rootView.findViewById(R.id.top_space);
            // Only the first header shows the top spacer.
            if (groupPosition == 0) {
                topSpace.setVisibility(View.VISIBLE);
            } else {
                topSpace.setVisibility(View.GONE);
            }
            // The tips icon is shown only for groups whose itemIndexArray value is 1; all other
            // headers keep it invisible.
            if (itemIndexArray[groupPosition] == 1) {
                initTipsView(rootView, true, groupPosition);
            } else {
                initTipsView(rootView, false, groupPosition);
            }
            return rootView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are just positions, so they are not stable when the data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 将数据存储到全局中去
         *
         * @param fundFlowData //数据
         * @param groupPosition //点击项
         */
        private void saveStockTitleLabelList(BanKuaiFundFlowData fundFlowData, int groupPosition) {
            // Null or empty data saves null, clearing any previously saved list.
            if (fundFlowData == null || fundFlowData.getRowCount() <= 0) {
                MiddlewareProxy.saveTitleLabelListStruct(null);
                return;
            }
            TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
            StringList stockNameList = new StringList();
            StringList stockCodeList = new StringList();
            StringList marketList = new StringList();
            // Collects every row of the group in order, so the saved index matches the tapped
            // cell's data index. Market values are stored as read, without the empty-or-dash
            // normalisation used in getChildView.
            for (int i = 0; i < fundFlowData.getRowCount(); i++) {
                String stockName = fundFlowData.getValue(i, 55);
                stockNameList.add(stockName);
                String stockCode = fundFlowData.getValue(i, 4);
                stockCodeList.add(stockCode);
                String marketId = fundFlowData.getValue(i, 34338);
                marketList.add(marketId);
            }
            titleLabelListStruct.setIndex(groupPosition);
            titleLabelListStruct.setNames(stockNameList);
            titleLabelListStruct.setCodes(stockCodeList);
            titleLabelListStruct.setExtraValues(marketList);
            // The same-market flag is derived from the collected market list.
            titleLabelListStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketList));
            MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);
        }
    }

    @Override
    public String getCurrentPageCbas() {
        // The page's tracking prefix, which onForeground also uses to build STR_OTHER.
        return "hangqing_guzhi";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_guzhi_more";
    }
}
