/*
 * A stock repayment form for a trading screen: the user enters a stock code and a quantity, the
 * view queries the server for the stock's name, repayable count and liability count, and it
 * submits a repayment request built from the code and quantity. Typing a sixth digit, picking a
 * search result or tapping a holdings row all set mStockInfo and the code text; the text watcher
 * then calls directRequestStock, or first asks StockSearchClient to fill in the market. Server
 * replies enter through receive, are posted to mHandler, and end in setCtrlStruct (fields) or
 * handleTextStruct (dialogs). A two-button switch swaps which of two holdings tables sits in
 * mChiCangLayout, tracked by mIsDirectChiCang. onPageFinishInflate must run initView before
 * onForeground, because initTheme and the listeners use the views it looks up.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinStockSearchView;
import com.evtanix.android.weituo.rzrq.view.RZRQScrollView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.ChiCangItem;
import unnamed.ModelUpdateListener;
import unnamed.RuntimeParam;
import unnamed.StockSearchEventListener;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * The container calls this view through several roles: page lifecycle (onForeground, onBackground,
 * onRemove), server data (receive), search callbacks, holdings-row clicks, and scroll and model
 * callbacks that drive the fixed list header.
 */
public class RZRQDirectRepayTicket extends RelativeLayout implements View.OnClickListener,
        DataReceiver, Component,
        WeiTuoColumnDragableTableXY.ChiCangItemClickListener, StockSearchEventListener,
        ComponentContainer, RZRQScrollView.OnShowListHeaderListener, ModelUpdateListener,
        WeiTuoColumnDragableTableXY.PopViewClickListener {
    /**
     * Values passed to changeButtonAttr. CHICANG_TYPE_RQHZ styles the liability button as
     * selected; any other value styles the credit button as selected.
     */
    public static final int CHICANG_TYPE_RQHZ = 1;
    public static final int CHICANG_TYPE_CREDIT = 2;
    /**
     * Query prefix; the stock code is appended as ctrlvalue_0. Only the HANDLER_AUTO_SEARCH case
     * uses it.
     */
    public static final String ZJHQ_CODE_REQUEST =
            "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * The submit request is REQUEST_1 + first six characters of the code + REQUEST_2 + quantity,
     * so the code becomes ctrlvalue_0 and the quantity becomes ctrlvalue_1.
     */
    public static final String ZJHQ_BUTTON_REQUEST_1 =
            "reqctrl=5113\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
    public static final String ZJHQ_BUTTON_REQUEST_2 =
            "\nctrlid_1=2111\nctrlvalue_1=";
    /**
     * Message codes handled by MyHandler. It also handles 1005 as a literal case, which carries a
     * list of stocks with markets filled in.
     */
    public final static int HANDLER_CTRL_UPDATE = 1;
    public final static int HANDLER_TEXT_UPDATE = 2;
    public final static int HANDLER_AUTO_SEARCH = 3;
    public final static int HANDLER_CLEAR_DATA = 4;
    //可还数：%s
    public static final String MOST_CAN_PAY_NUMBER = "可还数：%s";
    //负债数：%s
    public static final String LIABILITY_NUMBER_TEXT = "负债数：%s";
    public TextView mLiabilityBtn;
    public TextView mCreditBtn;
    public EditText mStockCode;
    public TextView mStockName;
    public EditText mPayNumber;
    public TextView mCanPayNumber;
    public Button mPayBtn;
    public TextView mLiabilityNumber;
    public WeiTuoColumnDragableTableXY mDirectChiCangTable;
    public WeiTuoColumnDragableTableXY mLiabilityChiCangTable;

    /**
     * false shows the liability table and true shows the credit table. This flag picks the table
     * that is shown, refreshed and restyled.
     */
    public boolean mIsDirectChiCang = false;
    /**
     * Every server reply and stock-search result passes through this handler. It is bound to the
     * looper of the thread that built the view. onRemove nulls it.
     */
    public MyHandler mHandler = new MyHandler();
    public FrameLayout mChiCangLayout;
    public RelativeLayout mContentLayout;
    /**
     * The stock whose code is in mStockCode. The watcher reuses it when the codes match, so a
     * market set by search survives. clearData resets it to null.
     */
    public EQBasicStockInfo mStockInfo = null;
    /**
     * Created only in initSoftKeyBoard, so it is null until the first onForeground, and every use
     * checks for null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public HexinStockSearchView mHexinStockSearchView;
    public StockSearchClient mStockSearchClient = null;
    /**
     * 持仓表格的固定头部
     */
    public DragableListViewItemExt mListHeader;
    /**
     * 纵向滚动
     */
    public RZRQScrollView mMainScroller;
    
    /**
     * The constructors only pass through to the superclass. Views are found later in initView, so
     * view fields stay null until onPageFinishInflate.
     */
    public RZRQDirectRepayTicket(Context context) {
        super(context);
    }

    public RZRQDirectRepayTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQDirectRepayTicket(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    
    /**
     * Looks up child views, wires listeners, and inflates both holdings tables once. Only the
     * table selected by mIsDirectChiCang is added and requested. Switching later reuses these same
     * instances.
     */
    private void initView() {
        mStockSearchClient = new StockSearchClient(mHandler);
        mHexinStockSearchView = (HexinStockSearchView) findViewById(R.id.stock_search_layout);
        mHexinStockSearchView.setStockSearchListener(this);

        mStockCode = (EditText) findViewById(R.id.stockcode);
        mStockName = (TextView) findViewById(R.id.stockname);
        mPayNumber = (EditText) findViewById(R.id.pay_number);
        mCanPayNumber = (TextView) findViewById(R.id.can_pay_number);
        mPayBtn = (Button) findViewById(R.id.btn_buy);
        mLiabilityBtn = (TextView) findViewById(R.id.liability_chicang);
        mCreditBtn = (TextView) findViewById(R.id.credit_chicang);
        mChiCangLayout = (FrameLayout) findViewById(R.id.chicang_table_layout);
        mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        mLiabilityNumber = (TextView) findViewById(R.id.liability_number);

        mStockCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is sent unless exactly six characters are present. Typing "60000" sends
                // nothing; the sixth digit triggers the query. Text set from code (search pick,
                // row click, clearData's "") also passes through here.
                if (mStockCode.getText() != null) {
                    String code = mStockCode.getText().toString();
                    if (code.length() == 6) {//股票代码只有6位
                        // A stock picked from search or the holdings list already set mStockInfo,
                        // so it is reused when its code matches rather than rebuilt from the typed code.
                        if (mStockInfo == null || !TextUtils.equals(mStockInfo.mStockCode, code)) {
                            mStockInfo = new EQBasicStockInfo(null, code);
                        }
                        // With a known market the query goes out at once. Otherwise the stock is
                        // sent to fillMarkets, and handleRepeatCode later copies the market and
                        // then calls directRequestStock.
                        if (mStockInfo.isMarketIdValiable()) {
                            directRequestStock();
                        } else {
                            ArrayList<EQBasicStockInfo> stocks = new ArrayList<EQBasicStockInfo>();
                            stocks.add(mStockInfo);
                            mStockSearchClient.fillMarkets(stocks);
                        }
                    }
                }
            }
        });
        // Both a click and gaining focus open the search view. On Android the first tap on an
        // EditText only gives it focus, and later taps on the focused field fire onClick.
        mStockCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mStockCode) {
                    showStockSearch(mStockCode.getText() == null ? "" : mStockCode.getText().toString());
                }
            }
        });
        mStockCode.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v == mStockCode) {
                    showStockSearch(mStockCode.getText() == null ? "" : mStockCode.getText().toString());
                }
            }
        });
        mPayBtn.setOnClickListener(this);
        mLiabilityBtn.setOnClickListener(this);
        mCreditBtn.setOnClickListener(this);
        // Inflated with no parent so each table can be added to and removed from mChiCangLayout
        // when the tabs switch.
        mDirectChiCangTable = (WeiTuoColumnDragableTableXY) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rzrq_credit_chicang
                , null);
        mLiabilityChiCangTable = (WeiTuoColumnDragableTableXY) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rzrq_rqliability_chicang, null);
        mDirectChiCangTable.setChiCangItemClickListener(this);
        // Vertical scrolling is turned off inside the table because the outer mMainScroller
        // scrolls the whole page.
        mDirectChiCangTable.getListView().setIsCanScrollY(false);
        // Registering as model listener lets onModelUpdate copy each new table model into the
        // fixed header mListHeader.
        if (mDirectChiCangTable instanceof RZRQCreditChiCang) {
        	((RZRQCreditChiCang)mDirectChiCangTable).setOnModelUpdateListener(this);
		}
        mDirectChiCangTable.onForeground();
        mLiabilityChiCangTable.setChiCangItemClickListener(this);
        mLiabilityChiCangTable.setmClickPopViewListener(this);
        mLiabilityChiCangTable.onForeground();
        mLiabilityChiCangTable.getListView().setIsCanScrollY(false);
        if (mLiabilityChiCangTable instanceof RZRQRQliabilityChiCang) {
        	((RZRQRQliabilityChiCang)mLiabilityChiCangTable).setOnModelUpdateListener(this);
		}
        if (mIsDirectChiCang) {
            mChiCangLayout.addView(mDirectChiCangTable);
            mDirectChiCangTable.request();
        } else {
            mChiCangLayout.addView(mLiabilityChiCangTable);
            mLiabilityChiCangTable.request();
        }
        // A touch on the background hides the keyboard. Returning false lets the touch continue to
        // normal handling.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == RZRQDirectRepayTicket.this) {
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                }
                return false;
            }
        });
        // The fixed header starts invisible. mMainScroller shows or hides it through
        // onShowListHeader as the table scrolls past the top.
        mListHeader = (DragableListViewItemExt) findViewById(R.id.header);
        if (mListHeader != null) {
            mListHeader.setFontType(2);
            mListHeader.setSortable(false);
            mListHeader.setVisibility(View.INVISIBLE);				
        }
        mMainScroller = (RZRQScrollView) findViewById(R.id.main_scroller);
        if (mMainScroller != null) {
            mMainScroller.setOnShowListHeaderListener(mChiCangLayout,
                    RZRQDirectRepayTicket.this);
            mMainScroller.smoothScrollTo(0, 0);
        }
    }


    /**
     * 校验还款数量的格式，不合法时弹出提示
     *
     * @param canPay 输入的还款数量
     * @return 是否合法
     */
    private boolean isEditTextContentRight(String canPay) {
        StringBuffer errorBuffer = new StringBuffer();
        boolean isError = false;
        if (TextUtils.isEmpty(canPay)) {
            showMsgDialog(getResources().getString(R.string.rzrq_text_zjhk_no_money));
            return false;
        } else {
            // j counts decimal points seen so far. A point at index 0 stops with notice1, and a
            // second point stops with notice2. For example, ".5" fails at i=0, "1.2.3" fails when
            // j reaches 2, and "12.5" passes. Only the position and count of '.' are checked.
            int j = 0;
            for (int i = 0; i < canPay.length(); i++) {
                char c = canPay.charAt(i);
                if (c == '.') {
                    if (i == 0) {
                        //小数点不合法
                        isError = true;
                        errorBuffer.append(getResources().getString(R.string.weituo_price_notice1));
                        break;
                    } else {
                        j++;
                    }
                }
                if (j > 1) {
                    //小数点不合法
                    isError = true;
                    errorBuffer.append(getResources().getString(R.string.weituo_price_notice2));
                    break;
                }
            }
            if (isError) {
                showMsgDialog(errorBuffer.toString());
                return false;
            }
        }
        return true;
    }
    
    /**
     * Fills the form from a holdings row using field 2102 as the code and 2103 as the name.
     * mStockInfo is replaced before the "--" check, so a placeholder row still replaces it.
     * Setting the code text fires the watcher, which keeps this mStockInfo because the codes
     * match.
     */
    private void onListItemClick(ChiCangItem row) {
    	if (row != null) {
            String stockCode = row.getField(2102);
            String stockName = row.getField(2103);
            mStockInfo = new EQBasicStockInfo(stockName, stockCode);
            if (stockCode != null && !"--".equals(stockCode)) {
                mStockCode.setText(stockCode);
                setStockName(stockName);
                hideStockSearch();
                if (mMainScroller != null) {
                    mMainScroller.smoothScrollTo(0, 0);
                }
            }
        }
    }

    /**
     * Runs every UI update that comes from server replies and stock search. It switches on
     * msg.what, and msg.obj holds the payload for each case.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    StuffCtrlStruct ctrl = (StuffCtrlStruct) msg.obj;
                    setCtrlStruct(ctrl);
                    break;
                case HANDLER_TEXT_UPDATE:
                    StuffTextStruct text = (StuffTextStruct) msg.obj;
                    handleTextStruct(text);
                    break;
                // Builds ZJHQ_CODE_REQUEST plus msg.obj. For example, obj "600000" yields
                // "...ctrlvalue_0=600000", sent to the same target as the other queries.
                case HANDLER_AUTO_SEARCH:
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                    Object code = msg.obj;
                    StringBuffer sb = new StringBuffer();
                    sb.append(ZJHQ_CODE_REQUEST);
                    sb.append(code);
                    MiddlewareProxy.request(2851, 1968, getInstance(),
                            sb.toString());
                    break;
                case 1005:
                    handleRepeatCode(msg);
                    break;
                // Posted from handleTextStruct, so the form clears after the tip dialog has been
                // shown.
                case HANDLER_CLEAR_DATA:
                	clearData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the form to empty with liability "--" and re-requests the visible holdings table. It
     * runs on onBackground and after an unrecognized server text reply.
     */
    private void clearData() {
    	mStockInfo = null;
    	mStockCode.setText("");
        setStockName("");
        mPayNumber.setText("");
        mCanPayNumber.setText("");
        String text = String.format(LIABILITY_NUMBER_TEXT, "--");
        mLiabilityNumber.setText(getSpannbleString(text, 4, text.length(), R.color.new_yellow));
        refreshCicang();
	}

    /**
     * A result overwrites mStockInfo's market only when both name and code match; TextUtils.equals
     * treats two nulls as equal. directRequestStock runs even with no match, and then sends the
     * one-control query without a market.
     */
    private void handleRepeatCode(Message msg) {
        if (mStockInfo != null && msg.obj != null) {
            for (EQBasicStockInfo stock : (ArrayList<EQBasicStockInfo>) msg.obj) {
                if (TextUtils.equals(stock.mStockName, mStockInfo.mStockName) && TextUtils.equals(stock.mStockCode, mStockInfo.mStockCode)) {
                    mStockInfo.mMarket = stock.mMarket;
                }
            }
        }
        directRequestStock();
    }

    /**
     * Text replies route by id. 3020 opens a confirm dialog whose OK sends request 1969. 3051
     * passes the content to rzrqTryToReconnect. Any other id clears the form and shows a tip.
     */
    private void handleTextStruct(StuffTextStruct text) {
        String title = null;
        String content = null;
        int id = text.getId();
        title = text.getCaption();
        content = text.getContent();
        switch (id) {
            case 3020:
                showDialog(text, 1969);
                break;
            case 3051:
                MiddlewareProxy.rzrqTryToReconnect(getContext(), content);
                break;
            default:
                mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                showTipDialog(title, content);
                break;
        }
    }

    /**
     * Each control value is read as "prefix\nvalue", and only the second line is used. The name
     * updates only when non-empty. The repayable line stays unchanged when 36728 is missing. The
     * liability line falls back to "--". For example, 36728 = "x\n500" shows "可还数：500" with "500"
     * colored.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrl) {
        if (ctrl != null) {
            String stockName = ctrl.getCtrlContent(2103);
            String content = stockName;
            if (content != null) {
                String[] array = content.split("\n");
                if (array.length > 1) {
                    content = array[1];
                }
                if (!TextUtils.isEmpty(content) && mStockName != null) {
                    setStockName(content);
                }
            }
            String canPay = ctrl.getCtrlContent(36728);
            String canPayNumber = getIndexString(canPay);
            if (canPayNumber != null) {
                String text = String.format(MOST_CAN_PAY_NUMBER, canPayNumber);
                mCanPayNumber.setText(getSpannbleString(text, 4, text.length(), R.color.new_yellow));
            }
            String liability = ctrl.getCtrlContent(36638);
            String liabilityNumber = getIndexString(liability);
            if (liabilityNumber != null && !TextUtils.isEmpty(liabilityNumber)) {
                String text = String.format(LIABILITY_NUMBER_TEXT, liabilityNumber);
                mLiabilityNumber.setText(getSpannbleString(text, 4, text.length(), R.color.new_yellow));
            } else {
                String text = String.format(LIABILITY_NUMBER_TEXT, "--");
                mLiabilityNumber.setText(getSpannbleString(text, 4, text.length(), R.color.new_yellow));
            }
        }
    }

    /**
     * An empty name shows the placeholder string in the light color, and a real name is shown in
     * the dark color.
     */
    private void setStockName(String stockName) {
        if (mStockName == null) {
            return;
        }
        if (TextUtils.isEmpty(stockName)) {
            mStockName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            mStockName.setText(R.string.stock_name);
        } else {
            mStockName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            mStockName.setText(stockName);
        }
    }

    /**
     * Returns the second line of a newline-separated value. "a\nb\nc" gives "b", and "abc" or null
     * gives null.
     */
    private String getIndexString(String amountString) {
        if (amountString != null) {
            String[] array = amountString.split("\n");
            if (array.length > 1) {
                return array[1];
            }
        }
        return null;
    }

    /**
     * Null title or content is shown as blank. OK runs request() (the login check) and a flush
     * before closing.
     */
    private void showTipDialog(final String title, String content) {
        String textString = getResources().getString(R.string.button_ok);
        String title1 = title;
        String content1 = content;
        if (title == null) {
            title1 = "";
        }
        if (content == null) {
            content1 = ""; //如果内容描述为空，则显示空白
        }
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title1, content1, textString);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                request();
                MiddlewareProxy.requestFlush(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Skips the dialog only when both caption and content are null. The dialog is built inside
     * post so it runs on the view's message queue. OK sends requestId with a null payload, and
     * Cancel only closes.
     */
    public void showDialog(final StuffTextStruct text, final int requestId) {
        final String title = text.getCaption();
        final String message = text.getContent();
        if (title == null && message == null) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                String cancleString = "取消";
                String positiveString = "确定";
                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message, cancleString, positiveString);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(2851, requestId, getInstance(), null);
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Used for local validation errors. The title is a fixed notice string, and OK only closes the
     * dialog.
     */
    public void showMsgDialog(String content) {
        String textString = getResources().getString(R.string.button_ok);
        String content1 = content;
        if (content == null) {
            content1 = "";
        }
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content1, textString);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The two buttons form a left/right segmented switch. Exactly one gets the selected color and
     * background, decided by chicangType.
     */
    private void changeButtonAttr(int chicangType) {
        if (chicangType == CHICANG_TYPE_RQHZ) {
            mLiabilityBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            mLiabilityBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_select_left_bg));
            mCreditBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            mCreditBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_unselect_right_bg));
        } else { //CHICANG_TYPE_CREDIT 
            mLiabilityBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            mLiabilityBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_unselect_left_bg));
            mCreditBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            mCreditBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_select_right_bg));
        }
    }

    /**
     * For the pay button, checks run in order and only the first failure is shown: empty code,
     * empty or "0" quantity (a "0.0" passes here), code shorter than six. Then the quantity's
     * decimal points are checked. For example, code "600000" and quantity "100" give
     * "...ctrlvalue_0=600000\nctrlid_1=2111\nctrlvalue_1=100". The tab buttons only swap tables.
     */
    @Override
    public void onClick(View v) {
        if (v == mPayBtn) {
            if (mSoftKeyboard != null) {
                mSoftKeyboard.hideKeyboard();
            }
            String stockCode = mStockCode.getText().toString();
            String canPay = mPayNumber.getText().toString();
            boolean isError = false;
            int messageId = 0;
            if (TextUtils.isEmpty(stockCode)) {
                isError = true;
                messageId = R.string.security_input_first;
            } else if (TextUtils.isEmpty(canPay) || TextUtils.equals("0", canPay)) {
                isError = true;
                messageId = R.string.security_repay_amount;
            } else if (stockCode.length() < 6) { //股票代码只有6位。
                isError = true;
                //股票代码不合法。
                messageId = R.string.rzrq_text_zjhq_code_illegal;
            }
            if (isError) {
                showMsgDialog(getContext().getResources().getString(messageId));
            } else {
            	if(!isEditTextContentRight(canPay)){
            		return;
            	}
                StringBuffer sb = new StringBuffer();
                sb.append(ZJHQ_BUTTON_REQUEST_1);
                sb.append(stockCode.substring(0, 6));
                sb.append(ZJHQ_BUTTON_REQUEST_2);
                sb.append(canPay);
                MiddlewareProxy.request(2851, 1968, getInstance(),
                        sb.toString());
            }
        } else if (v == mCreditBtn) {
            dispatchChangeChiCangData(true);
        } else if (v == mLiabilityBtn) {
            dispatchChangeChiCangData(false);
        }
    }
    
    /**
     * Returns null when no stock is selected or the box is empty. With a valid market it sends two
     * controls, the code under 2102 and the market formatted by NumberParser under 2167. Otherwise
     * it sends only the code.
     */
    private String getRequestEdit() {
    	if (mStockInfo == null) {
			return null;
		}
    	String mStockCodeValue = mStockCode.getText().toString();
    	if (TextUtils.isEmpty(mStockCodeValue)) {
			return null;
		}
    	StringBuilder builder = new StringBuilder();
    	if (mStockInfo.isMarketIdValiable()) {
    		builder.append("reqtype=262144");
    		builder.append("\n");
			builder.append("ctrlcount=2");
			builder.append("\n");
			builder.append("ctrlid_0=");
			builder.append(2102);
			builder.append("\n");
			builder.append("ctrlvalue_0=");
			builder.append(mStockCodeValue);
			builder.append("\n");
			builder.append("ctrlid_1=");
			builder.append(2167);
			builder.append("\n");
			builder.append("ctrlvalue_1=");
			builder.append(NumberParser.formatMarket(mStockInfo.mMarket));
		}else {
			builder.append("reqtype=262144");
    		builder.append("\n");
			builder.append("ctrlcount=1");
			builder.append("\n");
			builder.append("ctrlid_0=");
			builder.append(2102);
			builder.append("\n");
			builder.append("ctrlvalue_0=");
			builder.append(mStockCodeValue);
		}
		return builder.toString();
	}

    //直接请求股票操作
    private void directRequestStock() {
        String requestEdit = getRequestEdit();
    	if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    	if (requestEdit == null) {
			return;
		}
        MiddlewareProxy.request(2851, 1968, getInstance(), requestEdit);
    }

    /**
     * Does nothing when the requested table is already shown. Otherwise it restyles the buttons,
     * swaps the table view and requests fresh data for it.
     */
    private void dispatchChangeChiCangData(boolean isDirectChiCang) {
        if (mIsDirectChiCang != isDirectChiCang) {
            mIsDirectChiCang = isDirectChiCang;
            mChiCangLayout.removeAllViews();
            if (mIsDirectChiCang) {
                changeButtonAttr(CHICANG_TYPE_CREDIT);
                mChiCangLayout.addView(mDirectChiCangTable);
                mDirectChiCangTable.request();
            } else {
                changeButtonAttr(CHICANG_TYPE_RQHZ);
                mChiCangLayout.addView(mLiabilityChiCangTable);
                mLiabilityChiCangTable.request();
            }
        }
    }
    
	/**
	 * Re-requests only the table currently shown in mChiCangLayout.
	 */
	private void refreshCicang() {
		if (mIsDirectChiCang) {
			mDirectChiCangTable.request();
		} else {
			mLiabilityChiCangTable.request();
		}
	}

    /**
     * Shows a toast and then jumps to the login frame. The frame action is marked as not running
     * on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, Toast.LENGTH_LONG).show();
        // 跳转到登录界面
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0
                , 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }


    /**
     * Needs initView to have run, because initTheme dereferences the views and both tables.
     */
    @Override
    public void onForeground() {
        initTheme();
        if (mHexinStockSearchView != null) {
            mHexinStockSearchView.onForeground();
        }
        initSoftKeyBoard();
    }

    /**
     * Rebuilt when missing or when it has lost its listeners, then registered with the current
     * page. Only the quantity field is attached, so the code field does not use this keyboard.
     */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState code = new HexinCommonSoftKeyboard.EditState(mPayNumber, 3);
            mSoftKeyboard.registerEditState(code);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    /**
     * The title bar gets a refresh icon that re-requests whichever holdings table is shown,
     * passing 2851.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.INSTANCE.getPixelSize(getContext(), R.dimen.titlebar_left_height),
                DimenUtils.INSTANCE.getPixelSize(getContext(), R.dimen.titlebar_left_height));
        View iconRefresh = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img,
                params);
        iconRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsDirectChiCang) {
                    mDirectChiCangTable.request(2851);
                } else {
                    mLiabilityChiCangTable.request(2851);
                }
            }
        });
        titleStruct.setTitleView(iconRefresh);
        return titleStruct;
    }

    /**
     * Runs on every foreground. It resets the liability line to "--", reapplies the selected-tab
     * styling from mIsDirectChiCang, and forwards onForeground to both tables, shown or not.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        int lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        findViewById(R.id.chicang_switch_button).setBackgroundColor(ThemeManager.getColor
                (getContext(), R.color.global_bg));
        findViewById(R.id.layout1).setBackgroundColor(ThemeManager.getColor
                (getContext(), R.color.apply_item_bg));
        mStockCode.setHintTextColor(lightTextColor);
        mStockCode.setTextColor(darkTextColor);
        int paddingLeft = mStockCode.getPaddingLeft();
        mStockCode.setPadding(paddingLeft, 0, 0, 0);
        mStockName.setTextColor(lightTextColor);
        mPayNumber.setHintTextColor(lightTextColor);
        mPayNumber.setTextColor(darkTextColor);
        mCanPayNumber.setTextColor(lightTextColor);
        mPayNumber.setPadding(paddingLeft, 0, 0, 0);
        mPayBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
        mLiabilityNumber.setTextColor(lightTextColor);
        String text = String.format(LIABILITY_NUMBER_TEXT, "--");
        mLiabilityNumber.setText(getSpannbleString(text, 4, text.length(), R.color.new_yellow));
        if (mIsDirectChiCang) {
            changeButtonAttr(CHICANG_TYPE_CREDIT);
        } else {
            changeButtonAttr(CHICANG_TYPE_RQHZ);
        }
        mDirectChiCangTable.onForeground();
        mLiabilityChiCangTable.onForeground();
        mHexinStockSearchView.initTheme();
        findViewById(R.id.line0).setBackgroundColor(ThemeManager.getColor
                (getContext(), R.color.list_divide_color));
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor
                (getContext(), R.color.new_blue));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor
                (getContext(), R.color.new_blue));
        if (mListHeader != null) {
			mListHeader.setBackgroundColorResId(R.color.apply_item_bg);
			mListHeader.initTheme();
		}
    }

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE includes the end boundary, so text appended after end would also
     * get the color.
     */
    private SpannableStringBuilder getSpannbleString(String string, int start, int end, int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定区间的文字颜色
        return style;
    }

    /**
     * Unregisters the instance, detaches all table listeners, and drops pending handler messages
     * before nulling the handler and search client.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
        mHexinStockSearchView.onRemove();
        mDirectChiCangTable.removeChiCangItemClickListener();
        mDirectChiCangTable.onRemove();
        mLiabilityChiCangTable.removeChiCangItemClickListener();
        mLiabilityChiCangTable.removeClickPopViewListener();
        mLiabilityChiCangTable.onRemove();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mStockSearchClient = null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }


    /**
     * Only value type 1 carrying a stock fills the form, and a "--" code is ignored. mStockInfo is
     * not set here, so the watcher builds a new one from the code.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValueType() == 1 && param.getValue() instanceof EQBasicStockInfo) {
            EQBasicStockInfo stockInfo = (EQBasicStockInfo) param.getValue();
            String stockCode = stockInfo.mStockCode;
            if (stockCode != null && !"--".equals(stockCode)) {
                mStockCode.setText(stockInfo.mStockCode);
                setStockName(stockInfo.mStockName);
                hideStockSearch();
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Instance id passed with every MiddlewareProxy.request so replies come back to receive.
     */
    private int getInstance() {
        return InstanceRegistry.getInstanceIdQuietly(this);
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * While the search view is visible, Back closes it and reports the key as handled. Otherwise
     * Back passes through.
     */
    @Override
    public void onComponentContainerForeground() {
        MiddlewareProxy.getTitleBar().setOnBackActionListener(new TitleBar.OnBackActionListener() {
			
			@Override
			public boolean onBackAction() {
				boolean isSearching = mHexinStockSearchView != null && mHexinStockSearchView.getVisibility() == VISIBLE;
				if (isSearching) {
					hideStockSearch();
				}
				return isSearching;
			}
		});
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Leaving the page empties the form, closes search and drops focus, so the next visit starts
     * blank.
     */
    @Override
    public void onBackground() {
        clearData();
        mHexinStockSearchView.onBackGround();
        hideStockSearch();
        clearFocus();
    }

    //持仓明细列表条目点击后，显示到头部区域
    @Override
    public void onChiCangItemClick(ChiCangItem rowData, int id) {
        onListItemClick(rowData);
    }

    //持仓明细查看详情后，显示到头部区域
    @Override
    public void oNItemClickPopView(ChiCangItem rowData, int id) {
    	onListItemClick(rowData);
    }


    /**
     * Only control and text structures are handled; other types are ignored. Both are posted to
     * mHandler so UI changes run on its looper.
     */
    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct != null) {
            if (baseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) baseStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = ctrlStruct;
                mHandler.sendMessage(msg);
            } else if (baseStruct instanceof StuffTextStruct) {
                StuffTextStruct txtStruct = (StuffTextStruct) baseStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = txtStruct;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only checks that a trading account is logged in and redirects to login if not. It does not
     * send a data request.
     */
    @Override
    public void request() {
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) { //是否登陆委托账户
            gotoWeituoLoginFirst();
        }
    }

    /**
     * Sets the code text without setting mStockInfo, so the watcher builds a new stock from the
     * code when it has six characters.
     */
    @Override
    public void stockOnImeAction(EQBasicStockInfo stockInfo) {
        hideStockSearch();
        mStockCode.setText(stockInfo.mStockCode);
        mStockName.setText(stockInfo.mStockName);
        mHexinStockSearchView.onBackGround();
    }

    @Override
    public boolean stockOnKeyBack() {
        hideStockSearch();
        return true;
    }

    /**
     * mStockInfo is set before the code text, so the watcher sees matching codes and keeps this
     * stock, including its market.
     */
    @Override
    public void stockSearchOnItemClick(EQBasicStockInfo stockInfo) {
        hideStockSearch();
		this.mStockInfo = stockInfo;
        mStockCode.setText(stockInfo.mStockCode);
        mStockName.setText(stockInfo.mStockName);
        mHexinStockSearchView.saveSearchCode(stockInfo);
        mHexinStockSearchView.onBackGround();
        CbasTracker.logCurrentPageEvent("searchcontent."+stockInfo.mStockCode);
    }

    /**
     * Hides the form and scroller and shows the search view seeded with the current code.
     */
    private void showStockSearch(String content) {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        mContentLayout.setVisibility(View.GONE);
        if (mMainScroller != null) {
            mMainScroller.setVisibility(View.GONE);
        }
        mHexinStockSearchView.setVisibility(View.VISIBLE);
        mHexinStockSearchView.setStockSearchViewRequestFocus(content);
        mHexinStockSearchView.onForeground();
    }

    /**
     * Reverses showStockSearch and puts the search view in the background.
     */
    private void hideStockSearch() {
        mContentLayout.setVisibility(View.VISIBLE);
        if (mMainScroller != null) {
            mMainScroller.setVisibility(View.VISIBLE);
        }
        mHexinStockSearchView.setVisibility(View.GONE);
        mHexinStockSearchView.onBackGround();
    }

	/**
	 * Called by mMainScroller. The header uses INVISIBLE rather than GONE, so it keeps its layout
	 * space.
	 */
	@Override
	public void onShowListHeader(boolean isShow) {
		if (isShow) {
            mListHeader.setVisibility(View.VISIBLE);
        } else {
            mListHeader.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Copies the new table model and column heads into the fixed header and matches the list's
	 * horizontal scroll. Adding the header to the list's scrollable items makes them scroll
	 * horizontally together.
	 */
	@Override
	public void onModelUpdate(TableModel2 model, final ColumnDragableListView listView,
			final int scrollX) {
        if (model != null && listView != null) {       
            mListHeader.setFixColumnVisisble(true);
            mListHeader.setModel(model);
            mListHeader.setValues(model.getTableHeads(), model.getFilterIndex());       
            mListHeader.getScrollableView().scrollTo(scrollX, mListHeader.getScrollY());
            listView.addScrollableListItems(mListHeader);
        }	
	}

	/**
	 * The entry point for view setup. Nothing else calls initView.
	 */
	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
	    initView();
		
	}
}
