/*
 * Displays a list of stock holding rows that arrive from the middleware as table replies, and
 * shows text replies as a dialog or as the empty-list message. request, requestByRefresh and
 * requestByRefreshByFrameid send the same request text under a freshly registered instance id, and
 * replies come back through receive. Table data is copied into StockRow objects in
 * analysisRecivedData, posted to MyAdapter, and bound to row views by setItemData. A click on a
 * row either notifies the registered StockSelectListener objects (transaction mode) or starts a
 * navigation action for that stock. init, run from onFinishInflate, must come before initTheme and
 * any data handling, because those dereference the views it looks up.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.IntPair;
import unnamed.AppStateUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class WeiTuoChicangStockListHK extends RelativeLayout implements Component, DataReceiver,
        AdapterView.OnItemClickListener {

    /**
     * Slot indexes inside StockRow. Slot k holds the column whose control id is IDS[k]; for
     * example yingkui = 2 pairs with IDS[2] = 2147.
     */
    public static final int stockname = 0, shizhi = 1, yingkui = 2, yingkuibi = 3, chicang = 4, keyong = 5, chenben = 6,
            xianjia = 7, stoceKode = 8;

    public static final int DIALOGID_1 = 1;
    /**
     * A text reply with this id is replaced by the resource caption and message and shown as a
     * dialog, rather than as the empty-list message.
     */
    public static final int TEXTID = 3000;
    /**
     * Control ids read from each table reply, in slot order. The first eight are shown in
     * result0..result7. IDS[8] is never displayed and is read only on click, together with IDS[0],
     * to build the selected stock.
     */
    public static final int[] IDS = {2103, 2125, 2147, 3616, 2117, 2121,
            2122, 2124, 2102};

    public LinearLayout titleBarLayout = null;

    public TextView shizhiView = null;

    public TextView yingkuiView = null;

    public TextView chicangandcanuseView = null;

    public TextView chengbenandnewpriceView = null;

    public ListView stockListView = null;
    
	/**
	 * Created in init and set to null in onRemove. Every update and click path checks it for null,
	 * so after removal both received data and clicks are ignored.
	 */
	public MyAdapter adapter = null;

    public TextView mEmptyTextView = null;

    /**
     * Set true at the end of every receive call, whether the reply was a table or text. Once it is
     * set, later non-dialog text replies no longer replace the empty-view message.
     */
    public boolean receiveDataSuccess;

    /**
     * Bound to the looper of the thread that constructs this view. analysisRecivedData posts its
     * adapter and header updates through it.
     */
    public Handler mHandler = new Handler();

    /**
     * Function value read in initTheme with a default of 10000. Only the value 0 changes the
     * holdings header text.
     */
    public int wjstype;

    /**
     * When true, clicks notify listeners instead of navigating, and text replies never fill the
     * empty view.
     */
    public boolean isInTransaction = false;

    /**
     * Created lazily by the first addItemClickStockSelectListner call, so it is null until a
     * listener is added.
     */
    public ArrayList<StockSelectListener> listners;

    public WindowManager mWm = null;

    /**
     * Filled from the default display of the window service in init.
     */
    public DisplayMetrics mDm = null;
    
    public WeiTuoChicangStockListHK(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoChicangStockListHK(final Context context) {
        super(context);
    }

    public WeiTuoChicangStockListHK(final Context context, final AttributeSet set) {
        super(context, set);
    }

    /**
     * Must run after init, because every view touched here is looked up there; before that the
     * fields are null.
     */
    public void initTheme() {
        wjstype = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
        if (wjstype == 0) {
            chicangandcanuseView.setText("持仓/可卖");
        }

        // Broker ids 166 and 331 get a different profit header text, and id 166 also hides result3
        // in each row in setItemData.
        String qsid = QsInfoManager.getInstance().qsId;
        if ("166".equals(qsid) || "331".equals(qsid)) {
            yingkuiView.setText("参考盈亏");
        }

        // Header texts, the divider lines and the list divider and selector all take their colors
        // from ThemeManager resources.
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // titlebar
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        shizhiView.setTextColor(color);

        yingkuiView.setTextColor(color);


        chicangandcanuseView.setTextColor(color);


        chengbenandnewpriceView.setTextColor(color);


        findViewById(com.evtanix.R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));

        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        // 设置空白View
        mEmptyTextView.setTextColor(color);
    }

    /**
     * Registers this view in InstanceRegistry again on every call and returns the new id. If the
     * registry queue is full, the exception is printed and -1 is returned, so the request is sent
     * with id -1.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * The adapter is created only when none exists, so running init again keeps the current rows.
     * The cost and price header starts with the default monetary unit text and gets its currency
     * suffix once the first non-empty table arrives.
     */
    private void init() {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);

        chengbenandnewpriceView.setText(getResources().getString(R.string.hk_stock_monetary_unit_default));

        stockListView = (ListView) findViewById(R.id.stockcodelist);
        mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
        if (adapter == null) {
        	adapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(WeiTuoChicangStockListHK.this);
        }

        mDm = new DisplayMetrics();
        mWm = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(mDm);
    }

    @Override
    public void onLayout(final boolean arg0, final int arg1, final int arg2, final int arg3,
            final int arg4) {
        // A NullPointerException thrown by the layout pass is printed and not rethrown.
        try {
            super.onLayout(arg0, arg1, arg2, arg3, arg4);
        }  catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void measureChild(final View child, final int parentWidthMeasureSpec,
            final int parentHeightMeasureSpec) {

        // Any exception from measuring a child is printed and not rethrown, and measuring then
        // continues with the next child.
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Exceptions from measuring this layout are printed and not rethrown. The
        // NullPointerException branch and the general branch do the same thing.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
           
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
    	
    	// Reads from the rows the adapter currently holds. A position at or past their count, or a
    	// removed adapter, makes the click do nothing.
    	List<StockRow> datas = getModel();
        if (datas != null && datas.size() > 0 && position < datas.size()) {
        	StockRow rowmodel = datas.get(position);
            String stockName = rowmodel.getText(IDS[0]);
            String stockCode = rowmodel.getText(IDS[8]);
            // In transaction mode the selection goes only to the listeners, in the order they were
            // added, and no navigation happens.
            if (isInTransaction) {
                EQBasicStockInfo curstock = new EQBasicStockInfo(stockName, stockCode);
                if (listners != null && listners.size() > 0) {
                    for (StockSelectListener listner : listners) {
                        listner.notifySelectStock(curstock);
                    }
                }
            } else {
                // Both branches send the same stock name and code with goto param type 21 and the
                // page pair 3180/3182. One passes the pair through the page-navi action; the other
                // sets it on the stock info of a charge-frame action.
                if (AppStateUtil.isPageNaviEnabled()) {
                    EQAction gup2HKAction = new EQGotoPageNaviAction(0, 3180, 3182);
                    EQTechStockInfo stinfo = new EQTechStockInfo(stockName, stockCode);                   
                    gup2HKAction.setParam(new EQGotoParam(21, stinfo));
                    MiddlewareProxy.executorAction(gup2HKAction);
                } else {

                    EQAction aciton = new EQGotoChargeFrameAction(1, 3180, (byte) 1, 0);

                    EQTechStockInfo stinfo = new EQTechStockInfo(stockName, stockCode);
                    stinfo.setPageNavi(3180, 3182);

                    aciton.setParam(new EQGotoParam(21, stinfo));

                    MiddlewareProxy.executorAction(aciton);
                }
            }
        }
    }
    
    /**
     * Serves the StockRow list set by setData to the ListView, and binds each row through
     * setItemData.
     */
    public class MyAdapter extends BaseAdapter {


        public List<StockRow> datas;

        public List<StockRow> getDatas() {
        	return datas;
        }

        @Override
        public int getCount() {
        	// A null or empty list both give a count of 0.
        	return datas != null && datas.size() > 0 ? datas.size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            // Returns null for any position outside the current list.
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            }
            return datas.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            // Returns null for a position outside the current list, for example when the data was
            // replaced while the list still holds the older count.
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            }
            View view = convertView;
            // A recycled row view is reused as it is. setItemData overwrites every displayed text
            // and color, so no stale values from the earlier row remain.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_chicang_stock_list_item, null);

            }

            StockRow m =datas.get(position);
            setItemData(view, m);
            return view;

        }

        /**
         * Only replaces the list reference. The caller must call notifyDataSetChanged afterwards,
         * as analysisRecivedData does.
         */
        public void setData(final List<StockRow> in) {
            datas = in;
        }
    };
    
    
    /**
     * row is IDS.length - 1 = 8, so i runs 0..7 and fills result0..result7 with columns
     * IDS[0]..IDS[7]. The stock code column IDS[8] is left out of the view.
     */
    private void setItemData(final View view, final StockRow rowModel) {
        if (IDS != null && IDS.length > 0) {
            int row = IDS.length - 1;
            if (rowModel == null) {
                return;
            }
            TextView tv;
    
            for (int i = 0; i < row; i++) {
                tv = null;
                switch (i) {
                case 0:
                    tv = (TextView) view.findViewById(R.id.result0);
                    break;
                case 1:
                    tv = (TextView) view.findViewById(R.id.result1);
                    break;
                case 2:
                    tv = (TextView) view.findViewById(R.id.result2);
                    break;
                case 3:
                    tv = (TextView) view.findViewById(R.id.result3);
                    if ("166".equals(QsInfoManager.getInstance().qsId)) {
                        tv.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    tv = (TextView) view.findViewById(R.id.result4);
                    break;
                case 5:
                    tv = (TextView) view.findViewById(R.id.result5);
                    break;
                case 6:
                    tv = (TextView) view.findViewById(R.id.result6);
                    break;
                case 7:
                    tv = (TextView) view.findViewById(R.id.result7);
                    break;
                default:
                    break;
                }
    
                // A missing text shows as an empty string, so a reused view never keeps the
                // earlier row's text.
                String value = rowModel.getText(IDS[i]);
                if (value == null) {
                    value = "";
                }
                // Every entry of IDS has a case in StockRow.getColor, so the value unboxed here is
                // never null.
                int color = rowModel.getColor(IDS[i]);
                if (tv != null) {
                    tv.setText(value);
                    tv.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
                }
            }
        }
    }

    /**
     * The Component lifecycle callbacks do nothing. Loading is driven only by the request methods
     * and parseRuntimeParam.
     */
    @Override
    public void onActivity() {

    }
    @Override
    public void onForeground() {

    }
    @Override
    public void onBackground() {

    }
    @Override
    public void onRemove() {
        // Unregisters this instance and detaches the adapter from the list. Rows already posted by
        // analysisRecivedData are then skipped by its null check.
        InstanceRegistry.unregister(this);
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
    }

    @Override
    public void parseRuntimeParam(final RuntimeParam param) {
        // Only value type 30 carrying an IntPair whose start is 6813 triggers requestByRefresh.
        // Every other parameter is ignored.
        int valueType = param.getValueType();
        if (valueType == 30) {
            IntPair intPair = ((IntPair) param.getValue());
            int wtbhFlag = intPair.getStart();
            if (wtbhFlag == 6813) {
                requestByRefresh();
            }
        }
    }

    @Override
    public void receive(final StuffBaseStruct stuffbasestruct) {
        try {
            // Table replies are parsed only while IDS has entries. Any other struct type falls
            // through, and receiveDataSuccess is still set.
            if (stuffbasestruct instanceof StuffTableStruct) {
                StuffTableStruct tablestruct = (StuffTableStruct) stuffbasestruct;
                if (IDS != null && IDS.length > 0) {
                    analysisRecivedData(tablestruct);
                }
            } else if (stuffbasestruct instanceof StuffTextStruct) {
                final StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffbasestruct;
                String caption = stuffTextStruct.getCaption();
                String message = stuffTextStruct.getContent();
                int id = stuffTextStruct.getId();
                // For the TEXTID reply the caption and message sent by the server are discarded in
                // favor of the resource strings.
                if (id == TEXTID) {
                    caption = getResources().getString(R.string.system_info);
                    message = getResources().getString(R.string.weituo_login_out);
                }
                if (id == TEXTID) {
                    final String W = caption;
                    final String X = message;
                    // The dialog is shown through View.post, so it runs on the thread that owns
                    // this view.
                    this.post(new Runnable() {
                        public void run() {
                            showAlert(W, X);
                        }
                    });

                } else {
                    // Other text becomes the empty-list message only outside transaction mode and
                    // before any earlier receive call has completed.
                    if (!isInTransaction && !receiveDataSuccess) {
                        final String message2 = message;
                        this.post(new Runnable() {
                            public void run() {
                                mEmptyTextView.setText(message2);
                                stockListView.setEmptyView(mEmptyTextView);
                            }
                        });
                    }

                }
            }
        } catch (Exception e) {
            // Exceptions thrown while handling the reply are printed, and receiveDataSuccess is
            // still set below.
            e.printStackTrace();
        }
        receiveDataSuccess = true;
    }
    
    
    
    /**
     * Builds one StockRow per table row. For example, with X.getRow() = 2, two rows are built,
     * each holding nine columns taken from getData(IDS[j])[0] and [1]. A column missing from the
     * reply gives text null and color -1, while a null cell becomes an empty string.
     */
    private void analysisRecivedData(final StuffTableStruct X) {
    	   final ArrayList<StockRow> W = new ArrayList<StockRow> ();
    	   int row = X.getRow();
    	   for (int i = 0; i < row; i++) {
    	    StockRow model = new StockRow();
    	    
    	    for (int j = 0; j < IDS.length; j++) { 		
    	    	String[] valuedata = X.getData(IDS[j]);
                int[] colordata = X.getDataColor(IDS[j]);
                String value = null;
                int color = -1;
                if (valuedata != null &&valuedata.length > 0) {
                    value = valuedata[i];
                    if (value == null) {
                        value = "";
                    }
                }
                if (colordata != null &&colordata.length > 0) {
                    color = colordata[i];
                }
    	      model.setColumn(IDS[j], value, color);
    	    }
    	    
    	    W.add(model);
    	   }   

    	   // The adapter is updated even with zero rows, so an empty reply clears the list.
    	    // The adapter and the views are touched only inside the posted runnable, so list
    	    // updates run on the handler's thread.
    	    mHandler.post(new Runnable() {

    	     @Override
    	     public void run() {
    	    	 if (adapter != null) {
    	    		 adapter.setData(W);
    	    		 adapter.notifyDataSetChanged();	 
    	    	 }
    	       // The header currency changes only when the table has rows. type stays 0x31 unless
    	       // the reply's ext data 34304 is an Integer.
    	       if(W.size() > 0 && chengbenandnewpriceView  != null){
    	        int type = 0x31;
    	        if (X.getExtData(34304) != null
    	          && X.getExtData(34304)instanceof Integer) {
    	         type = (Integer) X.getExtData(34304);
    	                        }
    	       chengbenandnewpriceView  .setText(getChengbenAndNewPriceText(type));
    	       }
    	      
    	     }
    	    });
    	  }
    

    /**
     * 0x30 picks the rmb unit and every other value picks the hk unit. For example, the default
     * 0x31 gives the default unit text followed by the hk unit string.
     */
    private String getChengbenAndNewPriceText(int type) {
        String bizhong;
        if (0x30 == type) {
            bizhong = getResources().getString(R.string.hk_stock_monetary_unit_rmb);
        } else {
            bizhong = getResources().getString(R.string.hk_stock_monetary_unit_hk);
        }
        
        String siji = getResources().getString(R.string.hk_stock_monetary_unit_default);
        return siji + bizhong;
    }

    /**
     * Builds an alert whose OK button dismisses it. Nothing else is done when the user closes it.
     */
    private void showAlert(final String tipTitle, final String contentTitle) {
        HexinDialog hd = DialogFactory.createAlertDialog(getContext(), tipTitle,
                contentTitle, getResources().getString(R.string.label_ok_key));
        final Dialog tipDialog = hd;
        hd.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                tipDialog.dismiss();
            }
        });

        hd.show();
    }

    @Override
    public void request() {
        // Buffered through addRequestToBuffer. requestByRefresh sends the same ids and text
        // through MiddlewareProxy.request instead.
        MiddlewareProxy.addRequestToBuffer(3183, 1808, getInstanceId(),
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");

    }

    public void requestByRefresh() {
        MiddlewareProxy.request(3183, 1808, getInstanceId(),
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }

    /**
     * The same request as requestByRefresh, except that the caller chooses the frame id.
     */
    public void requestByRefreshByFrameid(int frameid) {
        MiddlewareProxy.request(frameid, 1808, getInstanceId(),
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }
    
    /**
     * Decides what a click does and whether text replies may fill the empty view; see onItemClick
     * and receive.
     */
    public void setInTransaction(boolean isInTransaction) {
        this.isInTransaction = isInTransaction;
    }

    public interface StockSelectListener {
        void notifySelectStock(EQBasicStockInfo stock);
    }

    /**
     * 点击选择股票后的监听
     */
    public void addItemClickStockSelectListner(StockSelectListener listener) {
        if (listners == null) {
            listners = new ArrayList<StockSelectListener>();
        }
        listners.add(listener);
    }

    /**
     * 移除listener
     */
    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        // Removes one occurrence of the listener. It has no effect when no listener was ever
        // added.
        if (listners != null) {
            listners.remove(listener);
        }
    }
    
    @Override
    public void lock() {

    }
    @Override
    public void unlock() {

    }
    
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }
    
	/**
	 * Parallel text and color arrays of length IDS.length, indexed by the slot constants. Before
	 * setColumn runs, texts are null and colors are 0.
	 */
	public class StockRow {
		public String[] texts = null;
		public int[] colors = null;
		public StockRow() {
			texts = new String[IDS.length];
			colors = new int[IDS.length];
		}
		
	    /**
	     * Maps a control id to its slot; for example 3616 is stored in yingkuibi, slot 3. Unknown
	     * ids are ignored.
	     */
	    public void setColumn(int ctrlId, String text, int color) {
	        switch (ctrlId) {
	        case 2103:
	            texts[stockname] = text;
	            colors[stockname] = color;
	            break;
	        case 2125:
	            texts[shizhi] = text;
	            colors[shizhi] = color;
	            break;
	        case 2147:
	            texts[yingkui] = text;
	            colors[yingkui] = color;
	            break;
	        case 3616:
	            texts[yingkuibi] = text;
	            colors[yingkuibi] = color;
	            break;
	        case 2117:
	            texts[chicang] = text;
	            colors[chicang] = color;
	            break;
	        case 2121:
	            texts[keyong] = text;
	            colors[keyong] = color;
	            break;
	        case 2122:
	            texts[chenben] = text;
	            colors[chenben] = color;
	            break;
	        case 2124:
	            texts[xianjia] = text;
	            colors[xianjia] = color;
	            break;
	        case 2102:
	            texts[stoceKode] = text;
	            colors[stoceKode] = color;
	            break;
	        default:
	            break;
	        }
	    }
		      
	    /**
	     * Returns null for an unknown id or for a slot that was never set.
	     */
	    public String getText(int ctrlId) {
	        String value = null;
	        switch (ctrlId) {
	        case 2103:
	            value = texts[stockname];
	            break;
	        case 2125:
	            value = texts[shizhi];
	            break;
	        case 2147:
	            value = texts[yingkui];
	            break;
	        case 3616:
	            value = texts[yingkuibi];
	            break;
	        case 2117:
	            value = texts[chicang];
	            break;
	        case 2121:
	            value = texts[keyong];
	            break;
	        case 2122:
	            value = texts[chenben];
	            break;
	        case 2124:
	            value = texts[xianjia];
	            break;
	        case 2102:
	            value = texts[stoceKode];
	            break;
	        default:
	            value = null;
	            break;
	        }
	        return value;
	    }
	        
	    /**
	     * Boxed so that an unknown id can return null. Known ids return the stored int, which is 0
	     * if never set.
	     */
	    public Integer getColor(int ctrlId) {
	        Integer value = null;
	        switch (ctrlId) {
	        case 2103:
	            value = colors[stockname];
	            break;
	        case 2125:
	            value = colors[shizhi];
	            break;
	        case 2147:
	            value = colors[yingkui];
	            break;
	        case 3616:
	            value = colors[yingkuibi];
	            break;
	        case 2117:
	            value = colors[chicang];
	            break;
	        case 2121:
	            value = colors[keyong];
	            break;
	        case 2122:
	            value = colors[chenben];
	            break;
	        case 2124:
	            value = colors[xianjia];
	            break;
	        case 2102:
	            value = colors[stoceKode];
	            break;
	        default:
	            value = null;
	            break;
	        }
	        return value;
	    }
	    
	}
	
	/**
	 * Returns null after onRemove, and also before any data arrives, because the adapter list
	 * starts as null.
	 */
	private List<StockRow> getModel() {
		if(adapter == null){
			return null;
		}
    	return adapter.getDatas();
    }
    @Override
    public void onPageFinishInflate(final HXUIController arg0) {

    }
    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }
}
