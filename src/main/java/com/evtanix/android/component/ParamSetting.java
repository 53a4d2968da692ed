/*
 * Lists K-line plus the technical indicators that MyTechDataManager currently shows, each row
 * opening that indicator's settings. initUI rebuilds the list on every foreground and when a
 * runtime param supplies defaultTachid. When hideChargeIndex is set, it filters out internal
 * indicators, cloud indicators and DXB. Tapping a row sets RuntimeDataManager's tech-changed flag
 * and goes to frame 1723 with the row position; onRemove later saves through MyTechDataManager
 * only if that flag is set. The add row and menu item 6098 go to frame 1725, while the title's
 * edit button and menu item 6099 go to frame 2305 with defaultTachid. lastClickPosition carries
 * the scroll position across rebuilds.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 参数设置页面
 * 
 */
public class ParamSetting extends RelativeLayout implements Component, View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ComponentContainer {
    /**
     * Internal indicator keys. initUI drops them when hideChargeIndex is on; otherwise their
     * select flag is true.
     */
    public static final ArrayList<String> exitList = new ArrayList<String>();
    public static final HashMap<String, String> titleExchangeMap = new HashMap<String, String>();
    static {
        // 内部指标名称
        exitList.add("SQDB");  // 神奇电波
        exitList.add("DDJL");
        exitList.add("DDJE");
        exitList.add("ZLMM");
        exitList.add("DPQYB");
        exitList.add("BBD"); // 大盘线BBD
        titleExchangeMap.put("KLINE", "K线均线");
        titleExchangeMap.put("SQDB", "神奇电波");
        titleExchangeMap.put("DDJL", "大单净量");
        titleExchangeMap.put("DDJE", "大单金额");
        titleExchangeMap.put("ZLMM", "主力买卖");
        titleExchangeMap.put("DPQYB", "大盘晴雨表");
        titleExchangeMap.put("BBD", "大盘K线BBD");
    }
    public ParamSettingListAdapter adapter;

    public ListView param_list;

    /**
     * 当前添加参数布局
     */
    public RelativeLayout addparamlayout;

    /**
     * 列表停止滚动时第一个可见项的位置
     */
    public int lastClickPosition = -1;

    /**
     * 默认需要获取的技术指标的id
     */
    public int defaultTachid = -1;


    /**
     * Read from MiddlewareProxy once in onFinishInflate, so every initUI call uses the value from
     * inflation time.
     */
    public boolean hideChargeIndex = true;

    public ParamSetting(Context context) {
        super(context);
    }

