/*
 * Drives a trading-screen form for subscribing to newly issued stocks or convertible bonds, in a
 * cash or a credit account. The two flags isXY and isKzzPage come from layout attributes or
 * runtime parameters and choose the page ids, request fields and titles. Each time the screen
 * comes to the foreground it requests the account limits and today's list; picking a code requests
 * that code's details, and the volume and price watchers gate the apply button. Pressing the
 * button asks for a confirmation text, and confirming sends the purchase. Every network reply
 * arrives off the UI thread and is posted back before any view is touched.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.PreferenceHelper;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StockApplyData;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeituoStockApply extends BaseComponent implements AdapterView.OnItemClickListener, ComponentContainer {
    /**
     * Request field ids and page ids sent to and read back from the middleware. PSED and
     * MARKET_LIMIT_ID share the value 2121, and MARKET_NAME_ID and STOCK_MARKET2 share 2171, so
     * each pair names the same column.
     */
    public static final int FROM_WT_HOST = 1;
    public static final int STOCK_CODE = 2102;
    public static final int STOCK_NAME = 2103;
    public static final int GDZH = 2106;
    public static final int STOCK_MARKET = 2108;
    public static final int STOCK_MARKET2 = 2171;
    public static final int STOCK_MARKET_KCB = 2167;
    public static final int PSED = 2121;
    public static final int MARKET_LIMIT_ID = 2121;
    public static final int MARKET_NAME_ID = 2171;
    public static final int FRAME_ID = 3846;
    public static final int SG_TOP_LIMIT = 3788;
    public static final int SG_BOTTOM_LIMIT = 3789;
    public static final int TODAY_NEW_STOCKLIST_PAGE_ID = 20437;
    public static final int STOCk_PRICE = 2197;
    public static final String TAG = "WeituoStockApply";
    /**
     * Set inside mLimitNetwork.request() just before it is sent: the cash page id, or the credit
     * one when isXY is true.
     */
    public int sged_pageid;
    //申购信息查询需要的pageid
    public int sginfo_pageid;
    //申购需要的pageid
    public int sg_pageid;
    //弹出代码列表
    public PopupWindow mPopWindow;
    /**
     * Index of the list row currently applied to the form; -1 means none. onItemClick compares a
     * click against it, and clearData resets it so the same row can be picked again.
     */
    public int mLastPosition = -1;
    /**
     * Rebuilt from each non-empty list reply by handleNewStockList; onItemClick reads it by the
     * clicked position, so its order must match mTodayStockData's display order.
     */
    public ArrayList<StockItem> stockList;

    /**
     * Placeholder text for the stock selector, set by sendRequest for the current mode and
     * restored by clearData.
     */
    public String selectTip;

    public NewStockAdapter mStockAdapter;
    public StockApplyView mApplyView;
    /**
     * 键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    //代码
    public ListView mStockListView;
    /**
     * 申购代码信息的网络请求
     */
    public StockInfoNetworkClient mStockinfoNetwClient;

    /**
     * mData holds the chosen code, price, limits and apply type, and mTodayStockData holds the
     * parsed list. Both are created in onFinishInflate, so every listener and receiver assumes
     * inflation has finished.
     */
    public StockApplyData mData;
    public StockApplyData.TodayStockData mTodayStockData;

    /**
     * 申购前查询条件
     */
    public int sghint_pageid;

    /**
     * 查询沪深申购限制
     */
    public boolean isNeedRequestHSLimit = true;
    /**
     * 搜索的股票代码，用于与当日新股对比，设置默认选项
     */
    public String mSearchStr;
    /**
     * 申购价格是否输入合法
     */
    public boolean isPriceAvailable;
    /**
     * 申购数量是否输入合法
     */
    public boolean isAmountAvailable;
    /**
     * 申购价格是否可以输入
     */
    public boolean isPriceEditable;
    /**
     * 信用（融资融券）账户
     */
    public boolean isXY;
    /**
     * 用于界面标识，新股申购或者可转债，默认为新股申购
     */
    public boolean isKzzPage = false;
    /**
     * 申购提示信息，返回内容为Base64编码
     */
    public DataReceiver mPromptInfo = new BaseNetWorkClient() {
        // The reply text is Base64 of GB2312 bytes. A trailing URL-escaped "%3d" is turned back
        // into "=" padding first. If decoding throws, the raw text is shown as it came.
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffTextStruct) {
                StuffTextStruct temp = (StuffTextStruct) wl;
                String mPromptInfoStr = temp.getContent();
                if (!TextUtils.isEmpty(mPromptInfoStr)) {
                    try {
                        if (mPromptInfoStr.endsWith("%3d")) {
                            mPromptInfoStr = mPromptInfoStr.replace("%3d", "=");
                        }
                        byte[] bt = Base64Weituo.decode(mPromptInfoStr, android.util.Base64.DEFAULT);
                        mPromptInfoStr = new String(bt, "gb2312");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog must be built on the UI thread, so the finished text is copied to a
                // final local and posted.
                final String text = mPromptInfoStr;
                post(new Runnable() {
                    @Override
                    public void run() {
                        showInfoDialog(text);
                    }
                });
            }
        }

        // Sent with an empty parameter string. sendRequest issues it only for one broker id.
        @Override
        public void request() {
            MiddlewareProxy.request(FRAME_ID, 20445,
                    getInstanceid(), "");
        }
    };
    /**
     * 沪深申购上限
     */
    public DataReceiver mLimitNetwork = new BaseNetWorkClient() {
        // Handles the limit table. A missing header-id array ends handling without any view
        // change. A negative row count hides the limit view, and any other count parses the rows
        // on the UI thread.
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffTableStruct) {
                final StuffTableStruct t = (StuffTableStruct) wl;

                int row = t.getRow();
                int[] idArray = t.getTableHeadId();
                if (idArray == null) {
                    return;
                }
                if (row < 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mApplyView.setHSLimitViewVisible(false);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // parseData must run before getLimitHtml so the shown text reflects
                            // this reply's per-market limits.
                            parseData(t);
                            mApplyView.setHSLimit(mData.getLimitHtml());
                            mApplyView.setHSLimitViewVisible(true);
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            // Skipped while isNeedRequestHSLimit is false; the fixed control string carries three
            // control id/value pairs.
            if (isNeedRequestHSLimit) {
                String temp = "ctrlcount=3\n" + "ctrlid_0=36020\n" + "ctrlvalue_0=" + 1 + "\n" + "ctrlid_1=36694\n" + "ctrlvalue_1="
                        + 0 + "\n" + "ctrlid_2=36695\n" + "ctrlvalue_2=" + 20;
                sged_pageid = 20435;
                if (isXY) {
                    sged_pageid = 20035;
                }
                MiddlewareProxy.request(FRAME_ID, sged_pageid, getInstanceid(),
                        temp);
            }
        }
    };
    //今日新股申购列表的网络请求
    public DataReceiver mNewStockListNetwork = new BaseNetWorkClient() {

        // Builds two views of the same reply. handleNewStockList fills stockList right away on the
        // network thread, while the posted block parses mTodayStockData for the adapter and
        // updates the selector.
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffTableStruct) {
                final StuffTableStruct t = (StuffTableStruct) wl;
                //处理新股
                handleNewStockList(t);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mTodayStockData.parseTable(t);
                        // position stays -1, so getStockAt(position + 1) always asks for the first
                        // entry, which is the stock found by selectStock when a search code was
                        // passed in.
                        int position = -1;
                        EQBasicStockInfo stockInfo = null;
                        if (isNeedStockSearch()) {
                            //从mTodayStockData取出默认的代码
                            stockInfo = mTodayStockData.selectStock(mSearchStr);
                        }
                        if (mTodayStockData.hasError()) {
                            mApplyView.setStockContent(mTodayStockData.getErrorMsg());
                            mApplyView.setStockContentClickable(false);
                        } else if (mTodayStockData.getDisplayCount() > 0) {
                            // In search mode the selector shows the first adapter row and is
                            // locked, because the code was fixed by the caller.
                            if (isNeedStockSearch()) {
                                mApplyView.setStockContent(
                                        mStockAdapter.getItem(0).toString());
                                mApplyView.setStockContentClickable(false);
                                //设置marketID
                                if (stockInfo != null) {
                                    mData.setApplyType(stockInfo.mMarket);
                                }

                                //发送行情请求申购代码信息，包括申购限制
                                EQBasicStockInfo info = mTodayStockData.getStockAt(position + 1);
                                if (info != null) {
                                    mStockinfoNetwClient.requestStockInfo(info.mStockCode);
                                }
                            } else {
                                // Otherwise the first row is either selected at once by a
                                // simulated click at position 0, or the placeholder is shown and
                                // the user must open the list.
                                if (mApplyView.isDefaultSelectFirst()) {
                                    onItemClick(null, null, 0, -1);
                                } else {
                                    mApplyView.setStockContent(selectTip);
                                }
                                mApplyView.setStockContentClickable(true);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            // The list is fetched only while mTodayStockData is empty, so later foreground calls
            // reuse the already parsed list.
            if (mTodayStockData.isEmpty()) {
                RequestParams params = RequestParamFactory.create();
                if (isXY) {
                    params.put(2016, "rzrq");
                }
                if (isKzzPage) {
                    params.put(2017, "1");
                }
                MiddlewareProxy.request(FRAME_ID, TODAY_NEW_STOCKLIST_PAGE_ID,
                        getInstanceid(), params.parseString());
            }
        }
    };

    /**
     * 请求申购提示信息以及代码校验
     */
    public DataReceiver mStockConfirmNetwork = new BaseNetWorkClient() {
        // The reply id decides the dialog. 3016 opens the confirm dialog with the server's caption
        // and text; any other id shows the text as plain info and is logged.
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffTextStruct) {
                StuffTextStruct t = (StuffTextStruct) wl;
                final String content = t.getContent();
                final String caption = t.getCaption();
                final int id = t.getId();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == 3016) {
                            showApplyConfirmDialog(caption, content);
                        } else {
                            showInfoDialog(content);
                            Logger2.e(TAG, "mStockConfirmNetwork_ receive():"
                                    + "tipId is not defined, tipId=" + id);
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            // Sends the chosen code, the price held in mData and the raw volume field text. The
            // volume is taken from the field, not from mData, so it is whatever the watcher last
            // accepted.
            int[] ids = new int[]{STOCK_CODE, 2127, 36615};
            String[] values = new String[]{mData.getStockCode(), mData.getPrice(), mApplyView.getApplyVolumnEdit().getText().toString()};
            RequestParams params = RequestParamFactory.createRequest(ParamEnum.Reqctrl, 4507,
                    ids, values);
            if (isKzzPage) {
                params.put(2017, "1");
            }
            // Cash and credit accounts use different hint pages, and the apply type chosen with
            // the stock is added as field 36616.
            sghint_pageid = 20433;
            if (isXY) {
                sghint_pageid = 20453;
            }
            params.put(36616, mData.applyType);
            MiddlewareProxy.request(FRAME_ID, sghint_pageid,
                    getInstanceid(), params.parseString());
        }
    };

    /**
     * 申购网络请求
     */
    public DataReceiver mPurchaseNetwork = new PurchaseNetwork(this);

    /**
     * Built this way, no attributes are read, so both flags keep their defaults until
     * parseRuntimeParam sets them.
     */
    public WeituoStockApply(Context context) {
        super(context);
    }

    public WeituoStockApply(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * Four titles cover the combinations of credit account and convertible-bond page.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String title;
        if (isXY) {
            title = isKzzPage ? getContext().getString(R.string.weituo_xy_kzzsg_title) : getContext().getString(R.string.xgsg_menu_xy_title);
        } else {
            title = isKzzPage ? getContext().getString(R.string.weituo_kzzsg_title) : getContext().getString(R.string.xgsg_menu_title);
        }
        titleStruct.setTitle(title);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 处理新股数据
     *
     * @param stuffTableStruct 新股列表数据
     */
    public void handleNewStockList(StuffTableStruct stuffTableStruct) {
        // A reply with zero rows returns early and keeps the previous stockList, so an earlier
        // list stays usable by onItemClick.
        int row = stuffTableStruct.getRow();
        if (row == 0) {
            return;
        }
        stockList = new ArrayList<StockItem>();
        for (int pos = 0; pos < row; ++pos) {
            StockItem stockItem = new StockItem();
            // Each row walks every id in DATA_IDS and reads column data[pos], so each returned
            // column must hold at least row entries. Missing columns are skipped and leave that
            // field null.
            for (int i = 0; i < DATA_IDS.length; ++i) {
                int id = DATA_IDS[i];
                String[] data = stuffTableStruct.getData(DATA_IDS[i]);
                if (data == null) {
                    continue;
                }
                switch (id) {
                    case STOCK_CODE:
                        stockItem.stockCode = data[pos];
                        break;
                    case STOCK_NAME:
                        stockItem.stockName = data[pos];
                        break;
                    // Only column 2167 fills market; STOCK_MARKET and STOCK_MARKET2 are in
                    // DATA_IDS but fall through to default and are ignored.
                    case STOCK_MARKET_KCB:
                        stockItem.market = data[pos];
                        break;
                    case SG_BOTTOM_LIMIT:
                        stockItem.lowerLimit = data[pos];
                        break;
                    case STOCk_PRICE:
                        stockItem.stockPrice = data[pos];
                        break;
                    case SG_TOP_LIMIT:
                        stockItem.upperLimit = data[pos];
                        break;
                    default:
                        break;
                }
            }
            stockList.add(stockItem);
        }
    }


    /**
     * 根据界面key解析数据，给mData对应字段赋值
     */
    private void parseData(StuffTableStruct stuffTableStruct) {
        // All three limits are reset to 0 and then refilled from matching rows. If either the
        // market-name or the limit column is missing, the loop returns on its first pass and the
        // limits stay 0. Limit strings that fail to parse count as 0.
        int row = stuffTableStruct.getRow();
        final String[] market = stuffTableStruct.getData(MARKET_NAME_ID);
        final String[] psed = stuffTableStruct.getData(MARKET_LIMIT_ID);
        mData.setStockLimit(0L);
        mData.setKzzLimit(0L);
        for (int i = 0; i < row; ++i) {
            if (market == null || psed == null) {
                return;
            }
            long psedLong = NumberParser.parseLong(psed[i], 0L);
            int marketType = WeiTuoUtil.getMarketTypeByName(market[i]);
            // A Shenzhen row is stored through setStockLimit and a Shanghai row through
            // setKzzLimit. A STAR-market row goes to setKcbLimit, and rows from other markets are
            // ignored.
            if (WeiTuoUtil.MARKET_SHENZHEN == marketType)//SZ
            {
                mData.setStockLimit(psedLong);
            } else if (WeiTuoUtil.MARKET_SHANGHAI == marketType) {//SH
                mData.setKzzLimit(psedLong);
            } else if (WeiTuoUtil.MARKET_STAR == marketType) {//KCB
                mData.setKcbLimit(psedLong);
            }
        }
    }


    private void dismissPopWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        // The first integer in the WTQUERY styleable selects the mode: 3849 for credit new stock,
        // 3949 for credit bond and 3948 for bond. Any other value, or the -1 default, keeps the
        // cash new-stock page.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        int value = typedArray.getInteger(0, -1);
        typedArray.recycle();
        if (value == 3849) {//信用新股申购
            isXY = true;
        } else if (value == 3949) {//信用可转债申购
            isXY = true;
            isKzzPage = true;
        } else if (value == 3948) {//可转债申购
            isKzzPage = true;
        }
    }

    private void initKeyboard() {
        // A keyboard is built only when none exists or the current one lacks its listeners.
        // onRemove nulls the field, so the next foreground builds a fresh one. isPriceEditable
        // must already be set by initListeners, or the price field is left off the keyboard.
        if ((mSoftKeyboard == null) || !(mSoftKeyboard.hasAllListeners())) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            //申购数量
            HexinCommonSoftKeyboard.EditState applyVolumnEditState =
                    new HexinCommonSoftKeyboard.EditState(mApplyView.getApplyVolumnEdit(), 3);
            mSoftKeyboard.addEditState(applyVolumnEditState);
            //申购价格
            if (isPriceEditable) {
                HexinCommonSoftKeyboard.EditState applyPriceEditState =
                        new HexinCommonSoftKeyboard.EditState(mApplyView.getApplyPriceEdit(), 3);
                mSoftKeyboard.addEditState(applyPriceEditState);
            }
            SoftKeyboard.KeyboardVisibilityListener listener = new SoftKeyboard.KeyboardVisibilityListener() {
                @Override
                public void onKeyBoardShow(int i, View view) {
                    // When the keyboard opens, the form scrolls just far enough to keep the apply
                    // button above it, and it scrolls back to 0 when the keyboard closes.
                    mApplyView.scrollTo(0, calculateScrollY());
                }

                @Override
                public void onKeyBoardDismiss(int i, View view) {
                    mApplyView.scrollTo(0, 0);
                }
            };
            mSoftKeyboard.setKeyBoardStateListener(listener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    private void initListeners() {
        // Opening the code list hides the keyboard first, so the popup is not placed under or
        // behind it.
        mApplyView.getStockContentLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSoftKeyboard != null) {
                    mSoftKeyboard.hideKeyboard();
                }
                showStockListPopWindow(mStockAdapter);
            }
        });
        // A touch-down anywhere on the form closes the keyboard. The event counts as consumed only
        // when hideKeyboard reports that it did something.
        mApplyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSoftKeyboard != null) {
                        return mSoftKeyboard.hideKeyboard();
                    }
                }
                return false;
            }
        });
        mApplyView.getApplyVolumnEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // An empty volume restores the maximum-apply hint in yellow and disables the
                // button until a valid amount is typed.
                if ("".equals(str)) {
                    mApplyView.setApplyTip(mData.getMaxApplyText());
                    mApplyView.setApplyTipColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
                    //申购按钮不可用
                    mApplyView.setApplyButtonEnable(false);
                    isAmountAvailable = false;
                } else if (StringUtils4.isInteger(str)) {
                    String mHasVolumnTip = mData.getApplyMessage(str);
                    if (!"".equals(mHasVolumnTip)) {
                        int color = mData.getTextColor();
                        mApplyView.setApplyTip(mHasVolumnTip);
                        mApplyView.setApplyTipColor(color);
                    }
                    isAmountAvailable = mData.isApplyOk(str);
                    mApplyView.setApplyButtonEnable(isPriceAvailable && isAmountAvailable);
                } else {
                    // Any non-integer text is wiped. setText("") runs this watcher again with an
                    // empty string, which takes the first branch and disables the button.
                    mApplyView.getApplyVolumnEdit().setText("");
                }
            }
        });

        mApplyView.getApplyButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoftKeyboard.hideKeyboard();
                mStockConfirmNetwork.request();
            }
        });
        //初始化
        mApplyView.setApplyButtonEnable(false);
        // When the view does not allow price input, the price counts as valid from the start, so
        // only the amount gates the button.
        isPriceEditable = mApplyView.isPriceEditable();
        isPriceAvailable = !isPriceEditable;
        if (isPriceEditable) {
            mApplyView.getApplyPriceEdit().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    // Clearing the price stores "0.00" in mData and returns before the shared
                    // enable step, because the button is already disabled.
                    if ("".equals(str)) {
                        mData.setPrice("0.00");
                        mApplyView.setApplyButtonEnable(false);
                        isPriceAvailable = false;
                        return;
                    } else if (StringUtils4.isDecimal(str)) {
                        mData.setPrice(str);
                        isPriceAvailable = true;
                    } else {
                        mApplyView.getApplyPriceEdit().setText("");
                    }
                    mApplyView.setApplyButtonEnable(isPriceAvailable && isAmountAvailable);
                }
            });
        }
        LinearLayout layout = mApplyView.getHSEDuLayout();
        if (layout != null) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = new TextView(getContext());
                    // Paddings scale a base dimension. For a 15 px base: left (int)19.5 = 19,
                    // right 18, top and bottom (int)22.5 = 22.
                    double padding = (int) getResources().getDimension(R.dimen.apply_margin_15);
                    int paddingLeft = (int) (1.3 * padding);
                    int paddingRight = (int) (1.2 * padding);
                    int paddingTopBottom = (int) (1.5 * padding);
                    textView.setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
                    textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weituo_font_size_medium));
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
                    // Adds 1.5 px to each line and then multiplies the line height by 1.3.
                    textView.setLineSpacing(1.5f, 1.3f);

                    String tip = getResources().getString(R.string.edu_help_introduce);
                    // Text after the first full-width colon is recolored. If no colon is found,
                    // indexOf gives -1, so the span starts at 0 and covers the whole tip.
                    int startIndex = tip.indexOf("：");
                    textView.setText(getSpannbleString(tip,startIndex+1,tip.length(),R.color.query_text_black));
                    final HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(),
                            textView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Returns the content with one foreground-color span over [startIndex, endIndex), with the
     * color taken from the current theme.
     */
    private SpannableStringBuilder getSpannbleString(String content,int startIndex,int endIndex,int resId){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        ForegroundColorSpan colorRed = new ForegroundColorSpan(
                ThemeManager.getColor(getContext(), resId));
        // SPAN_EXCLUSIVE_INCLUSIVE lets text added at the end of the range take the color, while
        // text added at its start does not.
        spannableString.setSpan(colorRed, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Returns how far to scroll so the apply button's bottom sits just above the keyboard.
     * Example: component bottom 1800, keyboard 600, so visible bottom 1200; a button bottom of
     * 1350 gives a scroll of 150.
     */
    private int calculateScrollY() {
        Rect curRect = new Rect();
        getGlobalVisibleRect(curRect);
        int bottom = curRect.bottom;
        Rect buttonRect = new Rect();
        mApplyView.getApplyButton().getGlobalVisibleRect(buttonRect);

        int keyboardHeight = -1;
        if (mSoftKeyboard != null) {
            keyboardHeight = mSoftKeyboard.getKeyboardHeight();
        }
        // A keyboard that reports 0 height is treated as four key rows plus 10 px. With a 120 px
        // key_height that is 490. With no keyboard, -1 makes wantView exceed the bottom, so the
        // result is normally 0.
        if (keyboardHeight == 0) {
            keyboardHeight = 4 * getResources().getDimensionPixelSize(R.dimen.key_height) + 10;
        }

        int wantView = bottom - keyboardHeight;
        if (wantView < buttonRect.bottom) {
            return buttonRect.bottom - wantView;
        }
        return 0;
    }

    private boolean isFromWTHost() {
        return mFrom == FROM_WT_HOST;
    }

    /**
     * Search mode applies only when the screen was not opened from the trading host and a
     * non-empty stock code was passed in.
     */
    private boolean isNeedStockSearch() {
        return !isFromWTHost() && mSearchStr != null && !"".equals(mSearchStr);
    }


    public int mFrom;

    /**
     * 发送网络请求
     */
    private void sendRequest() {
        // Account limits are requested only on the new-stock page; the bond page shows its rules
        // tip instead. mData's mode must be set before getMaxApplyText so the hint matches the
        // page.
        if (!isKzzPage) {
            mLimitNetwork.request();
            // 新股申购下次进来时都重新请求
            mApplyView.isKzzPage(false);
            selectTip = getContext().getString(R.string.select_new_stock);
            mData.setKzzMode(false);
        } else {
            mApplyView.isKzzPage(true);
            mApplyView.setKzzNewRulesTipViewVisible(true);
            mData.setKzzMode(true);
            selectTip = getContext().getString(R.string.select_new_kzz);
        }
        mApplyView.setApplyTip(mData.getMaxApplyText());
        //输入合法性判定
        String volumn = mApplyView.getApplyVolumnEdit().getText().toString();
        // A volume typed before the screen went to the background is checked again against the
        // current mode. Text that is not an integer is cleared.
        if (StringUtils4.isInteger(volumn)) {
            String mHasVolumnTip = mData.getApplyMessage(volumn);
            if (!"".equals(mHasVolumnTip)) {
                int color = mData.getTextColor();
                mApplyView.setApplyTip(mHasVolumnTip);
                mApplyView.setApplyTipColor(color);
            }
            isAmountAvailable = mData.isApplyOk(volumn);
            mApplyView.setApplyButtonEnable(isPriceAvailable && isAmountAvailable);
        } else {
            mApplyView.clearInputVolumn();
        }
        // The list request does nothing once a list has been parsed; see
        // mNewStockListNetwork.request().
        mNewStockListNetwork.request();
        String qsid = QsInfoManager.getCurrentQsInfo().qsId;
        // The prompt text is requested only when the current broker id equals "199".
        if ("199".equals(qsid)) {
            mPromptInfo.request();
        }
    }

    private void showApplyConfirmDialog(String caption, String content) {
        // An empty confirmation text shows no dialog, so the purchase request cannot be sent from
        // this path.
        if (content == null || "".equals(content)) {
            return;
        }
        String cancel = getResources().getString(R.string.button_cancel);
        String confirm = getResources().getString(R.string.confirm_to_apply);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption, (CharSequence) content,
                cancel, confirm);
        Button bt = (Button) dialog.findViewById(R.id.ok_btn);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase is sent before the dialog closes; the reply is handled by
                // PurchaseNetwork.
                mPurchaseNetwork.request();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        //取消按钮
        Button cancelBt = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ((HexinDialog) dialog).show();
    }

    /**
     * 显示申购成功
     */
    final void showSuccessDialog(String content) {
        // The server separates lines with underscores, which become newlines here. Unlike the
        // failure and info dialogs, this one is shown without checking that the app is resumed.
        content = content.replace("_", "\n");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_xgsg_yjsg, null);
        final Dialog dialog = DialogFactory.createViewDialog(getContext(), "申购结果", view, "确定", "查看当日委托", false);

        TextView contentTextView = (TextView) view.findViewById(com.evtanix.R.id.content);
        contentTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView hintTextView = (TextView) view.findViewById(R.id.tip);
        contentTextView.setText(content);
        hintTextView.setText("提交申购并不一定申购成功，若当日委托中为‘废单’‘无效’等状态，请尝试重新申购\n");
        //取消按钮
        Button button = ((HexinDialog) dialog).findViewById(R.id.cancel_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        button = ((HexinDialog) dialog).findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The navigation button opens the day's orders: credit accounts go through frame
                // 2651 with a parameter for 2664, and cash accounts go straight to 2610.
                EQGotoFrameAction gf;
                if (isXY) {
                    gf = new EQGotoFrameAction(0, 2664);
                    gf.setParam(new EQGotoParam(5, 2664));
                    gf.setGotoFrameId(2651);
                } else {
                    gf = new EQGotoFrameAction(0, 2610);
                }
                MiddlewareProxy.executorAction(gf);
            }
        });

        // Any dismissal, by either button or otherwise, resets the form through clearData.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                clearData();
            }
        });
        ((HexinDialog) dialog).show();
    }


    /**
     * 显示申购失败
     */
    final void showFailedDialog(String content) {
        // Empty text shows nothing. The dialog is built every time but shown only while the app
        // reports itself resumed.
        if (content == null || "".equals(content)) {
            return;
        }
        content = content.replace("_", "\n");
        String ok = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "申购结果", content, ok);
        //确定按钮
        Button button = ((HexinDialog) dialog).findViewById(R.id.ok_btn);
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
            public void onDismiss(DialogInterface dialogInterface) {
                clearData();
            }
        });
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isHexinResume()) {
            ((HexinDialog) dialog).show();
        }
    }

    /**
     * 显示信息提示框
     */
    final void showInfoDialog(String content) {
        if (content == null || "".equals(content)) {
            return;
        }
        String info = getResources().getString(R.string.system_info);
        String ok = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), info,
                content, ok);
        //确定按钮
        Button button = ((HexinDialog) dialog).findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // This dismiss listener also runs clearData, so closing the decoded prompt info or a
        // non-3016 confirm reply resets the form too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                clearData();
            }
        });
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isHexinResume()) {
            ((HexinDialog) dialog).show();
        }
    }


    /**
     * 清除数据，在结果对话框关闭后调用
     */
    private void clearData() {
        // Returns the selector, price, volume and limit views to their empty state, then rebuilds
        // the hint from the reset mData.
        mApplyView.setStockContent(selectTip);
        mApplyView.setStockPrice("--");
        mApplyView.getApplyVolumnEdit().setText("");
        mApplyView.setStockLimit("");
        mData.resetState();
        mApplyView.setApplyTip(mData.getMaxApplyText());
        mLastPosition = -1;
    }


    private void showStockListPopWindow(BaseAdapter adapter) {
        // Nothing is shown for a null or empty adapter. The ListView is built once and keeps the
        // first adapter passed in, while a new PopupWindow replaces any open one on each call.
        if (adapter != null && adapter.getCount() > 0) {
            if (mStockListView == null) {
                mStockListView = new ListView(getContext());
                mStockListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
                mStockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
                mStockListView.setDividerHeight(1);
                mStockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
                mStockListView.setAdapter(adapter);
                mStockListView.setOnItemClickListener(this);
            }
            dismissPopWindow();
            mPopWindow = new PopupWindow(getContext());
            // The popup is half this component's width, and its x offset right-aligns it with the
            // selector. Example: width 1080 gives 540; a 700 px selector gives an offset of 160.
            mPopWindow.setWidth((int) ((double) getWidth() * 0.5));
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The empty ColorDrawable gives the popup a background, which PopupWindow uses for
            // outside-touch dismissal on older platform versions.
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.setContentView(mStockListView);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);

            View targetView = mApplyView.getStockContentLayout();

            //Android 7.0 上改用 showAtLocation 按屏幕坐标显示
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                // For API level N the popup is placed by screen coordinates: the selector's right
                // edge minus the popup width, and 10 px below the selector.
                mPopWindow.showAsDropDown(targetView, targetView.getWidth() - mPopWindow.getWidth(), 10);
            } else {
                int[] locations = new int[2];
                targetView.getLocationOnScreen(locations);
                mPopWindow.showAtLocation(WeituoStockApply.this, Gravity.NO_GRAVITY, locations[0] + targetView.getWidth() - mPopWindow.getWidth(), locations[1] + targetView.getHeight() + 10);
            }
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopWindow();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The data holders and the adapter must exist before initListeners, because the watchers
        // and click handlers read them.
        mData = new StockApplyData();
        mTodayStockData = new StockApplyData.TodayStockData();
        mStockinfoNetwClient = new StockInfoNetworkClient();
        mApplyView = (StockApplyView) findViewById(R.id.stockApplyView);
        mStockAdapter = new NewStockAdapter();
        initListeners();
        showTimeTipsDialog();
    }

    /**
     * 申购时间提示
     */
    private void showTimeTipsDialog() {
        // Shows the opening-time tip at most once per calendar day: the day key is saved before
        // the time check, so a first visit after 9:30 also marks the day as done.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so the key is not a plain year-month-day number, but it
        // still changes once per day, which is all the comparison needs.
        int num = year * 10000 + month * 100 + day;
        int lastDay = PreferenceHelper.getInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day", 0);
        if (lastDay != num) {
            PreferenceHelper.putInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day", num);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (hour < 9 || (hour == 9 && minute < 30)) {
                String info = getResources().getString(R.string.system_info);
                String content = getResources().getString(R.string.stock_apply_time_tips);
                String ok = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), info, content, ok);
                //确定按钮
                Button button = ((HexinDialog) dialog).findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isHexinResume()) {
                    ((HexinDialog) dialog).show();
                }
            }
        }
    }

    @Override
    public void onForeground() {
        // Requests go out before the keyboard is set up. Both depend on state prepared in
        // onFinishInflate.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        sendRequest();
        initKeyboard();
    }

    @Override
    public void onRemove() {
        // Dropping the keyboard makes initKeyboard build a new one on the next foreground.
        mSoftKeyboard = null;
        // Every network receiver of this screen is unregistered here.
        InstanceRegistry.unregister(mPromptInfo);
        InstanceRegistry.unregister(mLimitNetwork);
        InstanceRegistry.unregister(mNewStockListNetwork);
        InstanceRegistry.unregister(mStockConfirmNetwork);
        InstanceRegistry.unregister(mPurchaseNetwork);
        InstanceRegistry.unregister(mStockinfoNetwClient);
        dismissPopWindow();
        mData.release();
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
    public void onBackground() {
        // Only the popup is closed here; the form state and registrations stay until onRemove.
        dismissPopWindow();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        //如果未登录，跳转登录界面
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            // Without a login the app jumps to frame 2602 and leaves the runtime parameter unread.
            EQGotoFrameAction gf = new EQGotoFrameAction(0, 2602);
            gf.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gf);
            return;
        }
        if (param == null) {
            return;
        }
        int valueType = param.getValueType();
        Object value = param.getValue();
        // Type 18 marks the trading host as the source, which turns search mode off. Type 21
        // carries a stock whose code becomes the search string, and the shared transfer stock is
        // then cleared.
        if (valueType == 18) {
            mFrom = FROM_WT_HOST;
        } else if (valueType == 21) {
            if (param.getValue() instanceof EQTechStockInfo) {
                mSearchStr = ((EQTechStockInfo) param.getValue()).mStockCode;

                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setTransStock(null);
                }
            }
        } else if (valueType == 5) {
            // Type 5 carries a frame id, taken from a menu item or an Integer. These branches only
            // ever set the flags to true.
            int frameId = 0;
            if (value instanceof MenuListViewWeituo.MenuItemData) {
                frameId = ((MenuListViewWeituo.MenuItemData) value).frameId;
            } else if (value instanceof Integer) {
                frameId = (Integer) value;
            }
            // Same frame ids as initAttributeSet.
            if (frameId == 3849) {//信用新股申购
                isXY = true;
            } else if (frameId == 3949) {//信用可转债申购
                isXY = true;
                isKzzPage = true;
            } else if (frameId == 3948) {//可转债申购
                isKzzPage = true;
                // When opened as the bond page with a "stock" extra, its code preselects that bond
                // in the same way as type 21.
                if (param.getExtraValue("stock") instanceof EQBasicStockInfo) {
                    mSearchStr = ((EQBasicStockInfo) param.getExtraValue("stock")).mStockCode;

                    RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtimeDataManager != null) {
                        runtimeDataManager.setTransStock(null);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // A click on the already applied row only closes the popup. A new row clears the inputs
        // and state, then loads that row's minimum, code and market from stockList.
        if (position != mLastPosition) {
            mApplyView.clearInput();
            mData.resetState();
            if (stockList != null) {
                StockItem stockItem = stockList.get(position);
                mData.initMinApply(stockItem.lowerLimit);
                mData.stockCode = stockItem.stockCode;
                mData.setApplyType(stockItem.market);
            }
            dismissPopWindow();
            // mLastPosition is updated even when getStockAt returns null, in which case no detail
            // request is sent.
            EQBasicStockInfo info = mTodayStockData.getStockAt(position);
            //发送行情请求申购代码信息，包括申购限制
            mLastPosition = position;
            if (info != null) {
                mApplyView.setApplyCodeInfo(info.mStockCode + " " + info.mStockName, "--");
                mStockinfoNetwClient.requestStockInfo(info.mStockCode);
            }
        } else {
            dismissPopWindow();
        }
    }

    /**
     * Columns read for each list row, in this order. Ids with no matching case in
     * handleNewStockList are read but discarded.
     */
    public static final int[] DATA_IDS = new int[]{
            STOCK_NAME,
            STOCK_CODE,
            STOCk_PRICE,
            SG_TOP_LIMIT,
            SG_BOTTOM_LIMIT,
            STOCK_MARKET,
            STOCK_MARKET2,
            STOCK_MARKET_KCB
    };


    /**
     * One list row's raw strings, as taken from the table reply; any of them may be null when its
     * column was absent.
     */
    public class StockItem {

        public String stockName;
        public String stockCode;
        public String stockPrice;
        public String upperLimit;
        public String lowerLimit;
        public String market;
    }

    /**
     * The list shown in the popup, backed entirely by mTodayStockData, so it changes only when
     * that data is parsed again.
     */
    public class NewStockAdapter extends BaseAdapter {
        private NewStockAdapter() {
        }

        @Override
        public int getCount() {
            return mTodayStockData.getDisplayCount();
        }

        @Override
        public Object getItem(int position) {
            return mTodayStockData.getDisplayAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Text is set only when the inflated root is a TextView and
            // the entry exists; otherwise the row keeps its earlier text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_newstock, null);
            }
            if (convertView instanceof TextView) {
                TextView textView = (TextView) convertView;
                String text = mTodayStockData.getDisplayAt(position);
                if (text != null) {
                    textView.setText(text);
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
            }
            return convertView;
        }
    }

    /**
     * 申购代码信息的网络请求
     */

    public class StockInfoNetworkClient extends BaseNetWorkClient {
        private StockInfoNetworkClient() {
        }

        @Override
        public void receive(final StuffBaseStruct wl) {
            // Only control-struct replies are handled. The posted block fills mData first, so
            // every getter used after it reflects this code.
            if (wl instanceof StuffCtrlStruct) {
                final StuffCtrlStruct t = (StuffCtrlStruct) wl;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mData.parseCtrlStruct(t);
                        // An editable price shows the bare value for editing; a fixed price is
                        // shown with its unit.
                        if (mApplyView.isPriceEditable()) {
                            mApplyView.setApplyCodeInfo(mData.getStockCodeAndName(), mData.getPrice());
                        } else {
                            mApplyView.setApplyCodeInfo(mData.getStockCodeAndName(), mData.getPriceWithUnit());
                        }

                        //设置可申购额度
                        mApplyView.setApplyTip(mData.getMaxApplyText());
                        //需要限制
                        if (mData.hasApplyLimit()) {
                            // When a limit applies, the limit and the can-apply volume are shown.
                            // If the function manager's "xgsg_sgsx_isvisible" value equals 10000,
                            // the limit view is hidden even so.
                            mApplyView.setStockLimit(mData.getLimitText());
                            //设置申购值
                            mApplyView.setmApplyVolumn(mData.getCanApplyText());
                            if (MiddlewareProxy.getFunctionManager().getIntValue("xgsg_sgsx_isvisible", 0) == 10000) {
                                mApplyView.setApplyLimitViewVisible(false);
                            }

                        } else {
                            //隐藏申购限制
                            mApplyView.setApplyLimitViewVisible(false);
                        }
                        //禁止弹出代码列表
                        if (isNeedStockSearch()) {
                            mApplyView.setStockContentClickable(false);
                        }
                    }
                });
            }
        }


        /**
         * A null code sends nothing and leaves mData untouched. For code "X" on the cash new-stock
         * page the text is
         * "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=X\nreqctrl=4491".
         */
        public void requestStockInfo(String stockCode) {
            if (stockCode != null) {
                StringBuilder temp = new StringBuilder();
                temp.append("reqtype=");
                temp.append(262144);
                temp.append("\n");
                temp.append("ctrlcount=");
                temp.append(2);
                temp.append("\n");
                temp.append("ctrlid_0=2102");
                temp.append("\n");
                temp.append("ctrlvalue_0=");
                temp.append(stockCode);
                temp.append("\n");
                temp.append("reqctrl=");
                temp.append(4491);
                sginfo_pageid = 20432;
                if (isXY) {
                    sginfo_pageid = 20452;
                }
                // Only the bond page adds the second control pair (field 2017 with value 1).
                // ctrlcount stays 2 on every page.
                if (isKzzPage)// 可转债
                {
                    temp.append("\n");
                    temp.append("ctrlid_" + 1 + "=2017");
                    temp.append("\n");
                    temp.append("ctrlvalue_" + 1 + "=" + 1);
                }
                // mData is reset before the request, so fields from the previous code do not stay
                // when the reply leaves them unset.
                mData.resetState();
                MiddlewareProxy.request(FRAME_ID, sginfo_pageid, getInstanceid(), temp.toString());
            }
        }
    }
}
