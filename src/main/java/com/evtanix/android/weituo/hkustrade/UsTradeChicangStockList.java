/*
 * Shows a list of trading positions. request() or requestByRefresh() asks the middleware for table
 * data under page 3301, and receive() turns each StuffTableStruct row into a ChicangRow holding
 * the nine columns listed in IDS. Those rows are posted to the UI thread and bound through
 * MyAdapter. Tapping a row either toggles an inline function bar, whose buttons open trade or
 * quote pages for that stock, or, when mIsInTransation is set, hands the stock to registered
 * StockSelectListeners. Text replies are shown as alert dialogs. init() runs from onFinishInflate
 * and must come before initTheme() and onForeground(), which dereference the views it looks up.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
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

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * Implements Component for the page lifecycle callbacks, DataReceiver so the middleware can
 * deliver replies to receive(), and OnItemClickListener for row taps.
 */
public class UsTradeChicangStockList extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener{
    /**
     * Supplied from outside via setRefreshBtn and may stay null; its animation is cleared whenever
     * a reply arrives.
     */
    public ImageView mRefreshBtn;
    public ListView stockListView;
    public MyAdapter adapter;
    /**
     * Text replies with this id have their caption and content replaced by the local system_info
     * and weituo_login_out strings, and are always shown whatever receiveDataSuccess holds.
     */
    public static final int TEXTID = 3000;
    public LinearLayout titleBarLayout;
    public TextView emptyTextView;
    public View mDivider0, mDivider1;
    public TextView shizhiView, yingkuiView, chicangandcanuseView, chengbenandnewpriceView;
    /**
     * The constants shizhi through stockname are indices into IDS, not column ids; setItemData
     * uses keyong and chicang as IDS[keyong] (2121) and IDS[chicang] (2117).
     */
    public static final int shizhi = 1;// 市值
    public static final int yingkui = 2;// 盈亏
    public static final int yingkuibi = 3;// 盈亏比
    public static final int chicang = 4;// 持仓
    public static final int keyong = 5;// 可用
    public static final int chenben = 6;// 成本
    public static final int xianjia = 7;// 现价
    public static final int stockCode = 8;//股票code
    public static final int stockname = 0;// 股票名称
    /**
     * Column ids read from each table reply, in display order; a column's index here is also its
     * slot in ChicangRow.values and colors and its result0..result7 view in setItemData. The last
     * entry, the code, is stored but never displayed.
     */
    public final static int[] IDS = new int[] { 2103,// 股票名称
            2125,//股票市值
            2147,//盈亏
            3616,//盈亏比
            2117,//持仓
            2121,// 可用
            2122,// 成本
            2124,// 现价
            2102 };//股票代码

    public static final int DIALOGID_1 = 1;

    /** 当点击持仓页面的listview的时候，调用该变量，记录点击的位置 */
    public int mPosition = -1;

    /** 是否在交易子页面，如果在交易子页面，则不进行任何操作，该变量由交易子页面传递，
     * 如果在子页面被点击，要执行一些动作，则设置一个监听器，和外部的监听器进行通信，external listener */
    public boolean mIsInTransation = false;

    /**
     * 收到外部设置的监听器，进行回调  */
    public ArrayList<WeiTuoChicangStockList.StockSelectListener> listeners;

    /**
     * Becomes true after the first call to receive(), whatever that reply carried; once it is
     * true, non-TEXTID text replies no longer raise an alert. Nothing in this class sets it back
     * to false.
     */
    public boolean receiveDataSuccess;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * view; analysisRecivedData relies on it to touch views.
     */
    public Handler mHandler = new Handler();

    /**
     * Creates the list lazily; a listener added twice is stored twice and is notified twice per
     * tap.
     */
    public void addItemClickStockSelectListner(WeiTuoChicangStockList.StockSelectListener listener){
    	if(listeners==null){
    		listeners=new ArrayList<WeiTuoChicangStockList.StockSelectListener>();
    	}
    	listeners.add(listener);
    }

    /**
     * Removes one occurrence; does nothing before any listener has been added or after onRemove
     * has cleared the list.
     */
    public void removeItemClickStockSelectListner(WeiTuoChicangStockList.StockSelectListener listener){
        if(listeners!=null){
            listeners.remove(listener);
        }
    }

