/*
 * Shows a fixed list of stock-screening choices picked by the componentId read from layout
 * attributes, and on a tap moves to another frame carrying the chosen entry. The constructor reads
 * componentId first, then init builds names, hints and ids into SelectStockItem objects and hands
 * them to a TwoLineListItemAdapter, so componentId must be set before initListData runs. The
 * Component lifecycle hooks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.SelectStockItem;
import unnamed.SelectStockParam;
import unnamed.StatUtils;

public class SelectStockList extends ListView implements Component, AdapterView.OnItemClickListener {

    /**
     * Holds the items built by initListData; onItemClick reads the tapped item back from it by
     * position.
     */
    public TwoLineListItemAdapter listAdapter;
    
    public int componentId;
    /**
     * 下拉菜单上文案
     * */
    public String[] names;
    /**
     * 下拉菜单上文案的提示
     * */
    public String hints[];
    /**
     * Parallel to names and hints: entry i of each makes up item i, and the id is what is passed
     * on when that item is tapped.
     */
    public int ids[];
    /**
     * 当前选股界面列表
     * */
    public SelectStockItem[] list;

    /**
     * 用于统计的菜单id
     * */
    public int DIALOGID = -1;
    
    public SelectStockList(Context context) {
        this(context, null);
    }

    public SelectStockList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectStockList(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // The TypedArray is read and then recycled here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectStockList);
        // Reads index 0 of the SelectStockList styleable; a missing attribute gives 0, which falls
        // to the default branch and an empty list.
        componentId = typedArray.getInteger(0, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        setDivider(getContext().getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        setDividerHeight(1);
        initListData();
        listAdapter = new TwoLineListItemAdapter(getContext());
        listAdapter.setItems(list);
        this.setAdapter(listAdapter);
        this.setOnItemClickListener(this);
    }

    /**
     * Only rebuilds the field arrays and DIALOGID; it does not touch the adapter itself.
     */
    public void initListData() {
        switch (componentId) {
        case 4961:
			// DIALOGID is only filled in while still -1, so a value already set, for example by an
			// earlier call, is kept.
			if(DIALOGID==-1){
				DIALOGID=2882;
			}
        	names = new String[] { "近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日","近100个交易日","近250个交易日" };
            hints = new String[] {null,null,null,null,null,null};
            ids = new int[] {10, 9, 8, 7, 6, 5};
            list = new SelectStockItem[6];
            break;
        case 4963:
			if(DIALOGID==-1){
				DIALOGID=2884;
			}
        	names = new String[] { "近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日","近100个交易日","近250个交易日" };
            hints = new String[] {null,null,null,null,null,null};
            ids = new int[] {10, 9, 8, 7, 6, 5};
            list = new SelectStockItem[6];
            break;
        case 4964:
			if(DIALOGID==-1){
				DIALOGID=2885;
			}
        	names = new String[] { "近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日","近100个交易日","近250个交易日" };
            hints = new String[] {null,null,null,null,null,null};
            ids = new int[] {10, 9, 8, 7, 6, 5};
            list = new SelectStockItem[6];
            break;
        case 4965:
			if(DIALOGID==-1){
				DIALOGID=2886;
			}
        	names = new String[] { "近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日","近100个交易日","近250个交易日" };
            hints = new String[] {null,null,null,null,null,null};
            ids = new int[] {10, 9, 8, 7, 6, 5};
            list = new SelectStockItem[6];
            break;
        case 4962:
			if(DIALOGID==-1){
				DIALOGID=2883;
			}
        	names = new String[] { "KDJ", "布林线", "MACD" };
        	hints = new String[] { "选择20以下的k、d金叉个股", "选择收盘价上穿布林线下轨个股", "选择MACD金叉个股" };
        	ids = new int[] { 10, 11, 12 };
            list = new SelectStockItem[3];
            break;
        // For an unrecognised componentId the arrays are left empty, so the list shows no items.
        default:
            names = new String[0];
            hints = new String[0];
            ids = new int[0];
            list = new SelectStockItem[0];
            break;
        }

        // hints and ids must be at least as long as names or this throws
        // ArrayIndexOutOfBoundsException; for 4962 all three hold 3 entries, giving KDJ with id
        // 10, 布林线 with 11 and MACD with 12.
        for (int i = 0; i < names.length; i++) {
            SelectStockItem item = new SelectStockItem(names[i], hints[i], ids[i]);
            list[i] = item;
        }
    }

    /**
     * The lifecycle and notification hooks below do nothing for this list.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String mInstanceId) {
        // Always reports 0.
        return 0;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectStockItem selectStockItem = (SelectStockItem)listAdapter.getItem(position);
        //相当于跳转后直接返回，也实现无缝切换效果
        MiddlewareProxy.executorAction(new EQBackAction(1));
        // After the back step, opens frame 2236 with replace-old set, passing a RuntimeParam of
        // type 31 whose value pairs componentId with the tapped item's id.
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2236);
        action.setReplaceOld(true);
        RuntimeParam runtimeparam = new RuntimeParam(31, null);
        runtimeparam.setValue(new SelectStockParam(componentId,selectStockItem.getId()));                 
        action.setParam(runtimeparam);
        // The stat key joins 6, DIALOGID and the item id with dots: componentId 4962 and MACD give
        // "6.2883.12".
        StatUtils.recordBehaviorIfNotBlank("6." + DIALOGID + "." + selectStockItem.getId(), 5);
        MiddlewareProxy.executorAction(action);
    }
}
