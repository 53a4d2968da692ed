/*
 * Provides the page for selling a stock to repay chosen margin contracts. The user picks a held
 * stock or types a code, sets price and volume, picks a sale type and a debt type, ticks contracts
 * in the debt list and submits. RzrqZdhyyxhkClient does the network work and calls back through
 * its Listener methods to fill the fields, the position list and the debt types, and to show the
 * confirm and result dialogs. The text watchers and those callbacks share mStockDetailInfo, and
 * the callbacks may replace it. onPageFinishInflate must run initView before init, because init
 * themes and wires the views that initView finds and creates the objects the click handlers and
 * watchers use.
 */
package com.evtanix.android.weituo.rzrq.zdhyyxhk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.OrderInfo;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.StringUtils4;
import unnamed.ItemClickListener;
import unnamed.PositionStockInfo;

public final class RzrqZdhyyxhk extends ConstraintLayout
        implements Component, ComponentContainer, View.OnClickListener, ItemClickListener<PositionStockInfo>
        , StockWDMMView.SelectChangeListener, RzrqZdhyyxhkClient.Listener, HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * The sale-type popup lists these in this order. The chosen string goes to the sale button
     * label, to the debt list and to the client.
     */
    public static final String[] SALE_TYPE = new String[]{"卖券还款","担保品卖出还款"};
    /**
     * A placeholder debt-type entry. Element 0 is what requestSale passes to the client as the
     * debt type, and element 1 is the label shown. It stays selected until the user picks another
     * entry.
     */
    public static final String[] DEBT_TYPE = new String[]{"","请选择负债类型"};

    /**
     * 卖券还款
     */
    public static final String MQHK_TYPE_STR = "卖券还款";//0
    /**
     * 担保品卖出还款
     */
    public static final String DBP_TYPE_STR = "担保品卖出还款";//1

    public AutoCompleteTextView mStockCodeATV;

    public TextView mStockNameTV;

    public EditText mStockPriceET;

    public EditText mStockVolumeET;

    public ImageView mSubPriceBtn;

    public ImageView mAddPriceBtn;

    public StockWDMMView mStockWDMMView;

    public TextView mMinPriceTV;

    public TextView mMaxPriceTV;

    public TextView mTotalDebtTV;

    public TextView mAvailSaleTV;

    public TextView mDebtTypeTV;

    public RelativeLayout mSaleRL;

    public Button mSaleBtn;

    public ImageView mArrowSaleIV;

    public RzrqZdhyyxhkList mDebtList;

    /**
     * Guards showPositionList and hidePositionList, so the constraint change and the visibility
     * swap run only once per switch.
     */
    public boolean isShowPositionList;
    public RecyclerView mPositionRV;
    public PositionAdapter mPositionsAdapter;
    public TextView mPositionNameTV;

    public RelativeLayout mDebtTypeRL;
    public ImageView mArrowDebtIV;

    /**
     * Created in init. Its replies come back through the Listener callbacks implemented further
     * down.
     */
    public RzrqZdhyyxhkClient mRequestClient;

    /**
     * Set to "#0.00" in init and used only by the price plus and minus buttons.
     */
    public DecimalFormat mDecimalFormat;

    /**
     * Created in initSoftKeyBoard and released and nulled in onRemove. Every later use checks it
     * for null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * 卖券还款弹框
     */
    public PopupWindow mSaleTypePopup;

    /**
     * 负债类型弹框
     */
    public PopupWindow mDebtTypePopup;

    /**
     * 股票详情相关数据，用来发送网络请求
     */
    public OrderInfo mStockDetailInfo;

    /**
     * 可选的负债类型，每项的第二个元素为显示名称
     */
    public String [][] mDebtTypeArr = new String [][]{DEBT_TYPE};

    /**
     * 选中的负债类型
     */
    public String [] mSelDebtType = DEBT_TYPE;

    /**
     * Only the inflation constructor exists, and it does no setup. Views are bound later in
     * onPageFinishInflate.
     */
    public RzrqZdhyyxhk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String value) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // The keyboard is nulled after release, so later calls such as hideSoftKeyboard and
        // onBackground become no-ops instead of touching a released keyboard.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        if (mDebtList != null) {
            mDebtList.destroy();
        }
    }

    @Override
    public void onBackground() {
        if (mSoftKeyboard != null){
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    /**
     * The order matters: init reads the views that initView binds, for theming and for the soft
     * keyboard.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        initView();
        init();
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
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onClick(View view) {
        // Every click hides the soft keyboard first, whatever view was pressed.
        hideSoftKeyboard();
        if (view.getId() == R.id.btn_sale) {
            requestSale();
        } else if (view.getId() == R.id.iv_arrow_sale) {
            showSaleTypePopup();
        } else if (view.getId() == R.id.iv_price_sub) { //"-"减按钮
            // The step is a fixed 0.01 and the result is rounded to two decimals by the "#0.00"
            // format. For example, 10.00 becomes 9.99. The press is ignored when the result would
            // go below zero. The formatted text also goes back through the price
            // watcher when it is set on the field.
            if (mStockDetailInfo.getPriceValue() >= 0.01) {
                mStockDetailInfo.setPrice(mDecimalFormat.format(mStockDetailInfo.getPriceValue() - 0.01));
                mStockPriceET.setText(mStockDetailInfo.getPrice());
            }
        } else if (view.getId() == R.id.iv_price_add) {  //"+"加按钮
            // The plus button has no upper bound. For example, 10.00 becomes 10.01 after
            // formatting, and the text then passes through the price watcher.
            mStockDetailInfo.setPrice(mDecimalFormat.format(mStockDetailInfo.getPriceValue() + 0.01));
            mStockPriceET.setText(mStockDetailInfo.getPrice());
        } else if (view.getId() == R.id.rl_spn_debt) {
            showDebtTypePopup();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, int i1) {

    }

    /**
     * A tap on a row of the position list selects that holding, just as the IME action does for
     * the first filtered row.
     */
    @Override
    public void onItemClick(View view, int position, PositionStockInfo positionsInfo) {
        selectedStock(positionsInfo);
    }

    /**
     * 选中股票
     * @param positionsInfo 列表选中的股票信息
     */
    private void selectedStock(PositionStockInfo positionsInfo){
        // Hiding the list first restores the stock-name layout and hides the keyboard. Setting the
        // code text then runs the code watcher, which filters the adapter by the new code.
        hidePositionList();
        mStockCodeATV.setText(positionsInfo.getStockCode());
        // The stock details arrive asynchronously in receiveStockInfoData, which fills the name,
        // the price and the limit fields.
        mRequestClient.requestStockInfo(positionsInfo);

        //请求基础数据
        mStockWDMMView.setStockInfo(new EQBasicStockInfo(positionsInfo.getStockName(), positionsInfo.getStockCode(), MiddlewareProxy.getStockMarket(positionsInfo.getStockCode(), positionsInfo.getStockName())));
        mStockWDMMView.request();

    }

    @Override
    public void notifySelectPrice(String stockPrice) {
        // The order-book view calls this when the user taps a price. Quote values the helper marks
        // as invalid are ignored.
        if (HexinUtils.isHQInvalidValue(stockPrice)) {
            return;
        }
        // Setting the text runs the price watcher, which copies a valid price into
        // mStockDetailInfo. The cursor is then moved to the end so further typing appends.
        mStockPriceET.setText(stockPrice);
        mStockPriceET.requestFocus();
        Editable ea = mStockPriceET.getText();
        if (ea != null) {
            CharSequence _str = ea.toString();
            if (_str != null) {
                Selection.setSelection(ea, _str.length());
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView(){
        //股票代码 输入框
        mStockCodeATV = findViewById(R.id.auto_stockcode);
        //股票代码 编辑监听
        mStockCodeATV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString();
                // Each edit of the code refilters the position list. An empty string comes through
                // here too, for example from clear().
                mPositionsAdapter.setFilterItem(code);
            }
        });

        //委托价格 输入框
        mStockPriceET = findViewById(R.id.et_stockprice);
        //委托价格编辑监听
        mStockPriceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rejects bad prices without editing them. A leading dot, as in ".5", or a second
                // dot, as in "1.2.3" at index 3, shows a toast and leaves mStockDetailInfo's price
                // as it was. requestSale still reads the field text directly through
                // updateStockDetailInfo.
                String text = editable.toString();
                int formatCount = 0;//小数点个数，如果大于1，则过滤
                boolean isGoToast = false;
                int mLen = text.length();
                StringBuffer content = new StringBuffer();
                // Text beyond 9 characters is cut off. The delete fires this watcher again with
                // the 9-character text, so the return leaves the dot checks to that second pass.
                if (mLen > 9) {
                    editable.delete(9, mLen);
                    return;
                }

                char ch;
                for (int i = 0; i < text.length(); i++) {
                    ch = text.charAt(i);
                    if (ch == '.') {
                        if (i == 0) {
                            isGoToast = true;
                            content.append(getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        formatCount++;
                    }
                    // Checked on every character, so the loop stops at the second dot it meets.
                    if (formatCount > 1) {
                        isGoToast = true;
                        content.append(getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                if (isGoToast) {
                    ToastUtil.makeText(getContext(), content.toString(), 4000, 0).show();
                } else {
                    mStockDetailInfo.setPrice(text);
                }
            }
        });

        //买入/卖出 数量 输入框 et_stockvolume
        mStockVolumeET = findViewById(R.id.et_stockvolume);
        //买卖数量监听
        mStockVolumeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the helper reports a leading zero, as in "05", the field is cleared and a
                // toast is shown. The setText("") re-enters this watcher with empty text.
                String volume = editable.toString();
                boolean startsWithZero = ResponseParser.startsWithZero(volume);
                if (startsWithZero) {
                    mStockVolumeET.setText("");
                    String content = getResources().getString(R.string.tip_number_first_no_zero);
                    ToastUtil.makeText(getContext(), content, 2000).show();
                } else {
                    mStockDetailInfo.setVolume(volume);
                }
            }
        });

        //跌停tv  tv_dieting
        mMinPriceTV = findViewById(R.id.tv_dieting);
        //涨停tv  tv_zhangting
        mMaxPriceTV = findViewById(R.id.tv_zhangting);
        //股票名称 tv_stockname
        mStockNameTV = findViewById(R.id.tv_stockname);
        //负债总额 tv_total_debt
        mTotalDebtTV = findViewById(R.id.tv_total_debt);
        //可卖 tv_avail_sale
        mAvailSaleTV = findViewById(R.id.tv_avail_sale);

        //debt type value
        mDebtTypeTV = findViewById(R.id.tv_debt_type);
        // Starts on the placeholder label, which matches the initial mSelDebtType.
        mDebtTypeTV.setText(DEBT_TYPE[1]);
        //卖券还款 布局
        mSaleRL = findViewById(R.id.rl_sale);
        mDebtTypeRL = findViewById(R.id.rl_spn_debt);
        // The debt-type row and the sale arrow both route into onClick, which opens their popups.
        mDebtTypeRL.setOnClickListener(this);
        mArrowDebtIV = findViewById(R.id.iv_arrow_debt);
        mArrowSaleIV = findViewById(R.id.iv_arrow_sale);
        mArrowSaleIV.setOnClickListener(this);

        //卖券还款 btn_sale
        mSaleBtn = findViewById(R.id.btn_sale);
        mSaleBtn.setOnClickListener(this);

        //减价格   iv_price_sub
        mSubPriceBtn = findViewById(R.id.iv_price_sub);
        mSubPriceBtn.setOnClickListener(this);
        //加价格   iv_price_add
        mAddPriceBtn = findViewById(R.id.iv_price_add);
        mAddPriceBtn.setOnClickListener(this);

        //五档行情 view_wdmm
        mStockWDMMView = findViewById(R.id.view_wdmm);
        // Registers this view so that price taps in the order book reach notifySelectPrice.
        mStockWDMMView.addStockWDMMSelectChangeListner(this);


        //负债列表
        mDebtList = findViewById(R.id.list_debt);


        //选择股票列表
        mPositionNameTV = findViewById(R.id.tv_position_name);
        mPositionRV = findViewById(R.id.rv_position);
        mPositionRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Despite its name, the value is passed as the decoration's insertion index, and a
        // negative index appends the divider at the end of the chain.
        int margin = -1;
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mPositionRV.addItemDecoration(itemDecoration,margin);
        mPositionsAdapter = new PositionAdapter(getContext());
        // Row taps come back to onItemClick(View, int, PositionStockInfo).
        mPositionsAdapter.setOnItemClickListener(this);
        mPositionRV.setAdapter(mPositionsAdapter);
    }

    private void init(){
        // Theming and keyboard setup come first because they only need the bound views. The order
        // object, the popups, the formatter and the client follow.
        initTheme();
        initSoftKeyBoard();
        mStockDetailInfo = new OrderInfo();
        //卖券还款 弹框
        mSaleTypePopup = new PopupWindow();
        mDebtTypePopup = new PopupWindow();

        // The pattern keeps at least one integer digit and exactly two decimals. For example, 0.5
        // becomes "0.50" and 9.999 becomes "10.00".
        mDecimalFormat = new DecimalFormat("#0.00");

        mRequestClient = new RzrqZdhyyxhkClient(getContext(), this);
        // Debt types are fetched once here. Until receiveDebtType runs, the debt popup shows only
        // the placeholder entry.
        mRequestClient.requestDebtType();

    }

    /**
     * 设置换肤
     */
    private void initTheme(){
        // Colors and drawables are resolved through ThemeManager for the current theme and applied
        // view by view. The debt list themes its own rows at the end.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int greenColor = ThemeManager.getColor(getContext(),R.color.new_green);
        int redColor = ThemeManager.getColor(getContext(),R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(),R.color.new_yellow);

        mStockCodeATV.setHintTextColor(textLightColor);
        mStockCodeATV.setTextColor(textDarkColor);
        mStockCodeATV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));

        //股票名称
        mStockNameTV.setTextColor(textDarkColor);
        mStockNameTV.setBackgroundColor(ThemeManager
                .getColor(getContext(),R.color.text_background_gray));

        //负债类型
        mDebtTypeTV.setTextColor(textDarkColor);
        mDebtTypeTV.setBackgroundColor(ThemeManager
                .getColor(getContext(),R.color.text_background_gray));

        mSubPriceBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
        mAddPriceBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));

        mAvailSaleTV.setTextColor(yellowColor);
        mTotalDebtTV.setTextColor(yellowColor);

        mMinPriceTV.setTextColor(greenColor);
        mMaxPriceTV.setTextColor(redColor);

        mStockVolumeET.setHintTextColor(textLightColor);
        mStockVolumeET.setTextColor(textDarkColor);
        mStockVolumeET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));

        mStockPriceET.setHintTextColor(textLightColor );
        mStockPriceET.setTextColor(textDarkColor);
        mStockPriceET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        mSaleBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        mArrowSaleIV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));

        mDebtTypeRL.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.rect_gray_stroke_bg));

        mDebtList.initTheme();
    }

    /**
     * 显示卖券还款类型
     */
    private void showSaleTypePopup(){
        // Reopening while the popup is showing does nothing, so only one list is built at a time.
        if (mSaleTypePopup.isShowing()) {
            return;
        }
        // The arrow turns to 180 degrees while the popup is open. The dismiss listener turns it on
        // to 360, which looks the same as its starting position.
        mArrowSaleIV.animate().rotation(180);

        ListView pwmyList = new ListView(getContext());
        pwmyList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_dropdown_item_textview, R.id.tv_simple, SALE_TYPE);
        pwmyList.setAdapter(arrayAdapter);
        pwmyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Pushes the chosen type to the button, to the debt list, which then refreshes,
                // and to the client, so the next request uses it.
                mSaleBtn.setText(SALE_TYPE[i]);
                mDebtList.setSaleType(SALE_TYPE[i]);
                mDebtList.refresh();
                mRequestClient.setSaleType(SALE_TYPE[i]);
                if (mSaleTypePopup.isShowing()) {
                    mSaleTypePopup.dismiss();
                }
            }
        });
        mSaleTypePopup.setContentView(pwmyList);
        // The width is read when the popup opens, after layout, so the popup matches the sale
        // row's width.
        mSaleTypePopup.setWidth(mSaleRL.getWidth());
        mSaleTypePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the focusable flag and the non-null background, this lets a touch outside
        // the popup dismiss it.
        mSaleTypePopup.setOutsideTouchable(true);
        mSaleTypePopup.setFocusable(true);
        mSaleTypePopup.setBackgroundDrawable(new BitmapDrawable());
        mSaleTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowSaleIV.animate().rotation(360);
            }
        });
        // Anchored under the sale row with no offset, through the helper in ResponseParser.
        ResponseParser.showPopupAsDropDown(mSaleTypePopup, mSaleRL, 0, 0);
    }

    /**
     * 显示负债类型
     */
    private void showDebtTypePopup(){
        if (mDebtTypePopup.isShowing()) {
            return;
        }
        mArrowDebtIV.animate().rotation(180);

        ListView pwmyList = new ListView(getContext());
        pwmyList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The labels are element 1 of each entry. Before the server reply the array holds only
        // DEBT_TYPE, so the list shows one placeholder row.
        String [] debtTypes = new String[mDebtTypeArr.length];
        for (int i = 0; i < mDebtTypeArr.length; i++) {
            debtTypes[i] = mDebtTypeArr[i][1];
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_dropdown_item_textview, R.id.tv_simple, debtTypes);
        pwmyList.setAdapter(arrayAdapter);

        pwmyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The whole entry is stored, so element 0 is still there for requestSale.
                mSelDebtType = mDebtTypeArr[position];
                mDebtTypeTV.setText(mSelDebtType[1]);
                if (mDebtTypePopup.isShowing()) {
                    mDebtTypePopup.dismiss();
                }
            }
        });
        mDebtTypePopup.setContentView(pwmyList);
        // The popup is as wide as the debt-type row.
        mDebtTypePopup.setWidth(mDebtTypeRL.getWidth());
        mDebtTypePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mDebtTypePopup.setOutsideTouchable(true);
        mDebtTypePopup.setFocusable(true);
        mDebtTypePopup.setBackgroundDrawable(new BitmapDrawable());
        mDebtTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowDebtIV.animate().rotation(360);
            }
        });
        ResponseParser.showPopupAsDropDown(mDebtTypePopup, mDebtTypeRL, 0, 0);
    }

    /**
     * 发送卖券还款请求
     */
    private void requestSale(){
        // Fields are copied from the views before validation, so the checks see exactly what is on
        // screen.
        updateStockDetailInfo();

        String content = "";
        // Only the first failing check produces a message. For example, with both code and price
        // empty, only the code prompt is shown.
        if (TextUtils.isEmpty(mStockDetailInfo.getStockCode())) {
            content = "请输入证券代码";
        } else if (TextUtils.isEmpty(mStockDetailInfo.getPrice())) {
            content = "请输入价格";
        } else if (TextUtils.isEmpty(mStockDetailInfo.getVolume())) {
            content = "请输入数量";
        } else if (TextUtils.isEmpty(mDebtList.getSelectedList())) {
            content = "您还未选择要还款的合约";
        } else if (!StringUtils4.isValidNumber(mStockDetailInfo.getVolume())) {
            content = getResources().getString(R.string.transaction_volume_format_error_notice);
        }

        //提示信息
        if (!TextUtils.isEmpty(content)) {
            // A one-button notice; the button only dismisses it, and the request is not sent.
            final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), "提示", content, "确定");
            Button btnOk = dialog.findViewById(R.id.ok_btn);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
            return;
        }

        // Sends the order, the selected contracts and element 0 of the chosen debt type. The
        // client's replies then drive showConfirmDialog and showResultDialog.
        mRequestClient.request(mStockDetailInfo, mDebtList.getSelectedList(), mSelDebtType[0]);
    }

    @Override
    public void receiveStockInfoData(OrderInfo orderInfo) {
        // The client's object replaces the current one, so values set on the old object are
        // dropped. The setText calls below run the code and price watchers against the new object.
        this.mStockDetailInfo = orderInfo;
        mStockCodeATV.setText(mStockDetailInfo.getStockCode());
        //股票名称
        mStockNameTV.setText(mStockDetailInfo.getStockName());
        //价格
        mStockPriceET.setText(this.mStockDetailInfo.getPrice());
        //跌停
        mMinPriceTV.setText("跌停" + mStockDetailInfo.getMinPrice());
        //涨停
        mMaxPriceTV.setText("涨停" + mStockDetailInfo.getMaxPrice());
        //可卖
        mAvailSaleTV.setText("可卖" + mStockDetailInfo.getAvailableVolume());

        // Limits the debt list to contracts of this stock.
        mDebtList.setSpecifyStock(mStockDetailInfo.getStockCode());

        //负债总额
        mTotalDebtTV.setText("负债总额：" + orderInfo.getTotalDebt());
    }

    @Override
    public void receivePositionData(List<PositionStockInfo> positionsList) {
        // Replaces the rows shown. The code watcher's filter is applied by the adapter.
        mPositionsAdapter.setPositionsList(positionsList);
    }

    @Override
    public void receiveDebtAmount(OrderInfo orderInfo) {
        // This replaces the shared order object as well, yet only the total-debt label is
        // refreshed.
        this.mStockDetailInfo = orderInfo;
        //负债总额
        mTotalDebtTV.setText("负债总额：" + mStockDetailInfo.getTotalDebt());
    }

    @Override
    public void receiveDebtType(String [][] debtTypeArr) {
        // Used the next time the debt popup opens. The current mSelDebtType is left unchanged.
        this.mDebtTypeArr = debtTypeArr;
    }

    @Override
    public void showConfirmDialog(String title, String contents) {
        // Confirm sends requestConfirm and then closes the dialog. Cancel only closes it, so no
        // order goes out.
        final Dialog confirmDialog = DialogFactory.createTwoBtnDialog(getContext(), title, (CharSequence) contents, "取消", "确认");
        Button ok = confirmDialog.findViewById(R.id.ok_btn);
        Button cancel = confirmDialog.findViewById(R.id.cancel_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                mRequestClient.requestConfirm();
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        confirmDialog.show();
    }

    @Override
    public void showResultDialog(String title, String resultContent) {
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), title, resultContent, "确定");
        Button btnOk = dialog.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // However the dialog is dismissed, the form is cleared and the keyboard hidden, ready for
        // the next order.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                clear();
                hideSoftKeyboard();
            }
        });
        dialog.show();
    }

    @Override
    public void showIsStockExist(boolean result) {
        // Only a negative answer gives feedback. A found code is shown through the normal
        // stock-info callback.
        if (!result){
            ToastUtil.makeText(getContext(), "股票代码不存在", 2000).show();
        }
    }

    /**
     * 按委托详情更新mStockDetailInfo值
     */
    private void updateStockDetailInfo(){
        // Each field is read from its view. The market is derived from the code and name just
        // read, so the name must already be set.
        mStockDetailInfo.setStockCode(mStockCodeATV.getText().toString());
        mStockDetailInfo.setStockName(mStockNameTV.getText().toString());
        mStockDetailInfo.setMaxPrice(mMaxPriceTV.getText().toString());
        mStockDetailInfo.setMinPrice(mMinPriceTV.getText().toString());
        mStockDetailInfo.setMarket(MiddlewareProxy.getStockMarket(mStockDetailInfo.getStockCode(), mStockDetailInfo.getStockName()));
        mStockDetailInfo.setPrice(mStockPriceET.getText().toString());
        mStockDetailInfo.setVolume(mStockVolumeET.getText().toString());
        mStockDetailInfo.setAvailableVolume(mAvailSaleTV.getText().toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No extra handling is done; the event goes to ConstraintLayout.
        return super.onTouchEvent(event);
    }

    /**
     * 显示选择股票列表
     */
    private void showPositionList(){
        // clear() runs only on a real switch to the list, so repeated focus events do not wipe the
        // input each time.
        if (isShowPositionList){
            return;
        }
        // Choosing from the list starts from an empty form with quotes stopped.
        clear();

        isShowPositionList = true;
        // Stretches the code row to the parent's right edge to make room for the list, then swaps
        // the name field for the list and its title. Holdings arrive in receivePositionData.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(R.id.ll_stock_code, ConstraintSet.RIGHT, R.id.cl_parent, ConstraintSet.RIGHT);
        constraintSet.applyTo(this);
        mStockNameTV.setVisibility(GONE);
        mPositionRV.setVisibility(VISIBLE);
        mPositionNameTV.setVisibility(VISIBLE);
        mRequestClient.requestPosition();
    }

    /**
     * 隐藏选择股票列表
     */
    private void hidePositionList(){
        // Reverses showPositionList: the code row ends at line_wd again, and the name field
        // replaces the list.
        if (!isShowPositionList){
            return;
        }
        isShowPositionList = false;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(R.id.ll_stock_code, ConstraintSet.RIGHT, R.id.line_wd, ConstraintSet.RIGHT);
        constraintSet.applyTo(this);
        mStockNameTV.setVisibility(VISIBLE);
        mPositionRV.setVisibility(GONE);
        mPositionNameTV.setVisibility(GONE);
        hideSoftKeyboard();
    }

    public void handleOnImeActionEvent(int actionId, View view) {
        if (mStockCodeATV == null) {
            return;
        }
        // Acts only when the code field's IME action id equals 7; other actions are ignored.
        if (mStockCodeATV.getImeActionId() == 7) {
            int size = mPositionsAdapter.getCount();
            String content = mStockCodeATV.getText().toString();
            // With filtered rows present and text entered, the first row is taken. Failures while
            // reading it are ignored, and the list stays open.
            if (size > 0 && !TextUtils.isEmpty(content)) {
                try {
                    selectedStock(mPositionsAdapter.getItem(0));
                } catch (Exception e) {
                    //取首项失败时忽略
                }
            } else {
                // With no matching row, only a 6-character code is looked up. A stub holding just
                // the code is selected while searchStock checks it, and a miss is reported through
                // showIsStockExist. For example, "600" has 3 characters, so the list just closes.
                if (!TextUtils.isEmpty(content) && content.length() == 6){
                    PositionStockInfo stockInfo = new PositionStockInfo();
                    stockInfo.setCode(content);
                    mRequestClient.searchStock(content);
                    selectedStock(stockInfo);
                } else {
                    hidePositionList();
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private boolean hideSoftKeyboard(){
        // Returns the keyboard's own result, or false once it has been released.
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideSoftKeyboard();
        }
        return false;
    }

    /**
     * 清除内容
     */
    private void clear(){
        // Labels return to their resource placeholders or "--". The setText("") calls run the
        // code, price and volume watchers.
        mStockNameTV.setText(getResources().getString(R.string.stock_name));
        mMinPriceTV.setText("--");
        mMaxPriceTV.setText("--");
        mTotalDebtTV.setText(getResources().getString(R.string.rzrq_mqhk_all_debt));
        mAvailSaleTV.setText("");
        mStockCodeATV.setText("");
        mStockPriceET.setText("");
        mStockVolumeET.setText("");
        mStockWDMMView.clearData();

        // Reset after the fields are cleared, so whatever the watchers just wrote into the object
        // is wiped as well.
        mStockDetailInfo.reset();

        // Stops live quotes for the old stock, then refreshes the debt list and drops its stock
        // filter.
        mStockWDMMView.requestStopRealTimeData();
        mDebtList.refresh();
        mDebtList.setSpecifyStock("");
    }

    /**
     * 初始化软键盘
     */
    private void initSoftKeyBoard() {
        // A keyboard that already has all its listeners is kept, so repeated calls do not register
        // a second one.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        // Each input field is registered with its own keyboard type number. The code field also
        // gets the IME handling below.
        HexinCommonSoftKeyboard.EditState edStockCode = new HexinCommonSoftKeyboard.EditState(
                mStockCodeATV, 0);
        mSoftKeyboard.addEditState(edStockCode);

        HexinCommonSoftKeyboard.EditState edPrice = new HexinCommonSoftKeyboard.EditState(
                mStockPriceET, 2);
        mSoftKeyboard.addEditState(edPrice);

        HexinCommonSoftKeyboard.EditState edVoulme = new HexinCommonSoftKeyboard.EditState(
                mStockVolumeET, 3);
        mSoftKeyboard.addEditState(edVoulme);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinFocusChange(View view, boolean hasFocus) {
                handleOnFocusChangeEvent(view, hasFocus);
            }

            @Override
            public void onHexinClick(View view) {
                // A tap on the code field opens the position list. Taps on the price and volume
                // fields do nothing here.
                if (!(view instanceof EditText)) {
                    return;
                }
                if (view == mStockCodeATV) {
                    showPositionList();
                }
            }

            @Override
            public boolean onHexinKey(View view, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(view, keyCode, event);
            }

            @Override
            public void onHexinImeAction(int actionId, View view) {
                handleOnImeActionEvent(actionId, view);
            }

            @Override
            public void onHexinSpecialKey(int keycode, View view,
                                          int[] keySpecialArray) {

            }
        };

        mSoftKeyboard.setHexinListener(listener);
        // The keyboard is registered with the current page through the middleware.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

    }
    private void handleOnFocusChangeEvent(View view, boolean hasFocus) {
        // Acts only when the code field gains focus. The cursor moves to the end and the position
        // list opens.
        if (!hasFocus || !(view instanceof EditText) || view != mStockCodeATV) {
            return;
        }

        Editable ea = mStockCodeATV.getText();
        if (ea != null) {
            String _str = ea.toString();
            if (_str != null) {
                Selection.setSelection(ea, _str.length());
            }
        }

        showPositionList();
    }
    private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
        // Only key-down events are handled, and others return false. The parent's result is the
        // default answer.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean finished = super.onKeyDown(keyCode, event);

            // For Back, the answer becomes whether the keyboard was hidden. While the code field
            // is being edited with the list open, Back also closes the list and counts as handled.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    finished = mSoftKeyboard.hideSoftKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == mStockCodeATV && isShowPositionList){
                        hidePositionList();
                        finished = true;
                    }

                }
            }
            return finished;
        }
        return false;
    }


}