	public boolean isReceiveDataSuccess() {
		return receiveDataSuccess;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	/**
	 * None of the constructors call init(); views are looked up only in onFinishInflate, so the
	 * view fields stay null until inflated children exist.
	 */
	public UsTradeChicangStockList(Context context) {
		super(context);
	}

	public UsTradeChicangStockList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UsTradeChicangStockList(Context context, AttributeSet attrs, int defStyle) {
	   super(context, attrs, defStyle);
	}
	/**
	 * Binds ChicangRow objects to inflated item views and receives clicks from each row's
	 * ChiCangFunctionButton. datas may be null, which the count and lookup methods treat as empty.
	 */
	public class MyAdapter extends BaseAdapter implements ChiCangFunctionButton.OnChiCangFunctionClickListener {

        public List<ChicangRow> datas;

		@Override
		public int getCount() {
			// Null data and an empty list both yield zero rows.
			if (datas != null && datas.size() > 0) {
				return datas.size();
			}
			return 0;
		}

        @Override
        public long getItemId(int position) {
            return position;
        }

		@Override
		public Object getItem(int position) {
			Object obj = null;
			// Returns null for any position outside datas instead of throwing.
			if (datas != null && datas.size() > 0 && datas.size() > position) {
				obj = datas.get(position);
			}
			return obj;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An out-of-range position returns null instead of a view.
			if (datas != null && datas.size() > 0 && datas.size() > position) {
				View viewn = convertView;
                // The click listener is attached only when a view is first inflated; recycled
                // views keep it, and setPosition below tells the button which row it currently
                // shows.
                if(viewn == null){
                	viewn =  LayoutInflater.from(getContext()).inflate(R.layout.view_us_chicang_stock_list_item,null);
                	ChiCangFunctionButton chicangFuntionTab = (ChiCangFunctionButton) viewn.findViewById(R.id.functionlayout);
                	if (chicangFuntionTab != null) {
    					chicangFuntionTab.setOnChicangFunctionClickListener(this);
    				}
                }
				ChicangRow chicangRow = datas.get(position);
				setItemData(viewn, chicangRow);
				if(chicangRow!=null){
					// Theme resources are reapplied on every bind so recycled views follow the
					// current theme.
					int bgid = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg);
					viewn.setBackgroundResource(bgid);
					ChiCangFunctionButton chicangFuntionTab = (ChiCangFunctionButton) viewn.findViewById(R.id.functionlayout);
					View lline0 = viewn.findViewById(R.id.line0);
					lline0.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
					chicangFuntionTab.setPosition(position);
					// Only the row at mPosition shows its function bar and separator line; with
					// mPosition at -1 every row is collapsed. Opening a row also scrolls the list
					// toward it.
					if(mPosition==position){
						chicangFuntionTab.setVisibility(View.VISIBLE);
						lline0.setVisibility(View.VISIBLE);
						stockListView.smoothScrollToPosition(position);
						chicangFuntionTab.initTheme();
					} else {
						chicangFuntionTab.setVisibility(View.GONE);
						lline0.setVisibility(View.GONE);
					}
				}
				return viewn;
			}
			return null;
		}

        @Override
        public void onFunctionClick(int position, int functionid) {
            // The row's name column (2103) and code column (2102) are both required; if either is
            // empty, nothing happens and mPosition keeps its value.
            final ChicangRow item = (ChicangRow) getItem(position);
            String stockName = item.getValue(IDS[0]);
            String mStockCode = item.getValue(IDS[8]);
            if(!TextUtils.isEmpty(stockName)&&!TextUtils.isEmpty(mStockCode)){
                String stockcode = mStockCode;
                // The raw code from the table is passed through toPrefixedHkCode before it is
                // handed to other pages.
                String fullStockCode = HKUSTradeUtils.toPrefixedHkCode(stockcode);
                // Collapses the open function bar; the adapter is not notified here, so the change
                // shows on the next rebind.
                mPosition = -1;
                int frameId=-1;
                String logName="";
                switch (functionid) {
                case 0://购买
                    // Functions 0 and 1 open pages 3702 and 3703 through gotoFrame, which
                    // navigates under parent 3701 with an EQTechStockInfo param of type 21.
                    frameId   =  3702;
                    gotoFrame(frameId,stockName,fullStockCode);
                    logName = "chicang.gegumairua";
                    break;
                case 1://出售
                    frameId   =  3703;
                    gotoFrame(frameId,stockName,fullStockCode);
                    logName = "chicang.gegumaichu";
                    break;
                case 2://行情
                    // Function 2 opens page 2205 with the stock in an EQGotoParam of type 1 marked
                    // for all uses, and asks navigation to return to the last tab on going back.
                    EQGotoUnknownFrameAction gotoAction = new EQGotoUnknownFrameAction(1,
                            2205,
                             (byte) 0x01,
                            null);
                    gotoAction.setGoback2LastTab(true);
                    EQBasicStockInfo eqStockInfo = new EQBasicStockInfo(stockName, fullStockCode);
                    EQGotoParam eqGotoParam = new EQGotoParam(1, eqStockInfo);
                    eqGotoParam.setUsedForAll();
                    gotoAction.setParam(eqGotoParam);
                    MiddlewareProxy.executorAction(gotoAction);
                    logName = "chicang.geguhangqing";
                    break;
                case 3://卖出
                    // Function 3 reads the holdings column (2117). A numeric value greater than
                    // zero picks page 3703; anything else, including a non-numeric value that
                    // leaves canmaichu at 0, picks 3702. For example "300" gives 3703 with an
                    // order quantity of 300, while "" gives 3702 with 0.
                    String tempstr = item.getValue(IDS[4]);
                    int canmaichu = 0;
                    if(StringUtils4.isNumeric(tempstr)){
                    	canmaichu=Integer.parseInt(tempstr);
                    }
                    frameId   =  canmaichu>0?3703:3702;
                    gotoFrame(frameId,stockName,fullStockCode,canmaichu);
                    logName = "chicang.pingcang";
                    break;
                }
                // Runs for every function id once the name and code are present; for an id outside
                // 0..3 no page opens and logName stays empty.
                CbasTracker.logCurrentPageEvent(logName);
            }
        }

        /**
         * Only stores the list; callers must call notifyDataSetChanged or set the adapter again
         * for the ListView to redraw.
         */
        public void setData(List<ChicangRow> datas) {
            this.datas = datas;
        }
    }
	/**
	 * Looks up every child view by id, so it must run after inflation. The adapter is created only
	 * once and is attached together with this class as the item click listener.
	 */
	private void init(){
		titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        mDivider0 = findViewById(R.id.divider0);
        mDivider1 = findViewById(R.id.divider1);
		shizhiView = (TextView) findViewById(R.id.shizhi);
		yingkuiView = (TextView) findViewById(R.id.yingkui);
		chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
		chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
		stockListView = (ListView) findViewById(R.id.stockcodelist);
		emptyTextView = (TextView) findViewById(R.id.empty_textview);
		if(adapter==null){
			adapter = new MyAdapter();
		}
		if (null != stockListView) {
			stockListView.setAdapter(adapter);
			stockListView.setOnItemClickListener(this);
		}
	}
    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }
    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        try {
            // Any exception from the superclass measure is printed and swallowed, so one failing
            // child does not abort the measure pass.
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onForeground() {
        // Re-themes the header and empties the list so old rows are not shown while new data is
        // requested; the empty text stays hidden until a reply with zero rows arrives.
        initTheme();
        if(adapter!=null){
			adapter.setData(null);
			adapter.notifyDataSetChanged();
        }
        emptyTextView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // In trade mode a tap only reports the stock and never toggles the function bar.
        if(mIsInTransation ){
        	// 在交易模块点击
            if(listeners!=null && listeners.size()>0){
            	for(WeiTuoChicangStockList.StockSelectListener listener:listeners){
            		// Stock info is rebuilt for each listener; a position with no ChicangRow
            		// notifies nobody.
            		EQBasicStockInfo stockinfo = getStockInfoInAdapter(position);
            		if(stockinfo!=null){
            			listener.notifySelectStock(stockinfo);
            		}
            	}
            }
        } else {
        	// 点击持仓开关
    	    if(mPosition == position){
    	    	mPosition = -1;
    	    } else {
    	    	mPosition = position;
    	    }
    	    if(adapter!=null ){
    	    	adapter.notifyDataSetChanged();
    	    }
        }
    }

    /**
     * 登记本组件并返回实例id，登记失败时返回-1
     * @return
     */
    private int getInstanceId() {
        // Each call registers this instance again; when the registry throws QueueFullException,
        // the request goes out with id -1.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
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
    public void onBackground() {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// Only NullPointerException is caught here; other exceptions from layout still
			// propagate.
			super.onLayout(changed, l, t, r, b);
		} catch (NullPointerException t1) {
			t1.printStackTrace();
		}
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both NullPointerException and any other Exception from measuring are printed and
		// swallowed.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException t) {
			t.printStackTrace();
		} catch (Exception t1) {
			t1.printStackTrace();
		}
    }

    @Override
    public void onRemove() {
        // Unregisters from InstanceRegistry, detaches the adapter from the ListView by setting
        // null, and drops all listeners; a later addItemClickStockSelectListner starts a new list.
        InstanceRegistry.unregister(this);
        adapter = null;
        if(stockListView!=null){
    		stockListView.setAdapter(adapter);
    	}
        listeners=null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a value of type 30 is handled, and it is then cast to IntPair; a start of 6813
        // triggers an immediate refresh, and any other value is ignored.
        if (arg0.getValueType() == 30){
            IntPair pair = (IntPair) arg0.getValue();
            int frameId = pair.getStart();
            if(frameId==6813) {
            	requestByRefresh();
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        try {
            // Any reply, table or text, stops the refresh button animation.
            clearRefreshAnimation();
            if (arg0 instanceof StuffTableStruct) {
                StuffTableStruct data = (StuffTableStruct) arg0;
                // IDS is a non-empty constant, so every table reply is parsed.
                if(IDS!=null&&IDS.length>0){
                	analysisRecivedData(data);
                }
            } else if (arg0 instanceof StuffTextStruct) {
                String stractionInfo = null;
                String strshowInfo = null;
                int tempID = -1;
                stractionInfo = ((StuffTextStruct) arg0).getCaption();
                strshowInfo = ((StuffTextStruct) arg0).getContent();
                tempID = ((StuffTextStruct) arg0).getId();
                // Text with id TEXTID swaps in local strings and always alerts; other text alerts
                // only while receiveDataSuccess is still false.
                if (tempID == TEXTID) {
                    stractionInfo = getResources().getString(
                            R.string.system_info);
                    strshowInfo = getResources().getString(
                            R.string.weituo_login_out);
                }
                // Copied into final locals so the posted Runnables can read them.
                final String X = stractionInfo;
                final String Y = strshowInfo;
                if(tempID==TEXTID){
                    // post runs the dialog later from the view's message queue rather than inside
                    // this call.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(X, Y);
                        }
                    });
                } else {
                    if (!receiveDataSuccess) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showAlert(X, Y);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions during parsing are printed and swallowed; the flag below is still set.
            e.printStackTrace();
        }
        // Set even when the reply was a text message or parsing failed.
        receiveDataSuccess = true;
    }

    private void analysisRecivedData(StuffTableStruct mrefreshDataStuff) {
    	// Builds every row before touching the UI; W is final so the posted Runnable can hand it
    	// to the adapter.
    	final ArrayList<ChicangRow> W = new ArrayList<ChicangRow>();
   	    final int ROW = mrefreshDataStuff.getRow();
   	    for(int i=0;i<ROW;i++){
   	   		ChicangRow mChicangRow = new ChicangRow();
   	   		// For each row i, every column in IDS is read and stored under its column id.
   	   		for (int j = 0; j < IDS.length; j++) {
				String[] data = mrefreshDataStuff.getData(IDS[j]);
				int[] color = mrefreshDataStuff.getDataColor(IDS[j]);
				String result = null;
				int rescolor = -1;
				// A column absent from the reply leaves the value null, while a present column
				// with a null cell gives an empty string; setItemData later shows both as empty.
				if (data != null && data.length > 0) {
					if (data[i] != null) {
						result = data[i];
					} else {
						result = "";
					}
				}
				// Without a color array the column keeps color -1.
				if (color!=null&&color.length>0) {
					rescolor = color[i];
				}
				mChicangRow.setValue(IDS[j], result, rescolor);
			}
   	   		W.add(mChicangRow);
   	    }
	    // With rows, a fresh MyAdapter replaces the field and is set on the ListView; mPosition is
	    // not reset, so a previously opened position stays open in the new list.
	    if (ROW > 0) {
	    	mHandler.post(new Runnable() {
				@Override
				public void run() {
					stockListView.setVisibility(View.VISIBLE);
					emptyTextView.setVisibility(View.GONE);
					adapter = new MyAdapter();
					adapter.setData(W);
					if (null != stockListView) {
						stockListView.setAdapter(adapter);
					}
				}
			});
	    } else {
			// With zero rows the adapter currently on the ListView is reused with the empty list
			// W, then the list is hidden and the empty text is shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MyAdapter adapter = (MyAdapter) stockListView.getAdapter();
					if (null != adapter) {
						adapter.setData(W);
						adapter.notifyDataSetChanged();
					}
					stockListView.setVisibility(View.GONE);
					emptyTextView.setVisibility(View.VISIBLE);
				}
			});
	    }
    }

    @Override
    public void request() {
        // Queues the holdings request for page 3301 through addRequestToBuffer, whereas
        // requestByRefresh sends the same request through MiddlewareProxy.request.
        MiddlewareProxy.addRequestToBuffer(3301, 22111, getInstanceId(), "");               //请求持仓数据
    }
    /**
     * 请求持仓列表的数据
     */
    public void requestByRefresh(){
        MiddlewareProxy.request(3301, 22111, getInstanceId(), "");
    }
    /**
     * 按指定的页面id发起请求
     * @param frameid 页面id
     */
    public void requestByRefreshByFrameid(int frameid){
        // Same request as requestByRefresh, but with the caller's page id in place of 3301.
        MiddlewareProxy.request(frameid, 22111, getInstanceId(), "");
    }

    /**
     * 显示提示信息
     */
    private void showAlert(String title, String msg) {
        // The title gets a trailing colon; the OK button has an empty handler and only closes the
        // dialog, and every dismissal logs tech event 3301, 1.
        AlertDialog alertDialog;
        String s = getResources().getString(R.string.label_ok_key);
        alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(title + ":")
                .setMessage(msg)
                .setPositiveButton(s,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                CbasTracker.logTechEvent(3301, 1);// 添加提示框消失的统计
            }
        });
        alertDialog.show();

    }
    /**
     * 停止刷新动画
     */
    private void clearRefreshAnimation() {
    	// Posted so clearAnimation runs from the view's message queue; does nothing if no refresh
    	// button was set.
    	post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshBtn != null) {
					mRefreshBtn.clearAnimation();
				}
			}
		});
    }

    /**
     * Opens frameId under navigation parent 3701 with the stock as an EQTechStockInfo in a type 21
     * parameter.
     */
    private void gotoFrame(int frameId, String stockName,String stockcode) {
        EQAction action = new EQGotoPageNaviAction(
                1, 3701, frameId);
        EQTechStockInfo info = new EQTechStockInfo(stockName, stockcode);
        EQGotoParam param = new EQGotoParam(21,
                info);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    private void gotoFrame(int frameId, String stockName,String stockcode,int num) {
        EQAction action = new EQGotoPageNaviAction(
                1, 3701, frameId);
        // Same as the three-argument form, but also sets mWTOrderNum to the absolute value of num,
        // so -300 would be passed as 300.
        EQBasicStockInfo info = new EQTechStockInfo(stockName, stockcode);
        info.mWTOrderNum = Math.abs(num);//证券可卖数量
        EQGotoParam param = new EQGotoParam(21,
                info);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    public void setIsInTransation(boolean isInTransation) {
        this.mIsInTransation = isInTransation;
    }
    /**
     * Needs init() to have run, since it dereferences the header views, dividers and ListView
     * without null checks; it also resets the list divider to one pixel of the theme divider color
     * and uses a transparent selector.
     */
    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        shizhiView.setTextColor(textColor);
        yingkuiView.setTextColor(textColor);
        chicangandcanuseView.setTextColor(textColor);
        chengbenandnewpriceView.setTextColor(textColor);
        int dividColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mDivider0.setBackgroundColor(dividColor);
        mDivider1.setBackgroundColor(dividColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividColor);
        findViewById(R.id.line2).setBackgroundColor(dividColor);
        findViewById(R.id.middle_line).setBackgroundColor(dividColor);
        stockListView.setDivider(new ColorDrawable(dividColor));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(R.color.transparent);
        emptyTextView.setTextColor(textColor);
    }
    /**
     * 将一行持仓数据填充到列表项视图中
     *
     * @param viewn
     * @param chicangRow
     */
    private void setItemData(View viewn, ChicangRow chicangRow) {
        // Fills only the first eight columns, with j running up to IDS.length-2, and maps column j
        // to view result j; the code column is stored but not shown.
        if(IDS!=null && IDS.length>0 && chicangRow!=null){
            TextView tempView;
            String result;
            int backgroundcolor;
            for (int j = 0; j < IDS.length-1; j++) {
                tempView = null;
                switch (j) {
                case 0:
                    tempView = (TextView) viewn.findViewById(R.id.result0);
                    break;
                case 1:
                    tempView = (TextView) viewn.findViewById(R.id.result1);
                    break;
                case 2:
                    tempView = (TextView) viewn.findViewById(R.id.result2);
                    break;
                case 3:
                    tempView = (TextView) viewn.findViewById(R.id.result3);
                    break;
                case 4:
                    tempView = (TextView) viewn.findViewById(R.id.result4);
                    break;
                case 5:
                    tempView = (TextView) viewn.findViewById(R.id.result5);
                    break;
                case 6:
                    tempView = (TextView) viewn.findViewById(R.id.result6);
                    break;
                case 7:
                    tempView = (TextView) viewn.findViewById(R.id.result7);
                    break;
                default:
                    break;
                }
                    String temp = chicangRow.getValue(IDS[j]);
                    result = "";
                    if(temp==null){
                    	temp = "";
                    }
                    // The available column (IDS[keyong], 2121) never shows its own value. It shows
                    // ZUOKONG when the holdings column (2117) passes StringUtils4.isNumeric and
                    // parses below zero, and otherwise stays empty; for example, "100" leaves it
                    // blank.
                    if(IDS[j]==IDS[keyong]) {
                    	// 可用栏只在持仓为负时显示做空
                    	String stockOutable = chicangRow.getValue(IDS[chicang]);
                        if (StringUtils4.isNumeric(stockOutable) && Double.parseDouble(stockOutable) < 0) {
                        	result = ZUOKONG;
                        }
                    } else {
                        result = temp;
                    }

                  // getColor returns an Integer that is unboxed here; every id in IDS is mapped in
                  // ChicangRow, so it is not null for these columns. The stored color is converted
                  // by getTransformedHkUsColor before use.
                  backgroundcolor = chicangRow.getColor(IDS[j]);

                    if (tempView != null) {
                    	// Text size is given in pixels, taken from the weituo_font_size_large
                    	// dimension.
                    	tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weituo_font_size_large));
                        tempView.setText(result);
                        tempView.setTextColor(HexinUtils.getTransformedHkUsColor(backgroundcolor, getContext()));
                    }
                
            }
        }
    }

    public static final String ZUOKONG = "做空";

    public void setRefreshBtn(ImageView mRefreshBtn) {
        this.mRefreshBtn = mRefreshBtn;
    }

    /**
     * Builds stock info from the current adapter's row, taking the name from column 2103 and the
     * code from column 2102 passed through toPrefixedHkCode. Returns null when there is no adapter
     * or no row at that position.
     */
    private EQBasicStockInfo getStockInfoInAdapter(int position){
    	EQBasicStockInfo basicStockInfo = null;
        if(adapter!=null){
	        Object item = adapter.getItem(position);
            if(item!=null && item instanceof ChicangRow){
                ChicangRow chicangRow = (ChicangRow) item;
                String stockname = chicangRow.getValue(IDS[0]);
                String mStockCode = chicangRow.getValue(IDS[8]);
                String stockcode = mStockCode;

                String fullStockCode = HKUSTradeUtils.toPrefixedHkCode(stockcode);
                basicStockInfo = new EQBasicStockInfo(stockname,fullStockCode);
            }
        }
        return basicStockInfo;
    }
    
    /**
	 * 获取当前持仓股票数
	 * 
	 * @param code
	 *            股票代码
	 * @return
	 */
	public int getCurrentStockChiCangNum(String code) {
		// Uses do/while(false) so the early checks can break to the single return. Compares code
		// with the unprefixed code column, and if several rows match, the last numeric holdings
		// value wins. Returns 0 when the adapter is null, code is empty, no row matches, or the
		// value is not numeric.
		int stockNum = 0;
		do {
			if (null == adapter || TextUtils.isEmpty(code)) {
				break;
			}
			int itemCount = adapter.getCount();
			for (int i = 0; i < itemCount; i++) {
				ChicangRow item = (ChicangRow) adapter.getItem(i);
				if (null == item) {
					continue;
				}
	            String mStockCode = item.getValue(IDS[8]);
	            String codeInHk = mStockCode;
				if (TextUtils.equals(code, codeInHk)) {
					String stockNumStr = item.getValue(IDS[4]);
					if (StringUtils4.isNumeric(stockNumStr)) {
						stockNum = Integer.valueOf(stockNumStr);
					}
				}
			}
		} while (false);
		return stockNum;
	}

    /** 表格每一行结果的数据类型 */
    public class ChicangRow {
        /**
         * Holds one table row as parallel arrays sized to IDS and indexed by each column's
         * position in IDS; colors start at 0 until setValue stores one.
         */
        public String[] values = null;
        public int[] colors = null;
        public ChicangRow() {
            values = new String[IDS.length];
            colors = new int[IDS.length];
        }
        /**
         * Column ids not in IDS are silently ignored.
         */
        public void setValue(int columnid, String value, int color) {
            switch (columnid) {
            case 2103:
                values[0] = value;
                colors[0] = color;
                break;
            case 2125:
                values[1] = value;
                colors[1] = color;
                break;
            case 2147:
                values[2] = value;
                colors[2] = color;
                break;
            case 3616:
                values[3] = value;
                colors[3] = color;
                break;
            case 2117:
                values[4] = value;
                colors[4] = color;
                break;
            case 2121:
                values[5] = value;
                colors[5] = color;
                break;
            case 2122:
                values[6] = value;
                colors[6] = color;
                break;
            case 2124:
                values[7] = value;
                colors[7] = color;
                break;
            case 2102:
                values[8] = value;
                colors[8] = color;
                break;
            default:
                break;
            }
        }
        /**
         * Returns null for a column id not in IDS or for a column that was never set.
         */
        public String getValue(int columnid) {
            String tempStr = null;
            switch (columnid) {
            case 2103:
                tempStr = values[0];
                break;
            case 2125:
                tempStr = values[1];
                break;
            case 2147:
                tempStr = values[2];
                break;
            case 3616:
                tempStr = values[3];
                break;
            case 2117:
                tempStr = values[4];
                break;
            case 2121:
                tempStr = values[5];
                break;
            case 2122:
                tempStr = values[6];
                break;
            case 2124:
                tempStr = values[7];
                break;
            case 2102:
                tempStr = values[8];
                break;
            default:
                break;
            }
            return tempStr;
        }
        /**
         * Returns null for ids not in IDS, so callers that unbox the result must pass an id from
         * IDS.
         */
        public Integer getColor(int columnid) {
            Integer color = null;
            switch (columnid) {
            case 2103:
                color = colors[0];
                break;
            case 2125:
                color = colors[1];
                break;
            case 2147:
                color = colors[2];
                break;
            case 3616:
                color = colors[3];
                break;
            case 2117:
                color = colors[4];
                break;
            case 2121:
                color = colors[5];
                break;
            case 2122:
                color = colors[6];
                break;
            case 2124:
                color = colors[7];
                break;
            case 2102:
                color = colors[8];
                break;
            default:
                color = null;
                break;
            }
            return color;
        }
    }
}
