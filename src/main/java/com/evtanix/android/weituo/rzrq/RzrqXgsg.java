/*
 * Drives a new-share subscription form: the user picks a stock code from search history or
 * auto-complete suggestions, edits price and volume, and submits a buy request through
 * MiddlewareProxy. Replies reaching receive are forwarded as messages to MyUIHandler, which fills
 * the form from control data, opens confirm, risk or tip dialogs, or refreshes the positions list.
 * Each price edit is checked in a TextWatcher, recomputes the amount shown and, through
 * PriceChangeRequestClient, asks after a short delay for the quantity that can be bought. Three
 * custom SoftKeyboard bindings stand in for the system keyboard and are rebuilt on every
 * foreground. Focusing the code field switches to a stretched search layout that setCtrlVisibility
 * undoes.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 申购新股界面
 *
 */
public class RzrqXgsg extends RelativeLayout 
								 implements Component, DataReceiver, 
								 			View.OnFocusChangeListener, View.OnClickListener,
								 			View.OnKeyListener, View.OnTouchListener, 
								 			AdapterView.OnItemClickListener, SoftKeyboard.OnImeActionListener, 
								 			StockWDMMView.SelectChangeListener,
								 			WeiTuoChicangStockList.StockSelectListener, ComponentPage, ComponentContainer{
	
	/**
	 * 退市风险二次确认请求的pageId
	 */
	public static final int TUISHI_CONFRIM_PAGEID = 1835;
	
	/**
	 * 新股申购弹出对话框类型
	 */
	public static final String BUY_CONFIRM_TYPE = "新股申购";
	/**
	 * Message codes for MyUIHandler; receive, clicks and list choices post these so that reply
	 * handling and form refills run on the handler's thread.
	 */
	public static final int HANDLER_CTRL_UPDATE = 1;
	public static final int HANDLER_TEXT_UPDATE = 2;
	public static final int HANDLER_SET_EDIT_CODE = 3;
	public static final int HANDLER_EDIT_ERRO = 4;
	public static final int HANDLER_LOGIN_FIRST = 5;//要求登录
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;//从列表中选择
	public static final int HANDLER_TABLE_UPDATE = 7;//列表更新
	public static final int HANDLER_AUTO_SEARCH = 8;//按输入的代码直接查询
	public static final int HANDLER_SHOW_TUISHI_DIALOG = 9;//显示退市风险提示
	
	/**
	 * Accepts a positive whole number with no leading zero and is used by isDigital for volumes:
	 * "100" matches, while "0", "012" and "" do not.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
	/**
	 * Matches digits only, the empty string included; isPriceRight rejects empty input before
	 * using it, so in practice this passes whole-number prices such as "12".
	 */
	public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");
	/**
	 * Holds whatever pattern isPriceRight built last; the initial value allows one to three
	 * fraction digits, so "8.125" matches and "8.1250" does not.
	 */
	public static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
	
	/**
	 * displayPrice returns its input untouched when asked for this many decimals, and decimals()
	 * always returns this same count, so server prices are shown as received.
	 */
	public static final int DEFAULT_PRICE_DECIMALS = 3;
	
	public ListView listView;
	public Button content_price_sub; //股票价格减
	public Button content_price_add; //股票价格加
	public Button buyOrSaleButton; //买入卖出按钮
	public Button confirmButton;
	public Button cancelButton;
	

	public TextView stockName; //股票名称
	public TextView couldbuy; //可买股数
	public TextView couldbuy_volumn; //购买所需资金
	public TextView sgsxTv;// 申购上限
	public TextView viewMinPrice;  //跌停
	public TextView viewMaxPrice; //涨停
	public EditText stockPrice; //购买股票价格
	public EditText stockVolume; //购买股票数量
	/**
	 * Created in init on the thread that inflates the view, so its messages are handled on that
	 * thread's looper.
	 */
	public	MyUIHandler handler;
	public StockWDMMView stockWDMMView; //5档盘口
	public AutoCompleteTextView autoStockCode; //股票代码自动补全
	/**
	 * 列表控件的单位
	 */
	public int dipWidth_4;
	public int dipWidth_10;
	/**
	 * 取消动画
	 */
	public Animation hiddenAnimation ;

	/**
	 * One binding per editable field, in POS_CODE, POS_PRICE, POS_VOLUME order; filled by
	 * initSoftKeyBoard and emptied of live keyboards by closeSoftKeyBoards.
	 */
	public ArrayList<EditKeyboardBinding> editSoftKayBoardList ;
	
	/**
	 * The dialog built for the latest text reply with id 3016; the confirm and cancel clicks
	 * dismiss it.
	 */
	public Dialog confirmDialog;
	
	/**
	 * Two-decimal format shared by the amount label and the plus and minus price buttons.
	 */
	public DecimalFormat doubleFormat= new DecimalFormat("#0.00");
	
	/**
	 * Created on the first non-empty price edit and reused afterwards, so it registers itself with
	 * InstanceRegistry only once.
	 */
	public PriceChangeRequestClient client;
	
	/**
	 * Guards init so repeated onFinishInflate calls wire the listeners only once.
	 */
	public boolean isInit = false;
	/**
	 * Stock handed in by parseRuntimeParam or notifySelectStock; request re-queries it, and the
	 * confirm button resets it to null.
	 */
	public EQBasicStockInfo stockInfo = null;
	
	public String strStockName; //股票的名称
	public String strMinPrice; //跌停price
	public String strMaxPrice; //涨停price
	/**
	 * Second line of the 3016 control from the last reply, or "0"; written by setCtrlStruct and by
	 * PriceChangeRequestClient.receive.
	 */
	public String strMaxAvailableBuyValue;//可买
	/**
	 * Set in onBackground; while true, receive drops control replies so the hidden form is not
	 * refilled.
	 */
	public boolean isInBackground = false;
	
	/**
	 * Supplies the auto-complete stock adapter, the search-log adapter and the positions adapter;
	 * it is paused, resumed and destroyed along with this component.
	 */
	public StockAdapterController controller;
	public String textViewRecentText;
	
	public RzrqXgsg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RzrqXgsg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RzrqXgsg(Context context) {
		super(context);
	}
	
	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param == null)return;
		Object value = param.getValue();
		
		// Only an EQBasicStockInfo value is used: the quote view starts loading it at once, while
		// filling the code field and querying it go through HANDLER_SET_EDIT_CODE.
		if(value instanceof EQBasicStockInfo){
			stockInfo = (EQBasicStockInfo)value;
			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
			Message msg = Message.obtain();
			msg.what = HANDLER_SET_EDIT_CODE;
			msg.obj = stockInfo.mStockCode;
			handler.sendMessage(msg);
		}
	}
    
    private void clearWDMMView() {
    	stockWDMMView.clearData();
    }

	@Override
	public void onRemove() {
		// Releases the adapter controller; the foreground and background hooks only resume and
		// pause it.
		this.controller.destroy();
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public boolean hideSoftKeyboard() {
		// Passing null matches no binding, so every shown custom keyboard is hidden; false is
		// returned whether or not one was hidden.
		handleSoftKeyBoard(null);	
		return false;
	}
	
	public boolean isDigital(String str) {
		boolean matched = false;
		Matcher matcher = DIGITAL_PATTERN.matcher(str);
		if(matcher.matches()) matched = true;
		return matched;
	}
	
	/**
	 * Classifies a volume string: 0 when it is not a positive integer without leading zero or is
	 * too long for an int, 1 above 1,000,000, 2 when not a multiple of 100, 3 when valid. For
	 * example "150" gives 2, "2000000" gives 1 and "500" gives 3.
	 */
	private int checkBuyVolumn(String volumeText) {
		if(!isDigital(volumeText)) {
			return 0;
		}
		int volume;
		try {
			volume = Integer.parseInt(volumeText);
			if(volume<=1000000) {
				if(volume % 100 != 0) {     // 买入数量须为100的整数倍
					return 2;
				} else {
					return 3;
				}
			} else {
				return 1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	@Override
	public void onForeground() {
		// The keyboards are rebuilt here because onBackground destroyed them through
		// closeSoftKeyBoards.
		isInBackground = false;
		hiddenListView(false);
		clearFocus();
		this.initSoftKeyBoard();
		controller.resume();
	}
	
	@Override
	public void onBackground() {
		// Set first so that control replies arriving from now on are ignored by receive.
		isInBackground = true;
		// Undoes the search layout if the code field had stretched it, without moving focus to
		// volume.
		setCtrlVisibility(false);
		this.closeSoftKeyBoards();
		controller.pause();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void notifySelectPrice(String price) {
		// Ignores empty prices and the "--" placeholder; otherwise it writes the price, which runs
		// the price watcher, and moves the cursor to the end.
		if (price != null && !"".equals(price)) {
			if(!"--".equals(price)){
				stockPrice.setText(price);
				stockPrice.requestFocus();
				Editable edText = stockPrice.getText();
				if(edText!=null) {
					String editString = edText.toString();
					if(editString!=null) {
						Selection.setSelection(edText, editString.length());
					}
				}
			}
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// All view lookup and listener wiring happens here, once the layout's children exist.
		this.init();
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {
		
	}
	
	private void init() {
		if(isInit)return;
		isInit = true;
		Resources r = getContext().getResources();
		float scaledDensity = r.getDisplayMetrics().scaledDensity;
		// Pixel right margins for content_stock: dipWidth_4 in the search layout and dipWidth_10
		// in the normal one. Adding 1 before truncating rounds up, so a scaledDensity of 2.0 gives
		// 9 and 21.
		dipWidth_4 = (int) ((4 * scaledDensity + 1));
		dipWidth_10 = (int) ((10 * scaledDensity + 1));
		// The handler must exist before any listener wired below can post to it.
		handler = new MyUIHandler();
		
		stockWDMMView = (StockWDMMView)this.findViewById(R.id.five_buy_sale);
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		this.autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		autoStockCode.setOnKeyListener(this);
		autoStockCode.setOnFocusChangeListener(this);
		autoStockCode.setOnItemClickListener(this);
		autoStockCode.setOnClickListener(this);
		autoStockCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				textViewRecentText = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable edit) {

			}
		});
		// One controller builds all three adapters; the stock builder watches autoStockCode for
		// suggestions and gets this component as its hide-keyboard listener.
		controller = new StockAdapterController.StockAdapterControllerBuilder(
			).setContext(getContext()).setStockBuilder(
			new ControllerAdapterBuilder.StockBuilder(
			).setObservedTextView(autoStockCode
			).setOnHideSoftKeyboardListener(RzrqXgsg.this) 
			).setLogBuilder(
			new ControllerAdapterBuilder.LogBuilder()
			).setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder()).build();
		
		autoStockCode.setAdapter(controller.getStockListAdapter());
		
		stockName = (TextView) findViewById(R.id.stockname);
		
		this.listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        
		// The log query runs before the count is read, so the search area starts hidden when the
		// log is empty.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		listView.setAdapter(controller.getSearchLogListAdapter());
		if (controller.getSearchLogListAdapter().getCount() <= 0) {
			LinearLayout rl_stock_search = (LinearLayout) findViewById(R.id.stock_search);
			rl_stock_search.setVisibility(View.GONE);
		}
		
    	// Loaded once and reused by hiddenListView for every slide-out of the search area.
    	this.hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		
		content_price_sub = (Button) findViewById(R.id.content_price_sub);
		content_price_add = (Button) findViewById(R.id.content_price_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);
		
		this.couldbuy = (TextView) findViewById(R.id.couldbuy);
		this.couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn);
		this.sgsxTv = (TextView) findViewById(R.id.sgsx_tv);
		this.viewMinPrice = (TextView) findViewById(R.id.dietingprice);
		this.viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
		
		this.stockVolume = (EditText) findViewById(R.id.stockvolume);
		this.stockVolume.setOnKeyListener(this);
		this.stockVolume.setOnFocusChangeListener(this);
		this.stockVolume.setOnClickListener(this);
		// Recomputes the amount as price times volume whenever the volume changes, so price 10.50
		// and volume 200 shows ￥2100.00; the label is hidden when either field is empty, and an
		// unparsable number leaves it as it was.
		this.stockVolume.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				String volume = edit.toString();
				String price = stockPrice.getText().toString();
				if(volume!=null&&!"".equals(volume)&&price!=null&&!"".equals(price)) {
					try {
						final double priceDouble = Double.parseDouble(price);
						final int volumeInt = Integer.parseInt(volume);
						final double volumeDouble = volumeInt; 
						
						double res = priceDouble * volumeDouble;
						try {
							couldbuy_volumn.setText("￥" + doubleFormat.format(res));
							if(couldbuy_volumn.getVisibility() == View.INVISIBLE) {
								couldbuy_volumn.setVisibility(View.VISIBLE);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					couldbuy_volumn.setVisibility(View.INVISIBLE);
				}
			}
		});
		this.buyOrSaleButton = (Button) findViewById(R.id.btn_buy);
		this.buyOrSaleButton.setOnClickListener(this);
		
		// stockPrice is looked up only here, after the volume watcher that reads it; that watcher
		// runs on later edits, by which time this field is set.
		this.stockPrice = (EditText) findViewById(R.id.stockprice);
		this.stockPrice.setOnKeyListener(this);
		this.stockPrice.setOnFocusChangeListener(this);
		this.stockPrice.setOnClickListener(this);		
		// Checks the price as it is typed, undoes edits with a misplaced dot, updates the amount
		// and asks for the available quantity at the new price.
		this.stockPrice.addTextChangedListener(new TextWatcher() {
			
			// Cursor position and text captured before each change so that a rejected edit can be
			// undone.
			public int cursorIndex; 
			
			// Set to the restored text just before setText so that the nested afterTextChanged
			// call the restore triggers is skipped.
			public String tmp = null;
			
			public String beforeString = null;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				String price = edit.toString();
				final int length = price.length();
				boolean errorFlag = false;
				StringBuffer buffer = new StringBuffer();
				// Reading and clearing tmp first means only the one callback caused by the undo is
				// skipped.
				final String skipText = tmp;
				tmp = null;
				if (!price.equals(skipText)) {
					int infoNum = 0;
					// A dot at index 0 or a second dot stops the scan with a notice: ".5" fails at
					// once and "1.2.3" fails at its second dot.
					for (int i = 0; i < price.length(); i++) {
						char ch = price.charAt(i);
						if (ch == '.') {
							if (i == 0) {
								buffer.append(getResources().getString(R.string.weituo_price_notice1));
								errorFlag = true;
								break;
							} else {
								infoNum++;
							}
						}
						if (infoNum > 1) {
							buffer.append(getResources().getString(R.string.weituo_price_notice2));
							errorFlag = true;
							break;
						}
					}
					
					// Restores the previous text and moves the cursor back by the number of
					// characters added, capped at the text length; a cursor at 3 with new length 4
					// and old length 3 ends at 2.
					if(errorFlag) {
						tmp = beforeString;
						final int beforeLength = tmp.length();
						stockPrice.setText(tmp);
						Editable edText = stockPrice.getText();
						if(edText!=null) {
							Selection.setSelection(edText, Math.min(cursorIndex - (length - beforeLength), edText.toString().length()));
							stockPrice.invalidate();
							ToastUtil.makeText(getContext(), buffer.toString(), 4000, 0).show();
						}
						return;
					} 
					
					String volume = stockVolume.getText().toString();
					if(price!=null&&!"".equals(price)&&volume!=null&&!"".equals(volume)) {
						try {
							final double priceDouble = Double.parseDouble(price);
							final int volumeInt = Integer.parseInt(volume);
							final double volumeDouble = volumeInt; 
							
							double res = priceDouble * volumeDouble;
							try {
				                couldbuy_volumn.setText("￥" + doubleFormat.format(res));					            
				                if(couldbuy_volumn.getVisibility() == View.INVISIBLE) {
				                	couldbuy_volumn.setVisibility(View.VISIBLE);
				                }
				            } catch (NumberFormatException e) {
				                e.printStackTrace();
				            } 
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {
						couldbuy_volumn.setVisibility(View.INVISIBLE);
					}
					
					// Any non-empty price that passed the dot checks triggers a quantity request,
					// even when the volume is empty.
					if (price != null && !"".equals(price)) {
						if (client == null) {
							client = new PriceChangeRequestClient();
						}
						client.request();
					}
				}
			}
		});
	}
	
	/**
	 * Asks the middleware for the quantity that can be bought whenever the price changes and shows
	 * the reply's 3016 value in couldbuy. Each request replaces one still waiting, so a burst of
	 * keystrokes inside the delay sends only the last price.
	 */
	public class PriceChangeRequestClient implements DataReceiver {
		/**
		 * A fresh single-thread executor per request; the previous one is stopped with
		 * shutdownNow, which drops its send if the delay has not yet passed.
		 */
		public ScheduledExecutorService service = null;              
		
		public long delay = 20; // ms  
		
		public TimeUnit unit = TimeUnit.MILLISECONDS;
		 
		/**
		 * Id from InstanceRegistry passed with every request; it stays -1 if registration fails
		 * with QueueFullException.
		 */
		public int clientInstanceid = -1;
		
		public PriceChangeRequestClient() {
			try {
				clientInstanceid = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
		
		private String getRequestEdit(String pid) {
			// The price text is read when request is called, not when the delayed task runs.
			return "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0="+stockPrice.getText().toString()+"\nreqctrl=" + pid ;
		}

		@Override
		public void receive(StuffBaseStruct struct) {
			Logger2.debug("KOP", "PriceChangeRequestClient receive()");
			// Control replies update couldbuy through post, so the label is set on the view's
			// thread; text replies go to the outer handler to open a dialog.
			if(struct instanceof StuffCtrlStruct) {
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct)struct;
				strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(3016);
				if(strMaxAvailableBuyValue!=null){
				   	String[] strs=strMaxAvailableBuyValue.split("\n");
				   	if (strs.length > 1) {
				   		// A value with no newline has no second line and is shown as 0. The
				   		// content is expected as "label\nvalue".
				   		String temp =  strs[1];
				   		if(temp == null || "".equals(temp) ){
				   			temp = "0";
				   		}
				   		strMaxAvailableBuyValue = temp;
				   	} else {
				   		strMaxAvailableBuyValue = "0";
				   	}
				   	
				   if(couldbuy != null) {
				   	Runnable r=new Runnable() {
				    	
				    	@Override
				    	public void run() {
				    		couldbuy.setText("可买" + strMaxAvailableBuyValue + "股");
				    	}
				    };
				    post(r);
				   }
				}
			} else if (struct instanceof StuffTextStruct) {
				Message msg = Message.obtain();
				msg.what = HANDLER_TEXT_UPDATE; // notify handler to create dialog
				msg.obj = struct ;
				handler.sendMessage(msg);
			}
		}
		
		@Override
		public void request() {
			// The body carries the current price as control 2127 with reqctrl 4492.
			final String requestText = this.getRequestEdit("4492");
			if (requestText == null) {
				return;
			}
			if (service == null) {  
				service = Executors.newSingleThreadScheduledExecutor();  
				service.schedule(new Runnable() {  
					@Override  
					public void run() {  
						MiddlewareProxy.request(3057, 20452, clientInstanceid, requestText,true,false); 
					}  
				}, delay, unit);  
			} else { 
				try {
					service.shutdownNow();  
				} catch (Exception e) {
					e.printStackTrace();
				}
				service = Executors.newSingleThreadScheduledExecutor();  
				service.schedule(new Runnable() {  
					@Override  
					public void run() {  
						MiddlewareProxy.request(3057, 20452, clientInstanceid, requestText,true,false); 
					}  
				}, delay, unit); 
			}
			// shutdown accepts no further tasks but, under the default ScheduledThreadPoolExecutor
			// policy, still runs the delayed send and lets the thread end after it.
			service.shutdown();
		}
	}
	
	/**
	 * 初始化键盘
	 */
	private void initSoftKeyBoard() {
		if(this.editSoftKayBoardList == null) {
			this.editSoftKayBoardList = new ArrayList<EditKeyboardBinding>();
		} 
		// Clearing first leaves exactly three bindings after each call; only the code keyboard
		// reports IME actions to onImeAction.
		this.editSoftKayBoardList.clear();
		
		SoftKeyboard codeSoftKeyboard = new SoftKeyboard(getContext(), 0);
		codeSoftKeyboard.setEdit(this.autoStockCode);
		codeSoftKeyboard.setOnImeActionListener(this);
		EditKeyboardBinding codedBinding = new EditKeyboardBinding();
		codedBinding.view = this.autoStockCode;
		codedBinding.keyboard = codeSoftKeyboard;
		codedBinding.index = 0;
		this.editSoftKayBoardList.add(codedBinding);
		
		SoftKeyboard priceKeyboard = new SoftKeyboard(getContext(), 1);
		priceKeyboard.setEdit(this.stockPrice);
		EditKeyboardBinding priceBinding = new EditKeyboardBinding();
		priceBinding.view = this.stockPrice;
		priceBinding.keyboard = priceKeyboard;
		priceBinding.index = 1;
		this.editSoftKayBoardList.add(priceBinding);
		
		SoftKeyboard volumeKeyboard = new SoftKeyboard(getContext(), 2);
		volumeKeyboard.setEdit(this.stockVolume);
		EditKeyboardBinding volumeBinding = new EditKeyboardBinding();
		volumeBinding.view = this.stockVolume;
		volumeBinding.index = 2;
		volumeBinding.keyboard = volumeKeyboard;
		this.editSoftKayBoardList.add(volumeBinding);
	}
	
	/**
	 * Pairs a field with its custom keyboard; index is what handleSoftKeyBoard reports and matches
	 * the POS_ constants.
	 */
	public class EditKeyboardBinding {
		public static final int POS_CODE = 0;
		public static final int POS_PRICE = 1;
		public static final int POS_VOLUME = 2;
		public View view;
		public SoftKeyboard keyboard;
		public int index;

		private EditKeyboardBinding() {}
	}
	
	private void displaySoftKeyBoard(SoftKeyboard softKeyBoard) {
		// A keyboard that is already shown is not shown again.
		if(softKeyBoard.isInputViewShown()) return;
		softKeyBoard.showWindow(true, getContext());
	}
	
	/**
	 * Returns true only when the keyboard was shown and is now hidden, which lets
	 * handleSoftKeyBoard report which field had it open.
	 */
	private boolean hideSoftKeyBoard(SoftKeyboard softKeyBoard) {
		boolean isHidden = false;
		if(softKeyBoard.isInputViewShown()) {
			softKeyBoard.hideWindow();
			isHidden = true;
		} 
		return isHidden;
	}
	
	/**
	 * Shows the custom keyboard of the binding whose view is v and hides all others. The system
	 * keyboard for v is hidden in a posted task, so it runs after the current click or focus
	 * handling. Returns the index of the last binding whose keyboard was actually hidden, or -1;
	 * called with null after typing a price, it returns 1.
	 */
	private int handleSoftKeyBoard(final View v) {
		if(this.editSoftKayBoardList == null || this.editSoftKayBoardList.size() <= 0) return -1;
		int index = -1;
		for(int i = 0 ; i < this.editSoftKayBoardList.size() ; i++) {
			EditKeyboardBinding keyboardBinding = this.editSoftKayBoardList.get(i);
				if(keyboardBinding == null)continue;
				SoftKeyboard keyboard = keyboardBinding.keyboard;
				if(keyboard == null)continue;
				if(keyboardBinding.view == v) {
					{
						Runnable r = new Runnable() {
							
							@Override
							public void run() {
								((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						};
						post(r);
					}
					displaySoftKeyBoard(keyboard);
					// Below API 14 the raw input type is set to TYPE_NULL so tapping the field
					// does not raise the system keyboard.
					if(Build.VERSION.SDK_INT < 14) {
						if(v instanceof AutoCompleteTextView) {
							((AutoCompleteTextView)v).setRawInputType(InputType.TYPE_NULL);
						} else if (v instanceof EditText) {
							((EditText)v).setRawInputType(InputType.TYPE_NULL);
						}
					}
			    } else {
			    	if(hideSoftKeyBoard(keyboard)) index = keyboardBinding.index;
				}
		}
		return index;
	}
	
	/**
	 * Hides and destroys every keyboard; the bindings stay in the list until initSoftKeyBoard
	 * clears and rebuilds them.
	 */
	private void closeSoftKeyBoards() {
		if(this.editSoftKayBoardList != null && this.editSoftKayBoardList.size() > 0) {
			for(int i = 0 ; i < this.editSoftKayBoardList.size() ; i++) {
				EditKeyboardBinding editKeyboardBinding = editSoftKayBoardList.get(i);
				if(editKeyboardBinding == null)continue;
				SoftKeyboard keyboard = editKeyboardBinding.keyboard;
				if(keyboard == null)continue;
				keyboard.hideWindow();
				keyboard.onDestroy();
			}
		}
	}
	
	/**
	 * Hides the buy form and shows the search history if it has entries.
	 */
	private void displayListView() {
		RelativeLayout rl_content_buy_stock = (RelativeLayout) findViewById(R.id.content_buy_stock);
		rl_content_buy_stock.setVisibility(View.INVISIBLE);//买股界面隐藏
		notifyByCodeFocus();
	}

	private void notifyByCodeFocus() {
		BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
		// Re-runs the log query so entries recorded since the last query are counted.
		adapter.runQueryOnBackgroundThread();
		if (adapter.getCount() > 0) {
			LinearLayout rl_stock_search = (LinearLayout) findViewById(R.id.stock_search);
			rl_stock_search.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the buy form again and slides the search area out, setting it GONE only when the
	 * animation ends; with changefocuse the volume field then takes focus. Nothing animates when
	 * the area is already hidden.
	 */
	private void hiddenListView(final boolean changefocuse) {
		RelativeLayout rl_content_buy_stock = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if(rl_content_buy_stock.getVisibility() == View.INVISIBLE) {
			rl_content_buy_stock.setVisibility(View.VISIBLE);//买股界面显示
		}
		final LinearLayout rl_stock_search = (LinearLayout) findViewById(R.id.stock_search);
		if(rl_stock_search.getVisibility() == View.VISIBLE) {
			// The listener is replaced on each call, so the shared animation uses only the latest
			// changefocuse value.
			this.hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rl_stock_search.setVisibility(View.GONE);//列表区域消失
					if(changefocuse)
						stockVolume.requestFocus();
				}
			});
			rl_stock_search.startAnimation(this.hiddenAnimation);
		}
	}
	
	/**
	 * Search layout: with the quote view GONE, setCtrlVisibility can tell this state from the
	 * normal one.
	 */
	private void stretchAET(){
		stockWDMMView.setVisibility(View.GONE);
		stockName.setVisibility(View.GONE);
		RelativeLayout rl_content_stock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_content_stock
				.getLayoutParams();
		layoutParams.rightMargin = dipWidth_4;
		rl_content_stock.setLayoutParams(layoutParams);
	}
	
	/**
	 * Normal layout, the reverse of stretchAET.
	 */
	private void shrinkAET(){
		stockWDMMView.setVisibility(View.VISIBLE);
		stockName.setVisibility(View.VISIBLE);
		RelativeLayout rl_content_stock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_content_stock
				.getLayoutParams();
		layoutParams.rightMargin = dipWidth_10;
		rl_content_stock.setLayoutParams(layoutParams);
	}
	
	/**
	 * Returns true only when the search layout was active and has been undone; onKey uses this to
	 * decide whether the back key was consumed.
	 */
	private boolean setCtrlVisibility(boolean changefocuse){
		boolean restored = false;
		if (stockWDMMView.getVisibility() == View.GONE) {
			shrinkAET();
			hiddenListView(changefocuse);
			restored = true;
		}
		return restored;
	}
	
	/**
	 * Registers this view with InstanceRegistry and returns the id passed with a middleware
	 * request, or -1 when the registry throws QueueFullException.
	 */
	private int getInstanceId() {
		int _instanceId=-1;
		try {
			_instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return _instanceId;
	}
	
	@Override
	public void onClick(View v) {
		// The ErrorInfo and Message are prepared up front but are only sent by the branches that
		// report an error.
		int id = v.getId();
		ErrorInfo errudto = new ErrorInfo();
		Message msg = Message.obtain();
		if (id == R.id.btn_buy) {
			// Keyboards are hidden before the fields are read.
			handleSoftKeyBoard(null);
			final String code = this.autoStockCode.getText().toString();
			if(code == null || "".equals(code)) {
				ErrorInfo.setCode(errudto, 0);
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.stock_input_first));
				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = errudto;
				handler.sendMessage(msg);
				return;
			}
			
			AppContext.getInstance().getRuntimeDataManager().setBuyStockCode(code);
			requestBuyStock();
			// The volume is cleared after every buy attempt, including one that failed validation
			// inside requestBuyStock.
			this.stockVolume.setText(null);
		} else if (v == autoStockCode) {
			stretchAET();
			handleSoftKeyBoard(v);
			displayListView();
		} else if(v == stockPrice || v == stockVolume) {
			handleSoftKeyBoard(v);
		} else if (v == confirmButton) {
			// Confirm re-enables the buy button, sends the fixed confirmation body with id 20454,
			// and resets the whole form, the code included.
			buyOrSaleButton.setClickable(true);
			MiddlewareProxy.request(3057, 
					20454, 
					getInstanceId(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
			clearWDMMView();
			clear(true);
			stockInfo = null;
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
		} else if (v == cancelButton) {
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			buyOrSaleButton.setClickable(true);
			// Cancelling with a code shorter than 6 characters shows a not-exist error through
			// HANDLER_EDIT_ERRO.
			if (autoStockCode.getText().toString().length() < 6) {
				ErrorInfo.setCode(errudto, 0);
				msg.what = HANDLER_EDIT_ERRO;
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.stock_not_exist));
				msg.obj = errudto;
				handler.sendMessage(msg);
			} else {
				// Otherwise the code is re-queried through HANDLER_SET_EDIT_CODE, which clears and
				// refills the form.
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = autoStockCode.getText().toString();
				handler.sendMessage(msg);
			}
		} else if (v == this.content_price_sub) {
			// Steps the price down by 0.01 with a floor of 0, so "10.50" becomes 10.49; setText
			// runs the price watcher, which refreshes the amount and the quantity.
			final String priceText = stockPrice.getText().toString();
			if(priceText!=null&&!"".equals(priceText)) {
				double res = 0;
				stockPrice.requestFocus();
				res = Double.parseDouble(priceText);
				res -= 0.01;
				if(res <= 0) res = 0;
				stockPrice.setText(doubleFormat.format(res));
				Editable edText = stockPrice.getText();
				if(edText!=null) {
					String editString = edText.toString();
					if(editString!=null) {
						Selection.setSelection(edText, editString.length());
					}
				}
			}
		} else if(v == this.content_price_add) {
			// Same as the minus button but upwards and without an upper bound.
			final String priceText = stockPrice.getText().toString();
			if(priceText!=null&&!"".equals(priceText)) {
				double res = 0;
				stockPrice.requestFocus();
				res = Double.parseDouble(priceText);
				res += 0.01;
				stockPrice.setText(doubleFormat.format(res));
				Editable edText = stockPrice.getText();
				if(edText!=null) {
					String editString = edText.toString();
					if(editString!=null) {
						Selection.setSelection(edText, editString.length());
					}
				}
			}
		}  else if (id == R.id.spinner_shijia_weituo) {
			if(stockName.getText().equals("股票名称")) {
				return;
			}
		}
	}
	
	/**
	 * Resets labels to their placeholder texts and empties the fields; emptying price and volume
	 * runs their watchers, which hide the amount label. With isCodeGone false a typed code is
	 * kept, as HANDLER_AUTO_SEARCH needs.
	 */
	public void clear(boolean isCodeGone) {
		stockName.setText("股票名称");
		this.viewMinPrice.setText("跌停价");
		this.viewMaxPrice.setText("涨停价");
		this.strMinPrice = null;
		this.strMaxPrice = null;
		this.couldbuy.setText("可买");
		this.sgsxTv.setText("申购上限");
		this.couldbuy_volumn.setVisibility(View.INVISIBLE);
		if(isCodeGone) autoStockCode.setText(null);
		this.stockPrice.setText(null);
		this.stockVolume.setText(null);
		this.clearFocus();
		AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
	}
	
	/**
	 * Ignores the code and returns 3, so every price is checked against up to three fraction
	 * digits.
	 */
	private int decimals(String stockcode){
		return 3;
	}
	
	/**
	 * Shows the login-first toast through the handler and has the middleware switch to frame 2602,
	 * not on the UI thread.
	 */
	private void gotoWeituoLoginFirst(){
		Message message = Message.obtain();
		message.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(message);
		
		EQGotoFrameAction gotoTradeAction = new EQGotoFrameAction(0,2602);
		gotoTradeAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoTradeAction);
	}
	
	/**
	 * 处理提示对话框
	 * 
	 * @param errudto
	 */
	private void createErroDialog(ErrorInfo errudto) {
		if(errudto == null) return;
		// The error code chooses the field focused after OK: 1 the price, 2 the volume, 0 or any
		// other value neither.
		final int editId = ErrorInfo.getCode(errudto);
		
		String com = ErrorInfo.getMessage(errudto);
		DialogFactory.createConfirmDialog( getContext(),
			    getResources().getString(R.string.system_info), 
			    com, getResources().getString(R.string.label_ok_key),  
			    new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View v, Dialog dialog) {
						switch (editId) {
						case 1:
							clearFocus();
							stockPrice.requestFocus();
							break;
						case 2:
							clearFocus();
							stockVolume.requestFocus();
							break;
						case 0:
							
							break;
						default:
							break;
						}
						if(dialog != null)
							dialog.dismiss();
					}
				}).show();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows that field's keyboard; the code field also moves its cursor to the
		// end and switches to the search layout.
		if (hasFocus) {
			handleSoftKeyBoard(v);
			if(v == this.autoStockCode) {
				Editable edText = this.autoStockCode.getText();
				if(edText!=null) {
					String editString = edText.toString();
					if(editString!=null) {
						Selection.setSelection(edText, editString.length());
					}
				}
				stretchAET();
				displayListView();
			}
		}
	}
	
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Each reply type is forwarded to MyUIHandler so that the UI work happens on its thread.
		if (stuffBaseStruct instanceof StuffCtrlStruct) {
			if(isInBackground){
				return;
			}
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = HANDLER_CTRL_UPDATE;
			msg.obj = ctrlStruct;
			this.handler.sendMessage(msg);
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
			int pageId = textStruct.getId();
			Message msg = Message.obtain();
			// Text with id 3047 opens the delisting-risk dialog; any other id goes to
			// createDialog.
			if(pageId != 3047){
				msg.what = HANDLER_TEXT_UPDATE; // notify handler to create dialog
				msg.obj = textStruct;
				this.handler.sendMessage(msg);
			}else{
				msg.what = HANDLER_SHOW_TUISHI_DIALOG; //退市
				msg.obj = textStruct;
				this.handler.sendMessage(msg);
			}
		} else if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = HANDLER_TABLE_UPDATE;
			msg.obj = tableStruct;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Fills the form from a control reply: name, limit-down, limit-up, available quantity, price
	 * and subscription limit. Writing the price runs the price watcher, which in turn requests the
	 * available quantity again.
	 */
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
		if(ctrlStruct == null) return;
		int decimals = 3;// DEFAULT_PRICE_DECIMALS
		this.strStockName = ctrlStruct.getCtrlContent(2103);
		if(this.strStockName!=null){
			String[] strs = strStockName.split("\n");
			if (strs.length > 1) {
				// This assumes the "label\nvalue" layout. A single-line value is kept as it is
				// here, and the price and limit fields below are checked the same way.
				strStockName = strs[1];
			}
			if (this.stockName != null) {
				this.stockName.setText(strStockName);
			}
		}
		if(autoStockCode != null) {
			decimals = decimals(autoStockCode.getText().toString());
		} 
		this.strMinPrice = ctrlStruct.getCtrlContent(36617);
	   	if(this.strMinPrice!=null){
	   		String[] strs=strMinPrice.split("\n");
	   		if (strs.length > 1) {
	   			this.strMinPrice = displayPrice(strs[1], decimals);
	   		}
	   		if(this.viewMinPrice != null) {
	   			this.viewMinPrice.setText("跌停" + this.strMinPrice);
	   		}
		}
	   	
	   	this.strMaxPrice = ctrlStruct.getCtrlContent(36616);
	   	if(this.strMaxPrice!=null){
	   		String[] strs=strMaxPrice.split("\n");
	   		if (strs.length > 1) {
	   			this.strMaxPrice = displayPrice(strs[1], decimals);
	   		}
	   		if(this.viewMaxPrice != null) {
	   			this.viewMaxPrice.setText("涨停" + this.strMaxPrice);
	   		}
		}
	   	
	   	// Unlike the price fields, the can-buy label changes only when the content has a second
	   	// line; an empty second line shows 0.
	   	this.strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(3016);
	   	if(this.strMaxAvailableBuyValue != null){
	   		String[] strs=strMaxAvailableBuyValue.split("\n");
	   		if (strs.length > 1) {
	   			String temp = strs[1];
	   			if(temp == null || "".equals(temp)){
	   				temp = "0";
	   			}
	   			this.strMaxAvailableBuyValue = temp;
	   			if(this.couldbuy != null) {
	   				this.couldbuy.setText("可买" + this.strMaxAvailableBuyValue + "股");
	   			}
	   		}
		}
	   	
	   	// Control 2127 pre-fills the price field.
	   	String content = ctrlStruct.getCtrlContent(2127);
	   	if(content != null) {
	   		String[] strs = content.split("\n");
	   		if(strs.length > 1) {
	   			content = displayPrice(strs[1], decimals);
	   			if(this.stockPrice!=null) {
	   			   this.stockPrice.setText(content);
	   			}
	   		}
	   	}
	   	
	   	// Control 36773 fills the subscription limit label.
	   	content = ctrlStruct.getCtrlContent(36773);
	   	if(content != null){
	   		String[] strs = content.split("\n");
	   		if(strs.length > 1){
	   			content = strs[1];
	   			content = displayPrice(content, decimals);
	   			if(sgsxTv != null){
	   				sgsxTv.setText("申购上限 " + content);
	   			}
	   		}
	   	}
	   	// Focus moves to volume last, so the volume keyboard comes up once the form is filled.
	   	stockVolume.requestFocus();
	}
	/**
	 * edit is only checked for null; the request reads the code from autoStockCode, so callers set
	 * the field text first.
	 */
	private void requestEditStockCode(String edit) {
		if(this.autoStockCode ==null||edit ==null)return;
		requestBuyEdit();
	}
	
	/**
	 * Validates code, price and volume in that order, posting the first failure as an error dialog
	 * and returning null; on success builds a three-control body with the code as 2102, the price
	 * as 2127 and the volume under amount_ctrlid.
	 */
	private String getRequestStock(String amount_ctrlid, String reqid) {
		final String strStockCode = this.autoStockCode.getText().toString();
		final String strPrice = this.stockPrice.getText().toString();
		final String strVolume = this.stockVolume.getText().toString();
		ErrorInfo errudto = new ErrorInfo();
		final Message msg = Message.obtain();
		msg.what = HANDLER_EDIT_ERRO;
		if(!isStockcodeRight(strStockCode)) {
			ErrorInfo.setCode(errudto, 0);
			ErrorInfo.setMessage(errudto, getResources().getString(R.string.stock_not_exist));
			msg.obj = errudto;
			this.handler.sendMessage(msg);
			return null;
		}
		
		final int decimal = decimals(strStockCode);
		// State 3 means valid; isPriceRight gives 0 for empty, 1 for not above zero and 2 for a
		// bad format.
		int priceState = isPriceRight(strPrice, decimal);
		if(priceState != 3) {
			ErrorInfo.setCode(errudto, 1);
			if(priceState ==0) {
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.buy_price_notice));
			} else if(priceState==1) {
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.transaction_price_notice1));
			} else if(priceState==2) {
				if(decimal == 3){
					ErrorInfo.setMessage(errudto, getResources().getString(R.string.transaction_price_notice2));
				} else {
					ErrorInfo.setMessage(errudto, getResources().getString(R.string.transaction_price_notice3));
				}
			} 
			
			msg.obj = errudto;
			this.handler.sendMessage(msg);
			return null;
		}
		
		if(!isVolumnRight(strVolume)) {
			ErrorInfo.setCode(errudto, 2);
			if(checkBuyVolumn(strVolume) == 1) {
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.transaction_volume_notice));
			} else if(checkBuyVolumn(strVolume) == 2) {
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.buy_volume_notice1));
			} else if(checkBuyVolumn(strVolume) == 0){
				ErrorInfo.setMessage(errudto, getResources().getString(R.string.buy_volume_notice));
			}
			msg.obj = errudto;
			this.handler.sendMessage(msg);
			return null;
		}
		
		final String req = "ctrlcount=3\nctrlid_0=2102" 
				+ "\nctrlvalue_0="+strStockCode+ 
				"\nctrlid_1=2127" + "\nctrlvalue_1=" + strPrice  
				+ "\nctrlid_2="+ amount_ctrlid + "\nctrlvalue_2=" + strVolume + "\nreqctrl=" + reqid;
		// The buy button stays disabled until the confirm dialog is dismissed, the confirm or
		// cancel button is pressed, or another text reply is shown.
		buyOrSaleButton.setClickable(false);
		return req;
	}
	
	/**
	 * Length is the only check, so six letters also pass.
	 */
	private boolean isStockcodeRight(String code) {
		return code!=null&&code.length() == 6;
	}
	
	private boolean isVolumnRight(String volumn) {
		boolean valid = false;
		if(volumn != null && checkBuyVolumn(volumn) == 3) {
			valid = true;
		} 
		return valid;
	}
	
	/**
	 * Returns 0 for null or empty, 2 for a bad format, 1 for a value not above zero and 3
	 * otherwise; "0" gives 1 and "12.5" gives 3.
	 */
	private int isPriceRight(String price, int decimals) {
		int result = 0;//RESULT_NULL;
		
		if(price!=null&&price.length()>0) {
			// PRICE_PATTERN2 is rebuilt on every call from decimals. A price passes if it is all
			// digits or has digits, a dot and one to decimals more digits. "12." fails both
			// patterns and gives 2.
			PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1," + decimals + "}");
			Matcher matcher1 = PRICE_PATTERN.matcher(price);
			Matcher matcher2 = PRICE_PATTERN2.matcher(price); 
			if(!matcher1.matches() && !matcher2.matches()) {
				result = 2;//RESULT_NUMBER ;
			} else {
				try {
					if (Float.parseFloat(price) <= 0) {
						result = 1;//RESULT_NEGATIVE;
					} else {
						result = 3;//RESULT_OK;
					}
				} catch (Exception e) {
					result = 3;//RESULT_OK;
				}
			}
		}
		return result;
	}
	
	@Override
	public void request() {
		// Without login it only redirects; with a stock set it reloads the quote and re-queries
		// the code, and otherwise nothing is sent.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
			return;
		} else if(stockInfo!=null) {
			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
			Message msg = Message.obtain();
			msg.what = HANDLER_SET_EDIT_CODE;
			msg.obj = stockInfo.mStockCode;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Queries the entered code as control 2102 with reqctrl 4491.
	 */
	private void requestBuyEdit() {
		String req = getRequestEdit("4491");
		if(req==null)return;
		MiddlewareProxy.request(3057, 
				20452, 
				getInstanceId(), req);
		return;
	}
	
	private String getRequestEdit(String pid) {
		return "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0="+autoStockCode.getText().toString()+"\nreqctrl=" + pid ;
	}

	private void requestBuyStock() {
		// The volume goes under control 36615 with reqctrl 4507; nothing is sent when validation
		// failed.
		String req = getRequestStock("36615", "4507");
		if (req == null)
			return;
		MiddlewareProxy.request(3057,
				20453, getInstanceId(), req);
	}
	
	/**
	 * Runs the reply handling and list selections this component posts, on the looper of the
	 * thread that created it.
	 */
	public class MyUIHandler extends Handler {
		
		public MyUIHandler(){
			super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CTRL_UPDATE: {
				setCtrlStruct((StuffCtrlStruct)msg.obj);
			}
			break;
			case HANDLER_TEXT_UPDATE: {
				createDialog((StuffTextStruct) msg.obj);
			}
				break;
			case HANDLER_EDIT_ERRO:
				createErroDialog((ErrorInfo)msg.obj);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),4000,1).show();
				break;
			case HANDLER_SET_EDIT_CODE:
				// Clearing also empties the code; the new code is then set before
				// requestEditStockCode reads it.
				clear(true);
				if(autoStockCode != null) autoStockCode.setText((String)msg.obj);
				requestEditStockCode((String)msg.obj);
				break;
			case HANDLER_SET_EDIT_CODE_FROM_LIST:
				// For a list choice the search layout is undone, with focus moving to volume once
				// the slide-out ends.
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				if(autoStockCode != null) autoStockCode.setText((String)msg.obj);
				clearFocus();
				requestEditStockCode((String)msg.obj);
				break;
			case HANDLER_TABLE_UPDATE:
				if(msg.obj instanceof StuffTableStruct) {
					// Table rows feed the positions adapter, passing 2103 and 2102; the search
					// area is shown only when that adapter has rows.
					controller.getPositionsAdapter().handleTableData((StuffTableStruct)msg.obj,2103,2102);
				}
				LinearLayout linearLayout = (LinearLayout)RzrqXgsg.this.findViewById(R.id.stock_search);
				if (controller.getPositionsAdapter().getCount() <= 0) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLER_AUTO_SEARCH:
				// A typed-code search keeps the code text, since clear(false) leaves it in place.
				setCtrlVisibility(false);
				clear(false);
				requestEditStockCode((String)msg.obj);
				break;
			case HANDLER_SHOW_TUISHI_DIALOG:{
				showTuiShiDialog((StuffTextStruct) msg.obj);
			}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Asks the user to go on despite the delisting risk; choosing to continue sends an empty
	 * request with TUISHI_CONFRIM_PAGEID.
	 */
	private void showTuiShiDialog(StuffTextStruct textStruct){
		if(textStruct == null){
			return;
		}
		String content = textStruct.getContent();
		if(content == null){
			return;
		}
		final HexinDialog dialog = DialogFactory.createTwoBtnDialog(getContext(), 
				getResources().getString(R.string.danger_prompt), 
				content, 
				"取消", 
				"继续买入");
		dialog.setLeftBtnClickListener(null);//关闭对话框
		dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View v, Dialog clickedDialog) {
				MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, 
						getInstanceId(), "");
			}
		});//请求二次确认 
		dialog.show();
	}
	
	/**
	 * Needs both caption and content. Id 3016 opens the buy confirmation dialog, whose buttons
	 * onClick handles; any other id stops the real-time quote, re-enables the buy button and shows
	 * a tip.
	 */
	private void createDialog(StuffTextStruct textStruct) {
		if(textStruct == null) return;
		final int pageId = textStruct.getId();
		final String caption = textStruct.getCaption();
		final String content = textStruct.getContent(); 
		if (caption == null || content == null) {
			return;
		}
		final Resources resource = getResources();
		
		if(pageId == 3016) {
			this.confirmDialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
			confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
			this.cancelButton = (Button) confirmDialog.findViewById(R.id.dialog_button_cancle);
			// The dialog's buttons are kept in fields so that onClick can recognise them by
			// identity.
			if(cancelButton instanceof Button) cancelButton.setOnClickListener(this);
			this.confirmButton = (Button) confirmDialog.findViewById(R.id.dialog_button_ok);
			if(confirmButton instanceof Button) {
				confirmButton.setText(BUY_CONFIRM_TYPE);
				confirmButton.setBackgroundResource(R.drawable.jiaoyi_btn_buy_bg);
				confirmButton.setOnClickListener(this);
			}
			TextView tx = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_type);
			if(tx != null) {
				tx.setText(BUY_CONFIRM_TYPE);
			}
			tx = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_text);
			if(tx != null) {
				tx.setText(content);
			}
			
			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(buyOrSaleButton != null)
					buyOrSaleButton.setClickable(true);
				}
			});
			confirmDialog.show();
		} else {
			stockWDMMView.requestStopRealTimeData();
			if(buyOrSaleButton != null)
			buyOrSaleButton.setClickable(true);
			DialogFactory.createTipDialog(getContext(), caption, content, resource.getString(R.string.label_ok_key)).show();
		}
	}
	
	/**
	 * 提示对话框的信息：出错的输入框与提示文字
	 */
	public static class ErrorInfo {

		/**
		 * Setters return the value they store; code selects the field focused after the error
		 * dialog closes.
		 */
		public int code;
		public String message;
		
		public static String setMessage(ErrorInfo info,String message){
			return info.message = message;
		}
		public static String getMessage(ErrorInfo info){
			return info.message;
		}
		
		public static int setCode(ErrorInfo info,int code){
			return info.code = code;
		}
		public static int getCode(ErrorInfo info){
			return info.code;
		}
	}
	
	/**
	 * Pads or cuts price to decimals fraction digits unless price is null or decimals is
	 * DEFAULT_PRICE_DECIMALS. With 2, "12.345" gives "12.34", "12" gives "12.00" and ".5" gives
	 * "0.00".
	 */
	private String displayPrice(String price, int decimals) {
		if (price == null || decimals == DEFAULT_PRICE_DECIMALS ) {
			return price;
		}
		int index = price.indexOf(".");
		int i = 0;
		StringBuffer buffer = new StringBuffer();
		if(index > 0) {
			buffer.append(price.substring(0, index + decimals + 1));
		} else if(index < 0) {
			buffer.append(price);
			buffer.append(".");
			for(i = 0 ; i < decimals ; i++) {
				buffer.append("0");
			}
		} else {
			buffer.append("0.");
			for(i = 0 ; i < decimals ; i++) {
				buffer.append("0");
			}
		}
		return buffer.toString();
	}

	/**
	 * Same path as parseRuntimeParam, plus clearing focus before the code is queried.
	 */
	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
		this.stockInfo = stockInfo;
		stockWDMMView.setStockInfo(this.stockInfo);
		stockWDMMView.request();
		this.clearFocus();
		final Message msg = Message.obtain();
		msg.what = HANDLER_SET_EDIT_CODE;
		msg.obj = stockInfo.mStockCode;
		this.handler.sendMessage(msg);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled. Back hides any custom keyboard; if none was hidden, or
		// the last one hidden was the code keyboard, it also undoes the search layout and reports
		// handled only when that happened.
		if(event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		} else {
			boolean handled = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				final int index = handleSoftKeyBoard(null);
				handled = true;
				if(index == -1 || index == 0) {
					handled = setCtrlVisibility(false);
				}
			}
			return handled;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int touch = event.getAction();
		// Scrolling the log list hides the keyboards; the touch is never consumed.
		if (v == listView && MotionEvent.ACTION_MOVE == touch) {
			handleSoftKeyBoard(null);
			return false;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String tmp = null;
		// Choosing from either list passes the chosen code to handleCode.
		if (parent == listView) {
			// Log items are converted to stock info and recorded again, which also refreshes the
			// log.
			if(controller.getSearchLogListAdapter() == null)return;
			EQBasicStockInfo basicStockInfo = EQBasicStockInfo.converter(controller.getSearchLogListAdapter().getItem(position));
			if(basicStockInfo != null) tmp = basicStockInfo.mStockCode;
			saveCodeToSeachLog(basicStockInfo);
		} else {
			// Suggestion picks also update the stored stock info.
			if(controller.getPositionsAdapter() == null)return;
			StockListItem stockListItem = controller.getStockListAdapter().getItem(position);
			tmp = stockListItem.stockCode;
			EQBasicStockInfo basicStockInfo = EQBasicStockInfo.converter(stockListItem);
			saveCodeToSeachLog(basicStockInfo);
			MiddlewareProxy.updateStockInfoToDb(basicStockInfo);
		}
		handleCode(tmp, HANDLER_SET_EDIT_CODE_FROM_LIST);
	}
	
	private void saveCodeToSeachLog(EQBasicStockInfo basicStockInfo) {
		if(basicStockInfo == null) return;
		MiddlewareProxy.recordSearchLog(basicStockInfo);
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
	}
	
	@Override
	public void onImeAction(int imeState, View v) {
		if(this.autoStockCode == null)return;
		// Runs only when the code field's IME action id is 7. With suggestions, a typed six-digit
		// integer code wins over the first suggestion and "600" takes the first suggestion's code;
		// either way the first suggestion is logged. Without suggestions, an all-digit code is
		// searched as typed.
		if(this.autoStockCode.getImeActionId() == 7) {
			BaseStockAdapter mStockListAdapter = controller.getStockListAdapter();
			if(mStockListAdapter.getCount() > 0)
				try {
					StockListItem mStockListItem = (StockListItem) mStockListAdapter.getItem(0);
					final String code = autoStockCode.getText().toString();
					boolean flag = false;
					if(code.length() == 6){
						try {
							Integer.parseInt(code);
							flag = true;
						} catch (Exception e) {
							flag = false;
						}
					}
					final String temp = mStockListItem.stockCode;
					final String stockCode = flag ? code : temp;
					EQBasicStockInfo basicStockInfo = EQBasicStockInfo.converter(mStockListItem);
					saveCodeToSeachLog(basicStockInfo);
					MiddlewareProxy.updateStockInfoToDb(basicStockInfo);
					this.handleCode(stockCode, HANDLER_SET_EDIT_CODE_FROM_LIST);	
				} catch (Exception e) {
					
				}
			else {
				final String code = this.autoStockCode.getText().toString();
				boolean isDigit = StringUtils4.isDigits(code) ? true : false;
				if(isDigit)
					this.handleCode(code, HANDLER_AUTO_SEARCH);
			}
		}
	}
	
	/**
	 * Hides the keyboards and points the quote view at the code before the null check, then posts
	 * messageId with the code.
	 */
	private void handleCode(String code, int messageId) {
		handleSoftKeyBoard(null);
		EQBasicStockInfo mstockInfo = new EQBasicStockInfo(null, code);
		stockWDMMView.setStockInfo(mstockInfo);
		stockWDMMView.request();
		if(code == null) return;
		final Message msg = Message.obtain();
		msg.what = messageId;
		msg.obj = code;
		this.handler.sendMessage(msg);
	}
	
}