    public ParamSetting(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ParamSetting(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    @Override
     public void onForeground() {
        // While a tech sync is under way a toast warns the user, but the list is still rebuilt
        // from whatever MyTechDataManager holds now.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.isIsSyncTechHappened()) {
            showToast(getContext().getResources().getString(R.string.waiting_toast_forTech));
        }
        initUI();
    }

    @Override
    public void onRemove() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        AppLogger.log("sendlog", "ParamSetting onRemove is tech change ? " + (manager != null ? manager.isChangeTech() : false));
        // Saves only when a row click set the change flag. The flag is cleared before saving, so a
        // later removal does not save again unless another click sets it.
        if (manager != null && manager.isChangeTech()) {
            manager.setChangeTech(false);
            MyTechDataManager.getInstance().saveTech();
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        param_list = (ListView) findViewById(R.id.param_list);
        adapter = new ParamSettingListAdapter();
        param_list.setAdapter(adapter);
        param_list.setOnItemClickListener(this);
        param_list.setOnScrollListener(this);
        param_list.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        param_list.setDividerHeight(1);
        param_list.setSelector((ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg)));

        addparamlayout = (RelativeLayout) findViewById(R.id.add_param_layout);
        addparamlayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add_param_bg));
        addparamlayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.add_param_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        hideChargeIndex = MiddlewareProxy.isHideChargeIndex();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    private void initUI() {
        MyTechDataManager techDataManager = MyTechDataManager.getInstance();
        ArrayList model = new ArrayList();
        ArrayList<Boolean> select = new ArrayList<Boolean>();
        HashMap map = techDataManager.getTechStructMap(); // 技术指标库
        // KLINE is always placed first, so row positions sent to frame 1723 count it as position
        // 0.
        select.add(exitList.contains("KLINE"));
        model.add(map.get("KLINE"));

        // 目前显示的技术指标
        LinkedList<MyTechDataManager.TechItem> showTechList = techDataManager.getShowTechList();
        // 网络指标名称和id映射
        HashMap<String, MyTechDataManager.TechInfo>  netTechNameIdMapping = techDataManager.getNetTechNameIdMapping();
        if (showTechList != null && showTechList.size() > 0) {
            for (MyTechDataManager.TechItem techItem : showTechList) {

                String techID = techItem.getTechKey3();

                // KLINE is skipped here because it was already added above, so it appears only
                // once.
                if ("KLINE".equals(techID)) {
                    continue;
                }
                // 设置隐藏内部未授权的指标
                if (hideChargeIndex) {
                    if (exitList.contains(techID)) {
                        continue;
                    }
                    // With hideChargeIndex on, internal indicators, the four cloud variants and
                    // DXB are left out. For example, a show list of KLINE, MACD, SQDB and
                    // MACD_CLOUD yields rows KLINE and MACD, provided MACD is in the library map.
                    if ("MACD_CLOUD".equals(techID) || "KDJ_CLOUD".equals(techID) 
                            || "WR_CLOUD".equals(techID) || "RSI_CLOUD".equals(techID)) {
                        continue;
                    }
                    if ("DXB".equals(techID)) {
                        continue;
                    }
                }
                // Indicators missing from the library map are skipped, so every model entry after
                // KLINE is a non-null TechInfo.
                if (map.get(techID) == null) {
                    continue;
                }
                MyTechDataManager.TechInfo netTechInfo = null;
                if (netTechNameIdMapping != null) {
                    netTechInfo = netTechNameIdMapping.get(techID);
                }
                // Selected means internal, or present in the network name-to-id mapping.
                select.add(exitList.contains(techID) || (netTechInfo != null));
                model.add(map.get(techID));
            }
        }
        adapter.setModel(model, select);
        // The refresh is posted to the UI queue after the model swap; setSelection then scrolls
        // back to the first visible row recorded when scrolling last stopped.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (lastClickPosition != -1) {
                    param_list.setSelection(lastClickPosition);
                }
            }
        });

    }

    private void showToast(String msg) {
        ToastUtil.makeText(getContext(), msg, 4000, 0).show();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 0 must carry an Integer indicator id. That id is kept in defaultTachid for
        // the edit actions, and the list is then rebuilt. Other value types are ignored.
        if (param.getValueType() == 0) {
            defaultTachid = (Integer) param.getValue();
            initUI();
        }
    }

    /**
     * Renders the TechInfo list. getItem returns null and getItemId returns 0, so onItemClick
     * works from the position alone.
     */
    public class ParamSettingListAdapter extends BaseAdapter {
        public List<MyTechDataManager.TechInfo> titleArray;
        public int index = -1;

        /**
         * A null data list keeps the previous model; only data is stored, not select.
         */
        public void setModel(List<MyTechDataManager.TechInfo> data, List<Boolean> select) {
            if (data != null) {
                this.titleArray = data;
            }
        }

        @Override
        public int getCount() {
            if (titleArray != null) {
                return titleArray.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's TechInfo is read by position, and convertView is inflated only when no
            // recycled row is passed in.
            MyTechDataManager.TechInfo techInfo = titleArray.get(position);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.view_param_setting_item, null);
            }

            TextView param_name = (TextView) convertView.findViewById(R.id.param_name);
            param_name.setText(techInfo.getTechName());
            param_name.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

            ImageView param_list_arrow = (ImageView) convertView.findViewById(R.id.param_list_arrow);
            param_list_arrow
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.param_list_arrow));
            // Tags each row with "hexintj_" followed by the indicator's second key.
            convertView.setTag("hexintj_" + techInfo.getTechKey2());
            return convertView;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the add row is handled here; it opens frame 1725, the same target as menu item
        // 6098.
        if (addparamlayout == v) {//添加指标
            EQAction action = new EQGotoFrameAction(1, 1725);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Records the first visible row only once scrolling stops, and initUI restores that row
        // after a rebuild.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            lastClickPosition = param_list.getFirstVisiblePosition();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the changed flag before leaving so that onRemove saves. The row position, with
        // KLINE at 0, becomes the EQGotoParam value for frame 1723.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setChangeTech(true);
        }

        EQAction action = new EQGotoFrameAction(1, 1723);
        action.setParam(new EQGotoParam(0, position));
        MiddlewareProxy.executorAction(action);

    }


    @Override
    public TitleStruct getTitleStruct() {

        // Builds an edit text view, tags it "hexintj_bianji" and places it on the title's right
        // side. It opens frame 2305 with defaultTachid, just as menu item 6099 does.
        TitleStruct titleStruct = new TitleStruct();
        View rightView = TitleBarViewBuilder
                .buildLeftTextView(getContext(), "编辑", 2, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EQAction action = new EQGotoFrameAction(1, 2305);
                        action.setParam(new EQGotoParam(0, defaultTachid));
                        MiddlewareProxy.executorAction(action);
                    }
                });
        rightView.setTag("hexintj_bianji");
        titleStruct.setRightView(rightView);

        return titleStruct;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem chosedItem) {
        int selId;
        selId = -1;
        // A null item leaves selId at -1, which falls through to default and returns false.
        if (chosedItem != null)
            selId = chosedItem.getItemId();
        switch (selId) {
        case 6098:
            // 直接跳转到添加指标页面
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1725));
            return true;
        // Matches the title-bar edit button: frame 2305 with defaultTachid, which stays -1 until
        // parseRuntimeParam sets it.
        case 6099:
            EQAction action = new EQGotoFrameAction(1, 2305);
            action.setParam(new EQGotoParam(0, defaultTachid));
            MiddlewareProxy.executorAction(action);
            return true;
        default:
            break;
        }
        return false;
    }

    @Override
    public int OnNotifyProcess(String process) {
        return 0;
    }

}
