/*
 * Shows a list of table rows from middleware responses, lets the user tap a row to send a request
 * for it, and handles text responses with jumps, prompt dialogs, a confirm dialog or an empty-list
 * notice. onFinishInflate runs init to wire the views, and onForeground applies the theme and
 * calls refreshRequest. Responses arrive in receive: a table is copied column by column (in the
 * order of ids) into row arrays, cached on the last-login account, and posted to mHandler on the
 * main looper, which loads SimpleTableAdapter. isGznhg, set by parseRuntimeParam, switches every
 * request method to its alternate request id and text, so it must be set before requests go out.
 * onRemove nulls the adapter, and the queued UI callbacks check for that null before doing
 * anything.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.service.push.conditionorder.ConditionOrderJumpSupportCtrl;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCDLBDataItem;
import com.evtanix.android.weituo.view.NoMessageLayoutManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.ConditionOrderShowModel;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SnapshotUtils;
import unnamed.StatisticsUtil;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;

/**
 * 撤单显示框架
 */
public class WithDrawals extends WeiTuoActionbarFrame implements DataReceiver, View.OnClickListener {
    public static final String TAG = "WithDrawals";

    public TextView shizhiView;
    public TextView yingkuiView;
    public TextView chicangandcanuseView;
    public TextView chengbenandnewpriceView;
    public TextView emptyView;

    public ListView listView;

    public SimpleTableAdapter simpleTableAdapter;

    public LinearLayout titleBarLayout;

    public Button refreshButton;

    /**
     * BUY, SALE and UNKOWN are matched with contains against column 6 of a row to choose its icon
     * in getView.
     */
    public static final String BUY = "买";
    public static final String SALE="卖";
    public static final String UNKOWN="未知";
    /**
     * Passed to CbasTracker.logTechEvent together with 2683 whenever the confirm dialog is
     * dismissed.
     */
    public int DIALOGID_0 = 0;
    public TextView mFocusView;

    public Dialog withdrawDialog;

    /**
     * The what code of the Message that carries a TableData from receive to mHandler.
     */
    public static final int HANDLER_UPDATE_ADAPTER_DATA = 1;


    /**
     * Column ids read from each table response in this order: position j here becomes column j of
     * the row arrays. getView shows columns 0 to 7 and also reads column 6 to pick the buy or sell
     * icon.
     */
    public static int[] ids = {2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102};

    public ConditionOrderShowModel mConditionOrderShowModel;

    public NoMessageLayoutManager noMessageLayoutManager;

    /**
     * When true, refresh, row and confirm requests use their alternate ids and text, and the
     * adapter hides the row icon. It is set in parseRuntimeParam and not cleared anywhere in this
     * class.
     */
    public boolean isGznhg = false;

    /**
     * Read from a boolean resource in init; picks whether refresh is an image in the title bar or
     * the in-layout button.
     */
    public boolean isShowNaviRefresh = false;

    /**
     * Time of the last row request; localRequest returns early unless WeiTuoUtil.isTimeExpired
     * reports that DEFAULT_REQUEST_GAP has passed since this time.
     */
    public long mLastRequestTime = 0L;

	/**
	 * 请求间隔时间
	 */
	public static final int DEFAULT_REQUEST_GAP = 1000;
	
