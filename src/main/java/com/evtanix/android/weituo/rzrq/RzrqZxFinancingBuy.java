/*
 * Runs a stock buy-order form: the user picks a stock from a suggestion or history list, the
 * server fills in its name, price limits and quoted price, and the user enters a price and volume
 * or switches to a market-price order with a chosen order type. A chosen stock travels as a
 * message through MyUIHandler, which clears the form, resolves the market if needed and ends in
 * message 1006, where the stock is stored, an edit request is sent and the quote panel starts.
 * Server replies arrive through handlerCtrlData and handlerTextData, while price edits drive
 * PriceChangeRequestClient, which delays a request and shows the buyable volume it gets back.
 * Submitting checks the fields, disables the buy button and sends the order, and the confirmation
 * dialog sends the final request and enables the button again. init() must run, from
 * onFinishInflate, before the other methods, because they use the views it looks up, and
 * initSoftKeyBoard must run, from onForeground, before the keyboard is used.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NumberParser;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class RzrqZxFinancingBuy extends RzrqZxBaseClass implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener, ComponentPage {
   /**
    * Label that clear() puts on the order-type button; onClick compares the button text with the
    * same literal to decide whether the order-type dialog may open.
    */
   public static final String Text = "不支持市价委托";
   public static final String HUA = "0";
   public static final String SHENGA = "1";
   /**
    * Frame id passed to every MiddlewareProxy.request call in this class, which writes it as the
    * literal 2604.
    */
   public static final int ZX_FINANCING_BUY_FRAME_ID = 2604;
   /**
    * Page id used for the order, edit and confirmation requests, which write it as the literal
    * 20757; request() uses page 20760 instead.
    */
   public static final int ZX_FINANCING_BUY_PAGEID_ID = 20757;
   public static final int ZX_FINANCING_BUY_CODE_REQ = 1;
   public static final int ZX_FINANCING_BUY_PRICE_REQ = 2;
   /**
    * Order-type codes and names for market "1" (v_ss...) and market "0" (v_hs...), filled in the
    * same order so that one index picks a matching code and name.
    */
   public Vector<String> v_sscode;
   public Vector<String> v_hscode;
   public String[] ssdialogNames;
   public String[] hsdialogNames;
   public Vector<String> v_ssdialogNames;
   public Vector<String> v_hsdialogNames;
   /**
    * Index of the chosen order type in the name arrays of the current market; setShijiaSelection
    * resets it to 0 and ButtonOnClick sets it from the dialog.
    */
   public int fundNameIndex;
   public int dipWidth_4;
   public int dipWidth_10;
   /**
    * Guards init() so that its views, listeners and adapters are built only once, even if
    * onFinishInflate runs again.
    */
   public boolean isInit;
   public String marketId;
   /**
    * Raw order-type lists from the runtime data manager; keys "marketdeicde1" and "marketdeicde0"
    * feed the ss and hs lists in setDeciSelection.
    */
   public HashMap<String, String> decideMap;
   public String textViewRecentText;
   public StockAdapterController controller;
   public AutoCompleteTextView autoStockCode;
   public EQBasicStockInfo stockInfo;
   public Animation hiddenAnimation;
   public ListView listView;
   public Dialog confirmDialog;
   public RzrqZxFinancingBuy.MyUIHandler handler;
   public DecimalFormat doubleFormat;
   public StockWDMMView stockWDMMView;
   public StockSearchClient mStockSearchClient;
   public RzrqZxFinancingBuy.PriceChangeRequestClient client;
   public String strMinPrice;
   public String strMaxPrice;
   public String strMaxAvailableBuyValue;
   public String strStockCode;
   public String strStockName;
   /**
    * Order-type code sent with a market-price order; it stays null until setShijiaSelection or
    * ButtonOnClick picks an entry for a market "0" or "1" stock.
    */
   public String decisionCode;
   public RelativeLayout relative_shijia_weituo;
   public RelativeLayout relative_content_price;
   public CheckBox sjCheckBox;
   public Button contentBtn;
   public RzrqZxFinancingBuy.ButtonOnClick buttonOnClick;
   public TextView stockName;
   public TextView content_price_sub;
   public TextView content_price_add;
   public EditText stockPrice;
   public EditText stockVolume;
   public TextView couldbuy;
   public TextView couldbuy_volumn;
   public TextView viewMinPrice;
   public TextView viewMaxPrice;
   /**
    * Step used by the minus and plus price buttons; handlerCtrlData derives it from the decimals
    * of the quoted price through getUnit, with 0.01 as the default.
    */
   public double subValue;
   /**
    * Background drawables of the price step buttons; setJiaoyiUnitAdapterTheme switches them to
    * the adapter variants, and initTheme reapplies whichever ids are current.
    */
   public int subPriceBgId;
   public int addPriceBgId;
   public Button buyOrSaleButton;
   public Button refreshBtn;
   /**
    * Set by onBackground and cleared by onForeground; while it is set, handlerCtrlData ignores
    * incoming control data.
    */
   public boolean isInBackground;
   public HexinCommonSoftKeyboard mSoftKeyboard;

   /**
    * Inflation constructor: it also loads the order-type lists through init(context, attrs); the
    * plain constructor below sets the same defaults but skips that step.
    */
   public RzrqZxFinancingBuy(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.doubleFormat = new DecimalFormat("#0.00");
      this.isInit = false;
      this.decideMap = null;
      this.ssdialogNames = null;
      this.hsdialogNames = null;
      this.fundNameIndex = 0;
      this.stockInfo = null;
      this.isInBackground = false;
      this.subValue = 0.01D;
      this.subPriceBgId = R.drawable.jiaoyi_buy_minus_bg;
      this.addPriceBgId = R.drawable.jiaoyi_buy_plus_bg;
      this.init(context, attrs);
   }

   public RzrqZxFinancingBuy(Context context) {
      super(context);
      this.doubleFormat = new DecimalFormat("#0.00");
      this.isInit = false;
      this.decideMap = null;
      this.ssdialogNames = null;
      this.hsdialogNames = null;
      this.fundNameIndex = 0;
      this.stockInfo = null;
      this.isInBackground = false;
      this.subValue = 0.01D;
      this.subPriceBgId = R.drawable.jiaoyi_buy_minus_bg;
      this.addPriceBgId = R.drawable.jiaoyi_buy_plus_bg;
   }

   /**
    * Returns the amount format for a number string: two decimals unless the string has three or
    * more. Example: "12.345" gives "#0.000", while "12.3" and "12" both give the shared "#0.00".
    */
   private DecimalFormat getDecimalFormat(String str) {
      int num = this.getMantissaLength(str);
      if (num < 3) {
         return this.doubleFormat;
      } else {
         StringBuffer sBuffer = new StringBuffer("#0.");

         for(int i = 0; i < num; ++i) {
            sBuffer.append("0");
         }

         return new DecimalFormat(sBuffer.toString());
      }
   }

   /**
    * Splits the '|'-separated lists for both markets into codes and names. Example: "A|Name
    * A|B|Name B" gives codes [A, B] and names [Name A, Name B]. A missing key leaves that market's
    * vectors empty and its name array untouched.
    */
   private void setDeciSelection() {
      String ss = this.decideMap.get("marketdeicde1");
      String hs = this.decideMap.get("marketdeicde0");
      this.v_sscode = new Vector();
      this.v_hscode = new Vector();
      this.v_ssdialogNames = new Vector();
      this.v_hsdialogNames = new Vector();
      String[] temp;
      int iC;
      // Entries alternate: even positions hold codes, odd positions hold display names
      if (ss != null) {
         temp = ss.split("\\|");

         for(iC = 0; iC < temp.length; ++iC) {
            if (iC % 2 == 0) {
               this.v_sscode.add(temp[iC]);
            } else {
               this.v_ssdialogNames.add(temp[iC]);
            }
         }
      }

      if (hs != null) {
         temp = hs.split("\\|");

         for(iC = 0; iC < temp.length; ++iC) {
            if (iC % 2 == 0) {
               this.v_hscode.add(temp[iC]);
            } else {
               this.v_hsdialogNames.add(temp[iC]);
            }
         }
      }

      // The name arrays are replaced only when there is at least one name, so a market with an
      // empty list keeps the array it had before.
      if (this.v_ssdialogNames != null && this.v_ssdialogNames.size() > 0) {
         this.ssdialogNames = new String[this.v_ssdialogNames.size()];
         this.v_ssdialogNames.toArray(this.ssdialogNames);
      }

      if (this.v_hsdialogNames != null && this.v_hsdialogNames.size() > 0) {
         this.hsdialogNames = new String[this.v_hsdialogNames.size()];
         this.v_hsdialogNames.toArray(this.hsdialogNames);
      }

   }

   /**
    * Puts the first order type of the current market on the button and stores its code. Markets
    * other than "0" and "1", or a market whose name array is still null, leave the button and
    * decisionCode as they are.
    */
   private void setShijiaSelection() {
      if (this.marketId != null) {
         if (this.marketId.equals("0")) {
            this.fundNameIndex = 0;
            if (this.hsdialogNames != null) {
               this.contentBtn.setText(this.hsdialogNames[this.fundNameIndex]);
               this.decisionCode = this.v_hscode.elementAt(this.fundNameIndex);
            }
         } else if (this.marketId.equals("1")) {
            this.fundNameIndex = 0;
            if (this.ssdialogNames != null) {
               this.contentBtn.setText(this.ssdialogNames[this.fundNameIndex]);
               this.decisionCode = this.v_sscode.elementAt(this.fundNameIndex);
            }
         }

      }
   }

   /**
    * Loads the order-type lists from the runtime data manager; when no lists are there, the name
    * arrays stay null and the order-type dialog has nothing to show.
    */
   public void init(Context context, AttributeSet attrs) {
      this.decideMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
      if (this.decideMap != null) {
         this.setDeciSelection();
      }
   }

   public void onFinishInflate() {
      super.onFinishInflate();
      this.init();
   }

   /**
    * Looks up all views and wires their listeners, the stock suggestion and history adapters, the
    * price and volume watchers, the UI handler and the stock search client that reports back to
    * that handler.
    */
   private void init() {
      if (!this.isInit) {
         this.isInit = true;
         float density = this.getContext().getResources().getDisplayMetrics().scaledDensity;
         // Converts 4dp and 10dp to pixels, adding 1 before truncation, for the two right margins
         // of the code field. Example: at a scaled density of 3.0 the values are 13 and 31.
         this.dipWidth_4 = (int)(4.0F * density + 1.0F);
         this.dipWidth_10 = (int)(10.0F * density + 1.0F);
         this.handler = new RzrqZxFinancingBuy.MyUIHandler();
         this.stockWDMMView = (StockWDMMView)this.findViewById(R.id.five_buy_sale);
         this.stockWDMMView.addStockWDMMSelectChangeListner(this);
         this.autoStockCode = (AutoCompleteTextView)this.findViewById(R.id.rzrq_zx_rzmr_auto_stockcode);
         this.autoStockCode.setOnItemClickListener(this);
         this.autoStockCode.setOnClickListener(this);
         this.autoStockCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               RzrqZxFinancingBuy.this.textViewRecentText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
         });
         // The suggestion adapter watches autoStockCode and can hide the soft keyboard through
         // this view; the log builder supplies the search-history adapter shown in listView.
         this.controller = (new StockAdapterController.StockAdapterControllerBuilder()).setContext(this.getContext()).setStockBuilder((new ControllerAdapterBuilder.StockBuilder()).setObservedTextView(this.autoStockCode).setOnHideSoftKeyboardListener(this)).setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
         this.autoStockCode.setAdapter(this.controller.getStockListAdapter());
         this.stockName = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_stockname);
         this.relative_content_price = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_price);
         this.relative_shijia_weituo = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_shijia_weituo);
         this.sjCheckBox = (CheckBox)this.findViewById(R.id.rzrq_zx_rzmr_checkbox_shijia);
         this.sjCheckBox.setOnCheckedChangeListener(this);
         this.contentBtn = (Button)this.findViewById(R.id.rzrq_zx_rzmr_spinner_shijia_weituo);
         this.contentBtn.setOnClickListener(this);
         this.listView = (ListView)this.findViewById(R.id.listView);
         this.listView.setOnItemClickListener(this);
         this.listView.setOnTouchListener(this);
         // The history query runs first so that the count check below can hide the history panel
         // when there is no history yet.
         this.controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
         this.listView.setAdapter(this.controller.getSearchLogListAdapter());
         if (this.controller.getSearchLogListAdapter().getCount() <= 0) {
            this.findViewById(R.id.stock_search).setVisibility(8);
         }

         // Animation played by hiddenListView when it slides the history panel out.
         this.hiddenAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);
         this.content_price_sub = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_content_price_sub);
         this.content_price_add = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_content_price_add);
         this.content_price_sub.setOnClickListener(this);
         this.content_price_add.setOnClickListener(this);
         this.couldbuy = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_couldbuy);
         this.couldbuy_volumn = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_couldbuy_volumn);
         this.viewMinPrice = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_dietingprice);
         this.viewMaxPrice = (TextView)this.findViewById(R.id.rzrq_zx_rzmr_zhangtingprice);
         this.stockPrice = (EditText)this.findViewById(R.id.rzrq_zx_rzmr_stockprice);
         this.stockPrice.setOnClickListener(this);
         this.stockPrice.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
               // Recomputes the order amount as price times volume. Example: price "10.5" and
               // volume "200" show "￥2100.00". If either field is empty, the amount is hidden, and
               // an empty price also hides the buyable-volume label.
               String s1 = s.toString();
               String s2 = RzrqZxFinancingBuy.this.stockVolume.getText().toString();

               double mul;
               try {
                  if (!"".equals(s1) && !"".equals(s2)) {
                     double valuePrice = Double.parseDouble(s1);
                     int volum = Integer.parseInt(s2);
                     mul = valuePrice * (double)volum;
                     // The format follows the decimals of the typed price, so a price such as
                     // "1.234" shows the amount with three decimals.
                     RzrqZxFinancingBuy.this.couldbuy_volumn.setText("￥" + RzrqZxFinancingBuy.this.getDecimalFormat(s1).format(mul));
                     if (RzrqZxFinancingBuy.this.couldbuy_volumn.getVisibility() == 4) {
                        RzrqZxFinancingBuy.this.couldbuy_volumn.setVisibility(0);
                     }
                  } else {
                     RzrqZxFinancingBuy.this.couldbuy_volumn.setVisibility(4);
                     if ("".equals(s1)) {
                        RzrqZxFinancingBuy.this.couldbuy.setVisibility(4);
                     }
                  }
               } catch (NumberFormatException e) {
                  e.printStackTrace();
               }

               // Any new price triggers a refresh of the maximum buyable volume
               if (!"".equals(s1)) {
                  // The client is created on the first non-empty price and then reused; onRemove
                  // cancels its pending task and unregisters it.
                  if (RzrqZxFinancingBuy.this.client == null) {
                     RzrqZxFinancingBuy.this.client = new RzrqZxFinancingBuy.PriceChangeRequestClient();
                  }

                  RzrqZxFinancingBuy.this.client.request();
               }

            }
         });
         this.stockVolume = (EditText)this.findViewById(R.id.rzrq_zx_rzmr_stockvolume);
         this.stockVolume.setOnClickListener(this);
         this.stockVolume.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same amount calculation as the price watcher, but it starts from the volume field
            // and does not ask for a new buyable volume. A volume that does not parse as an int is
            // caught, and the old amount text stays.
            public void afterTextChanged(Editable s) {
               String s1 = s.toString();
               String s2 = RzrqZxFinancingBuy.this.stockPrice.getText().toString();
               if (s1 != null && !"".equals(s1) && s2 != null && !"".equals(s2)) {
                  try {
                     double valuePrice = Double.parseDouble(s2);
                     int volum = Integer.parseInt(s1);
                     double mul = valuePrice * (double)volum;
                     RzrqZxFinancingBuy.this.couldbuy_volumn.setText("￥" + RzrqZxFinancingBuy.this.getDecimalFormat(s2).format(mul));
                     if (RzrqZxFinancingBuy.this.couldbuy_volumn.getVisibility() == 4) {
                        RzrqZxFinancingBuy.this.couldbuy_volumn.setVisibility(0);
                     }
                  } catch (NumberFormatException e) {
                     e.printStackTrace();
                  }

               } else {
                  RzrqZxFinancingBuy.this.couldbuy_volumn.setVisibility(4);
               }
            }
         });
         this.refreshBtn = (Button)this.findViewById(R.id.btn_refresh);
         this.refreshBtn.setOnClickListener(this);
         this.buyOrSaleButton = (Button)this.findViewById(R.id.rzrq_zx_rzmr_btn_buy);
         this.buyOrSaleButton.setOnClickListener(this);
         // Order-type dialog listener; it starts at index 1, but its onClick replaces the index
         // with the user's choice or with fundNameIndex.
         this.buttonOnClick = new RzrqZxFinancingBuy.ButtonOnClick(1);
         // Market lookups made through this client are reported to the UI handler;
         // requestEditStockCode passes it message code 1006.
         this.mStockSearchClient = new StockSearchClient(this.handler);
      }
   }

   /**
    * Releases the keyboard, adapters, quote panel and price client. The handler is set to null
    * last, so any later handleCode or error message on this page would fail.
    */
   public void onRemove() {
      super.onRemove();
      this.mSoftKeyboard.release();
      this.mSoftKeyboard = null;
      this.controller.destroy();
      if (this.stockWDMMView != null) {
         this.stockWDMMView.onRemove();
         this.stockWDMMView.removeStockWDMMSelectChangeListner(this);
         this.stockWDMMView = null;
      }

      if (this.client != null) {
         this.client.onRemove();
         this.client = null;
      }

      this.stockInfo = null;
      this.hiddenAnimation = null;
      this.handler = null;
   }

   /**
    * Hides the keyboard, pauses the adapters, blocks control data, restores the quote panel, stops
    * real-time quotes and dismisses an open confirmation dialog so that it cannot send a request
    * while the page is in the background.
    */
   public void onBackground() {
      super.onBackground();
      this.mSoftKeyboard.dismissKeyboard();
      this.controller.pause();
      this.isInBackground = true;
      this.setCtrlVisibility(false);
      this.stockWDMMView.requestStopRealTimeData();
      if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
         this.confirmDialog.dismiss();
         this.confirmDialog = null;
      }

   }

   /**
    * Resumes the adapters, hides the history panel and builds or re-registers the soft keyboard;
    * initSoftKeyBoard runs here because onRemove and onBackground call mSoftKeyboard without a
    * null check.
    */
   public void onForeground() {
      super.onForeground();
      this.isInBackground = false;
      this.controller.resume();
      this.hiddenListView(false);
      this.clearFocus();
      this.initSoftKeyBoard();
   }

   /**
    * Copies a price picked in the quote panel into the price field and puts the cursor at the end.
    * Null, empty or "--" prices are ignored, so a quote without a value does not clear the field.
    */
   public void notifySelectPrice(String content) {
      if (content != null && !"".equals(content) && !"--".equals(content)) {
         this.stockPrice.setText(content);
         this.stockPrice.requestFocus();
         Editable edit = this.stockPrice.getText();
         if (edit != null) {
            String strEditContent = edit.toString();
            if (strEditContent != null) {
               Selection.setSelection(edit, strEditContent.length());
            }
         }

      }
   }

   /**
    * A stock chosen from the holdings list goes through message 1, which clears the form and loads
    * the stock again.
    */
   public void notifySelectStock(EQBasicStockInfo stockInfo) {
      this.clearFocus();
      this.handleCode(stockInfo, 1);
   }

   /**
    * Only an EQBasicStockInfo value is used; other values and a null param leave the form
    * unchanged.
    */
   public void parseRuntimeParam(RuntimeParam param) {
      if (param != null) {
         Object value = param.getValue();
         if (value instanceof EQBasicStockInfo) {
            EQBasicStockInfo result = (EQBasicStockInfo)value;
            this.handleCode(result, 1);
         }
      }

   }

   /**
    * Handles the buy button, the two price step buttons, refresh and the order-type button. The
    * Message is obtained first but is sent only on the buy-button error paths.
    */
   public void onClick(View v) {
      int id = v.getId();
      Message msg = Message.obtain();
      String stockCode;
      if (id == R.id.rzrq_zx_rzmr_btn_buy) {
         this.hideSoftKeyboard();
         stockCode = this.autoStockCode.getText().toString();
         // Empty code: message 2 shows a tip dialog with arg1 0.
         if (TextUtils.isEmpty(stockCode)) {
            msg.arg1 = 0;
            msg.obj = this.getResources().getString(R.string.stock_input_first);
            msg.what = 2;
            this.handler.sendMessage(msg);
         } else if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_price_legal", 0) == 10000 && !this.isPriceLegal().booleanValue()) {
            // Reached only when the function value is 10000 and the price lies outside the limit
            // prices; message 5 opens the notice dialog, whose OK button still submits the order
            // because arg1 is 0.
            msg.arg1 = 0;
            msg.obj = this.getResources().getString(R.string.price_is_illegal);
            msg.what = 5;
            this.handler.sendMessage(msg);
         } else {
            // The sale stock code is recorded before the request; the volume is cleared right
            // away, so getRequestStock must read it before this line.
            AppContext.getInstance().getRuntimeDataManager().setSaleStockCode(stockCode);
            this.requestBuyStock();
            this.stockVolume.setText((CharSequence)null);
         }
      } else {
         String stockPriceStr;
         double priceDouble;
         // The step buttons work only on a numeric price; an empty or non-numeric field is left
         // unchanged and is not focused.
         if (v == this.content_price_sub) {
            stockPriceStr = this.stockPrice.getText().toString();
            if (StringUtils4.isNumerical(stockPriceStr)) {
               this.stockPrice.requestFocus();
               priceDouble = Double.parseDouble(stockPriceStr);
               priceDouble -= this.subValue;
               // A step that would reach zero or go below it keeps the old price. Example: 0.01
               // minus 0.01 gives 0, so 0.01 is written back.
               if (priceDouble <= 0.0D) {
                  priceDouble = Double.parseDouble(stockPriceStr);
               }

               // The format follows the decimals of the step, which also rounds away
               // floating-point noise. Example: a step of 0.001 gives "#0.000", so 10.000 minus
               // 0.001 shows "9.999".
               this.stockPrice.setText(this.getDecimalFormat("" + this.subValue).format(priceDouble));
               Editable edit = this.stockPrice.getText();
               if (edit != null) {
                  stockCode = edit.toString();
                  Selection.setSelection(edit, stockCode.length());
               }
            }
         } else if (v == this.content_price_add) {
            stockPriceStr = this.stockPrice.getText().toString();
            if (StringUtils4.isNumerical(stockPriceStr)) {
               this.stockPrice.requestFocus();
               priceDouble = Double.parseDouble(stockPriceStr);
               priceDouble += this.subValue;
               if (priceDouble <= 0.0D) {
                  priceDouble = Double.parseDouble(stockPriceStr);
               }

               this.stockPrice.setText(this.getDecimalFormat("" + this.subValue).format(priceDouble));
               Editable edit = this.stockPrice.getText();
               if (edit != null) {
                  stockCode = edit.toString();
                  Selection.setSelection(edit, stockCode.length());
               }
            }
         } else if (id == R.id.btn_refresh) {
            // Refresh reloads the current stock, if there is one, and sends the page request.
            this.request();
         } else if (id == R.id.rzrq_zx_rzmr_spinner_shijia_weituo) {
            // No stock is loaded while the name still shows the placeholder, so the order-type
            // dialog is not opened.
            if (this.stockName.getText().equals("股票名称")) {
               return;
            }

            // The dialog opens when the order-type row is gone, or when the button does not show
            // the "not supported" label that clear() sets.
            if (this.relative_shijia_weituo.getVisibility() == 8 || !this.contentBtn.getText().toString().equals("不支持市价委托")) {
               this.showShiJiaDialog();
            }
         }
      }

   }

   /**
    * Turns a count of decimals into a price step. Example: 3 gives 1 divided by 10 three times,
    * about 0.001, and 0 or less gives 0.01.
    */
   private double getUnit(int unit) {
      double result = 1.0D;
      if (unit <= 0) {
         result = 0.01D;
      } else {
         for(int i = 0; i < unit; ++i) {
            result /= 10.0D;
         }
      }

      return result;
   }

   /**
    * Counts the characters after the first '.', so "12.345" gives 3; a null, empty or dot-free
    * string gives 0.
    */
   private int getMantissaLength(String mantissa) {
      if (mantissa != null && mantissa.length() > 0) {
         int index = mantissa.indexOf(46);
         if (index != -1) {
            mantissa = mantissa.substring(index + 1);
            int length = mantissa.length();
            return length;
         }
      }

      return 0;
   }

   /**
    * Restores the quote panel and hides the history panel only when the panel is gone, which
    * happens after stretchAET. The return value tells the back-key handler whether anything was
    * restored.
    */
   private boolean setCtrlVisibility(boolean clearCode) {
      boolean show = false;
      if (this.stockWDMMView.getVisibility() == 8) {
         this.shrinkAET();
         this.hiddenListView(clearCode);
         show = true;
      }

      return show;
   }

   /**
    * Reads the values the server sends for the chosen stock. Each one comes as lines split on
    * '\n', and the second line is the value; if a value has no second line, the whole string is
    * used.
    */
   public void handlerCtrlData(StuffCtrlStruct data) {
      if (data != null && !this.isInBackground) {
         // The market id taken from this value picks which order-type list setShijiaSelection and
         // the dialog use, so it is read before the stock code.
         String result = data.getCtrlContent(2167);
         if (result != null) {
            String[] split = result.split("\n");
            if (split != null && split.length > 1) {
               this.marketId = split[1];
            }
         }

         this.strStockCode = data.getCtrlContent(2102);
         if (this.strStockCode != null) {
            String[] split = this.strStockCode.split("\n");
            if (split.length > 1) {
               this.strStockCode = split[1];
               // The default order type is set only when the code has a second line, because only
               // then has marketId been read for this stock.
               this.setShijiaSelection();
            }
         }

         this.strStockName = data.getCtrlContent(2103);
         if (this.strStockName != null) {
            String[] split = this.strStockName.split("\n");
            if (split.length > 1) {
               this.strStockName = split[1];
            }

            if (this.stockName != null) {
               this.stockName.setText(this.strStockName);
            }
         }

         // The limit prices kept here are what isPriceLegal compares the typed price against;
         // clear() resets them to null.
         this.strMinPrice = data.getCtrlContent(36617);
         if (this.strMinPrice != null) {
            String[] split = this.strMinPrice.split("\n");
            if (split.length > 1) {
               this.strMinPrice = split[1];
            }

            if (this.viewMinPrice != null) {
               this.viewMinPrice.setText("跌停" + this.strMinPrice);
            }
         }

         this.strMaxPrice = data.getCtrlContent(36616);
         if (this.strMaxPrice != null) {
            String[] split = this.strMaxPrice.split("\n");
            if (split.length > 1) {
               this.strMaxPrice = split[1];
            }

            if (this.viewMaxPrice != null) {
               this.viewMaxPrice.setText("涨停" + this.strMaxPrice);
            }
         }

         // The quoted price sets the step, the input filter and the initial price. Example:
         // "12.345" gives a step of 0.001 and a three-decimal filter, while "12" gives a step of
         // 0.01 and no filter.
         String price = data.getCtrlContent(2127);
         if (price != null) {
            String[] split = price.split("\n");
            if (split.length > 1) {
               price = split[1];
               int length = this.getMantissaLength(price);
               // The step buttons switch to their adapter backgrounds and show the step itself as
               // their text.
               this.subValue = this.getUnit(length);
               this.setJiaoyiUnitAdapterTheme();
            }

            if (this.stockPrice != null) {
               price = price.trim();
               DecimalInputFilter filter;
               // Limit the input to as many decimals as the quoted price has
               if (price.contains(".")) {
                  // The number of decimals is counted after the first '.', so the filter lets the
                  // user type exactly as many decimals as the quote has.
                  int decimalDigits = price.substring(price.indexOf(".") + 1).length();
                  filter = (new DecimalInputFilter()).setDigits(decimalDigits);
                  this.stockPrice.setFilters(new InputFilter[]{filter});
               } else {
                  this.stockPrice.setFilters(new InputFilter[0]);
               }

               this.stockPrice.setText(price);
            }
         }

         // Focus moves to the volume field, since code and price are now filled.
         this.stockVolume.requestFocus();
      }

   }

   /**
    * Shows server text messages. A missing caption is replaced by a default title; 3004 is passed
    * on to the tip dialog as its id, and 3016 opens the order confirmation dialog.
    */
   public void handlerTextData(StuffTextStruct data) {
      int id = data.getId();
      String title = data.getCaption();
      if (TextUtils.isEmpty(title)) {
         title = this.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
      }

      switch(id) {
      case 3004:
         this.showTipsDialog(title, data.getContent(), 3004);
         break;
      case 3016:
         this.createDialog(title, data.getContent());
         break;
      default:
         this.showTipsDialog(title, data.getContent());
      }

   }

   /**
    * Brings the buy form and stock list back if they were invisible, then slides the history panel
    * out and sets it to gone when the animation ends.
    */
   private void hiddenListView(boolean clearCode) {
      RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_buy_stock);
      if (layout.getVisibility() == 4) {
         layout.setVisibility(0);
         RelativeLayout list = (RelativeLayout)this.findViewById(R.id.stock_list);
         list.setVisibility(0);
      }

      final LinearLayout llayout = (LinearLayout)this.findViewById(R.id.stock_search);
      // Only a visible panel is animated, so calling this twice does not start the animation
      // twice.
      if (llayout.getVisibility() == 0) {
         this.hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
               llayout.setVisibility(8);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
         });
         llayout.startAnimation(this.hiddenAnimation);
      }

   }

   /**
    * Makes the buy form and stock list invisible while the code is being typed, then shows the
    * history panel if it has entries.
    */
   private void displayListView() {
      RelativeLayout combinHeadLayout = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_buy_stock);
      combinHeadLayout.setVisibility(4);
      RelativeLayout list = (RelativeLayout)this.findViewById(R.id.stock_list);
      list.setVisibility(4);
      this.notifyByCodeFocus();
   }

   /**
    * Records the stock in the search history and re-runs the history query so that the list shows
    * it; a null stock records nothing.
    */
   private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
      if (stockInfo != null) {
         MiddlewareProxy.recordSearchLog(stockInfo);
         this.controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
      }

   }

   /**
    * Widens the code field for typing by hiding the quote panel and stock name and shrinking its
    * right margin to 4dp; shrinkAET reverses this with 10dp.
    */
   private void stretchAET() {
      this.stockWDMMView.setVisibility(8);
      this.stockName.setVisibility(8);
      RelativeLayout combinLayout = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_stock);
      RelativeLayout.LayoutParams combinedParams = (RelativeLayout.LayoutParams)combinLayout.getLayoutParams();
      combinedParams.rightMargin = this.dipWidth_4;
      combinLayout.setLayoutParams(combinedParams);
   }

   private void shrinkAET() {
      this.stockWDMMView.setVisibility(0);
      this.stockName.setVisibility(0);
      RelativeLayout combinLayout = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_stock);
      RelativeLayout.LayoutParams combinedParams = (RelativeLayout.LayoutParams)combinLayout.getLayoutParams();
      combinedParams.rightMargin = this.dipWidth_10;
      combinLayout.setLayoutParams(combinedParams);
   }

   /**
    * Callback ids: -1 clears everything, 1 and 2 move focus to price or volume, and 3004 clears
    * everything and then refreshes.
    */
   public void onClickCallBack(int drawableId) {
      switch(drawableId) {
      case -1:
         this.clearAllData();
         break;
      case 1:
         this.clearFocus();
         this.stockPrice.requestFocus();
         break;
      case 2:
         this.clearFocus();
         this.stockVolume.requestFocus();
         break;
      case 3004:
         this.clearAllData();
         this.request();
      }

   }

   /**
    * Clears the code and every other field, stops and empties the quote panel, and hides the
    * keyboard.
    */
   private void clearAllData() {
      this.clear(true);
      this.clearWDMMView();
      this.hideSoftKeyboard();
   }

   private void clearWDMMView() {
      this.stockWDMMView.requestStopRealTimeData();
      this.stockWDMMView.clearData();
   }

   /**
    * A new keyboard is built when there is none or when the old one has lost a listener; the three
    * fields are registered with the keyboard types 0, 2 and 3, and the keyboard is registered with
    * the current page.
    */
   private void initSoftKeyBoard() {
      if (this.mSoftKeyboard == null || !this.mSoftKeyboard.hasAllListeners()) {
         this.mSoftKeyboard = new HexinCommonSoftKeyboard(this.getContext());
         HexinCommonSoftKeyboard.EditState codeEditState = new HexinCommonSoftKeyboard.EditState(this.autoStockCode, 0);
         this.mSoftKeyboard.registerEditState(codeEditState);
         HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(this.stockPrice, 2);
         this.mSoftKeyboard.registerEditState(priceEditState);
         HexinCommonSoftKeyboard.EditState numberEditState = new HexinCommonSoftKeyboard.EditState(this.stockVolume, 3);
         this.mSoftKeyboard.registerEditState(numberEditState);
         HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            public void onHexinClick(View editView) {
               // A tap on the code field widens it and shows the history, the same as
               // handleOnFocusChangeEvent does when the field gains focus.
               if (editView instanceof EditText && editView == RzrqZxFinancingBuy.this.autoStockCode) {
                  RzrqZxFinancingBuy.this.stretchAET();
                  RzrqZxFinancingBuy.this.displayListView();
               }

            }

            public void onHexinSpecialKey(int specialValue, View view, int[] intArray) {
            }

            public void onHexinImeAction(int imeValue, View view) {
               RzrqZxFinancingBuy.this.handleOnImeActionEvent(imeValue, view);
            }

            public boolean onHexinKey(View view, int keyCode, KeyEvent event) {
               return RzrqZxFinancingBuy.this.handleOnKeyEvent(view, keyCode, event);
            }

            public void onHexinFocusChange(View view, boolean hasFocus) {
               RzrqZxFinancingBuy.this.handleOnFocusChangeEvent(view, hasFocus);
            }
         };
         this.mSoftKeyboard.setHexinListener(listener);
         MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.mSoftKeyboard);
      }

   }

   /**
    * Only the code field gaining focus is handled: the cursor moves to the end, the field widens
    * and the history shows. Losing focus does nothing.
    */
   public void handleOnFocusChangeEvent(View view, boolean hasFocus) {
      if (hasFocus) {
         if (view == this.autoStockCode) {
            Editable edit = this.autoStockCode.getText();
            if (edit != null) {
               String strEditContent = edit.toString();
               if (strEditContent != null) {
                  Selection.setSelection(edit, strEditContent.length());
               }
            }

            this.stretchAET();
            this.displayListView();
         }
      }

   }

   public void handleOnImeActionEvent(int imeAction, View view) {
      if (this.autoStockCode != null) {
         // The action is handled only when the code field's IME action id is 7; the imeAction
         // argument itself is not checked.
         if (this.autoStockCode.getImeActionId() == 7) {
            BaseStockAdapter stockListAdapter = this.controller.getStockListAdapter();
            int count = stockListAdapter.getCount();
            String value = this.autoStockCode.getText().toString();
            // The first suggestion is taken when there are suggestions and text. Otherwise the
            // keyboard is hidden and the quote panel is restored.
            if (count > 0 && value != null && !"".equals(value)) {
               try {
                  StockListItem tempItem = (StockListItem)stockListAdapter.getItem(0);
                  String name = tempItem.name;
                  String code = tempItem.code;
                  String market = String.valueOf(tempItem.market);
                  if (code.indexOf(value) == -1 && name.indexOf(value) == -1) {
                     market.indexOf(value);
                  }

                  // The picked suggestion is logged, saved to the stock database and sent as
                  // message 3, the same path as tapping a suggestion; any exception here is
                  // swallowed.
                  EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(tempItem);
                  this.saveCodeToSeachLog(stockInfo);
                  MiddlewareProxy.updateStockInfoToDb(stockInfo);
                  this.handleCode(stockInfo, 3);
               } catch (Exception e) {
               }
            } else {
               this.hideSoftKeyboard();
               this.setCtrlVisibility(false);
            }
         }
      }

   }

   /**
    * Key-down events are handled: the back key (4) hides the keyboard, and while the code field is
    * being edited, the result is whether the quote panel was restored. Other actions return false.
    */
   public boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
      if (event.getAction() == 0) {
         boolean result = super.onKeyDown(keyCode, event);
         if (keyCode == 4 && this.mSoftKeyboard != null) {
            result = this.mSoftKeyboard.hideKeyboard();
            if (this.mSoftKeyboard.getCurrentEditView() == this.autoStockCode) {
               result = this.setCtrlVisibility(false);
            }
         }

         return result;
      } else {
         return false;
      }
   }

   /**
    * A move (action 2) on the history list hides the keyboard; returning false lets the list keep
    * scrolling.
    */
   public boolean onTouch(View v, MotionEvent event) {
      int action = event.getAction();
      if (v == this.listView && 2 == action) {
         this.hideSoftKeyboard();
      }

      return false;
   }

   /**
    * A history entry is only logged again, while a suggestion is also saved to the stock database;
    * both go through message 3, which restores the panel and clears the form.
    */
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      EQBasicStockInfo info;
      if (parent == this.listView) {
         if (this.controller.getSearchLogListAdapter() == null) {
            return;
         }

         info = EQBasicStockInfo.converter(this.controller.getSearchLogListAdapter().getItem(position));
         this.saveCodeToSeachLog(info);
      } else if (parent == this.listview) {
         return;
      } else {
         if (this.controller.getStockListAdapter() == null) {
            return;
         }

         Object item = this.controller.getStockListAdapter().getItem(position);
         info = EQBasicStockInfo.converter((StockListItem)item);
         this.saveCodeToSeachLog(info);
         MiddlewareProxy.updateStockInfoToDb(info);
      }

      this.handleCode(info, 3);
   }

   /**
    * Without a login the user is sent to log in first. Otherwise the current stock, if any, is
    * reloaded through message 1 and the page request with page 20760 is sent.
    */
   public void request() {
      if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
         this.gotoWeituoLoginFirst();
      } else {
         if (this.stockInfo != null) {
            this.handleCode(this.stockInfo, 1);
         }

         MiddlewareProxy.request(2604, 20760, this.getInstanceId(), "");
      }

   }

   /**
    * Hides the keyboard and sends the stock to the UI handler under msgWhat; a null stock does
    * nothing, so no message is sent for it.
    */
   private void handleCode(EQBasicStockInfo stockInfo, int msgWhat) {
      if (stockInfo != null) {
         this.hideSoftKeyboard();
      }

      if (stockInfo != null) {
         Message msg = Message.obtain();
         msg.what = msgWhat;
         msg.obj = stockInfo;
         this.handler.sendMessage(msg);
      }
   }

   /**
    * Resets the form to its placeholders. The code is cleared only when clearCode is true, the
    * price filter is removed, and the shared trans stock is set to null.
    */
   public void clear(boolean clearCode) {
      this.stockName.setText("股票名称");
      // The lower price label reads "current price" in market-price mode and "limit-down price"
      // otherwise.
      if (this.sjCheckBox.isChecked()) {
         this.viewMinPrice.setText("现价");
      } else {
         this.viewMinPrice.setText("跌停价");
      }

      this.contentBtn.setText("不支持市价委托");
      this.viewMaxPrice.setText("涨停价");
      this.strMinPrice = null;
      this.strMaxPrice = null;
      this.couldbuy.setVisibility(4);
      if (clearCode) {
         this.autoStockCode.setText((CharSequence)null);
      }

      this.stockPrice.setText((CharSequence)null);
      this.stockPrice.setFilters(new InputFilter[0]);
      this.stockVolume.setText((CharSequence)null);
      this.clearFocus();
      AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
   }

   /**
    * Applies theme colours and backgrounds to the form. The step buttons use subPriceBgId and
    * addPriceBgId, so after a quote has set the adapter variants they keep them when the theme
    * changes.
    */
   public void initTheme() {
      super.initTheme();
      int JY_TITLE_COLOR = ThemeManager.getColor(this.getContext(), R.color.text_dark_color);
      int JY_YZB_INPUT_BG_COLOR = ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_input_buy_bg);
      int JY_TEXT_LIGHT_COLOR = ThemeManager.getColor(this.getContext(), R.color.text_light_color);
      int buttonBarColor = ThemeManager.getColor(this.getContext(), R.color.buttorbar_selectTextColor);
      RelativeLayout jylayout = (RelativeLayout)this.findViewById(R.id.rzrq_zx_rzmr_content_stock);
      jylayout.setBackgroundResource(JY_YZB_INPUT_BG_COLOR);
      this.contentBtn.setBackgroundResource(JY_YZB_INPUT_BG_COLOR);
      this.contentBtn.setTextColor(JY_TITLE_COLOR);
      this.content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), this.subPriceBgId));
      this.content_price_sub.setTextColor(buttonBarColor);
      this.content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), this.addPriceBgId));
      this.content_price_add.setTextColor(buttonBarColor);
      this.stockPrice.setBackgroundResource(JY_YZB_INPUT_BG_COLOR);
      this.stockPrice.setTextColor(JY_TITLE_COLOR);
      this.stockPrice.setHintTextColor(JY_TEXT_LIGHT_COLOR);
      this.stockVolume.setBackgroundResource(JY_YZB_INPUT_BG_COLOR);
      this.stockVolume.setTextColor(JY_TITLE_COLOR);
      this.stockVolume.setHintTextColor(JY_TEXT_LIGHT_COLOR);
      this.viewMaxPrice.setTextColor(ThemeManager.getColor(this.getContext(), R.color.new_red));
      this.viewMinPrice.setTextColor(ThemeManager.getColor(this.getContext(), R.color.new_green));
      this.stockName.setTextColor(JY_TITLE_COLOR);
      this.autoStockCode.setTextColor(JY_TITLE_COLOR);
      this.sjCheckBox.setTextColor(JY_TITLE_COLOR);
      this.couldbuy.setTextColor(JY_TEXT_LIGHT_COLOR);
      this.buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_btn_buy_bg));
      this.couldbuy_volumn.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.buy_price_value_popbg));
      this.refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.refresh_button));
      LinearLayout searchLayout = (LinearLayout)this.findViewById(R.id.stock_search);
      searchLayout.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
      TextView tip = (TextView)searchLayout.findViewById(R.id.tip);
      tip.setTextColor(JY_TITLE_COLOR);
      tip.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
   }

   /**
    * Posts the order-type dialog to the view's message queue, with fundNameIndex preselected.
    * Nothing is shown until a market id has been read.
    */
   public void showShiJiaDialog() {
      this.post(new Runnable() {
         public void run() {
            if (RzrqZxFinancingBuy.this.marketId != null) {
               // A market other than "0" or "1" leaves an empty item list.
               String[] items = new String[0];
               if (RzrqZxFinancingBuy.this.marketId.equals("0")) {
                  items = RzrqZxFinancingBuy.this.hsdialogNames;
               } else if (RzrqZxFinancingBuy.this.marketId.equals("1")) {
                  items = RzrqZxFinancingBuy.this.ssdialogNames;
               }

               Dialog dialog = DialogFactory.createSingleChoiceDialog(RzrqZxFinancingBuy.this.getContext(), "市价委托方式", items, "取消", RzrqZxFinancingBuy.this.fundNameIndex, RzrqZxFinancingBuy.this.buttonOnClick);
               dialog.show();
            }

         }
      });
   }

   /**
    * Asks the search client to fill in the stock's market, with message code 1006; exceptions are
    * swallowed, so a failed lookup leaves the form without a loaded stock.
    */
   private void queryStockInfo(EQBasicStockInfo stockInfo) {
      try {
         if (stockInfo != null && this.mStockSearchClient != null) {
            this.mStockSearchClient.fillMarket(stockInfo, 1006);
         }
      } catch (Exception e) {
      }

   }

   /**
    * A stock whose market id is already valid goes straight to message 1006; any other stock first
    * has its market looked up.
    */
   private void requestEditStockCode(EQBasicStockInfo stockInfo) {
      if (this.autoStockCode != null && stockInfo != null) {
         if (stockInfo.isMarketIdValiable()) {
            this.handleCode(stockInfo, 1006);
         } else {
            this.queryStockInfo(stockInfo);
         }

      }
   }

   /**
    * Sends the edit request carrying the stock code; a null stock builds no request and sends
    * nothing.
    */
   private void requestBuyEdit(EQBasicStockInfo stockInfo) {
      String requeststring = this.getRequestEdit(1, stockInfo);
      if (requeststring != null) {
         MiddlewareProxy.request(2604, 20757, this.getInstanceId(), requeststring);
      }

   }

   /**
    * Builds the edit request: type 1 carries the stock code and type 2 the typed price. Both add
    * the market-price flag "Y" when the checkbox is set, and the converted market or an empty
    * string.
    */
   private String getRequestEdit(int requestType, EQBasicStockInfo stockInfo) {
      if (stockInfo == null) {
         return null;
      } else {
         String price = this.stockPrice.getText().toString();
         RequestParams rp = RequestParamFactory.create("262144", "2026", new int[0], new String[0]);
         if (requestType == 1) {
            rp.put(2102, stockInfo.mStockCode);
         } else if (requestType == 2) {
            rp.put(2127, price);
         }

         if (this.sjCheckBox.isChecked()) {
            rp.put(36845, "Y");
         }

         rp.put(2167, TextUtils.isEmpty(stockInfo.mMarket) ? "" : NumberParser.convertMarket(stockInfo.mMarket));
         return rp.parseString();
      }
   }

   /**
    * Checks code, price and volume in that order, sending message 2 with arg1 0, 1 or 2 and
    * returning null at the first failure. On success it builds the order and disables the buy
    * button.
    */
   private String getRequestStock() {
      String code = this.autoStockCode.getText().toString();
      String price = this.stockPrice.getText().toString();
      String volume = this.stockVolume.getText().toString();
      Message msg = Message.obtain();
      msg.what = 2;
      if (!this.isStockcodeRight(code)) {
         msg.arg1 = 0;
         msg.obj = this.getResources().getString(R.string.stock_not_exist);
         this.handler.sendMessage(msg);
         return null;
      } else {
         int result = this.isPriceRight(price);
         // Only a result of 3 lets the order through; 0, 1 and 2 each pick their own notice text.
         if (result != 3) {
            msg.arg1 = 1;
            if (result == 0) {
               msg.obj = this.getResources().getString(R.string.buy_price_notice);
            } else if (result == 1) {
               msg.obj = this.getResources().getString(R.string.transaction_price_notice1);
            } else if (result == 2) {
               msg.obj = this.getResources().getString(R.string.transaction_price_notice4);
            }

            this.handler.sendMessage(msg);
            return null;
         } else if (TextUtils.isEmpty(volume)) {
            msg.arg1 = 2;
            msg.obj = this.getResources().getString(R.string.buy_volume_notice);
            this.handler.sendMessage(msg);
            return null;
         } else {
            RequestParams rp;
            // Market-price orders send -1 as price plus the chosen order type
            if (this.sjCheckBox.isChecked()) {
               // decisionCode comes from setShijiaSelection or ButtonOnClick, and this branch sets
               // no reqctrl value, unlike the limit-price branch.
               rp = RequestParamFactory.create();
               rp.put(2127, "-1");
               rp.put(2213, this.decisionCode);
            } else {
               rp = RequestParamFactory.create(ParamEnum.Reqctrl, "2027");
               rp.put(2127, price);
            }

            rp.put(2102, code);
            rp.put(36615, volume);
            // The button stays disabled until the confirmation dialog's buttons or its dismiss
            // listener enable it again.
            this.setBtnClickableState(false);
            return rp.parseString();
         }
      }
   }

   private void requestBuyStock() {
      String requeststring = this.getRequestStock();
      if (requeststring != null) {
         MiddlewareProxy.request(2604, 20757, this.getInstanceId(), requeststring);
      }

   }

   public void setBtnClickableState(boolean state) {
      if (this.buyOrSaleButton != null) {
         this.buyOrSaleButton.setClickable(state);
      }

   }

   /**
    * Checking the box swaps the price row for the order-type row and, when a stock is loaded,
    * picks the first order type again; unchecking swaps the rows back.
    */
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
         if (!this.stockName.getText().equals("股票名称") && !this.stockName.getText().equals("")) {
            this.setShijiaSelection();
         }

         this.hideSoftKeyboard();
         this.relative_content_price.setVisibility(4);
         this.relative_shijia_weituo.setVisibility(0);
      } else {
         this.relative_content_price.setVisibility(0);
         this.relative_shijia_weituo.setVisibility(4);
      }

   }

   /**
    * Returns false only when the price and both limit prices are numbers, both limits are above
    * zero, and the price falls outside them. Example: limits 9.00 and 11.00 with price 11.01 give
    * false; missing data gives true.
    */
   public Boolean isPriceLegal() {
      if (this.strMinPrice != null && this.strMaxPrice != null) {
         String priceStr = this.stockPrice.getText().toString();
         if (StringUtils4.isNumerical(priceStr) && StringUtils4.isNumerical(this.strMinPrice)
               && StringUtils4.isNumerical(this.strMaxPrice)) {
            BigDecimal buyPrice = new BigDecimal(priceStr);
            BigDecimal minPrice = new BigDecimal(this.strMinPrice);
            BigDecimal maxPrice = new BigDecimal(this.strMaxPrice);
            BigDecimal zero = new BigDecimal(0);
            if (minPrice.compareTo(zero) > 0 && maxPrice.compareTo(zero) > 0) {
               return buyPrice.compareTo(minPrice) >= 0 && buyPrice.compareTo(maxPrice) <= 0;
            } else {
               return true;
            }
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   public boolean hideSoftKeyboard() {
      if (this.mSoftKeyboard != null) {
         return this.mSoftKeyboard.hideKeyboard();
      }

      return false;
   }

   /**
    * The step buttons show the step as text, for example "0.001", on the adapter backgrounds,
    * which initTheme keeps from now on.
    */
   private void setJiaoyiUnitAdapterTheme() {
      this.subPriceBgId = R.drawable.jiaoyi_buy_minus_bg_adapter;
      this.addPriceBgId = R.drawable.jiaoyi_buy_plus_bg_adapter;
      this.content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), this.subPriceBgId));
      this.content_price_sub.setText(String.valueOf(this.subValue));
      this.content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), this.addPriceBgId));
      this.content_price_add.setText(String.valueOf(this.subValue));
   }

   /**
    * Re-runs the history query and shows the history panel when it has entries; an empty history
    * leaves the panel as it is.
    */
   private void notifyByCodeFocus() {
      BaseLogStockAdapter searchLogAdapter = this.controller.getSearchLogListAdapter();
      searchLogAdapter.runQueryOnBackgroundThread();
      if (searchLogAdapter.getCount() > 0) {
         LinearLayout searchStockLayout = (LinearLayout)this.findViewById(R.id.stock_search);
         searchStockLayout.setVisibility(0);
      }

   }

   /**
    * Shows the order confirmation dialog. A null message shows nothing, and the dialog is kept in
    * confirmDialog so that onBackground can dismiss it.
    */
   private void createDialog(String title, String msg) {
      if (msg != null) {
         String mCancel = this.getResources().getString(R.string.button_cancel);
         String mQuery = this.getResources().getString(R.string.button_ok);
         this.confirmDialog = DialogFactory.createMessageDialog(this.getContext(), title, (CharSequence)msg, mCancel, mQuery);
         Button ok_btn = (Button)this.confirmDialog.findViewById(R.id.ok_btn);
         ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               RzrqZxFinancingBuy.this.setBtnClickableState(true);
               // The confirmation request matches the order type: reqctrl=2029 for market-price
               // orders and 2028 otherwise.
               if (RzrqZxFinancingBuy.this.sjCheckBox.isChecked()) {
                  MiddlewareProxy.request(2604, 20757, RzrqZxFinancingBuy.this.getInstanceId(), "reqctrl=2029");
               } else {
                  MiddlewareProxy.request(2604, 20757, RzrqZxFinancingBuy.this.getInstanceId(), "reqctrl=2028");
               }

               // After confirming, the quote panel, the form and the stored stock are all cleared
               // for the next order.
               RzrqZxFinancingBuy.this.clearWDMMView();
               RzrqZxFinancingBuy.this.clear(true);
               RzrqZxFinancingBuy.this.stockInfo = null;
               if (RzrqZxFinancingBuy.this.confirmDialog != null) {
                  RzrqZxFinancingBuy.this.confirmDialog.dismiss();
               }

            }
         });
         Button cancelBtn = (Button)this.confirmDialog.findViewById(R.id.cancel_btn);
         cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               Message msg = Message.obtain();
               if (RzrqZxFinancingBuy.this.confirmDialog != null) {
                  RzrqZxFinancingBuy.this.confirmDialog.dismiss();
               }

               RzrqZxFinancingBuy.this.setBtnClickableState(true);
               // On cancel, a code shorter than 6 characters shows "stock not exist"; otherwise
               // the stored stock is reloaded through message 1, which skips a null stock.
               if (RzrqZxFinancingBuy.this.autoStockCode.getText().toString().length() < 6) {
                  msg.what = 2;
                  msg.arg1 = 0;
                  msg.obj = RzrqZxFinancingBuy.this.getResources().getString(R.string.stock_not_exist);
                  RzrqZxFinancingBuy.this.handler.sendMessage(msg);
               } else {
                  msg.what = 1;
                  msg.obj = RzrqZxFinancingBuy.this.stockInfo;
                  RzrqZxFinancingBuy.this.handler.sendMessage(msg);
               }

            }
         });
         // Dismissing the dialog in any way enables the buy button again.
         this.confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               RzrqZxFinancingBuy.this.setBtnClickableState(true);
            }
         });
         this.confirmDialog.show();
      }

   }

   /**
    * Shows a notice with OK and Cancel. With editId 0, OK submits the order through
    * requestBuyStock; either button closes the dialog.
    */
   private void createNoticeDialog(String msg, final int editId) {
      String mTitle = this.getResources().getString(R.string.system_info);
      String mQuery = this.getResources().getString(R.string.button_ok);
      String mCancel = this.getResources().getString(R.string.button_cancel);
      final HexinDialog dialog = DialogFactory.createMessageDialog(this.getContext(), mTitle, (CharSequence)msg, mCancel, mQuery);
      Button ok_btn = (Button)dialog.findViewById(R.id.ok_btn);
      Button cancel_btn = (Button)dialog.findViewById(R.id.cancel_btn);
      ok_btn.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (editId == 0) {
               RzrqZxFinancingBuy.this.requestBuyStock();
            }

            if (dialog != null) {
               dialog.dismiss();
            }

         }
      });
      cancel_btn.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   /**
    * Runs every form update that handleCode and the dialogs post. Messages 1, 3 and 4 differ in
    * how much they reset before requestEditStockCode, and 1006 is the one that loads the stock.
    */
   public class MyUIHandler extends Handler {
      public MyUIHandler() {
      }

      public void handleMessage(Message msg) {
         switch(msg.what) {
         // Message 1: clears the whole form, writes the code back and resolves the stock.
         case 1:
            if (msg.obj != null && msg.obj instanceof EQBasicStockInfo) {
               EQBasicStockInfo stockInfo = (EQBasicStockInfo)msg.obj;
               RzrqZxFinancingBuy.this.clear(true);
               if (RzrqZxFinancingBuy.this.autoStockCode != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
                  RzrqZxFinancingBuy.this.autoStockCode.setText(stockInfo.mStockCode);
               }

               RzrqZxFinancingBuy.this.requestEditStockCode(stockInfo);
            }
            break;
         case 2:
            if (msg.obj instanceof String) {
               RzrqZxFinancingBuy.this.showTipsDialog(RzrqZxFinancingBuy.this.getResources().getString(R.string.system_info), (String)msg.obj, msg.arg1);
            }
            break;
         // Message 3: also restores the quote panel and hides the history, for stocks picked from
         // the suggestion or history lists.
         case 3:
            if (msg.obj != null && msg.obj instanceof EQBasicStockInfo) {
               EQBasicStockInfo stockInfo = (EQBasicStockInfo)msg.obj;
               RzrqZxFinancingBuy.this.setCtrlVisibility(true);
               RzrqZxFinancingBuy.this.clear(true);
               RzrqZxFinancingBuy.this.clearFocus();
               if (RzrqZxFinancingBuy.this.autoStockCode != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
                  RzrqZxFinancingBuy.this.autoStockCode.setText(stockInfo.mStockCode);
               }

               RzrqZxFinancingBuy.this.clearFocus();
               RzrqZxFinancingBuy.this.requestEditStockCode(stockInfo);
            }
            break;
         // Message 4 keeps the typed code and clears only the other fields.
         case 4:
            if (msg.obj != null && msg.obj instanceof EQBasicStockInfo) {
               EQBasicStockInfo stockInfo = (EQBasicStockInfo)msg.obj;
               RzrqZxFinancingBuy.this.setCtrlVisibility(false);
               RzrqZxFinancingBuy.this.clear(false);
               RzrqZxFinancingBuy.this.requestEditStockCode(stockInfo);
            }
            break;
         case 5:
            RzrqZxFinancingBuy.this.createNoticeDialog((String)msg.obj, msg.arg1);
            break;
         // The stock now has a market: it is stored for later requests, its edit request is sent
         // and the quote panel starts requesting quotes for it.
         case 1006:
            if (msg.obj instanceof EQBasicStockInfo) {
               EQBasicStockInfo tmpStockInfo = (EQBasicStockInfo)msg.obj;
               RzrqZxFinancingBuy.this.stockInfo = tmpStockInfo;
               RzrqZxFinancingBuy.this.requestBuyEdit(tmpStockInfo);
               RzrqZxFinancingBuy.this.stockWDMMView.setStockInfo(tmpStockInfo);
               RzrqZxFinancingBuy.this.stockWDMMView.request();
               RzrqZxFinancingBuy.this.clearFocus();
            }
         }

      }
   }

   /**
    * Sends price-change edit requests under its own registered instance id, so the reply reaches
    * receive() and not the page.
    */
   public class PriceChangeRequestClient implements DataReceiver {
      public ScheduledFuture<?> taskFuture = null;
      /**
       * Delay in milliseconds before a scheduled price request is sent.
       */
      public long delay = 20L;
      public TimeUnit unit;
      public int clientInstanceid;

      public PriceChangeRequestClient() {
         this.unit = TimeUnit.MILLISECONDS;
         this.clientInstanceid = -1;

         try {
            // If registration fails, the id stays -1, and requests are still sent with that id.
            this.clientInstanceid = InstanceRegistry.register(this);
         } catch (QueueFullException e) {
            e.printStackTrace();
         }

      }

      public void request() {
         // Nothing is sent until a stock has been stored by message 1006, because getRequestEdit
         // returns null for a null stock.
         String requestStr = RzrqZxFinancingBuy.this.getRequestEdit(2, RzrqZxFinancingBuy.this.stockInfo);
         if (requestStr != null) {
            Runnable task = new Runnable() {
               public void run() {
                  MiddlewareProxy.request(2604, 20757, PriceChangeRequestClient.this.clientInstanceid, requestStr, true, false);
               }
            };
            // Cancel a still pending request so only the latest price is sent after the delay
            ThreadPoolManager.cancelTask(this.taskFuture, true);
            this.taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, this.delay, this.unit);
         }
      }

      /**
       * Unregisters the client and cancels any request still waiting to be sent.
       */
      public void onRemove() {
         InstanceRegistry.unregister(this);
         Logger2.log("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + this.taskFuture);
         ThreadPoolManager.cancelTask(this.taskFuture, true);
         this.taskFuture = null;
      }

      public void receive(StuffBaseStruct data) {
         if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct)data;
            // Takes the buyable volume from the second line of the value; a missing or empty
            // second line leaves the label unchanged.
            String result = ctrlStruct.getCtrlContent(36614);
            RzrqZxFinancingBuy.this.strMaxAvailableBuyValue = result;
            if (RzrqZxFinancingBuy.this.strMaxAvailableBuyValue != null) {
               String[] split = RzrqZxFinancingBuy.this.strMaxAvailableBuyValue.split("\n");
               if (split.length > 1 && !"".equals(split[1]) && split[1] != null) {
                  RzrqZxFinancingBuy.this.strMaxAvailableBuyValue = split[1].trim();
                  if (RzrqZxFinancingBuy.this.couldbuy != null) {
                     // The label is updated through post, so it changes on the view's thread, and
                     // it is made visible if it was hidden.
                     RzrqZxFinancingBuy.this.post(new Runnable() {
                        public void run() {
                           RzrqZxFinancingBuy.this.couldbuy.setText("可买" + RzrqZxFinancingBuy.this.strMaxAvailableBuyValue + "股");
                           if (RzrqZxFinancingBuy.this.couldbuy.getVisibility() == 4) {
                              RzrqZxFinancingBuy.this.couldbuy.setVisibility(0);
                           }

                        }
                     });
                  }
               }
            }
         }

      }
   }

   /**
    * Listener of the order-type dialog; it keeps fundNameIndex, the button text and decisionCode
    * in step with the choice.
    */
   public class ButtonOnClick implements DialogInterface.OnClickListener {
      public int index;

      public ButtonOnClick(int index) {
         this.index = index;
      }

      public void onClick(DialogInterface dialog, int which) {
         // A non-negative value is the picked item: its name goes on the button and its code
         // becomes decisionCode.
         if (which >= 0) {
            this.index = which;
            RzrqZxFinancingBuy.this.fundNameIndex = this.index;
            if (RzrqZxFinancingBuy.this.marketId != null) {
               if (RzrqZxFinancingBuy.this.marketId.equals("0")) {
                  RzrqZxFinancingBuy.this.contentBtn.setText(RzrqZxFinancingBuy.this.hsdialogNames[RzrqZxFinancingBuy.this.fundNameIndex]);
                  RzrqZxFinancingBuy.this.decisionCode = RzrqZxFinancingBuy.this.v_hscode.elementAt(RzrqZxFinancingBuy.this.fundNameIndex);
               } else if (RzrqZxFinancingBuy.this.marketId.equals("1")) {
                  RzrqZxFinancingBuy.this.contentBtn.setText(RzrqZxFinancingBuy.this.ssdialogNames[RzrqZxFinancingBuy.this.fundNameIndex]);
                  RzrqZxFinancingBuy.this.decisionCode = RzrqZxFinancingBuy.this.v_sscode.elementAt(RzrqZxFinancingBuy.this.fundNameIndex);
               }
            }
         } else if (which == -2) {
            // -2 is the negative button: the earlier choice is shown and used again.
            this.index = RzrqZxFinancingBuy.this.fundNameIndex;
            if (RzrqZxFinancingBuy.this.marketId != null) {
               if (RzrqZxFinancingBuy.this.marketId.equals("0")) {
                  RzrqZxFinancingBuy.this.contentBtn.setText(RzrqZxFinancingBuy.this.hsdialogNames[RzrqZxFinancingBuy.this.fundNameIndex]);
                  RzrqZxFinancingBuy.this.decisionCode = RzrqZxFinancingBuy.this.v_hscode.elementAt(RzrqZxFinancingBuy.this.fundNameIndex);
               } else if (RzrqZxFinancingBuy.this.marketId.equals("1")) {
                  RzrqZxFinancingBuy.this.contentBtn.setText(RzrqZxFinancingBuy.this.ssdialogNames[RzrqZxFinancingBuy.this.fundNameIndex]);
                  RzrqZxFinancingBuy.this.decisionCode = RzrqZxFinancingBuy.this.v_sscode.elementAt(RzrqZxFinancingBuy.this.fundNameIndex);
               }
            }
         }

      }
   }
}
