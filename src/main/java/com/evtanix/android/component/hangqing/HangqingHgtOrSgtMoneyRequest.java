/*
 * Shows remaining quota, total and net inflow or outflow for the focused connect page, and opens a
 * web page when the panel is tapped. request() creates the inner client once; the client picks a
 * market text from the focused page id, registers itself for an instance id and queues a request
 * for four data fields. Its receive() collects those columns and posts them to mHandler, whose
 * handleMessage fills the views through setTextViewData. init(), run from onFinishInflate, must
 * finish before data arrives or initTheme runs, since both use the views it finds.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.ConfigManager2;
import unnamed.StockCodeUtil;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.StuffBaseStruct;

/**
 * 沪股通，深股通“历史累计净买入”和“额度余额”
 */
public class HangqingHgtOrSgtMoneyRequest  extends LinearLayout  implements Component,DataReceiver,View.OnClickListener{
	
	//沪股通请求TEXT
	public static final String HGT_REQUEST_TEXT = "markettype=GGT_SH";
	//深股通请求TEXT
	public static final String SGT_REQUEST_TEXT = "markettype=GGT_SZ";
	//收到资金数据的消息
	public static final int RECEIVE_MONEY = 1;
	
	public static final int ZIJINLIURI = 2;
	public static final int ZIJINLIUCHU = 3;
	// 点击跳转的区域
	public LinearLayout mClickLayout;
	//资金流净额
	public TextView mZjlrTitle , mZjlrContent ;
	public TextView mSyedTitle , mSyedContent;
	public TextView mJrzeTitle, mJrzeContent;
	
	public View mLineLeft , mLineRight;
	//箭头图标
	public ImageView mArrow;
	// 获取沪股通资金数据
	public static final int[] mMoneyRequestDataIds = new int[] { 34404, 34409, 34410, 34411 };
	//data ids对应textview的集合链表
	public List<TextView> mZJContentTvDataIds = new ArrayList<TextView>();
	