    /**
     * Reused across getTitleStruct calls and released in onRemove.
     */
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    /**
     * 设置标题栏
     */
    @Override
    public TitleStruct getTitleStruct() {
        // A function value of exactly 10000 selects the plain title with its own refresh control.
        // Because refreshButton is assigned in init, this method relies on init having already
        // run.
        boolean isShowLogin = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_transation_page_title",0) == 10000;
        if (isShowLogin) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.wt_menu_chedan));
            // The title-bar image refreshes only when the network is available; without it, the
            // in-layout refresh button is shown instead.
            if (isShowNaviRefresh) {
                ImageView imageview = (ImageView) TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
                imageview.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (HXNetworkManager.isNetworkAvailable()) {
                            refreshRequest();
                        }
                        
                    }
                });
                titleStruct.setRightView(imageview);
                
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
            return titleStruct;
        } else if (MiddlewareProxy.getCurrentPageId() == 4642) {
            return null;
        } else {
            // Otherwise the in-layout button is hidden and the builder's refresh button calls
            // refreshRequest with no network check. The title text is null and the result goes
            // through FrameIdProvider.applyPageRule.
            refreshButton.setVisibility(View.GONE);
            builder.setShowRefreshButton(true);
            builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
                
                @Override
                public void refreshOnClick(View v) {
                    refreshRequest();
                    
                }
            });
            builder.setTitleText((String) null);
            return FrameIdProvider.applyPageRule(builder.build(getContext(),weituoLoginStateListener));
        }
    }

    public WithDrawals(Context context,AttributeSet arrts, int defStyle) {
        super(context,arrts,defStyle);
    }

    public WithDrawals(Context context,AttributeSet arrts) {
        super(context,arrts);
    }

    public WithDrawals(Context context) {
        super(context);
    }

    /**
     * Runs from onFinishInflate, so every view field below is set before onForeground, receive or
     * getTitleStruct uses it.
     */
    public void init() {
        //getFocus
        mFocusView = (TextView) findViewById(R.id.focusview);
        // Made focusable so that onForeground can move focus onto this view.
        mFocusView.setFocusable(true);
        mFocusView.setFocusableInTouchMode(true);
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);

        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);

        simpleTableAdapter = new SimpleTableAdapter();

        listView = (ListView) findViewById(R.id.codelist);
        listView.setAdapter(simpleTableAdapter);
        
        // Double clicks are dropped by HexinUtils.isDoubleClick, then an event is reported and the
        // list position is sent as the row index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                StatisticsUtil.reportResourceEvent(getContext(), R.array.event_ptwt_wtcd);
                localRequest(position);
            }
        });

        // The same resource is read in getTitleStruct through isShowNaviRefresh, so the button
        // visibility here and the title bar stay consistent.
        isShowNaviRefresh = getContext().getResources().getBoolean(R.bool.is_show_navi_refresh_btn);
        refreshButton = (Button) findViewById(R.id.confirm);
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshRequest();
            }
        });

        if (isShowNaviRefresh) {
            refreshButton.setVisibility(View.GONE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
        }

        emptyView = (TextView) findViewById(R.id.empty_note);
        // Created here and used by showNotice to show or hide the no-message layout over this
        // frame.
        noMessageLayoutManager = new NoMessageLayoutManager(getContext());
    }

    /**
     * 本地请求
     * 
     * @param index
     */
    public void localRequest(int index) {
		// Throttle for row requests; a tap arriving inside the gap is ignored rather than queued.
		if(!WeiTuoUtil.isTimeExpired(mLastRequestTime, DEFAULT_REQUEST_GAP)){
			return;
		}
		// The timestamp is updated before sending, so a second tap within the gap is dropped even
		// though no response has arrived yet.
		mLastRequestTime = System.currentTimeMillis();
    	// Both branches build the same CRLF-separated key=value text; for index 3 it is
    	// "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=3\r\n". They differ only in the
    	// second request argument.
    	if(isGznhg){
			StringBuilder sb = new StringBuilder(64);
    		sb.append("reqtype=196608");
			sb.append("\r\n");
			sb.append("keydown=ok");
			sb.append("\r\n");
			sb.append("ctrlcount=1");
			sb.append("\r\n");
			sb.append("index=");
			sb.append(index);
			sb.append("\r\n");
			MiddlewareProxy.request(2683, 20511, getInstanceId(), sb.toString());
		}else{
			StringBuilder sb = new StringBuilder(64);
			sb.append("reqtype=196608");
			sb.append("\r\n");
			sb.append("keydown=ok");
			sb.append("\r\n");
			sb.append("ctrlcount=1");
			sb.append("\r\n");
			sb.append("index=");
			sb.append(index);
			sb.append("\r\n");
			MiddlewareProxy.request(2683, 1806, getInstanceId(), sb.toString());
		}
    }

    /**
     * Left empty; data is loaded through refreshRequest, which onForeground calls.
     */
    @Override
    public void request() {

    }

    /**
     * Runs each time the frame comes forward: it re-themes, hides the static empty text, takes
     * focus, and then asks for fresh data.
     */
    @Override
    public void onForeground() {
        initTheme();
        emptyView.setVisibility(View.GONE);
        mFocusView.requestFocus();
        refreshRequest();
    }

    /**
     * Called from onForeground, so colors and backgrounds are applied again each time the frame is
     * shown.
     */
    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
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
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_view_selector_bg));
        emptyView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * 接收撤单列表数据或提示信息
     * 
     * @param data
     */
    @Override
    public void receive(StuffBaseStruct data) {
        // Table response path: the rows are rebuilt into arrays for the adapter.
        if (data instanceof StuffTableStruct) {
            int row = ((StuffTableStruct) data).getRow();
            // A negative row count is ignored. Zero rows gives empty arrays, so the adapter count
            // becomes 0 and showNotice displays the empty notice.
            if (row < 0) {
                return;
            }
            int col = ids.length;
            int[][] colors = new int[row][col];
            String values[][] = new String[row][col];
            StuffTableStruct struct = (StuffTableStruct) data;

            // For each column id, values and colors are fetched from the struct. A column missing
            // either one is skipped, leaving null text and color 0 in that column. For example,
            // row=2 with nine ids gives 2x9 arrays.
            for (int j = 0; j < col; j++) {
                if (j >= ids.length) {
                    break;
                }
                int id = ids[j];
                String[] val = struct.getData(id);
                int[] color = struct.getDataColor(id);
                if(val == null || color == null){
                    continue;
                }
                // Assumes val and color each hold at least row entries for this id.
                for (int i = 0; i < row; i++) {
                    values[i][j] = val[i];
                    colors[i][j] = color[i];
                }
            }

            // The whole struct is cached as a data item with a new snapshot id on the last-login
            // account, when that account and its cache exist.
            AbsWTDataItem dataItem = new WTCDLBDataItem();

            dataItem.setData((StuffTableStruct)data);
            dataItem.setSnapshotId(SnapshotUtils.generateSnapshotId());

            WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (account != null && account.getDataCacheManager() != null) {
                account.getDataCacheManager().setData(dataItem);
            }
			// The adapter is changed only on the main thread, through mHandler, which runs on the
			// main looper.
			TableData table = new TableData(values, colors);
            Message msg = mHandler.obtainMessage(HANDLER_UPDATE_ADAPTER_DATA,table);
            mHandler.sendMessage(msg);
        } else if (data instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) data;
            int id = textStruct.getId();
            // Id 3000 jumps to frame 2602 through an EQGotoFrameAction.
            if (id == 3000) {
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
                gotoFrameAction.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }else if(3008 == id ||
                    3009 == id){
                showDialog(textStruct.getCaption(), textStruct.getContent(),id);
            }else if(3024 == id){
                showDialog(textStruct.getCaption(), textStruct.getContent(),getContext());
            } else {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // The adapter is null after onRemove, so a runnable that runs after
                        // removal does nothing.
                        if (simpleTableAdapter == null) {
                            return;
                        }
                        if(simpleTableAdapter.getCount()>0){
                            updateLIstViewToNull();
                        }
                        showNotice(textStruct.getContent());
                    }

                });
                AbsWTDataItem dataItem = new WTCDLBDataItem();

                dataItem.setData(null);
                dataItem.setSnapshotId(SnapshotUtils.generateSnapshotId());

                WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
                if (account != null && account.getDataCacheManager() != null) {
                    account.getDataCacheManager().setData(dataItem);
                }
            }
        }
    }

    /**
     * 请求刷新
     */
    public void refreshRequest() {
    	// The alternate mode sends control text with the request; the normal mode sends null text.
    	if(isGznhg){
    		MiddlewareProxy.request(2683, 20510, getInstanceId(), "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
        }else{
            MiddlewareProxy.request(2683, 1806, getInstanceId(), null);
        }
    }

    /**
     * Posted so the dialog is built on the UI thread. It is not kept in withdrawDialog, so
     * onBackground does not dismiss it.
     */
    private void showDialog(final String title, final String content,final int dialogId) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok = WithDrawals.this.getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(),title,content,ok);
                Button button = (Button) dialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only 3008 and 3009 prompts refresh on dismiss, and only while the
                        // adapter still exists, that is before onRemove.
                        if (3008 == dialogId ||
                                3009 == dialogId) {
                            if(simpleTableAdapter!=null){
                            	refreshRequest();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

	/**
	 * Empty content falls back to getEmptyNotice. The layout is shown only when the adapter has no
	 * rows, so callers must make sure simpleTableAdapter is not null.
	 */
	private void showNotice(String content) {
		if(TextUtils.isEmpty(content)){
			content = getEmptyNotice();
		}
		noMessageLayoutManager.setNotice(content);
		noMessageLayoutManager.isNoMessageLayoutShow(this,simpleTableAdapter.getCount() <= 0);
	}
	
	/**
	 * Null values make getCount return 0, which empties the list.
	 */
	private void updateLIstViewToNull(){
		simpleTableAdapter.setValues(null);
		simpleTableAdapter.setColors(null);
		simpleTableAdapter.notifyDataSetChanged();
	}

    /**
     * Rows come from mValues and their colors from the parallel mColors array. The two are set
     * separately, so both must be set before notifyDataSetChanged.
     */
    public class SimpleTableAdapter extends BaseAdapter {

        /**
         * Starts as an empty array, so getCount is 0 before any data arrives.
         */
        public String[][] mValues = new String[0][0];

        public int[][] mColors;
        /**
         * Set from isGznhg each time mHandler loads new data.
         */
        public boolean isHideImg;

        public void setValues(String[][] mValues) {
            this.mValues = mValues;

        }

        public void setColors(int[][] mColors) {
            this.mColors = mColors;
        }
        
        public void setHideImg(boolean isHideImg){
        	this.isHideImg = isHideImg;
        }

        @Override
        public int getCount() {
            // Null values, set by updateLIstViewToNull or onRemove, mean no rows.
            if (mValues == null) {
                return 0;
            }
            return mValues.length;
        }

        @Override
        public Object getItem(int position) {
            // Row clicks go by position in localRequest, so no item objects are needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused; every result field is overwritten below, so no old text
            // remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item,
                        null);
            }

            // Columns 0 to 7 fill result0 to result7, each with its color converted by
            // HexinUtils.getTransformedColor.
            setData((TextView) convertView.findViewById(R.id.result0), mValues[position][0],
                HexinUtils.getTransformedColor(mColors[position][0], getContext()));
            setData((TextView) convertView.findViewById(R.id.result1), mValues[position][1],
                    HexinUtils.getTransformedColor(mColors[position][1], getContext()));
            setData((TextView) convertView.findViewById(R.id.result2), mValues[position][2],
                    HexinUtils.getTransformedColor(mColors[position][2], getContext()));
            setData((TextView) convertView.findViewById(R.id.result3), mValues[position][3],
                    HexinUtils.getTransformedColor(mColors[position][3], getContext()));
            setData((TextView) convertView.findViewById(R.id.result4), mValues[position][4],
                    HexinUtils.getTransformedColor(mColors[position][4], getContext()));
            setData((TextView) convertView.findViewById(R.id.result5), mValues[position][5],
                    HexinUtils.getTransformedColor(mColors[position][5], getContext()));
            setData((TextView) convertView.findViewById(R.id.result6), mValues[position][6],
                    HexinUtils.getTransformedColor(mColors[position][6], getContext()));
            setData((TextView) convertView.findViewById(R.id.result7), mValues[position][7],
                    HexinUtils.getTransformedColor(mColors[position][7], getContext()));

            ImageView imageView = (ImageView) convertView.findViewById(R.id.buysale_image);
            // Icon rule: the text of column 6 is checked for BUY, then SALE, then UNKOWN. If none
            // match, color CYAN gives the sale icon and RED gives the buy icon, and any other
            // color gives no icon.
            if (!isHideImg && QsInfoManager.getInstance().isShowBuySaleTip) {
                if (mValues[position][6] != null
                        && mValues[position][6].contains(BUY)) {
                    imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_withdrawals_buy_icon));
                } else if (mValues[position][6] != null
                        && mValues[position][6].contains(SALE)) {
                    imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_withdrawals_sale_icon));
                } else if (mValues[position][6] != null
                        && mValues[position][6].contains(UNKOWN)) {
                    imageView.setImageDrawable(null);
                } else if(mColors[position][6] == Color.CYAN) {
                    imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_withdrawals_sale_icon));
                } else if(mColors[position][6] == Color.RED) {
                    imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_withdrawals_buy_icon));
                }else {
                    imageView.setImageDrawable(null);
                }
            } else {
                // When icons are hidden the view stays INVISIBLE, so the row keeps its space.
                imageView.setVisibility(View.INVISIBLE);
            }

            // The content description is the list_description string formatted with the row
            // position.
            convertView.setContentDescription(String.format(
                    WithDrawals.this.getContext().getString(R.string.list_description), position));
            return convertView;
        }

        /**
         * A null text view is skipped, so a row layout without one of the result ids still binds.
         */
        private void setData(TextView textView, String text, int textColor) {
            if (textView != null) {
                textView.setText(text);
                textView.setTextColor(textColor);
            }
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A stock info value clears the runtime manager's trans stock.
        if (param != null) {
            Object value = param.getValue();
            int valueType = param.getValueType();
            if (value instanceof EQBasicStockInfo) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null)
                    manager.setTransStock(null);
            }
			// 从4643页面跳转时切换为gznhg请求
			try{
				// Value type 5 carries an Integer frame id. The cast sits in the try, so a bad
				// value is logged instead of thrown.
				if(valueType == 5){
					int to = (Integer) param.getValue();
					if (to == 4643) {
						isGznhg = true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

           // Every non-null param is also passed to
           // ConditionOrderJumpSupportCtrl.checkAccountAndJump.
           ConditionOrderJumpSupportCtrl.checkAccountAndJump(getContext(), param, null,true);
        }
    }

    /**
     * Registers this frame with InstanceRegistry on each call and returns its id. If the queue is
     * full, 0 is returned and the request is still sent with it.
     */
    public int getInstanceId() {
        int id = 0;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onRemove() {
        // Unregisters first, then drops queued handler messages so a pending TableData is not
        // applied to the removed frame.
        InstanceRegistry.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (simpleTableAdapter != null) {
            simpleTableAdapter.setColors(null);
            simpleTableAdapter.setValues(null);
            simpleTableAdapter.notifyDataSetChanged();
            // Setting the adapter to null is what receive's runnable, mHandler and the prompt
            // dismiss listener check for.
            simpleTableAdapter = null;
        }
        builder.release();
        if(noMessageLayoutManager != null){
            noMessageLayoutManager.onRemove();
        }
    }

    @Override
    public boolean onWeituoSwitchAccountSuccess(String weituoId, String yybId, WeituoLoginInfo weituoLoginInfo) {
        // When super returns true, this returns false and does not refresh.
        if (super.onWeituoSwitchAccountSuccess(weituoId, yybId, weituoLoginInfo)) {
            return false;
        }
        refreshRequest();
        /*为刷新显示当前账户*/
        if (MiddlewareProxy.getTitleBar() != null) {
            // The title struct is rebuilt so the title bar shows the account just switched to.
            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(),null);
        }
        return true;
    }

    /**
     * Bound to the main looper, so adapter updates run on the UI thread whichever thread called
     * receive.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_ADAPTER_DATA:
                    // Messages that arrive after onRemove find a null adapter and are ignored.
                    if (simpleTableAdapter != null && msg.obj instanceof TableData) {
                        TableData data = (TableData) msg.obj;
                        simpleTableAdapter.setHideImg(isGznhg);
                        simpleTableAdapter.setValues(data.getValues());
                        simpleTableAdapter.setColors(data.getColors());
                        
                        simpleTableAdapter.notifyDataSetChanged();
                        // An empty string falls back to the default notice, which is shown only
                        // when the new table has no rows.
                        showNotice("");
                    }
                    break;

                default:
                    break;
            }
        }
        
    };
    
    /**
     * Holds the two arrays built in receive so they travel together as one Message obj.
     */
    public class TableData{
		public String[][] values;
		public int[][] colors;

		public TableData( String[][] strs, int[][] colors) {
			super();
			this.values = strs;
			this.colors = colors;
		}

		public int[][] getColors() {
			return colors;
		}

		public String[][] getValues() {
			return values;
		}
    }

	@Override
	public void onBackground() {
		super.onBackground();
		// The confirm dialog is dismissed when the frame goes to the background.
		if(withdrawDialog != null){
			withdrawDialog.dismiss();
		}
	}

    /**
     * dialog点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Click handler for the confirm dialog's buttons: OK sends confirmRequest before
        // dismissing, and cancel only dismisses. Clicks before any dialog exists are ignored.
        if (withdrawDialog == null) {
            return;
        }
        if (v.getId() == R.id.ok_btn) {
            confirmRequest();
        }
        withdrawDialog.dismiss();
    }

    /**
     * 显示dialog
     * @param title
     * @param message
     * @param context
     */
    public void showDialog(final String title, final String message, final Context context) {
        // The dialog is stored in withdrawDialog so that onClick and onBackground can reach it;
        // each call replaces the previous reference.
        post( new Runnable() {
            @Override
            public void run() {
                String ok = WithDrawals.this.getResources().getString(R.string.button_ok);
                String cancel = WithDrawals.this.getResources().getString(R.string.button_cancel);
                withdrawDialog = DialogFactory.createMessageDialog(getContext(),title,(CharSequence) message,cancel,ok);
                Button button = (Button) withdrawDialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(WithDrawals.this);
                button = (Button) withdrawDialog.findViewById(R.id.cancel_btn);
                button.setOnClickListener(WithDrawals.this);
                withdrawDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Each dismissal, by OK, cancel or onBackground, logs one tech event.
                        CbasTracker.logTechEvent(2683,DIALOGID_0);
                    }
                });
                withdrawDialog.show();
            }
        });

    }

	public NoMessageLayoutManager getNoMessageLayoutManager() {
		return noMessageLayoutManager;
	}

	public String getEmptyNotice() {
		// Default text that showNotice uses when a response has no content.
		String emptyNotice = getResources().getString(R.string.weituo_no_chedan);
		return emptyNotice;
	}
    
    /**
     * Sends the confirmation chosen in the 3024 dialog, using request id 2619 and an alternate id
     * and reqctrl text when isGznhg is set.
     */
    public void confirmRequest() {
        if (isGznhg) {
            MiddlewareProxy.request(2619, 20512, getInstanceId(),
                    "reqctrl=2015");
        } else {
            MiddlewareProxy.request(2619, 1822, getInstanceId(),
                    "reqctrl=4630");
        }
    }
    
}
