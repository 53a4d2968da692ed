package com.evtanix.android.weituo.rzrq;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import unnamed.ComponentPage;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.PageDataHandler;
import unnamed.ToastUtil;
import unnamed.StockInputHelper;

/**
 * 融资融券交易模块
 *
 */
public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver,
        View.OnClickListener, ComponentPage, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener, CompoundButton.OnCheckedChangeListener,
        ComponentContainer, RzrqWeituoRecord.ItemClickAction, PageDataHandler, RzrqFinancingMark.ItemClickListener,
        RadioGroup.OnCheckedChangeListener, RzrqDebtQueryPage.OnMqhkItemClickListener,
        RzrqWeituoRecord.ItemMQHQClickListener, StockWDMMView.StockWDMMDataChangeListener {

    public boolean isInit = false;

    public MyUIHandler handler;

    public EQBasicStockInfo stockInfo = null;

    public StockAdapterController controller;


    public ListView listView;

    public StockWDMMView stockWDMMView;

    public TextView stockName;

    public ButtonOnClick buttonOnClick;

    public LinearLayout keepProportionLayout;

    public RzrqWeituoRecord rqfzhzListPage;

    public RzrqDebtQueryPage rzrqdebtquerypage; //负债查询页

    public FrameLayout dbpListFrame;

    public FrameLayout weituoListFrame;

    public EditText stockPrice;

    public PriceChangeRequestClient client = null;

    public EditText stockVolume;

    public int pageType; //1-融资买入，2-融券卖出，3-卖券还款，4-买券还券

    public RelativeLayout rlTcxx;//投资者所属套餐信息

    public NetComponent tcxxQuery;//套餐信息请求

    public ArrayList<TcxxItem> tcxxArrayList;//套餐信息列表

    public TextView tvTcName, tvTcCode;

    /**
     * The constructor is private, so only this class creates package entries.
     */
    public class TcxxItem {
        public String first, second;

        private TcxxItem() {}
    }

    public class ValueItem {
        public int value;
        public String text;
    }

    public TextView keepGuarantee;

    public TextView promiseMoney;

    public TextView tvkg;

    public TextView tvpm;

    public AutoCompleteTextView autoStockCode;

    public Button mBtnShijiaWeituo;

    public Button mBtnXianjiaWeituo;

    public boolean mShijiaIsOn = false;

    public LinearLayout cangWeiLayout;

    public TextView allChiCang; //全仓
    public TextView halfChiCang; //半仓
    public TextView oneThirdChiCang; //1/3仓
    public TextView oneFourChiCang; //1/4仓
    public int shijiatype;

    public Animation hiddenAnimation;

    public RelativeLayout relative_content_price;

    public Button buyOrSaleButton;

    public Button content_price_sub;

    public Button content_price_add;

    public Button mStockVolumeSub;

    public Button mStockVolumeAdd;

    public Button refreshBtn;

    public Button contentBtn;

    public RelativeLayout mRlShijiaLayout;

    public RelativeLayout mRlXianjiaLayout;

    public TextView couldbuy;

    public TextView couldbuy_volumn;

    public TextView viewMaxPrice;

    public TextView viewMinPrice;

    public View mPriceTipsView; //涨跌停提示

    public String strStockSj;

    public String textViewRecentText;

    public Button rzrqMarkButton;

    public RelativeLayout stockPriceAndstockVolumeLayout;

    public RelativeLayout debtLayout;

    public TextView totalOwn, totalDebt;

    public boolean isFirst2ShijiaWithourProtectPriceChange;

    public boolean mISMjhkZdhy_dwStyle;

    public CheckBox zdCheckBox;

    public TextView tvListTip;

    public boolean isReqForStockPick = false;

    public boolean isMqhkListType = false;

    public TextView fzslTv;

    public boolean isShowFz = false;

    public boolean isShowStockList = false;

    public boolean isMqhkHideDebt = false;

    public boolean isSupportTcgl = false;

    public boolean isShowTcName = true;

    public TextView tvSecuritySoldHint;

    //是否买入状态
    public boolean isBuyState;

    // Flag indicate whether it is single checkbox type
    public boolean singleCheckBoxType = true;

    //修改前数量输入框是否为空
    public boolean isCheckInputZero = false;

    /**
     * Dialog callback for the market-order type list. fundNameIndex holds the committed choice and
     * index follows the latest click.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Non-negative values are the index of the chosen list item. These become the
            // committed selection in fundNameIndex and trigger a price request.
            if (which >= 0) {
                index = which;
                fundNameIndex = index;
                setShijiaSelection(fundNameIndex);
                if (client == null) {
                    client = new PriceChangeRequestClient();
                }
                client.request();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // 取消时恢复原来的选项
                index = fundNameIndex;
                // On cancel, index and the shown selection go back to the last committed choice,
                // so an item highlighted but not confirmed is dropped.
                setShijiaSelection(fundNameIndex);
            }
        }
    }

    private void init() {
        // Every view lookup and listener registration below runs only once per instance. Repeated
        // calls would otherwise add duplicate text watchers.
        if (isInit) {// 避免多次初始化
            return;
        }
        isInit = true;
        // 买入价、买入数量整个布局
        stockPriceAndstockVolumeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        handler = new MyUIHandler();
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);
        // Registers this page for order-book data changes with an empty array of ids.
        stockWDMMView.setStockWDMMDataChangeListener(this, new int[0]);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);
        autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                String stock = autoStockCode.getText().toString();
                // A code of 1 to 5 characters counts as incomplete. The quote and stockInfo are
                // cleared and the order book stops taking data until the code reaches 6 characters
                // or is emptied.
                if (stock.length() > 0 && stock.length() < 6) {
                    // This watcher dereferences controller, which is built below. It only runs on
                    // a text change, so the controller must exist before any code is entered.
                    controller.getStockListAdapter().setIsEnlager(true);
                    clear(false, false);
                    clearWDMMView(); //清空盘口
                    stockWDMMView.setIsNeedSetData(false);
                    stockInfo = null;
                } else {
                    stockWDMMView.setIsNeedSetData(true);
                }
                // An empty code falls back to market-order mode and makes the limit-order button
                // unclickable until a code is typed again.
                if (!TextUtils.isEmpty(stock)) {
                    mBtnXianjiaWeituo.setClickable(true);
                } else {
                    shijiaweituo(true); //如果清空股票代码，默认显示市价委托
                    mBtnXianjiaWeituo.setClickable(false);
                }
            }
        });
        controller =
                new StockAdapterController.StockAdapterControllerBuilder()
                        .setContext(this.getContext())
                        .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this)
                                .setObservedTextView(autoStockCode).setEnlager(true)
                                                           .setNotifyReceiveListener(position -> {
                                                               // Negative positions are ignored. Other positions
                                                               // are sent through the normal item-click path with
                                                               // no parent or view and an id of -1.
                                                               if (position < 0) {
                                                                   return;
                                                               }
                                                               onItemClick(null, null, position, -1L);
                                                           })).setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                        .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder()).build();

        autoStockCode.setAdapter(controller.getStockListAdapter());

        stockName = (TextView) findViewById(R.id.stockname);
        contentBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
        contentBtn.setOnClickListener(this);
        mRlShijiaLayout = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        mRlXianjiaLayout = (RelativeLayout) findViewById(R.id.rl_xianjia_layout);
        mBtnShijiaWeituo = (Button) findViewById(R.id.btn_shijia_weituo);
        mBtnShijiaWeituo.setOnClickListener(this);
        mBtnXianjiaWeituo = (Button) findViewById(R.id.btn_xianjia_weituo);
        mBtnXianjiaWeituo.setOnClickListener(this);
        // A rzrq_shijia value of 0 shows the limit-order button. Any other value hides it.
        shijiatype = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_shijia", 0);
        if (shijiatype == 0) {
            mBtnXianjiaWeituo.setVisibility(View.VISIBLE);
        } else {
            mBtnXianjiaWeituo.setVisibility(View.GONE);
        }

        relative_content_price = (RelativeLayout) findViewById(R.id.content_price);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // The history query has to run before getCount below, or the search block would be hidden
        // against an empty adapter.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

        // pageType is 1 margin buy, 2 short sell, 3 sell to repay, 4 buy to return. Pages 1 and 4
        // list search history, and pages 2 and 3 list positions.
        if (pageType == 1 || pageType == 4) {// 当前页面是融资买入或买券还券
            listView.setAdapter(controller.getSearchLogListAdapter());
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.GONE);
            }
        } else if (pageType == 2) {// 融券卖出
            listView.setAdapter(controller.getPositionsAdapter());
        } else if (pageType == 3) {// 卖券还款
            // As with the other switches read here, only the value 10000 turns the feature on. Any
            // other value, including the default 0, leaves it off.
            mISMjhkZdhy_dwStyle =
                    MiddlewareProxy.getFunctionManager().getFunctionValue(
                            "rzrq_mqhk_is_show_zdhk_dwstyle", 0) == 10000;
            // debtLayout, totalDebt and totalOwn are looked up only for pageType 3. They are null
            // on other pages, and the uses below stay inside this branch.
            debtLayout = (RelativeLayout) findViewById(R.id.middle_view);
            totalDebt = (TextView) findViewById(R.id.total_debt);
            totalOwn = (TextView) findViewById(R.id.total_own);
            listView.setAdapter(controller.getPositionsAdapter());
            if (mISMjhkZdhy_dwStyle) {
                initViewRG();
            }
        }

        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);


        /******************************价格和数量设置*************************************/
        content_price_sub = (Button) findViewById(R.id.content_price_sub);
        content_price_add = (Button) findViewById(R.id.content_price_add);
        mStockVolumeSub = (Button) findViewById(R.id.content_num_sub);
        mStockVolumeAdd = (Button) findViewById(R.id.content_num_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);
        if (mStockVolumeSub != null) {
            mStockVolumeSub.setOnClickListener(this);
        }
        if (mStockVolumeAdd != null) {
            mStockVolumeAdd.setOnClickListener(this);
        }

        couldbuy = (TextView) findViewById(R.id.couldbuy);

        couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn); //预估金额
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMinPrice.setText("--");
        viewMinPrice.setOnClickListener(this);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
        viewMaxPrice.setText("--");
        viewMaxPrice.setOnClickListener(this);
        mPriceTipsView = findViewById(R.id.iv_pricelimit_tips);
        if(mPriceTipsView != null) {
            mPriceTipsView.setOnClickListener(this);
        }
        cangWeiLayout = (LinearLayout)findViewById(R.id.cangwei_layout);
        allChiCang = (TextView)findViewById(R.id.all_chicang);
        if(allChiCang != null) {
            allChiCang.setTag("-60000");
            allChiCang.setOnClickListener(this);
        }
        halfChiCang = (TextView)findViewById(R.id.half_chicang);
        if(halfChiCang != null) {
            halfChiCang.setTag("-60001");
            halfChiCang.setOnClickListener(this);
        }
        oneThirdChiCang = (TextView)findViewById(R.id.one_third_chicang);
        if(oneThirdChiCang != null) {
            oneThirdChiCang.setTag("-60002");
            oneThirdChiCang.setOnClickListener(this);
        }
        oneFourChiCang = (TextView)findViewById(R.id.one_four_chicang);
        if(oneFourChiCang != null) {
            oneFourChiCang.setTag("-60003");
            oneFourChiCang.setOnClickListener(this);
        }
        stockVolume = (EditText) findViewById(R.id.stockvolume);
        stockVolume.setOnClickListener(this);

        stockVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Records whether the volume field was empty before this edit.
                isCheckInputZero = TextUtils.isEmpty(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String volumeStr = s.toString();
                String priceStr = null;
                // In market-order mode the estimate uses the market price string instead of the
                // price field.
                if (mShijiaIsOn) { // 市价委托时以市价计算
                    priceStr = strStockSj;
                } else {
                    priceStr = stockPrice.getText().toString();
                }
                if (!TextUtils.isEmpty(volumeStr) && !TextUtils.isEmpty(priceStr) && stockInfo != null) {
                    try {
                        double p = Double.parseDouble(priceStr);
                        long volume = Long.parseLong(volumeStr);
                        // long times double gives a double, so large volumes do not overflow here.
                        // Unparsable input is only logged, and the estimate text stays as it was.
                        double money = volume * p;

                        couldbuy_volumn.setText("\uffe5" + getDecimalFormat(priceStr).format(money));
                        if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
                            couldbuy_volumn.setVisibility(View.VISIBLE);
                        }
                        // The estimate is made visible first and then hidden again if the switch
                        // is set to 10000 or market mode is on. The text is still updated in both
                        // cases.
                        if (MiddlewareProxy.getFunctionManager().getFunctionValue("couldbuy_volumn_invisible", 0) == 10000
                                || mShijiaIsOn) { //功能开关打开或市价委托时隐藏预估金额
                            couldbuy_volumn.setVisibility(View.INVISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                }

            }
        });
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        rzrqMarkButton = (Button) findViewById(R.id.btnSx);
        rzrqMarkButton.setOnClickListener(this);

        buttonOnClick = new ButtonOnClick(1);

        // keepProportionLayout and keepGuarantee are looked up only for pageType 1 and 2, so they
        // stay null on pages 3 and 4.
        if (pageType == 3 || pageType == 4) { //隐藏获取融资融券最终额度按钮
            rzrqMarkButton.setVisibility(View.GONE);
        } else {
            keepProportionLayout = (LinearLayout) findViewById(R.id.keep_proportion_layout);
            keepGuarantee = (TextView) findViewById(R.id.keep_proportion_content);
        }
        buyOrSaleButton = (Button) findViewById(R.id.btn_buy);
        buyOrSaleButton.setOnClickListener(this);
        if (pageType == 1) { // 融资买入
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_rzmr));

        } else if (pageType == 2) {
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_rqmc));
        } else if (pageType == 3) {
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_mqhk));
        } else if (pageType == 4) {
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_mqhq));
        }

        dbpListFrame = (FrameLayout) findViewById(R.id.list2);
        weituoListFrame = (FrameLayout) findViewById(R.id.list1);
        promiseMoney = (TextView) findViewById(R.id.use_promise_money_content);
        if (pageType == 1) { // 融资买入
            // Page 1 binds rqfzhzListPage to rqwch_stock_list, while page 4 binds it to
            // rqfzhz_list. Pages 2 and 3 use that same rqwch_stock_list id as a RzrqDebtQueryPage
            // instead.
            rqfzhzListPage = (RzrqWeituoRecord) findViewById(R.id.rqwch_stock_list);
        } else if (pageType == 2) {
            rzrqdebtquerypage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
            rzrqdebtquerypage.setTableModel(13);
        } else if (pageType == 3) {
            rzrqdebtquerypage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
            rzrqdebtquerypage.setTableModel(12);
            // For this qsId the total-debt figure is hidden on the sell-to-repay page.
            if ("55".equals(QsInfoManager.getInstance().qsId)) {
                totalDebt.setVisibility(View.GONE);
            }
            zdCheckBox = (CheckBox) findViewById(R.id.checkbox_zdhy);
            zdCheckBox.setOnCheckedChangeListener(this);
            tvListTip = (TextView) findViewById(R.id.tvListTip);
            if (isMqhkHideDebt) {
                debtLayout.setVisibility(View.GONE);
            }
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_mqhk_is_show_zdhk", 0) == 10000 // 自动还款
                    && !mISMjhkZdhy_dwStyle) {
                zdCheckBox.setVisibility(View.VISIBLE);
                zdCheckBox.setText(R.string.rzrq_mqhk_zdhk_text);
                // The custom checkbox drawable is applied only when rzrq_shijia is 0.
                if (shijiatype == 0) {
					zdCheckBox.setButtonDrawable(R.drawable.checkbox_button);
				}
            }
            /**
             * 默认单选，开关打开时为多选
             */
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_mqhk_zdhy_is_multiple_checkbox", 0) == 10000) {
                singleCheckBoxType = false;
            }

        } else if (pageType == 4) {
            rqfzhzListPage = (RzrqWeituoRecord) findViewById(R.id.rqfzhz_list);
            if (null != rqfzhzListPage) {
                rqfzhzListPage.setInMQHQPage(true);
            }
            fzslTv = (TextView) findViewById(R.id.fzsl_tv);
            tvListTip = (TextView) findViewById(R.id.tvListTip);
            zdCheckBox = (CheckBox) findViewById(R.id.checkbox_zdhy);
            zdCheckBox.setOnCheckedChangeListener(this);
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_mqhq_is_show_zdhq", 0) == 10000) {
                zdCheckBox.setVisibility(View.VISIBLE);
                zdCheckBox.setText(R.string.rzrq_mqhq_zdhq_text);
            }
        }

        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnClickListener(this);
        stockPrice.addTextChangedListener(new TextWatcher() {
            String beforeString = null;
            int cursorIndex;
            String tmp = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursorIndex = stockPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                int tbindex = price.length();
                StringBuffer buffer = new StringBuffer();
                // Validation and amount updates run only once a stock is selected. Without one,
                // the estimate is hidden.
                if (!StockInputHelper.isInvalidQuantity(price)
                        && stockInfo != null) {
                    // Returns when the watcher fires again for the text it just restored itself,
                    // so the restore does not loop.
                    if (price.equals(tmp)) {
                        return;
                    }
                    boolean isFound = false;
                    int index = 0;// 计数器
                    // A price is rejected if it starts with a dot or has a second dot. For "1.2."
                    // the counter reaches 2 on the last character and the loop stops there.
                    for (int i = 0; i < price.length(); i++) {
                        if (price.charAt(i) == '.') {
                            if (i == 0) {
                                isFound = true;
                                buffer.append(getResources().getString(R.string.weituo_price_notice1));
                                break;
                            } else
                                index++;
                        }
                        if (index > 1) {
                            isFound = true;
                            buffer.append(getResources().getString(R.string.weituo_price_notice2));
                            break;
                        }
                    }
                    if (isFound) {
                        // Storing the restored text in tmp makes the setText call below re-enter
                        // this watcher with the same string, and the equals check above then
                        // returns early instead of validating again.
                        tmp = beforeString;
                        int cursolIndex = tmp.length();
                        stockPrice.setText(tmp);
                        Editable ea = stockPrice.getText();
                        if (ea != null) {
                            // The cursor goes back from where it was before the edit by the number
                            // of characters dropped, capped at the text length. For example,
                            // cursor 3, edited text 4 characters, restored text 3 characters: 3 -
                            // (4 - 3) = 2.
                            Selection.setSelection(ea, Math.min(cursorIndex - (tbindex - cursolIndex), ea.toString().length()));
                            stockPrice.invalidate();
                            ToastUtil.makeText(getContext(), buffer.toString(), 4000, 0).show();
                        }
                    } else {
                        String volumeStr = stockVolume.getText().toString();
                        String priceStr = price;
                        if (mShijiaIsOn) {
                            priceStr = strStockSj;
                        }
                        if (!TextUtils.isEmpty(priceStr) && !TextUtils.isEmpty(volumeStr)) {
                            try {
                                double p = Double.parseDouble(priceStr);
                                // Unlike the volume watcher, the volume is parsed as an int here.
                                // A value that does not fit throws NumberFormatException and the
                                // estimate is left unchanged.
                                int volume = Integer.parseInt(volumeStr);
                                double money = volume * p;

                                couldbuy_volumn.setText("\uffe5" + getDecimalFormat(priceStr).format(money));
                                if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
                                    couldbuy_volumn.setVisibility(View.VISIBLE);
                                }
                                if (mShijiaIsOn) {
                                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        } else {
                            couldbuy_volumn.setVisibility(View.INVISIBLE);
                            //输入框为空时，重置预估额度和可买股数
                            if (TextUtils.isEmpty(priceStr) && isBuyState && !isKcbShijia()) {
                                resetCouldBuyTextView();
                            }
                        }
                        // This flag skips exactly one price-change request, the one caused by
                        // filling in the price after a stock pick. It is cleared so the next edit
                        // requests normally.
                        if (isReqForStockPick) {
                            isReqForStockPick = false;
                            return;
                        }
                        // The client is created on first use and reused after that. A request is
                        // sent only for a non-empty price when isRequestAvailable allows it.
                        if (!TextUtils.isEmpty(priceStr) && isRequestAvailable()) {
                            if (client == null) {
                                client = new PriceChangeRequestClient();
                            }
                            client.request();
                        }

                    }
                } else {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                    // While buying, a price that fails the check resets the buying-power text. The
                    // reset is skipped only while isFirst2ShijiaWithourProtectPriceChange is set.
                    if (isBuyState && !isFirst2ShijiaWithourProtectPriceChange) {
                        // 市价委托保护价未收到时，第一次买入不应重置
                        resetCouldBuyTextView();
                    }
                }
            }
        });

        tvkg = (TextView) findViewById(R.id.keep_proportion_title);
        tvpm = (TextView) findViewById(R.id.use_promise_money);

        if (MiddlewareProxy.getFunctionManager()
                .getFunctionValue("rzrq_mqhk_list_type", 0) == 10000) {
            isMqhkListType = true;
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_show_fzamount", 0) == 10000) {
            isShowFz = true;
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_trancasction_support_tcgl", 0) == 10000) {
            if (pageType == 1 || pageType == 2) { //融资买入及融券卖出页面
                // A value of 0 shows the package name, and any other value hides it. The package
                // block exists only for pages 1 and 2 when the support switch is on.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_trancasction_tcgl_show_name", 0) == 0) {
                    isShowTcName = true;
                } else {
                    isShowTcName = false;
                }
                isSupportTcgl = true;
                rlTcxx = (RelativeLayout) findViewById(R.id.tcxx_content);
                tvTcName = (TextView) findViewById(R.id.tv_tc_name);
                tvTcCode = (TextView) findViewById(R.id.tv_tc_code);
                rlTcxx.setVisibility(View.VISIBLE);
                rlTcxx.setOnClickListener(this);
                tcxxQuery = new NetComponent() {//套餐详情
                    @Override
                    public void initRequest() {
                        this.FRAME_ID = 3600;
                        this.PAGE_ID = 20044;
                        // Only the short-sell page sends a default request body. Page 1 uses the
                        // request with no body.
                        if (RzrqTransaction.this.pageType == 2) {// 融券卖出
                            this.Default_Request = "ctrlcount=1\nctrlid_0=2219\nctrlvalue_0=rq";
                        }
                    }

                    @Override
                    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
                        setTcxxTableData(stuffTableStruct);
                    }
                };
                // tcxxArrayList, rlTcxx, tvTcName, tvTcCode and tcxxQuery are created only in this
                // branch and stay null otherwise.
                tcxxArrayList = new ArrayList<TcxxItem>();

            }
        }

        isShowStockList = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_rzmr_is_show_chicang", 0) == 10000;

        tvSecuritySoldHint = (TextView) findViewById(R.id.tv_securitysold_hint);

        // The page starts in market-order mode, the same state used when the stock code is
        // emptied.
        shijiaweituo(true);

    }

}