	/**
	 * Created on the first request() and reused afterwards; onRemove unregisters it.
	 */
	public MonenyClientRequest mClient;

	
	/**
	 * The no-argument Handler handles messages on the looper of the thread that builds this view,
	 * so receive() hands data over instead of touching views.
	 */
	public Handler mHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECEIVE_MONEY:
				// The array built in receive(), one column per id in mMoneyRequestDataIds.
				String[][] item = (String[][]) msg.obj;
				setTextViewData(item,RECEIVE_MONEY);
				break;
			default:
				break;
			}
		};
	};
	
	
	public HangqingHgtOrSgtMoneyRequest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HangqingHgtOrSgtMoneyRequest(Context context) {
		super(context);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	private void init(){
		mClickLayout = (LinearLayout)findViewById(R.id.click_area);
		mZjlrTitle= (TextView) findViewById(R.id.zjlr_title);
		mZjlrContent= (TextView) findViewById(R.id.zjlr_content);
		mSyedTitle = (TextView) findViewById(R.id.syed_title);
		mSyedContent = (TextView) findViewById(R.id.syed_content);
		mJrzeTitle= (TextView) findViewById(R.id.zed_title);
		mJrzeContent = (TextView) findViewById(R.id.zed_content);
		mArrow = (ImageView) findViewById(R.id.arrow);
		mLineLeft  = findViewById(R.id.line_left);
		mLineRight = findViewById(R.id.line_right);
		// Only the click area listens; onClick checks the view against it.
		mClickLayout.setOnClickListener(this);
		
		initDataIds();
	}
	
	//这里添加具体个股详情的textView 的id
	private void initDataIds(){
		// Order matters: setTextViewData fills these by list index from the first and second data
		// ids.
		mZJContentTvDataIds.add(mSyedContent);
		mZJContentTvDataIds.add(mJrzeContent);
	}
	
	@Override
	public void request() {
		if(mClient ==null){
			 mClient = new MonenyClientRequest();
		}
		mClient.request();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
	
	@Override
	public void onRemove() {
		// Releases the client's instance id so later data is no longer routed to it.
		InstanceRegistry.unregister(mClient);
	}
	
	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate(HXUIController ctroller) {
	}

	@Override
	public int OnNotifyProcess(String caller) {
		return 0;
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void receive(StuffBaseStruct receivedStruct) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam addtionalParam) {
	}
	
	public class MonenyClientRequest implements DataReceiver {

		public int instanceid;

		@Override
		public void request() {
			// Page 2372 sends the HGT market text and page 2373 the SGT text; any other page sends
			// null text. The focused page id also serves as the frame id.
			String instanceidText = null;
			IHXUiManager manager = MiddlewareProxy.getUiManager();
			if (manager == null || manager.getCurFocusPage() == null) {
				return;
			}
			int currentID = manager.getCurFocusPage().getId();
			if (currentID == 2372) {
				instanceidText = HGT_REQUEST_TEXT;
			} else if (currentID == 2373) {
				instanceidText = SGT_REQUEST_TEXT;
			}
			int frameId = currentID;
			// getInstanceid registers the client again each time it is called.
			MiddlewareProxy.addRequestToBuffer(frameId, 1346, getInstanceid(), instanceidText);
		}

		public int getInstanceid() {
			try {
				// When the registry is full, the error is logged and the previous id is returned
				// (0 at first).
				instanceid = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				Logger2.logError(e);
			}
			return instanceid;
		}
		
		@SuppressWarnings("unused")
		@Override
		public void receive(StuffBaseStruct stuff) {
			if (stuff instanceof StuffTableStruct) {
				// Columns are read in mMoneyRequestDataIds order, so index 2 is 34410 and index 3
				// is 34411.
				int len = mMoneyRequestDataIds.length;
				String[][] sData = new String[len][]; 
				int tmp = 0;
				if (stuff != null) {
					for (int i = 0; i < len; i++) {
						sData[i] = ((StuffTableStruct) stuff).getData(mMoneyRequestDataIds[i]);
						if(sData[i]==null){
							 tmp++;
						 }
					}
					
					// If every column is missing, nothing is posted and the views keep their old
					// values.
					if(tmp==sData.length){
						return;
					}
				}

				// Views are not touched here; the array goes to mHandler.
				Message msg = mHandler.obtainMessage();
				msg.obj = sData;
				msg.what = RECEIVE_MONEY;
				mHandler.sendMessage(msg);
			}
		}

	}

	
	// 将收到的数据设置到对应的TextView
	private void setTextViewData(String[][] str, int type) {
		// Arrays whose length differs from the four requested ids are rejected, so the fixed
		// indices below stay in range.
		if (str == null || str.length != mMoneyRequestDataIds.length) {
			return;
        }

		List<TextView> idTextViewRel = null;
		 if(type== RECEIVE_MONEY){
			 idTextViewRel = mZJContentTvDataIds;
		 }
		if (idTextViewRel == null) {
			return;
		}
		// Only the first cell of each column is shown, and a missing column or cell leaves that
		// view unchanged. With two views, only str[0] and str[1] are used here.
		for (int i = 0; i < idTextViewRel.size(); i++) {
			if (str[i] == null || str[i][0] == null) {
			} else {
				if (idTextViewRel.get(i) == null) {
				} else {
					idTextViewRel.get(i).setText(str[i][0]);
				}
			}
		}
		
		// Column 2 wins when present and gets the inflow title; otherwise column 3 gets the
		// outflow title. If both are missing, the row keeps its old text.
		if(str[2] != null && str[2][0] != null){
			mZjlrTitle.setText(getResources().getText(R.string.hsgt_zjlr));
			mZjlrContent.setText(str[2][0]);
		}else if(str[3] != null && str[3][0] != null){
			//资金流出
			   mZjlrTitle.setText(getResources().getText(R.string.hsgt_zjlc));
			   mZjlrContent.setText(str[3][0]);
		}
		
	}

    /**
     * Titles take text3 and values take text2; the arrow drawable comes through ThemeManager so it
     * follows the theme.
     */
    public void initTheme() {
		setBackgroundColor(
				ThemeAttrUtils.getColor(
						getContext(),
						com.evtanix.lib.hxui.R.attr.hxui_color_item_bg
				)
		);

		int color= ThemeAttrUtils.getColor(
				getContext(),
				com.evtanix.lib.hxui.R.attr.hxui_color_text3
		);
		mZjlrTitle.setTextColor(
				color
		);
		mSyedTitle.setTextColor(
				color
		);
		mJrzeTitle.setTextColor(
				color
		);

		color = ThemeAttrUtils.getColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text2);
		mZjlrContent.setTextColor(
				color
		);
		mSyedContent.setTextColor(
				color
		);
		mJrzeContent.setTextColor(
				color
		);

		int arrowId = ThemeManager.getDrawableRes(getContext(), R.drawable.hsgt_arrow);
		mArrow.setBackgroundResource(arrowId);
		color = ThemeAttrUtils.getColor(
				getContext(),
				com.evtanix.lib.hxui.R.attr.hxui_color_divider
		);
		mLineLeft.setBackgroundColor(color);
		mLineRight.setBackgroundColor(color);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(mClickLayout)){
			String baseInfo = null ;
			IHXUiManager manager = MiddlewareProxy.getUiManager();
	        if(manager == null || manager.getCurFocusPage() == null){
	            return;
	        }
	        int currentID = manager.getCurFocusPage().getId();
	        // On page 2372, new market mode selects the _old configured address. On page 2373, new
	        // mode opens nothing. Other pages leave baseInfo null, which jumpToHsgtUrl ignores.
	        boolean isNewMode = StockCodeUtil.isNewMarketMode();
	        if(currentID == 2372){
	            baseInfo = ConfigManager2.getInstance().getString(R.string.hsgt_zijin_hgt);
	             if(isNewMode){
					 baseInfo = ConfigManager2.getInstance().getString(R.string.hsgt_zijin_hgt_old);
				 }
	        }else if(currentID == 2373){
	        	if(isNewMode){
	        		return;
				}
	            baseInfo = ConfigManager2.getInstance().getString(R.string.hsgt_zijin_sgt);
	        }
			jumpToHsgtUrl(baseInfo,"");
		}
	}
	
	//跳转到沪深港通url
	private void jumpToHsgtUrl(String urlValue,String modelValue){
		// Null or empty addresses are ignored. Only addresses that HxURLIntent treats as http ones
		// are logged under 2804 and opened; the rest are dropped.
		if(urlValue == null || urlValue.equals("")){
			return;
		}
    	HxURLIntent intent = new HxURLIntent();
    	if(intent.isHttpHeader(urlValue)){
    		CbasTracker.logModelEvent(modelValue,new CbasEvent(String.valueOf(2804),null,""));
        	HtmlJumpHandler.openWebPage(urlValue, "沪、深港通", 2804);
    	}else{
    		return;
    	}
    }

}
