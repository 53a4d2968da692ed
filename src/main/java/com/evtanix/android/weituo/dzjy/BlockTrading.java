/*
 * Drives a form for entering, pricing and submitting a block-trade order in one of six modes,
 * chosen by the styled attribute read into pageType before inflation finishes. Typing a
 * six-character code asks the quote view for its order book and sends a "2026" query. Replies
 * reach receive(), which hands them to MyUIHandler, and setCtrlStruct then fills the name, price,
 * price step and maximum quantity. Later price edits and business-type changes go through
 * PriceChangeRequestClient, which debounces them into further queries that refresh only the
 * maximum quantity. Submitting validates the fields, sends "2027" and locks the button. A 3016
 * text reply then opens a confirmation dialog whose OK sends "2028". onRemove() releases the
 * keyboard, child views, registry entries and the pending query task.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

/**
 * 大宗交易的控件
 * */
public class BlockTrading extends LinearLayout implements Component,
		DataReceiver, View.OnClickListener, StockWDMMView.SelectChangeListener,WeiTuoChicangStockList.StockSelectListener,android.view.View.OnFocusChangeListener, View.OnTouchListener,HexinSpinnerExpandView.SpinnerItemListener{
	
	/**
     * 沪深市场的id
     */
	public static final String HU_MARKET_ID="2";
	
	public static final String SHEN_MARKET_ID="1";
	
	/**
	 * Page id sent with every form, submit and confirmation request; init() copies it into pageId
	 * only when pageType is within range.
	 */
	public static final int  BLOCK_TRADING_PAGEID_ID=22400;
	/**
	 * Page id used only for the holdings-list request in updataWeiTuoChiCangStockList().
	 */
	public static final int  BLOCK_TRADING_CC_PAGEID_ID=22401;
	/**
	 * One frame id per mode. The chosen one becomes frameId and is the frame of every request this
	 * view sends.
	 */
	public static final int BLOCK_TRADING_YXMR_FRAME_ID=3877;
	public static final int BLOCK_TRADING_YYMC_FRAME_ID=3878;
	public static final int BLOCK_TRADING_DJMR_FRAME_ID=3879;
	public static final int BLOCK_TRADING_DJMC_FRAME_ID=3880;
	public static final int BLOCK_TRADING_CJQRMR_FRAME_ID=3881;
	public static final int BLOCK_TRADING_CJQRMC_FRAME_ID=3882;
	
	/**
	 * Ordered by pageType, so mode n uses FRAMEIDS[n-1]; for example, pageType 4 gives 3880.
	 */
	public static final int[] FRAMEIDS={
			BLOCK_TRADING_YXMR_FRAME_ID,
			BLOCK_TRADING_YYMC_FRAME_ID,
			BLOCK_TRADING_DJMR_FRAME_ID,
			BLOCK_TRADING_DJMC_FRAME_ID,
			BLOCK_TRADING_CJQRMR_FRAME_ID,
			BLOCK_TRADING_CJQRMC_FRAME_ID
	};
	
	/**
	 * pageType =1:意向买入<br/>
	 * pageType =2:意向卖出<br/>
	 * pageType =3:定价买入<br/>
	 * pageType =4:定价卖出<br/>
	 * pageType =5:成交确认买入<br/>
	 * pageType =6:成交确认卖出<br/>
	 * 不同的组件显示方式不同，调用流程也不同
	 * */
	public int pageType;
	
	/**
	 * Stays 0 unless init() finds pageType no greater than FRAMEIDS.length.
	 */
	public int pageId;
	
	/**
	 * Chosen from FRAMEIDS in init(). It is also passed to the holdings list and to the risk
	 * manager.
	 */
	public int frameId;
	
	/**
	 * 输入股票代码
	 * */
	public EditText stockCodeEt;
	
	/**
	 * 股票名称
	 * */
	public TextView stockName;
	
	/**
	 * 可买、卖数量
	 * */
	public TextView couldbuy;
	
	/**
	 * 输入股票价格
	 * */
	public EditText stockPrice;
	
	/**
	 * 价格加减框
	 * */
	public TextView content_price_add,content_price_sub;
	
	/**
	 * 当pageType=5/6即成交确认买入/卖出的时候，contactName、contactWay表示姓氏、手机号
	 * */
	public EditText stockVolume,contactName,contactWay;
	
    /**
     * buy/sale,ok,button
     * */
	public Button buyOrSaleButton;
	
	/**
	 * Copied from reply keys 2102 and 2103 in setCtrlStruct; requests read the code straight from
	 * stockCodeEt, not from these.
	 */
	public String strStockCode,strStockName;
	
	/**
	 * 显示盘口报价控件
	 * */
	public StockWDMMView  stockWDMMView;
	
	/**
	 * Written by setCtrlStruct, which turns an empty value into "0", and by the price client's
	 * posted Runnable; it always feeds the "可买量"/"可卖量" label.
	 */
	public String strMaxAvailableUseValue;
	
	/**
	 * 默认的两位小数格式
	 * */
	public DecimalFormat doubleFormat=new DecimalFormat("#0.00");
	
	/**
	 * Message codes understood by MyUIHandler. Replies and dialog buttons post these codes so that
	 * the UI work runs on the handler's thread.
	 */
	public static final int HANDLER_CTRL_UPDATE=1;//stuffCtrl 返回的后续处理
	public static final int HANDLER_TEXT_UPDATE=2;//Dialog 
	public static final int HANDLER_SET_EDIT_CODE=3;//调用 clear 并设置股票代码
	public static final int HANDLER_EDIT_ERRO=4;//输入错误
	public static final int HANDLER_LOGIN_FIRST=5;//提示先登录
	
	/**
	 * Created in init() and set to null in onRemove(), so messages can only be posted between
	 * those two calls.
	 */
	public MyUIHandler handler;
	/**
	 * Holdings list. Picking a row calls notifySelectStock.
	 */
	public WeiTuoChicangStockList weiTuoChicangStockList;
	
	/**
	 * Created lazily, on the first price edit or when the type popup closes. The same instance is
	 * reused so that each new query can cancel the one still pending.
	 */
	public PriceChangeRequestClient client;
	
	/**
	 * Handles the code, price and volume fields. onRemove() releases it and sets it to null.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;
	
	/**
	 * Exists only in mode 5 after a control reply. Each new code query resets it, and its content
	 * is attached to the submit request.
	 */
	public KcbKzzRiskManager mKcbKzzRiskManager;
	
	/**
	 * Set when a holding is picked. request() uses it to refill the form, and it is cleared after
	 * a confirmed trade and in onRemove().
	 */
	public EQBasicStockInfo stockInfo = null;
	
	/**
	 * While true, control replies are dropped in receive(); text replies are still shown.
	 */
	public boolean isInBackground = false;
	
	/**
	 * Stops init() from running twice if onFinishInflate is called again.
	 */
	public boolean isInit = false;
	
	/**
	 * 标记是 买入/卖出
	 * */
	public boolean isBuyState = true;
	
	/**
	 * Shows price × volume as a money total. The watchers touch it only when the function value
	 * "dzjy_couldbuy_volumn_visible" is 10000.
	 */
	public AutoAdaptContentTextView couldbuy_volumn;
	
	/**
     * 加减
     * */
    public double subValue = 0.01;
   
    /**
     * 单位
     * */
    public String unitStr="股";
	
    /**
     * One request tag per mode, indexed by pageType - 1 and sent under key 2219.
     */
    public String[] strsRequestStr;
    
    //业务类型的组件显示
    public RelativeLayout rlTextLayout;
    /**
     * Rows that hold the business-type selector. They are shown only when "dzjy_show_gflb" equals
     * 10000 and the mode is not 3 or 4.
     */
    public RelativeLayout rlTypeLayout;
    public RelativeLayout typeLayout;
    public TextView textType;
    public ImageView imageArrowType;
    /**
     * A new popup and a new spinner view are built on each open; the spinner view is cleared when
     * the popup closes.
     */
    public PopupWindow popupWindow;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
	
    /**
     * Labels for the business types. selectedTypeIndex indexes into it, is sent as text under key
     * 3704 and is reset to 0 by clear().
     */
    public String[] strType;
    public int selectedTypeIndex = 0;
    
	/**
	 * Reads pageType here, before onFinishInflate runs init(), because init() needs the mode to
	 * pick frameId and the buy/sell state.
	 */
	public BlockTrading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * Reads no attributes, so pageType keeps its field default of 0.
	 */
	public BlockTrading(Context context) {
		super(context);
	}
	
	/**
	 * <p>功能描述：控件初始化</p>
	 * <p>input></p> 
	 * BlockTrading(Context context, AttributeSet attrs)
	 */
	public void init(Context context,AttributeSet attrs){
		// Attribute index 0 of the DzjyTransaction styleable is the mode; when it is absent, mode
		// 1 is used.
		TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.DzjyTransaction);
		pageType=ta.getInt(0, 1);
		// The TypedArray is returned to the pool once the single value has been copied out.
		ta.recycle();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so every findViewById lookup in init() must wait
		// until this point.
		init();
	}
	
	/**
     * <p>功能描述：类的初始化</p>
     * <p>input></p> 
     * void
     */
	private void init(){
		// onFinishInflate can run more than once, and a second run would add a second set of
		// listeners and watchers.
		if (isInit) {
			return;
		}
		isInit = true;
		// The no-argument Handler constructor binds to the looper of the current thread, so
		// messages are handled on the thread that inflated the view.
		handler=new MyUIHandler();
		stockWDMMView=(StockWDMMView)findViewById(R.id.five_buy_sale);
		// Registers this view so that tapping a quote price calls notifySelectPrice.
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		stockCodeEt=(EditText)findViewById(R.id.block_trading_stockcode);
		stockCodeEt.setOnClickListener(this);
		//若股票代码修改则尝试请求五档盘口数据
		stockCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable edit) {
				if (edit != null) {
					String content = edit.toString();
					// A complete six-character code such as "600000" asks for the quote and the
					// control data. Anything shorter, such as "60000", clears the rest of the
					// form.
					if(content!=null&&content.length()==6){
						requestWD(content);
						requestByStockCode(content);
					}else{
						// clear(false) leaves the code field alone, so this watcher is not run
						// again by it.
						clear(false);
						stockCodeEt.requestFocus();
					}
				}
			}
		});
		
		stockName=(TextView)findViewById(R.id.block_trading_stockname);
		
		couldbuy=(TextView)findViewById(R.id.block_trading_couldbuy);
		
		content_price_sub=(TextView)findViewById(R.id.block_trading_content_price_sub);
		content_price_add=(TextView)findViewById(R.id.block_trading_content_price_add);
		
		content_price_sub.setOnClickListener(BlockTrading.this);
		content_price_add.setOnClickListener(BlockTrading.this);
		
		stockPrice=(EditText)findViewById(R.id.block_trading_stockprice);
		stockPrice.setOnClickListener(this);
		stockPrice.addTextChangedListener(new TextWatcher() {
			// tmp holds text this watcher restored itself; beforeString and cursorIndex are
			// captured before each edit so that a bad edit can be undone.
			String tmp = null;
			String beforeString = null;
			int cursorIndex;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Records the cursor and the text before the change; afterTextChanged uses them to
				// roll back an invalid price.
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();
			}

			@Override
			public void afterTextChanged(Editable edit) {
				final String content = edit.toString();
				int allLength = content.length();
				StringBuffer sb = new StringBuffer();
				boolean bPriceError = false;
				// tmp holds the text this watcher last restored. When setText fires the watcher
				// again with that same text, the check stops it from validating and requesting a
				// second time, and tmp is then cleared so a later edit to that text is checked.
				if (content.equals(tmp)) {
					tmp = null;
					return;
				}
				if (content != null) {
					int dotCount = 0;
					// Rejects a dot in first place straight away, and any second dot. For example,
					// ".5" gives notice1, and "1.2.3" gives notice2 on reaching its second dot.
					for (int i = 0, length = content.length(); i < length; i++) {
						if (content.charAt(i) == '.') {
							if(i==0){
								sb.append(getResources().getString(R.string.weituo_price_notice1));
								bPriceError = true;
								break;
							}
							dotCount++;
						}
						if (dotCount > 1) {
							sb.append(getResources().getString(R.string.weituo_price_notice2));
							bPriceError = true;
							break;
						}
					}
					if(bPriceError){ //非法价格，恢复正确
						// Setting tmp first makes the setText below re-enter this watcher and stop
						// at the equality check, so the rollback is neither checked again nor sent
						// as a query.
						tmp = beforeString;
						int allLength1 = tmp.length();
						stockPrice.setText(tmp);
						// 设置光标位置
						Editable etext = stockPrice.getText();
						if (etext != null) {
							// Moves the cursor back by the number of characters removed, capped at
							// the text length. For example, with "12.3" and the cursor at 4,
							// typing "." gives 4 - (5 - 4) = 3.
							Selection
									.setSelection(
											etext,
											Math.min(cursorIndex-(allLength-allLength1),
													etext.toString().length()));
							stockPrice.invalidate();
							ToastUtil.makeText(
									getContext(),
									sb.toString(), 4000, 0).show();
						}
						return;
					}
					String editVolume=stockVolume.getText().toString();
					// Because && binds tighter than ||, this test passes whenever the price text
					// is empty, whatever the volume holds.
					if ((content == null || "".equals(content) ||
							editVolume == null || "".equals(editVolume)) && 
							content == null || "".equals(content)) {
						if(isBuyState){
							couldbuy.setVisibility(View.INVISIBLE);
						}
					}
					// Only buy mode refreshes the maximum quantity on a price change, and only
					// once the code has six characters.
					if (content != null && !"".equals(content) && isBuyState) {
						if (client == null) {
							client = new PriceChangeRequestClient();
						}
						if (stockCodeEt.getText().toString() != null && stockCodeEt.getText().toString().length()==6) {
							client.request();
						}
					}
					// With the total switch on (value 10000) and both fields filled, price "10.50"
					// and volume "300" give 3150, shown as "￥3150.00" in the two-decimal format.
					if(MiddlewareProxy.getFunctionManager().getFunctionValue("dzjy_couldbuy_volumn_visible", 0) == 10000){
						if(!"".equals(content)&&!"".equals(editVolume)){
							double priceVolume;
							try{
								// The volume is parsed as an int, so a value such as "1.5" throws,
								// the error is only logged and the total label keeps its last
								// text.
								priceVolume = Double.parseDouble(content)*Integer.parseInt(editVolume);
								couldbuy_volumn.setText("￥"+getDecimalFormat(content).format(priceVolume));
								couldbuy_volumn.setVisibility(View.VISIBLE);
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
						}else{
							couldbuy_volumn.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
		stockVolume=(EditText)findViewById(R.id.block_trading_stockvolume);
		stockVolume.setOnClickListener(this);
		// This watcher is the volume-side counterpart of the total in the price watcher; it is
		// added only when the same switch is 10000.
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("dzjy_couldbuy_volumn_visible", 0) == 10000){
			stockVolume.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable edit) {
					String content = edit.toString();
					if(content!=null&&!"".equals(content)){
						String couldBuyCont=stockPrice.getText().toString();
						if(couldBuyCont!=null&&!"".equals(couldBuyCont)){
							double priceVolume;
							try{
								priceVolume=Double.parseDouble(couldBuyCont)*Integer.parseInt(content);
								couldbuy_volumn.setText("￥"+getDecimalFormat(couldBuyCont).format(priceVolume));
								couldbuy_volumn.setVisibility(View.VISIBLE);
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
						}else{
							couldbuy_volumn.setVisibility(View.INVISIBLE);
						}
					}else{
						couldbuy_volumn.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		// The contact fields are not registered with the custom keyboard; onFocusChange hides that
		// keyboard when either field gains focus.
		contactName=(EditText)findViewById(R.id.block_trading_lxr);
		contactName.setOnFocusChangeListener(this);
		contactWay=(EditText)findViewById(R.id.block_trading_lxfs);
		contactWay.setOnFocusChangeListener(this);
		buyOrSaleButton=(Button)findViewById(R.id.block_trading_btn_ok);
		buyOrSaleButton.setOnClickListener(this);
		weiTuoChicangStockList=(WeiTuoChicangStockList)findViewById(R.id.chicang_stock_list);
		// Puts the holdings list in transaction mode; a row tap calls notifySelectStock.
		weiTuoChicangStockList.setInTransaction(true);
		weiTuoChicangStockList.addItemClickStockSelectListner(this);
		// Maps the modes 1 to 6 to their frame ids, and odd modes are buy. For example, pageType 3
		// gives frame 3879 in buy mode, and pageType 4 gives 3880 in sell mode.
		if(pageType<=FRAMEIDS.length){
			pageId=BLOCK_TRADING_PAGEID_ID;
			frameId=FRAMEIDS[pageType-1];
			if(pageType%2!=0)
			   isBuyState=true;
		     else
		       isBuyState=false;
		}
		strsRequestStr=getContext().getResources().getStringArray(R.array.dzjy_trade_type_strs);
		// Registers the code, price and volume fields with the custom keyboard, each with its own
		// input mode number.
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState state0 = new HexinCommonSoftKeyboard.EditState(stockCodeEt, 0);
		mSoftKeyboard.registerEditState(state0);
		HexinCommonSoftKeyboard.EditState state1 = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
		mSoftKeyboard.registerEditState(state1);
		HexinCommonSoftKeyboard.EditState state2 = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
		mSoftKeyboard.registerEditState(state2);
		couldbuy_volumn=(AutoAdaptContentTextView)findViewById(R.id.couldbuy_volumn_tip);
		
		//初始化业务类型
		rlTextLayout = (RelativeLayout)findViewById(R.id.rl_text_layout);
		rlTypeLayout = (RelativeLayout)findViewById(R.id.rl_type_layout);
		typeLayout = (RelativeLayout)findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		typeLayout.setOnTouchListener(this);
		textType = (TextView)findViewById(R.id.type_text_view);
		imageArrowType = (ImageView)findViewById(R.id.arrow_image);
		strType = getResources().getStringArray(R.array.dzjy_weituo_type);
		//根据业务类型是否需要显示来隐藏
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("dzjy_show_gflb", 0) == 10000){
			if(pageType == 3 || pageType == 4){
				
			}else{
				rlTextLayout.setVisibility(View.VISIBLE);
				rlTypeLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// Intent modes 1 and 2 start with the selector locked and its arrow hidden; a reply value
		// under key 2167 can unlock it in setCtrlStruct.
		if(pageType == 1 || pageType ==2){
			typeLayout.setClickable(false);
			imageArrowType.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * <p>功能描述：使用股票代码请求交易数据</p>
	 * <p>input></p> 
	 * void requestByStockCode(String stockcode)
	 */
	private void requestByStockCode(String stockcode){
		// Resets the risk manager so content kept for the previous stock is not attached to the
		// next submit. The query carries this view's instance id, so its reply reaches receive().
		if(stockCodeEt!=null&&stockcode!=null){
			if (mKcbKzzRiskManager != null) {
				mKcbKzzRiskManager.reset();
			}
			String requestStr=getRequestStr(false);
			if(requestStr==null){
				return;
			}
			MiddlewareProxy.request(frameId, pageId, getInstanceId(), requestStr);
		}
	}
	
	/**
	 * <p>功能描述：请求五档信息</p>
	 * <p>input></p> 
	 * void requestWD(String stockcode)
	 */
	private void requestWD(String stockcode){
		// Clears focus and hides the keyboard before the quote view loads. The stock info is built
		// from the code alone, with no name.
		clearFocus();
		mSoftKeyboard.hideKeyboard();
		EQBasicStockInfo info=new EQBasicStockInfo(null,stockcode);
		stockWDMMView.setStockInfo(info);
		stockWDMMView.request();
	}
	
    /**
     * <p>功能描述：获取该组件的全局唯一的instance id</p>
     * <p>input></p> 
     * @return
     * int
     */
	private int getInstanceId(){
		// Registers this view on each call and returns the registry's id; if the registry queue is
		// full, the exception is logged and -1 is returned.
		int instanceId=-1;
			try {
				instanceId=InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		return instanceId;
	}
	
	/**
	 * <p>功能描述：价格或股票代码变化时的查询请求，价格变化时带价格，否则带股票代码</p>
	 * @return
	 * String
	 */
	private String getRequestStr(boolean isPriceChange) {
		// Builds the "2026" query. A price change sends only the price (2127), and a code change
		// sends only the code (2102). Both add the buy/sell flag, the mode tag and the type index;
		// for example, mode 2 with type 0 sends "S", strsRequestStr[1] and "0".
		String strStockCode = stockCodeEt.getText().toString();
		String strStockPrice = stockPrice.getText().toString();
		RequestParams requestParam = RequestParamFactory.create(ParamEnum.Reqctrl,
				"2026");
		if (isPriceChange) {
			requestParam.put(2127, strStockPrice);// 股票价格
		} else {
			requestParam.put(2102, strStockCode);// 证券代码
		}
		requestParam.put(3019, getMMLBStrs());// 买卖标记
		requestParam.put(2219, getStrsByPageType());// 大宗交易请求标记
		requestParam.put(3704, String.valueOf(selectedTypeIndex));// 业务类型
		return requestParam.parseString();
	}
	
    /**
     * <p>功能描述：请求具体的数据，如果输入为空，不请求发送页面返回事件提示输入错误</p>
     * <p>input></p> 
     * @return
     * String
     */
	private String getRequestStr(String frameStr) {
		// Checks the code, then the price, then the volume, and stops at the first failure. Each
		// failure posts HANDLER_EDIT_ERRO with code 0, 1 or 2, which tells createErroDialog which
		// field to focus, and returns null.
		String strStockCode = stockCodeEt.getText().toString();
		String strStockPrice = stockPrice.getText().toString();
		String stockPostCount = stockVolume.getText().toString();
		String contactName_tm = contactName.getText().toString();
		String contactWay_tm = contactWay.getText().toString();
		// The error holder and the message are prepared in advance but are sent only when a check
		// fails.
		ErrorInfo erroInfo = new ErrorInfo();
		Message erroMessage = Message.obtain();
		erroMessage.what = HANDLER_EDIT_ERRO;
		if(!StringUtils4.isValidStockCode(strStockCode)){
			ErrorInfo.setCode(erroInfo, 0);
			ErrorInfo.setMessage(erroInfo, getResources().getString(R.string.stock_not_exist));
			erroMessage.obj = erroInfo;
			handler.sendMessage(erroMessage);
			return null;
		}
		if (strStockPrice == null || "".equals(strStockPrice)) {
			ErrorInfo.setCode(erroInfo, 1);
			ErrorInfo.setMessage(
					erroInfo,
					getResources().getString(R.string.gfbjzr_stockprice_input_error_text1));
			erroMessage.obj = erroInfo;
			handler.sendMessage(erroMessage);
			return null;
		} else if (stockPostCount == null || "".equals(stockPostCount)) {
			ErrorInfo.setCode(erroInfo, 2);
			ErrorInfo.setMessage(
					erroInfo,
					getResources().getString(R.string.gfbjzr_stockvolume_input_error_text));
			erroMessage.obj = erroInfo;
			handler.sendMessage(erroMessage);
			return null;
		}

		RequestParams requestParam = RequestParamFactory.create(ParamEnum.Reqctrl,
				frameStr);
		requestParam.put(2102, strStockCode);// 证券代码
		requestParam.put(2127, strStockPrice);// 股票价格
		requestParam.put(36615, stockPostCount);//数量
		// Confirmation modes 5 and 6 send the two contact fields under keys 3812/3813; all other
		// modes use 3691/3814.
		if(pageType == 5||pageType == 6){
			requestParam.put(3812, contactName_tm);//姓氏
			requestParam.put(3813, contactWay_tm);//手机号码
		}else{
			requestParam.put(3691, contactName_tm);// 联系人
			requestParam.put(3814, contactWay_tm);// 联系方式
		}
		requestParam.put(3019, getMMLBStrs());// 买卖标记
		requestParam.put(2219, getStrsByPageType());// 大宗交易请求标记
		requestParam.put(3704, String.valueOf(selectedTypeIndex));// 业务类型
		// The submit button stays disabled until the confirmation dialog is answered or dismissed.
		// A text reply with no confirmation dialog enables it again.
		buyOrSaleButton.setClickable(false);

		// The shared risk-notice content is attached only in mode 5, and only once a control reply
		// has created the manager.
		if (isSupportKcbkzz()) {
			// 追加科创板风险提示框共享内容

			if (mKcbKzzRiskManager != null) {
				requestParam.put(36616, mKcbKzzRiskManager.getShowContent());
			}
		}

		return requestParam.parseString();
	}

	/**
	 * 是否支持科创板科创易参与风险
	 * 
	 * @return
	 */
	private boolean isSupportKcbkzz(){

		// Only mode 5 uses the risk manager, both when submitting and when handling control
		// replies.
		return pageType == 5;

	}

	//买卖类别：买入为B，卖出为S
	private String getMMLBStrs(){
		// The buy/sell flag follows isBuyState, which init() sets from whether pageType is odd.
		return isBuyState?"B":"S";
	}
	
	private String getStrsByPageType(){
		// Returns "" when the tag array has not been loaded yet.
		return strsRequestStr!=null?strsRequestStr[pageType-1]:"";
	}
	
	/**
	 * <p>功能描述：清空组件内容</p>
	 * <p>input></p> 
	 * void clear()
	 */
	public void clear(boolean hasStockCode) {
		stockName.setText("");
		couldbuy.setVisibility(View.INVISIBLE);
		if(hasStockCode){
			// Emptying the code runs the code watcher, which calls clear(false) in turn.
			stockCodeEt.setText(null);
			resetPriceAddOrSubAdapterText();
		}
		// Emptying the price runs the price watcher with empty text, which hides the
		// maximum-quantity label and sends no query.
		stockPrice.setText(null);
		stockVolume.setText(null);
		clearFocus();
		if(hasStockCode){
			mSoftKeyboard.hideKeyboard();
		}
		couldbuy_volumn.setVisibility(View.INVISIBLE);
		contactName.setText("");
		contactWay.setText("");
		clearWDMMView();
		selectedTypeIndex = 0;
		// Expects strType to hold at least one label.
		textType.setText(strType[selectedTypeIndex]);
		if(pageType == 1 || pageType ==2){
			typeLayout.setClickable(false);
			imageArrowType.setVisibility(View.GONE);
		}
	}

	/**
     * <p>功能描述：界面重新获取数据，未登录时先跳转登录</p>
     * void
     */
	@Override
	public void request() {
		// When not logged in, shows a toast and jumps to the login frame instead of loading data.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
			gotoWeituoLoginFirst();
			return;
		}
		// Refills the form from the picked holding. The code is set through the handler, which
		// runs clear(true) first and then lets the code watcher send the queries.
		if (stockInfo != null) {
			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
			Message setCodeMessage = Message.obtain();
			setCodeMessage.what = HANDLER_SET_EDIT_CODE;
			setCodeMessage.obj = stockInfo.mStockCode;
			handler.sendMessage(setCodeMessage);
		}
		updataWeiTuoChiCangStockList();
	}
	
	/**
	 * <p>功能描述：请求持仓列表</p>
	 * <p>input></p> 
	 * void updataWeiTuoChiCangStockList()
	 */
	private void updataWeiTuoChiCangStockList() {
		// Asks for the holdings list on this mode's frame and the holdings page id.
		weiTuoChicangStockList.request(frameId,BLOCK_TRADING_CC_PAGEID_ID);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// In the confirmation modes, the contact fields are a surname and a phone number, so
		// different error texts are used.
		boolean isCJQR = pageType==5||pageType==6;
		ErrorInfo erroInfo = new ErrorInfo();
		Message handlerMessage = Message.obtain();
		// An empty code is reported through the handler as an error with code 0. Empty price,
		// volume or contact fields show a plain message dialog instead.
		if(id==R.id.block_trading_btn_ok){
			mSoftKeyboard.hideKeyboard();
			String strStockCode = stockCodeEt.getText().toString();
			if(strStockCode==null||"".equals(strStockCode)){
				ErrorInfo.setCode(erroInfo, 0);
				ErrorInfo.setMessage(erroInfo, getResources().getString(R.string.stock_input_first));
				handlerMessage.what = HANDLER_EDIT_ERRO;
				handlerMessage.obj = erroInfo;
				handler.sendMessage(handlerMessage);
				return;
			}
			
			if(TextUtils.isEmpty(stockPrice.getText())){//报价
				showMsgDialog(getContext().getResources().getString(R.string.dzjy_price_error), false, false);
				return;
			}
			if(TextUtils.isEmpty(stockVolume.getText())){//数量
				showMsgDialog(getContext().getResources().getString(R.string.dzjy_num_error), false, false);
				return;
			}
			
			if(TextUtils.isEmpty(contactName.getText())){//联系人
				showMsgDialog(isCJQR?getContext().getResources().getString(R.string.contact_xw_error)
						:getContext().getResources().getString(R.string.contact_name_error), false, false);
				return;
			}
			if(TextUtils.isEmpty(contactWay.getText())){//联系方式
				showMsgDialog(isCJQR?getContext().getResources().getString(R.string.contact_ydh_error)
						:getContext().getResources().getString(R.string.contact_way_error), false, false);
				return;
			}
			// The volume is cleared right after the submit attempt; a request string already built
			// keeps the volume that was entered.
			requestOkBtn();
			stockVolume.setText(null);
		}else if(v==content_price_sub){
			String content = stockPrice.getText().toString();
			if (content != null && !"".equals(content)) {
				stockPrice.requestFocus();
				double db = Double.parseDouble(content);
				double newValue = db - subValue;
				if (newValue > 0) {
					db = newValue;
				}
				// Formats with as many decimals as the step. A step of 0.001 gives three decimals,
				// and this setText runs the price watcher, which may send a query.
				stockPrice.setText(getDecimalFormat(subValue+"").format(db));
				// 设置光标在最后
				Editable etext = stockPrice.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		}else if(v==content_price_add){
			String content = stockPrice.getText().toString();
			if (content != null && !"".equals(content)) {
				stockPrice.requestFocus();
				double db = Double.parseDouble(content);
				double newValue = db + subValue;
				if (newValue > 0) {
					db = newValue;
				}
				stockPrice.setText(getDecimalFormat(subValue+"").format(db));
				// 设置光标在最后
				Editable etext = stockPrice.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		}else if(v == typeLayout){
			// The selector opens only while clickable, which intent modes reach only after the
			// server unlocks it.
			if(typeLayout.isClickable()){
				mSoftKeyboard.hideKeyboard();
				if (strType != null && strType.length > 0) {
					showWindowSelectType();
				}
			}
		}
	}
	
	/**
     * <p>功能描述：请求确定，提交请求</p>
     * <p>input></p> 
     * void requestOkBtn()
     */
	private void requestOkBtn(){
		// Sends the "2027" submit. When getRequestStr returns null, the error has already been
		// posted, so nothing more is done here.
		String requestStr=getRequestStr("2027");
		if(requestStr==null){
			return;
		}
		MiddlewareProxy.request(frameId, pageId, getInstanceId(), requestStr);
	}
	
	/**
	 * 
	 * <p>方法描述：提示先登录</p>
	 * <p>input></p> 
	 * void
	 */
	private void gotoWeituoLoginFirst(){
		// Posts the login toast through the handler, then asks the middleware to go to frame 2602.
		Message m = Message.obtain();
		m.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(m);
		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
		eqGotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}
	
	/**
     * <p>功能描述：委托价格价格加减处理</p>
     * <p>input></p> 
     * @return
     * DecimalFormat
     */
    private DecimalFormat getDecimalFormat(String content) {
        // Counts the digits after the first dot. Fewer than three reuse the shared "#0.00", so
        // "3.1" gives "#0.00", while "3.1415" gives a new "#0.0000".
        StringBuffer sb = new StringBuffer();
        // With no dot there are no decimals. For example, "100" uses the two-decimal format.
        String indexStr = content.indexOf(".") < 0 ? "" : content.substring(content.indexOf(".") + 1);
        int itemp = indexStr.length();
        if (itemp < 3) {
            return doubleFormat;
        } else {
            sb.append("#0.");
            for (int i = 0; i < itemp; i++) {
                sb.append("0");
            }
            return new DecimalFormat(sb.toString());
        }
    }
	
	@Override
	public void notifySelectPrice(String price) {
		// Ignores a null price, an empty price and the "--" placeholder. Otherwise it fills the
		// price, which runs the price watcher, and puts the cursor at the end.
		if(price!=null&&!"".equals(price)&&!"--".equals(price)){
			stockPrice.setText(price);
			stockPrice.requestFocus();
			Editable etext = stockPrice.getText();
			if (etext != null) {
				String string = etext.toString();
				if (string != null) {
					Selection.setSelection(etext, string.length());
				}
			}
		}
	}

	@Override
	public void notifySelectStock(EQBasicStockInfo stockinfo) {
		// Keeps the stock for later refills and for the risk manager, loads its quote, and sets
		// the code through the handler so that clear(true) runs first.
		this.stockInfo = stockinfo;
		stockWDMMView.setStockInfo(stockInfo);
		stockWDMMView.request();
		clearFocus();
		Message setCodeMessage = Message.obtain();
		setCodeMessage.what = HANDLER_SET_EDIT_CODE;
		setCodeMessage.obj = stockinfo.mStockCode;
		handler.sendMessage(setCodeMessage);
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}
	
	@Override
	public void onActivity() {
	
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	
	}

	@Override
	public void onBackground() {
		// Control replies that arrive while hidden are dropped; the keyboard is dismissed and live
		// quote updates are stopped.
		isInBackground = true;
		mSoftKeyboard.dismissKeyboard();
		stockWDMMView.requestStopRealTimeData();
	}

	@Override
	public void onForeground() {
		// Re-applies the theme, which also sets the buy/sell colours and the mode-specific hints,
		// before the view is shown again.
		initTheme();
		isInBackground = false;
		clearFocus();
	}
	
	/**
	 * <p>功能描述：初始化theme图片/字体/</p> <p>input></p> void initTheme()
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		findViewById(R.id.page_weituo_block_trading_top_layout)
				.setBackgroundColor(
						ThemeManager.getColor(getContext(), R.color.global_bg));
		int light = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int color = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int newYellow = ThemeManager.getColor(getContext(), R.color.new_yellow);
		Resources resources = getContext().getResources();
		// setBackgroundResource can replace padding with the drawable's own, so the left padding
		// is captured here and put back further down.
		int inputStartPadding = stockCodeEt.getPaddingLeft();
		stockCodeEt.setHintTextColor(light);
		stockCodeEt.setTextColor(color);
		stockName.setTextColor(color);
		stockPrice.setHintTextColor(light);
		stockPrice.setTextColor(color);
		stockVolume.setHintTextColor(light);
		stockVolume.setTextColor(color);
		contactName.setHintTextColor(light);
		contactName.setTextColor(color);
		contactWay.setHintTextColor(light);
		contactWay.setTextColor(color);
		couldbuy.setTextColor(newYellow);
		// Buy and sell differ in their input backgrounds, button background, hints and button
		// text.
		if (isBuyState) {
			stockCodeEt.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
			contactName.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
			contactWay.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
			buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_btn_buy_bg));
			stockPrice.setHint(resources
					.getString(R.string.block_trading_buy_price));
			stockVolume
					.setHint(resources
							.getString(R.string.block_trading_buy_volume));
			buyOrSaleButton.setText(resources
					.getString(R.string.block_trading_buy));
		} else {
			stockCodeEt.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
			contactName.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
			contactWay.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));

			buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_btn_sale_bg));
			stockPrice.setHint(resources
					.getString(R.string.block_trading_sale_price));
			stockVolume.setHint(resources
					.getString(R.string.block_trading_sale_volume));
			buyOrSaleButton.setText(resources
					.getString(R.string.block_trading_sale));
		}
		// In modes 5 and 6 the first contact field takes digits only; in other modes it takes a
		// person's name.
		if(pageType == 5||pageType == 6){
			contactName.setInputType(InputType.TYPE_CLASS_NUMBER);
			contactName.setHint(resources
					.getString(R.string.block_trading_xw));
			contactWay.setHint(resources
					.getString(R.string.block_trading_ydh));
		}else{
			contactName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			contactName.setHint(resources
					.getString(R.string.block_trading_contact_name));
			contactWay.setHint(resources
					.getString(R.string.block_trading_contact_way));
		}
		stockCodeEt.setPadding(inputStartPadding, 0, 0, 0);
		stockVolume.setPadding(inputStartPadding, 0, 0, 0);
		contactName.setPadding(inputStartPadding, 0, 0, 0);
		contactWay.setPadding(inputStartPadding, 0, 0, 0);
		
		weiTuoChicangStockList.initTheme();
		// Redraws the step buttons in the current buy/sell style with the current step.
		setPriceAddOrSubAdapterBackground();
		couldbuy_volumn.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.rzrq_buy_price_value));
		rlTypeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		typeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_left_bg));
		textType.setTextColor(color);
	}
	
	/**
	 * description: 根据价格的小数位数设置加减步长
	 */
	private void setAddAndSubButtonText(String strStockPrice){
		//根据价格设置步长
		String indexStockPriceStr = strStockPrice;
        // The step is 10 to the power of minus the number of decimals. For example, "12.345" gives
        // 0.001. A price with no dot keeps the default step of 0.01, so "12" gives 0.01.
        indexStockPriceStr = indexStockPriceStr.indexOf(".") < 0 ? "00" : indexStockPriceStr.substring(indexStockPriceStr.indexOf(".") + 1);
        int itemStockPrice = indexStockPriceStr.length();
        double mult = 1;
		for (int i = 0; i < itemStockPrice; i++) {
			mult /= 10;
		}
		subValue=mult;
	}
	

	/**
	 * Runs on the handler thread for each control reply. Every key is optional and is applied only
	 * when present, except the maximum quantity, which is always shown.
	 */
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct){
		if(ctrlStruct==null){
			return;
		}
		strStockCode=ctrlStruct.getCtrlContent(2102);
		strStockName=ctrlStruct.getCtrlContent(2103);
		if (strStockName != null && stockName != null) {
			stockName.setText(strStockName);
		}
		String strStockPrice = ctrlStruct.getCtrlContent(2127);
		if (strStockPrice != null) {
			if (stockPrice != null) {
				// Setting the price runs the price watcher, so in buy mode one more
				// maximum-quantity query is scheduled.
				stockPrice.setText(strStockPrice);
			}
			setAddAndSubButtonText(strStockPrice);
			setPriceAddOrSubAdapterBackground();//刷新异形框背景图片
		}
		String limit = ctrlStruct.getCtrlContent(2167);
		if(limit!=null){
			if (pageType == 1 || pageType ==2) {
				// Only intent modes 1 and 2 react to key 2167; any value other than "1" or "2"
				// leaves the selector as it was.
				if ("1".equals(limit)) { // "1"表示不可以自由选择
					typeLayout.setClickable(false);
					imageArrowType.setVisibility(View.GONE);
				} else if ("2".equals(limit)) { // "2"表示可以自由选择
					typeLayout.setClickable(true);
					imageArrowType.setVisibility(View.VISIBLE);
				}
			}
		}
		strMaxAvailableUseValue = ctrlStruct.getCtrlContent(36614);
		if (couldbuy != null) {
			if(TextUtils.isEmpty(strMaxAvailableUseValue)){
				strMaxAvailableUseValue = "0";
			}
			// For example, an empty 36614 in buy mode shows "可买量0股".
			couldbuy.setText(isBuyState?
					"可买量"+strMaxAvailableUseValue+unitStr:"可卖量"+strMaxAvailableUseValue+unitStr);
			if (couldbuy.getVisibility() == View.INVISIBLE) {
				couldbuy.setVisibility(View.VISIBLE);
			}
		}
		if(isSupportKcbkzz()){
			// The risk manager is created on the first mode-5 reply. It gets the picked stock,
			// which may be null when the code was typed.
			if(mKcbKzzRiskManager==null){
				mKcbKzzRiskManager = new KcbKzzRiskManager(frameId);
			}
			mKcbKzzRiskManager.setStockInfo(stockInfo);
			mKcbKzzRiskManager.onCtrlStruct(ctrlStruct,false);
		}
	}
	
	/**
	 * Brings the step back to 0.01 and shows it on both buttons; clear(true) calls this.
	 */
	private void resetPriceAddOrSubAdapterText(){
		subValue=0.01;
		content_price_sub.setText(String.valueOf(subValue));
		content_price_add.setText(String.valueOf(subValue));
	}
	
	 /**
     * <p>功能描述：设置加减按钮图片</p>
     * <p>input></p> 
     * void setPriceAddOrSubAdapterBackground()
     */
	private void setPriceAddOrSubAdapterBackground() {
		if (isBuyState) {
			content_price_sub.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.jiaoyi_buy_minus_bg_adapter));
			content_price_sub.setText(String.valueOf(subValue));
			content_price_add.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.jiaoyi_buy_plus_bg_adapter));
			content_price_add.setText(String.valueOf(subValue));
		} else {
			content_price_sub.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.jiaoyi_sale_minus_bg_adapter));
			content_price_sub.setText(String.valueOf(subValue));
			content_price_add.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.jiaoyi_sale_plus_bg_adapter));
			content_price_add.setText(String.valueOf(subValue));
		}
	}
	
	/**
	 * 
	 * <p>方法描述：清除五档的内容</p>
	 * <p>input></p> 
	 * void
	 */
	private void clearWDMMView(){
		 stockWDMMView.clearData();
	}

	/**
	 * Every message case does UI work, so messages must be handled on the thread that created this
	 * handler.
	 */
	public class MyUIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case HANDLER_EDIT_ERRO:
				createErroDialog((ErrorInfo)msg.obj);
				break;
			case HANDLER_CTRL_UPDATE:
				setCtrlStruct((StuffCtrlStruct)msg.obj);
				break;
			case HANDLER_TEXT_UPDATE:
				StuffTextStruct struct=(StuffTextStruct)msg.obj;
				int id=struct.getId();
				// Any text reply except 3016 unlocks the submit button; after 3016 the button
				// stays locked until the confirmation dialog closes.
				if (id != 3016) {
					buyOrSaleButton.setClickable(true);
				}
				switch (id) {
				// For 3004, pressing OK clears the quote and runs request() again, which reloads
				// the holdings.
				case 3004://刷新持仓
					showMsgDialog(struct.getContent(), true, true);//请求持仓更新数据
					break;
				case 3016:
					createDialog(struct);
					break;
				default:
					showMsgDialog(struct.getContent(), false, true);
					break;
				}
				break;
			case HANDLER_SET_EDIT_CODE:
				// clear(true) empties the form first; setting the code then runs the code watcher,
				// which queries when the code has six characters.
				clear(true);
				if(stockCodeEt!=null){
				   stockCodeEt.setText((String)msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Registers under its own instance id, so its replies come to its receive() and not the
	 * view's. Each call cancels the pending task and schedules a new one 20 ms later, so a burst
	 * of edits sends only the last.
	 */
	public class PriceChangeRequestClient implements DataReceiver{

		public ScheduledFuture<?> taskFuture = null;
		public long delay = 20;
		public TimeUnit unit = TimeUnit.MILLISECONDS;
		public int clientInstanceid = -1;

		public PriceChangeRequestClient() {
			try {
				clientInstanceid = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void request() {
			// The query text is built now, on the caller's thread, so it carries the price as it
			// stands at this edit.
			final String requestStr = getRequestStr(true);
			if (requestStr == null) {
				return;
			}
			Runnable requestTask = new Runnable() {

				@Override
				public void run() {
					MiddlewareProxy.request(frameId, pageId, clientInstanceid, requestStr, true, false);
				}
			};
			// Cancels the pending task, if any, so at most one query is waiting at a time.
			ThreadPoolManager.cancel(taskFuture, true);
			taskFuture = ThreadPoolManager.getScheduler().schedule(requestTask, delay, unit);
		}

		@Override
		public void receive(StuffBaseStruct nv) {
			// Reads only key 36614; any other kind of reply is ignored.
			if (nv instanceof StuffCtrlStruct) {
				StuffCtrlStruct strutcStruct = (StuffCtrlStruct) nv;
				// The amount is read on the receiving thread. The outer field and the text are
				// updated on the view's thread.
				final String maxAvailableUseValue = strutcStruct.getCtrlContent(36614);
				if(maxAvailableUseValue!=null&&couldbuy!=null){
					post(new Runnable(){
						@Override
						public void run() {
							strMaxAvailableUseValue = maxAvailableUseValue;
							couldbuy.setText(isBuyState ? "可买量"+strMaxAvailableUseValue+unitStr : "可卖量"+strMaxAvailableUseValue+unitStr);
							if (couldbuy.getVisibility() == View.INVISIBLE) {
								couldbuy.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}
		
		/**
		 * Unregisters and cancels any pending task so that no query is sent after removal.
		 */
		public void onRemove() {
			InstanceRegistry.unregister(this);
			Logger2.debug("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
			ThreadPoolManager.cancel(taskFuture, true);
			taskFuture = null;
		}
	}

	/**
	 * Carries a field selector and a message to createErroDialog: 0 means no focus change, 1 means
	 * price, 2 means volume.
	 */
	public static class ErrorInfo{
		public int code;
		public String message;
		
		public static int getCode(ErrorInfo erroinfo){
			return erroinfo.code;
		}
		/**
		 * Both setters return the value they stored.
		 */
		public static int setCode(ErrorInfo erroinfo,int code){
			erroinfo.code = code;
			return code;
		}
		public static String getMessage(ErrorInfo erroinfo){
			return erroinfo.message;
		}
		public static String setMessage(ErrorInfo erroinfo,String message){
			erroinfo.message = message;
			return message;
		}
	}

	@Override
	public void receive(StuffBaseStruct nv) {
		// Control replies are dropped while in the background. Both kinds of reply are forwarded
		// to the handler, so the UI is touched only there.
		if(nv instanceof StuffCtrlStruct){
			if(isInBackground){
				return;
			}
			StuffCtrlStruct ctrlStruct=(StuffCtrlStruct)nv;
			Message message=Message.obtain();
			message.what=HANDLER_CTRL_UPDATE;
			message.obj=ctrlStruct;
			handler.sendMessage(message);
		}else if(nv instanceof StuffTextStruct){
			Message message=Message.obtain();
			message.what=HANDLER_TEXT_UPDATE;
			message.obj=nv;
			handler.sendMessage(message);
		}
	}

	private void createErroDialog(ErrorInfo erroinfo) {
		if(erroinfo==null){
			return ;
		}
		// Copied into a final local so the OK listener can choose which field gets focus after the
		// dialog closes.
		final int editId = ErrorInfo.getCode(erroinfo);
		String content = ErrorInfo.getMessage(erroinfo);
		String msg = getResources().getString(R.string.button_ok);
		HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
								getResources().getString(R.string.system_info), content==null ? "" : content.toString(),msg);
		Button okBtn=(Button)dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (editId) {
				case 0:
					break;
				case 1:
					clearFocus();
					stockPrice.requestFocus();
					break;
				case 2:
					clearFocus();
					stockVolume.requestFocus();
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Confirmation dialog. OK sends "2028" with no fields, clears the whole form and forgets the
	 * picked stock. Cancel either refills the form from the current code or reports an error.
	 */
	private void createDialog(StuffTextStruct struct) {
		if (struct == null) {
			return;
		}
		String title = struct.getCaption();
		String content = struct.getContent();
		// A 3016 reply without a caption or content shows nothing and enables the submit button
		// again.
		if (title == null || content == null) {
			buyOrSaleButton.setClickable(true);
			return;
		}
		String msg1 = getResources().getString(R.string.button_ok);
		String msg2 = getResources().getString(R.string.button_cancel);
		HexinDialog dialog = DialogFactory.createMessageDialog(getContext(),title,
				(CharSequence) content, msg2, msg1);
		Button okBtn=(Button)dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyOrSaleButton.setClickable(true);
				RequestParams requestParam = RequestParamFactory.create(ParamEnum.Reqctrl,
						"2028");
				// Sent with this view's instance id, so the reply comes back through receive().
				MiddlewareProxy.request(frameId, pageId, getInstanceId(), requestParam.parseString());
				clearWDMMView();
				clear(true);
				stockInfo = null;
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		Button cancelBtn=(Button)dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ErrorInfo errorInfo = new ErrorInfo();
				Message message = Message.obtain();
				if(dialog!=null){
					dialog.dismiss();
				}
				String strStockCodeE = stockCodeEt.getText().toString();
				// A code shorter than six characters is reported as unknown; otherwise the form is
				// cleared and refilled from the same code.
				if(strStockCodeE.length()<6){
					ErrorInfo.setCode(errorInfo, 0);
					ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.stock_not_exist));
					message.what = HANDLER_EDIT_ERRO;
					message.obj = errorInfo;
					handler.sendMessage(message);
				}else{
					message.what = HANDLER_SET_EDIT_CODE;
					message.obj = stockCodeEt.getText().toString();
					handler.sendMessage(message);
				}
			}
		});
		// Runs however the dialog is closed, so the submit button is unlocked on OK, on Cancel and
		// on any other dismissal.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(buyOrSaleButton!=null){
					buyOrSaleButton.setClickable(true);
				}
			}
		});
		dialog.show();
	}
    
	@Override
	public void lock() {}

	@Override
	public void onRemove() {
		// Releases the keyboard and the child views, unregisters this view and the price client,
		// cancels the client's pending query, and drops the handler; no handler message may be
		// posted afterwards.
		mSoftKeyboard.release();
		mSoftKeyboard = null;
		if(stockWDMMView!=null){
			stockWDMMView.onRemove();
			stockWDMMView.removeStockWDMMSelectChangeListner(this);
			stockWDMMView=null;
		}
		InstanceRegistry.unregister(this);
		if(client!=null){
			client.onRemove();
			client=null;
		}
		if(weiTuoChicangStockList!=null){
			weiTuoChicangStockList.onRemove();
			weiTuoChicangStockList.removeItemClickStockSelectListner(this);
			weiTuoChicangStockList=null;
		}
		stockInfo = null;
		handler = null;
		if (mKcbKzzRiskManager != null) {
			mKcbKzzRiskManager.dispose();
			mKcbKzzRiskManager = null;
		}
	}

	@Override
	public void unlock() {}

	/**
	 * After OK, clearWDMM empties the quote view and needRefresh runs request() again.
	 */
	public void showMsgDialog(String content, boolean needRefresh, boolean clearWDMM) {
		final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
										getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content == null ? "" : content.toString(),"确定");
		Button okBtn = (Button)dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(clearWDMM){
					clearWDMMView();
				}
				if(needRefresh){
					request();
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam i) {
	}
	
	/**
	 * <p>方法描述：弹出业务类型选择框</p>
	 * void showWindowSelectType()
	 */
	private void showWindowSelectType(){
		// Builds a new spinner view and popup on each call. The width is the row width plus twice
		// the left margin, so a 600 px row with a 10 px margin gives 620, and the popup is shifted
		// left and up by the margins.
		imageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
		hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
		hexinSpinnerExpandView.setAdapter(getContext(), strType, 0, this);
		popupWindow = new PopupWindow(rlTypeLayout);
		float margin_left = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		float margin_top = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		popupWindow.setWidth(rlTypeLayout.getWidth() + (int) (margin_left * 2));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 加popwindow的背景色，不然点外面无法取消
		popupWindow.setOutsideTouchable(true);//收取点击事件
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(rlTypeLayout, - (int) margin_left, - (int) margin_top);
		//dismiss时候改变箭头，清理显示的View
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				imageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
				if (hexinSpinnerExpandView != null) {
					hexinSpinnerExpandView.clearData();
					hexinSpinnerExpandView = null;
				}
				//dismiss之后重新请求数据
				if(client==null){
					client = new PriceChangeRequestClient();
				}
				String contentStr = stockCodeEt.getText().toString();
				if(contentStr!=null&& contentStr.length()==6 && !TextUtils.isEmpty(stockPrice.getText().toString())){
					client.request();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id, int selectedIndex) {
		// The spinner position becomes the business type sent under key 3704. Closing the popup
		// then runs the query in its dismiss listener.
		selectedTypeIndex = position;
		if(textType != null && strType.length > selectedTypeIndex){
			textType.setText(strType[selectedTypeIndex]);
		}
		popupWindow.dismiss();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The contact fields use the system keyboard, so the custom keyboard is hidden when either
		// one gains focus.
		if(hasFocus && (v==contactName || v==contactWay)){
			mSoftKeyboard.hideKeyboard();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed and the row's click listener still fires.
		return false;
	}
}
