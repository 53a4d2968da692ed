package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.StockListItem;
import unnamed.AccountTypeUtils;
import unnamed.ComponentPage;
import unnamed.FrameIdProvider;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NumberParser;
import unnamed.TitleStruct;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.PositionItem;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

public class TransactionZxgzStock extends RelativeLayout implements Component, DataReceiver,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.SelectChangeListener, WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage,
        ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener,
        StockWDMMView.StockWDMMDataChangeListener {

    public static final Pattern DIGITAL_PATTERN;


    /**
     * Both start as one blank entry. Block-trading frames replace them with the same resource
     * array.
     */
    public String[] mDeclarationTypeValueDefault = {" "};
    public String[] mDeclarationTypeValue = {" "};

    public StockAdapterController controller;
    public TextView mTvStockName;
    public AutoCompleteTextView mTvAutoStockCode;
    public EditText mEtStockPrice;
    public EditText mEtStockVolume;
    public EditText mEtAppointmentNumber;

    public EditText mEtOtherAccounts;

    public EditText mEtOtherSeat;
    public Button mBtnTransaction;

    public StockWDMMView mStockWDMMView;
    public TextView mTvAvailableTransactionNumber;

    public TextView mTvContentPriceSub;
    public TextView mTvContentPriceAdd;

    public TextView mTvStockNumberSub;
    public TextView mTvStockNumberAdd;

    public EditText etStockProtectedPrice;
    public TextView tvContentProtectedPriceAdd;
    public TextView tvContentProtectedPriceSub;

    public ListView mListView;

    public int mCouldBuyOrSaleCount;

    public LinearLayout mLlTitle;
    public ImageView mRefreshButton;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    public ZxgzStockScrollView mScrollView;


    public TextView mTvUpLimitPriceTitle;
    public TextView mTvDownLimitPriceTitle;

    public TextView mTvUpLimitPrice;
    public TextView mTvDownLimitPrice;

    public TextView mTvHalfStockHoldings;
    public TextView mTvAllStockHoldings;
    public TextView mTvOneThirdStockHoldings;
    public TextView mTvOneFourStockHoldings;


    public PriceChangeRequestClient mClient;

    public long mLastRequestTime;

    public RelativeLayout mRlTransaction;

    public WeiTuoChicangStockListZxgz mLvStockHoldingsStockList;

    /**
     * Static, so every instance of this page shares one current stock. onRemove clears it for all
     * of them, and onForeground overwrites it with this instance's stockInfo when that is set.
     */
    public static EQBasicStockInfo mStockInfo;

    /**
     * This is the stock picked on this instance from a list, a search or a runtime parameter. It
     * becomes the shared mStockInfo on the next onForeground.
     */
    public EQBasicStockInfo stockInfo;

    public boolean mIsStockInfoRequestSuccessful;


    public ImageView mIvShowTransferDialog;

    public MyUIHandler mHandler;

    public PopupWindow mPopupWindow = null;

    public boolean mShowTpTip = false;

    public boolean mIsRefresh = false;

    public boolean mIsBlockTrading;//是否时大宗交易
    public boolean mIsDzTrade;//大宗交易
    public boolean mIsNotFromZrfsChange;

    public boolean mIsFromBackground;
    public boolean mIsBuyState;


    public Button spinnerShijiaWeituo;

    public TextView tvLxjjSblx;//连续交价申报类型

    public Dialog shiJiaDialog, showingDialog;

    /**
     * 当前页面的字符串表示，可能是null
     */
    public String mTitleOld;

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = builder.build(getContext(), null);
        titleStruct.setTitleLayout(mLlTitle);
        if (!mIsFromBackground) {
            initTitleAndTransactionButton();
        }


        if (mTvStockName.getVisibility() == View.VISIBLE) {
            // Gravity 19 is CENTER_VERTICAL | LEFT (16 + 3), used when the name is shown beside
            // the code. 17 is CENTER (16 + 1), used when the code stands alone.
            mTvAutoStockCode.setGravity(19);
        } else {
            mTvAutoStockCode.setGravity(17);
        }
        titleStruct.setBackVisible(true);
        titleStruct.setRefreshVisible(true);
        builder.setNeedRealnameUpdate(true);
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
            @Override
            public void refreshOnClick(View view) {
                CbasTracker.logEventObjects(new Object[]{String.format("shuaxin.%s", AccountTypeUtils.getAccountType())});
                // Refresh is throttled against mLastRequestTime. Holdings and quote are
                // re-requested only when the flag manager allows it, and the timestamp advances
                // only when a stock is loaded.
                if (WeituoAccountManager.getInstance().getWtFlagManager().isRefreshAllowed(System.currentTimeMillis(), mLastRequestTime)) {
                    if (mLvStockHoldingsStockList != null) {
                        mLvStockHoldingsStockList.requestByRefresh();
                    }
                    if (mStockInfo != null) {
                        if (mStockWDMMView != null) {
                            mStockWDMMView.addRequestToRealdataBuff();
                        }
                        mLastRequestTime = System.currentTimeMillis();
                        requestEditStockCode(mStockInfo.mStockCode);
                    }
                }
                // mIsRefresh is set whenever the code field has text, even when the throttle
                // skipped the request.
                if (!TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                    mIsRefresh = true;
                }
            }
        });
        builder.setTitleText((String) null);
        mRefreshButton = (ImageView) titleStruct.getRefreshButton();
        return FrameIdProvider.applyPageRule(titleStruct);
    }

    /**
     * 响应软键盘的输入法操作回调
     */
    public void handleOnImeActionEvent(int keyCode, View source) {
        if (mTvAutoStockCode == null) return;
        int mEditTextKeyCode = mTvAutoStockCode.getImeActionId();
        if (source == mTvAutoStockCode) {
            if (mEditTextKeyCode == 7) {
                int count = controller.getStockListAdapter().getCount();
                String text = mTvAutoStockCode.getText().toString();
                // With no suggestions or empty input, the typed text is used as-is if it passes
                // the stock-code check. Otherwise the first suggestion is taken.
                if (count <= 0 || text == null || "".equals(text)) {
                    String stockCodeString = mTvAutoStockCode.getText().toString();
                    if (StringUtils4.isStockCode(stockCodeString)) {
                        handleCode(stockCodeString, "", 8);
                    } else {
                        mHandler.sendEmptyMessage(13);//代码错误
                    }
                } else {
                    // Any exception while reading the first suggestion is swallowed, so the key
                    // press then has no effect.
                    try {
                        StockListItem mItem = (StockListItem) controller.getStockListAdapter().getItem(0);
                        String stockCode = mItem.stockCode;
                        int marketId = mItem.marketId;
                        saveCodeToSeachLog(mItem);
                        MiddlewareProxy.updateStockInfoToDb(EQBasicStockInfo.converter(mItem));
                        handleCode(stockCode, Integer.toString(marketId), 6);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (source == mEtAppointmentNumber) {
            mEtOtherAccounts.requestFocus();
        } else if (source == mEtOtherAccounts) {
            mEtOtherSeat.requestFocus();
        } else if (source == mEtOtherSeat && mRlTransaction.isClickable()) {
            doTrade();
        }
    }

    public void handleAutoCodeBack() {
        this.clearStockInfo(true);

    }

    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    public void init(Context context, AttributeSet attrs) {
        // Attribute 0 of the Transaction styleable selects buy or sell, defaulting to buy. The
        // array must be recycled after reading.
        TypedArray jylx = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        mIsBuyState = jylx.getBoolean(0, true);
        jylx.recycle();
    }

    /**
     * This is a whole-string match, so a partial match returns false.
     */
    public boolean isDigital(String digital) {
        Matcher m = DIGITAL_PATTERN.matcher(digital);
        return m.matches();
    }


    @Override
    public void notifySelectPrice(String jiage) {
        // Empty or "--" prices are ignored.
        if (jiage == null || "".equals(jiage) || "--".equals(jiage)) {
            return;
        }
        EditText et = getCurrentPriceEditText();
        et.setText(jiage);
        et.requestFocus();
        Editable ett = et.getText();
        if (ett != null) {
            String ettstr = ett.toString();
            if (ettstr != null) {
                // The cursor is moved to the end so typing continues after the filled price.
                Selection.setSelection(ett, ettstr.length());
            }
        }
    }


    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        clearFocus();
        if (info != null && !TextUtils.isEmpty(info.mMarket)) {
            this.handleCode(info.mStockCode, info.mMarket, 3);
        } else {
            this.requestMarketIdAndClearData(info, 1006);
        }
        // The page scrolls back to the top after a holding is picked.
        mScrollView.smoothScrollTo(0, 0);
    }


    /**
     * 返回事件的处理
     *
     * @return true: 处理过后续不需要再传递了. false:未作处理,则外部需要去做处理
     */
    @Override
    public boolean onBackAction() {
        // With the quote view hidden, back restores the controls and drops the half-entered stock
        // instead of leaving the page. It always reports the event as handled.
        if (mStockWDMMView.getVisibility() == View.GONE) {
            setCtrlVisibility(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            MiddlewareProxy.executorAction(new EQBackAction(1));

        }
        return true;
    }

    @Override
    public void onBackground() {

        //停止刷新数据
        controller.pause();
        // mIsFromBackground stays true until a foreground with an empty code field, so
        // getTitleStruct skips re-initialising the title and button in between.
        this.mIsFromBackground = true;
        this.setCtrlVisibility(false);
        if (mSoftKeyboard != null) {
            mSoftKeyboard.dismissKeyboard();
        }
        mStockWDMMView.requestStopRealTimeData();

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // These dialogs are dismissed and nulled. The popup is only dismissed and kept.
        if (shiJiaDialog != null && shiJiaDialog.isShowing()) {
            shiJiaDialog.dismiss();
            shiJiaDialog = null;
        }
        if (showingDialog != null && showingDialog.isShowing()) {
            showingDialog.dismiss();
            showingDialog = null;
        }
        // Stock info is cleared only after real-time data is stopped and all popups and dialogs
        // are closed.
        clearStockInfo(false);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        String jiage = mEtStockPrice.getText().toString();
        String shuliang = mEtStockVolume.getText().toString();

        if (v == mRlTransaction) {
            doTrade();
        }
        if (v == mIvShowTransferDialog) {//转融通申报类型
            hideSoftKeyboard();
            showPopWindow(mRlTransaction, mDeclarationTypeValue, 1, mTvAutoStockCode.getText().toString());
        }
        if (v == tvLxjjSblx) {//连续交价申报类型
            hideSoftKeyboard();
            showLxjjSblxDialog();
        }
        if (v == mTvContentPriceSub) {
            // Price and protected price step as doubles, volume steps as longs.
            changeValue(mEtStockPrice, jiage, 8, "sub", "double_type");
        }
        if (v == mTvContentPriceAdd) {
            changeValue(mEtStockPrice, jiage, 8, "add", "double_type");
        }
        if (v == mTvStockNumberSub) {
            changeValue(mEtStockVolume, shuliang, 11, "sub", "long_type");
        }
        if (v == mTvStockNumberAdd) {
            changeValue(mEtStockVolume, shuliang, 11, "add", "long_type");
        } else if (v == mTvDownLimitPriceTitle || v == mTvDownLimitPrice) {
            String tempPrice = mTvDownLimitPrice.getText().toString();
            if (StringUtils4.isValidPrice(tempPrice)) {
                EditText et = getCurrentPriceEditText();
                et.setText(tempPrice);
                et.clearFocus();
            }
        } else if (v == mTvUpLimitPriceTitle || v == mTvUpLimitPrice) {
            String tempPrice = mTvUpLimitPrice.getText().toString();
            if (StringUtils4.isValidPrice(tempPrice)) {
                EditText et = getCurrentPriceEditText();
                et.setText(mTvUpLimitPrice.getText());

                et.clearFocus();
            }
        } else if (v == mTvAllStockHoldings || v == mTvOneFourStockHoldings || v == mTvOneThirdStockHoldings
                || v == mTvHalfStockHoldings) {
            // The fraction buttons act only while the available count is shown.
            if (mTvAvailableTransactionNumber.getVisibility() != View.VISIBLE) {
                return;
            }
            // Each fraction button's tag must be a numeric string, since it is parsed as the key
            // code.
            handleOnHexinSpecialKeyClickedEvent(Integer.valueOf((String) v.getTag()), mEtStockVolume, null, false);
        } else if (v == spinnerShijiaWeituo) {//市价委托
            showShiJiaDialog();
        } else if (v == tvContentProtectedPriceAdd) {
            changeValue(etStockProtectedPrice, etStockProtectedPrice.getText().toString(), 8, "add", "double_type");
        } else if (v == tvContentProtectedPriceSub) {
            changeValue(etStockProtectedPrice, etStockProtectedPrice.getText().toString(), 8, "sub", "double_type");
        }
    }

    @Override
    public void onComponentContainerBackground() {
        // The back listener is held only while the container is in the foreground.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().getBackListenerOf(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIsFromBackground = false;
        this.initView();
        this.initData();
        this.initFunctionConfigure();
        this.initTheme();
    }


    @Override
    public void onForeground() {
        // Order matters: stockInfo is copied into mStockInfo before the quote view gets it, so a
        // stock picked while away is the one requested.
        this.initData();
        controller.resume();
        this.updateWeiTaoChiCanStockList();
        this.hiddenListView(false);
        this.clearFocus();
        this.initSoftKeyBoard();
        if (stockInfo != null) {
            mStockInfo = stockInfo;
        }
        if (mStockInfo != null) {
            mStockWDMMView.setStockInfo(mStockInfo);
            //请求实时行情数据
            mStockWDMMView.request();
        }
        // A page resumed with a code still entered keeps mIsFromBackground and thus its title and
        // button.
        if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
            this.mIsFromBackground = false;
        }
    }


    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout rootLayout, int selection, long id, int viewId) {
        // The popup closes on every item click, even when the selection changes nothing.
        mPopupWindow.dismiss();

        switch (viewId) {
            case 1:
                TextView mTvContent = (TextView) rootLayout.findViewById(R.id.yyb_text);
                String tempOldTitle = mBtnTransaction.getText().toString();
                String tempNewTitle = mTvContent.getText().toString();
                // Picking the type already shown on the button is a no-op, so the entered volume
                // is kept.
                if (TextUtils.equals(tempOldTitle, tempNewTitle)) {
                    return;
                }
                onSblxSelected(tempNewTitle);
                // Volume is cleared on every real type change.
                mEtStockVolume.setText("");//切换后清空数量

                double price = NumberParser.parseDouble(mEtStockPrice.getText().toString(), 0);
                // The stock is re-requested only with a positive price and a code longer than five
                // characters. A price that parses to 0 or less skips it.
                if (price > 0 && !TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                    mIsNotFromZrfsChange = false;
                    String stockCode = mTvAutoStockCode.getText().toString();
                    if (stockCode.length() > 5) {
                        requestEditStockCode(stockCode);
                    }

                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mShowTpTip = true;
        if (parent == mListView) {
            // In buy state the list holds the search log. In sell state it holds positions, which
            // build the stock from display name and name only.
            if (mIsBuyState) {
                // 买
                if (controller.getSearchLogListAdapter() == null) {
                    return;
                } else {
                    StockListItem item = controller.getSearchLogListAdapter().getItem(position);
                    this.stockInfo = EQBasicStockInfo.converter(item);
                    saveCodeToSeachLog(item);
                }
            } else {
                // 卖
                if (controller.getPositionsAdapter() == null) {
                    return;
                } else {
                    PositionItem pos = controller.getPositionsAdapter().getItem(position);
                    this.stockInfo = new EQBasicStockInfo(pos.displayName, pos.name);
                }
            }
        } else {
            // Any other list is the suggestion dropdown. The pick is also written to the search
            // log and the stock database.
            StockListItem stockItem = (StockListItem) controller.getStockListAdapter().getItem(position);
            this.stockInfo = EQBasicStockInfo.converter(stockItem);
            saveCodeToSeachLog(stockItem);
            MiddlewareProxy.updateStockInfoToDb(this.stockInfo);
        }
        // A stock without a market goes through market lookup (1006) with its data cleared.
        // handleCode runs only when the market is known.
        if (TextUtils.isEmpty(stockInfo.mMarket)) {
            // --因市场为空，重新请求市场
            requestMarketIdAndClearData(stockInfo, 1006);
        } else {
            this.handleCode(stockInfo.mStockCode, stockInfo.mMarket, 6);
        }
    }

    @Override
    public void onRemove() {
        // After this, receive() drops replies because mHandler is null, and mStockInfo is cleared
        // for every instance.
        this.mIsFromBackground = false;
        controller.destroy();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }

        if (mStockWDMMView != null) {
            mStockWDMMView.onRemove();
            mStockWDMMView.removeStockWDMMSelectChangeListner(this);
            mStockWDMMView.setStockWDMMDataChangeListener(null, null);
            mStockWDMMView = null;
        }


        InstanceRegistry.unregister(this);


        if (mClient != null) {
            mClient.onRemove();
            mClient = null;
        }
        if (mLvStockHoldingsStockList != null) {
            mLvStockHoldingsStockList.onRemove();
            mLvStockHoldingsStockList.removeItemClickStockSelectListner(this);
            mLvStockHoldingsStockList = null;
        }

        mStockInfo = null;
        mHandler = null;
        mCouldBuyOrSaleCount = 0;

    }


    @Override
    public void onStockWDMMDataChange(String originCode, int[] stockKey, String[] HKPriceData, int[] Pchaobi) {
        this.refreshZRFSData(originCode, stockKey, HKPriceData);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int what = event.getAction();
        if (view == mListView) {
            if (MotionEvent.ACTION_MOVE == what) {
                hideSoftKeyboard();
            }
        }
        // Returns false so the list still scrolls after the keyboard is hidden on a move.
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam mRuntimeParams) {
        if (mRuntimeParams != null) {
            int valueType = mRuntimeParams.getValueType();
            // Type 30 carries an IntPair whose start is a linkage id: 6812 goes to frame 1722 and
            // 6813 refreshes holdings. Type 5 carries a menu item.
            if (valueType == 30) {
                IntPair pair = (IntPair) mRuntimeParams.getValue();
                int linkageId = pair.getStart();

                switch (linkageId) {
                    case 6812: {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
                        break;
                    }
                    case 6813:
                        hideSoftKeyboard();
                        mLvStockHoldingsStockList.requestByRefresh();
                        break;
                    default:
                        break;
                }
            } else if (valueType == 5) {//更新界面
                int frameId = -1;
                if (mRuntimeParams.getValue() != null) {
                    MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) mRuntimeParams.getValue();
                    frameId = menuItemData.frameId;
                    mTitleOld = menuItemData.title;
                    updateBtnColor(mIsBuyState);
                }
                // Only frames 3288 and 3289 turn on block trading. The declaration types then come
                // from the buy or sell block-trading array, and the button shows the first entry.
                if (frameId != -1) {
                    if (frameId == 3288 || frameId == 3289) {
                        mIsBlockTrading = true;
                        mIsDzTrade = true;
                        checkBlockTradingTip();
                        if (mIsBuyState) {
                            mDeclarationTypeValueDefault = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
                            mDeclarationTypeValue = mDeclarationTypeValueDefault;
                        } else {
                            mDeclarationTypeValueDefault = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
                            mDeclarationTypeValue = mDeclarationTypeValueDefault;
                        }
                        updateButton(mDeclarationTypeValueDefault, 0);
                    }
                }
            }

            // This check runs after the type branches, so a value of any type that is an
            // EQBasicStockInfo also sets both stock fields.
            Object object = mRuntimeParams.getValue();
            if (object instanceof EQBasicStockInfo) {
                mShowTpTip = true;
                this.stockInfo = this.mStockInfo = (EQBasicStockInfo) object;
            }
        }
    }


    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffCtrlStruct) {
            // This is set before the handler check, so it becomes true even when the reply is
            // dropped.
            mIsStockInfoRequestSuccessful = true;
            StuffCtrlStruct mStuffCtrlStruct = (StuffCtrlStruct) stuff;
            // The Message comes from the pool and belongs to the handler once sent. Obtain a new
            // one per send.
            Message mMessage = Message.obtain();
            mMessage.what = 1;
            mMessage.obj = mStuffCtrlStruct;
            // mHandler is nulled in onRemove, so replies arriving after removal are dropped.
            if (mHandler != null) {
                mHandler.sendMessage(mMessage);
            }
        } else if (stuff instanceof StuffTextStruct) {
            StuffTextStruct mStuffTextStruct = (StuffTextStruct) stuff;
            int id = mStuffTextStruct.getId();
            Message mMessage = Message.obtain();
            switch (id) {
                case 3004:
                    // The row is made unclickable here, before the message is posted, so it stops
                    // taking taps before the handler runs.
                    mRlTransaction.setClickable(false);
                    mMessage.what = 2;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                    }
                    break;
                case 3005:
                    mMessage.what = 10;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                        // Two messages are queued for this id: the text as message 10, then empty
                        // message 13, the same one sent for a wrong code on IME action.
                        mHandler.sendEmptyMessage(13);
                    }
                    break;
                case 3047:
                    mMessage.what = 9;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                    }
                    break;
                default:
                    mMessage.what = 2;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                    }

            }
        } else if (stuff instanceof StuffTableStruct) {
            StuffTableStruct mStuffTableStruct = (StuffTableStruct) stuff;
            Message mMessage = Message.obtain();
            mMessage.what = 7;
            mMessage.obj = mStuffTableStruct;
            if (mHandler != null) {
                mHandler.sendMessage(mMessage);
            }

        }

    }


    public class SjclItem {
        public String first;
        public String second;

        /**
         * The private constructor means only code in this class creates items.
         */
        private SjclItem() {}
    }


    public class LxjjSblxModel {
        public String code;
        public String buyLabel;
        public String saleTitle;

        /**
         * str needs at least three "_"-separated parts: "a_b_c" gives code "a", buyLabel "b" and
         * saleTitle "c". Fewer parts throw ArrayIndexOutOfBoundsException.
         */
        public LxjjSblxModel(String str) {
            String s[] = str.split("_");
            code = s[0];
            buyLabel = s[1];
            saleTitle = s[2];
        }
    }
}
