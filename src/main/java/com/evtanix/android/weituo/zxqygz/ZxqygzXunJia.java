/*
 * Drives a screen for placing inquiry (tradeType 0) or subscription (tradeType 1) orders on new
 * issues, and keeps three inner network components bound to the outer views and tradeType.
 * parseRuntimeParam picks the mode from a frame id, and onForeground loads the matching issue list
 * into the table. Tapping a row or entering a code triggers QueryStockInfoComponent, which fills
 * the stock panel and the input limits and may chain QueryStockInfoPlus. In subscription mode,
 * each price change sends a delayed QueryVolumeComponent request. The OK button checks the price
 * against the panel's min/max and asks for confirmation; FaxingWeiTuoComponent then submits the
 * order.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.NestListScrollView;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.app.event.struct.EQStockGzfxStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.NumberParser;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.ThreadPoolManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 *  询价/申购委托界面
 */
public class ZxqygzXunJia extends MLinearLayout implements AdapterView.OnItemClickListener, NestListScrollView.ScrollInterceptListener {

    /**
     * Log tag shared by the outer view and all inner components.
     */
    public static final String TAG = ZxqygzXunJia.class.getSimpleName();

    /**
     * 申购股票列表页面:21711
     * 发行股票列表页面:21710
     */
    public static final int REQUEST_PAGE_ID_FAXING_WEITUO = 21713;
    /**
     * requestStockInfo and requestStockList choose between this id and the next one by tradeType:
     * 21710 for inquiry, 21711 for subscription.
     */
    public static final int REQUEST_PAGE_ID_XUJIA_SHENGOU_STOCK = 21711;
    public static final int REQUEST_PAGE_ID_XUJIA_FAXING_STOCK = 21710;
    /**
     * Sent only by QueryStockInfoPlus, which passes it directly to request0 instead of setting
     * PAGE_ID.
     */
    public static final int REQUEST_PAGE_ID_XUNJIA_FXING_DD = 21718;
    /**
     * 发行新股类型
     */
    public static final String XJWT_SHENBAO_TYPE_STR = "xjwt";
    /**
     * 申购发行新股类型
     */
    public static final String SGWT_SHENBAO_TYPE_STR = "sgwt";
    /**
     * This pair is sent as field 2219 by QueryStockInfoPlus, while the xjwt/sgwt pair above is
     * what doTrade sends with the order itself.
     */
    public static final String XJWT_SHENBAO_TYPE_STR_DD = "gkfx_xj";
    public static final String SGWT_SHENBAO_TYPE_STR_DD = "gkfx_sg";

    /**
     * These view fields stay null until findViews runs from onFinishInflate, so no listener or
     * request may touch them earlier.
     */
    public Button btnOk;
    public WeiTuoColumnDragableView weiTuoColumnDragableView;
    public ZxqygzXunJiaStockInfoView viewXunjiaStockInfo;
    public ZxqygzXunJiaInputView viewXunjiaInput;
    public TextView tvXunjiaTradeReminder;
    public NestListScrollView mScrollView;
    /**
     * Set only by getFrameId when the runtime value is an EQStockGzfxStockInfo; parseRuntimeParam
     * then pre-fills its code into the input.
     */
    public EQStockGzfxStockInfo stockInfo;
    public QueryStockInfoPlus queryStockInfoPlus = new QueryStockInfoPlus();
    /**
     * 交易类型：0 询价，1 申购，初始化为 0
     */
    public int tradeType = 0;

    /**
     * 查询量接口
     */
    public QueryVolumeComponent queryVolumeComponent = new QueryVolumeComponent();
    /**
     * Its PAGE_ID is assigned by requestStockInfo before every request, because its initRequest
     * sets nothing.
     */
    public QueryStockInfoComponent queryStockInfoComponent = new QueryStockInfoComponent();
    public FaxingWeiTuoComponent faxingWeiTuoComponent = new FaxingWeiTuoComponent();

    /**
     * Only calls super; child views are looked up later, in onFinishInflate.
     */
    public ZxqygzXunJia(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 发行委托接口
     */
    public class FaxingWeiTuoComponent extends NetComponent {
        /**
         * 发型代码
         */
        public String faxingCode;
        /**
         * 发型类型，sgwt申购，Xjwt询价
         */
        public String shenbaoType;
        /**
         * 委托价格
         */
        public String weituoPrice;
        /**委托数量*/
        public String weituoVolume;
        /**委托市场*/
        public String marketName;

        /**
         * Private constructor, so only the enclosing view creates this component, through its
         * field initializer.
         */
        private FaxingWeiTuoComponent() {
            super();
        }

        @Override
        public void initRequest() {
            // Fixed page 21713 for order submission.
            PAGE_ID = REQUEST_PAGE_ID_FAXING_WEITUO;
        }

        @Override
        public void request() {
            // doTrade must fill all five fields first. An unset field is passed to put as null.
            RequestParams requestParams = RequestParamFactory.create()
                    .put(2102, faxingCode) // 证券代码
                    .put(2219, shenbaoType) // 申报类型
                    .put(3015, weituoPrice) // 委托价格
                    .put(3016, weituoVolume) // 委托数量
                    .put(2108, marketName);// 交易市场
            request0(requestParams.parseString());
        }


        @Override
        public void handleCtrlDataReply(StuffCtrlStruct stuff) {
            super.handleCtrlDataReply(stuff);
            Logger2.debug(TAG,"handleCtrlDataReply");
        }

        @Override
        public void handleTableDataReply(StuffTableStruct stuff) {
            super.handleTableDataReply(stuff);
            Logger2.debug(TAG,"handleTableDataReply");
        }

        @Override
        public void handleTextDataReply(StuffTextStruct struct) {
            super.handleTextDataReply(struct);
            // Every text reply, success or error, is shown in a dialog. Only reply id 3004 also
            // resets the form, clearing the input with true, unlike the false used elsewhere.
            DialogHelper.showOkDialog(getContext(), struct.getCaption(),struct.getContent(),null,null);

            if(struct.getId() == 3004){
                viewXunjiaStockInfo.clearContent();
                viewXunjiaInput.clearContent(true);
            }

        }
    }

    /**
     * Looks up one issue code and turns the first returned row into panel content and input limits
     * (price and volume step, minimum price and volume).
     */
    public class QueryStockInfoComponent extends NetComponent {
        public String faxingCode;

        private QueryStockInfoComponent() {
            super();
        }

        /**
         * Left empty on purpose: requestStockInfo sets PAGE_ID to 21710 or 21711 from tradeType
         * before each request.
         */
        @Override
        public void initRequest() {

        }

        @Override
        public void request() {
            RequestParams requestParams = RequestParamFactory.create()
                    .put(2102, faxingCode);
            request0(requestParams.parseString());
        }

        @Override
        public void handleCtrlDataReply(StuffCtrlStruct stuff) {
            super.handleCtrlDataReply(stuff);
            Logger2.debug(TAG, "handleCtrlDataReply");
        }

        @Override
        public void handleTableDataReply(StuffTableStruct stuff) {
            super.handleTableDataReply(stuff);
            Logger2.debug(TAG, "handleTableDataReply");

            // Zero rows means the code was not found, and the else branch clears both panels.
            if (stuff.getRow() > 0) {
                viewXunjiaStockInfo.updateStockInfo(stuff);
                // Only the first value of each column is read, here the short name in column 2103.
                viewXunjiaInput.setFaxingShortName(stuff.getData(2103)[0]);

                // Each limit falls back to a fixed default (0.01, 100, 0.0, 100) when its column
                // is missing or empty. The same default is also the second argument to
                // NumberParser.
                if (isValueNotEmpty(stuff, 2628)) {
                    // 询价最小变动价
                    viewXunjiaInput.setPriceBuyUnit(NumberParser.parseDouble(stuff.getData(2628)[0], 0.01));
                } else {
                    viewXunjiaInput.setPriceBuyUnit(0.01);
                }
                if (isValueNotEmpty(stuff, 2222)) {
                    // 询价最小变动量
                    viewXunjiaInput.setVolumeBuyUnit(NumberParser.parseInt(formatAmount(stuff.getData(2222)[0]), 100));
                } else {
                    viewXunjiaInput.setVolumeBuyUnit(100);
                }
                if (isValueNotEmpty(stuff, 2935)) {
                    // 询价最小允许价格
                    viewXunjiaInput.setPriceBuyMinValue(NumberParser.parseDouble(stuff.getData(2935)[0], 0.0));
                } else {
                    viewXunjiaInput.setPriceBuyMinValue(0.0);
                }
                if (isValueNotEmpty(stuff, 2224)) {
                    // 询价最小允许量
                    viewXunjiaInput.setVolumeBuyMinValue(NumberParser.parseInt(formatAmount(stuff.getData(2224)[0]), 100));
                } else {
                    viewXunjiaInput.setVolumeBuyMinValue(100);
                }
                // Clears any price and volume typed for the previous code, so its entries are not
                // reused against the new limits.
                viewXunjiaInput.setVolumeValue("");
                viewXunjiaInput.setPriceValue("");

                // 按配置或申购时，再补充查询一次发行信息
                if(getResources().getBoolean(R.bool.is_apex_gt) || tradeType == 1){
                    queryStockInfoPlus.xjFxType = (tradeType == 0) ? XJWT_SHENBAO_TYPE_STR_DD : SGWT_SHENBAO_TYPE_STR_DD;
                    queryStockInfoPlus.faxingCode = faxingCode;
                    // Read after updateStockInfo above, so the market comes from the newly
                    // returned row.
                    queryStockInfoPlus.marketName = viewXunjiaStockInfo.getMarketName();
                    queryStockInfoPlus.request();
                }
            }else{
                viewXunjiaStockInfo.clearContent();
                viewXunjiaInput.clearContent(false);
            }
        }

        @Override
        public void handleTextDataReply(StuffTextStruct struct) {
            super.handleTextDataReply(struct);
            DialogHelper.showOkDialog(getContext(), struct.getCaption(),struct.getContent(),null,null);
        }

        /**
         * 判断是否为空
         *
         * @param stuff
         * @param id
         * @return false：为空
         */
        private boolean isValueNotEmpty(StuffTableStruct stuff, int id) {
            // True only when the column exists, has at least one entry, and that first entry is
            // non-empty.
            String[] values = stuff.getData(id);
            if (null != values && values.length > 0) {
                return !TextUtils.isEmpty(values[0]);
            }
            return false;
        }

    }

    /**
     *  补充查询发行信息接口
     */
    public class QueryStockInfoPlus extends NetComponent{
        public String faxingCode;
        public String xjFxType = XJWT_SHENBAO_TYPE_STR_DD;
        public String marketName;

        private QueryStockInfoPlus() {
        }

        @Override
        public void initRequest() {

        }

        @Override
        public void request() {
            // A missing code ends the call without sending anything.
            if(TextUtils.isEmpty(faxingCode)){
                return;
            }
            RequestParams requestParams = RequestParamFactory.create()
                    .put(2102, faxingCode)  // 发行代码
                    .put(2219, xjFxType)    // 申报类型: gkfx_xj 发行询价 ; gkfx_sg 申购
                    .put(2108, marketName);

            // Uses page 21718 explicitly, so PAGE_ID is never set on this component.
            request0(REQUEST_PAGE_ID_XUNJIA_FXING_DD, requestParams.parseString());
        }


        @Override
        public void handleCtrlDataReply(StuffCtrlStruct stuff) {
            // Unlike the other handlers, this one does not call super before updating the stock
            // panel with the control data.
            viewXunjiaStockInfo.updateStockInfoPlus(stuff);
            if(getResources().getBoolean(R.bool.is_apex_gt)){
                // With is_apex_gt set, the volume step from field 2222 here replaces the one
                // QueryStockInfoComponent applied earlier; 100 is the parse default.
                String volumeBuyUnit = stuff.getCtrlContent(2222);
                viewXunjiaInput.setVolumeBuyUnit(NumberParser.parseInt(formatAmount(volumeBuyUnit ),100));
            }

            // The notice in field 2225 is shown only in subscription mode and only when it is
            // non-empty.
            String msg = stuff.getCtrlContent(2225);
            if(!TextUtils.isEmpty(msg) && tradeType == 1){
                DialogHelper.showOkDialog(getContext(), "温馨提示", msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

            }
        }
    }

    /**
     * 查询量接口
     */
    public class QueryVolumeComponent extends NetComponent {

        public String faxingCode;
        public String marketName;
        public String price;

        /**
         * 延迟一定的时间后再执行方法
         */
        public ScheduledFuture<?> taskFuture = null;
        /**
         * Together with unit, sets the delay to 200 ms between the last price change and the
         * request.
         */
        public long delay = 200;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private QueryVolumeComponent() {
            super();
        }

        @Override
        public void initRequest() {
            // Fixed page 21712 for the volume estimate.
            PAGE_ID = 21712;
        }

        @Override
        public void request() {
            // The parameters are captured as a final local, so each scheduled task sends the
            // values from its own call.
            final RequestParams requestParams = RequestParamFactory.create()
                    .put(2102, faxingCode)
                    .put(2108, marketName)
                    .put(3015, price);

            Runnable task  = new Runnable() {
                @Override
                public void run() {
                    // Runs on the scheduler thread after the delay and goes straight through
                    // MiddlewareProxy with this component's frame, page and instance id.
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestParams.parseString(), true, false);
                }
            };

            // Cancels the pending task before scheduling a new one. Typing "1", "12", "12.5"
            // within 200 ms sends only the "12.5" request.
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
        }

        @Override
        public void onRemove() {
            // Removes this component from InstanceRegistry and cancels any pending request. It
            // does not call super.onRemove.
            InstanceRegistry.remove(this);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
        }



        @Override
        public void handleCtrlDataReply(StuffCtrlStruct stuff) {
            super.handleCtrlDataReply(stuff);
            // Field 36614 holds the estimate. If the input price is empty when the reply arrives,
            // "--" is shown instead of a figure for a price no longer entered.
            String estimatedQuantity = stuff.getCtrlContent(36614);
            if (TextUtils.isEmpty(viewXunjiaInput.getPrice())) {
                viewXunjiaStockInfo.setVolume("--");
            } else {
                viewXunjiaStockInfo.setVolume(estimatedQuantity);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // findViews must run first because setListeners and setViews use the fields it fills.
        init();
    }

    private void init() {
        findViews();
        setListeners();
        setViews();
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onForeground() {
        super.onForeground();
        viewXunjiaInput.onForeground();
        initTheme();
        requestStockList();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        viewXunjiaInput.onBackground();
    }

    @Override
    public void onRemove() {
        // Also removes the volume component, so no delayed request fires after this view is gone.
        super.onRemove();
        viewXunjiaInput.onRemove();
        if (queryVolumeComponent != null) {
            queryVolumeComponent.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        final int frameId = getFrameId(param);
        if (frameId == -1) {
            return;
        }
        if (frameId == 3324) {
            tradeType = 0;
        } else if (frameId == 3357) {
            tradeType = 1;
        }
        initView();
        // stockInfo is never reset here, so a value from an earlier param can still pre-fill the
        // code.
        if (stockInfo != null) {
            viewXunjiaInput.setFaxingCode(stockInfo.mStockCode);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A tradeType other than 0 or 1 leaves the title unset.
        TitleStruct mTitleStruct = new TitleStruct();
        if (tradeType == 1) {
            mTitleStruct.setTitle(getResources().getString(R.string.zxgz_xunjia_shengou_title));
        } else if (tradeType == 0) {
            mTitleStruct.setTitle(getResources().getString(R.string.zxgz_xunjia_faxing_title));
        }
        return mTitleStruct;
    }

    /**
     * 从运行参数中获得 frameId
     *
     * @param param
     * @return
     */
    private int getFrameId(RuntimeParam param) {
        // Accepts a menu item, an issue info object or a plain Integer, and returns -1 for
        // anything else. The issue-info branch also stores stockInfo as a side effect.
        if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            return ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
        } else if (param.getValue() instanceof EQStockGzfxStockInfo) {
            stockInfo = (EQStockGzfxStockInfo) param.getValue();
            return stockInfo.getFrameId();
        } else if (param.getValue() instanceof Integer) {
            return (Integer) param.getValue();
        }
        return -1;
    }

    private void findViews() {
        weiTuoColumnDragableView = (WeiTuoColumnDragableView) findViewById(R.id.column_dragable_view);
        viewXunjiaInput = (ZxqygzXunJiaInputView) findViewById(R.id.view_xunjia_input);
        viewXunjiaStockInfo = (ZxqygzXunJiaStockInfoView) findViewById(R.id.view_xunjia_stock_info);
        btnOk = (Button) findViewById(R.id.btn_ok);
        tvXunjiaTradeReminder = (TextView) findViewById(R.id.tv_xunjia_trade_reminder);
        mScrollView = (NestListScrollView) findViewById(R.id.scroll_view);
    }

    private void setViews() {
        // Vertical scrolling of the table is switched off here. Vertical gestures are then handled
        // through onInterceptScrollListener and the outer scroll view.
        weiTuoColumnDragableView.setIsCanScrollY(false);
    }

    private void initTheme() {
        // Colors are read through ThemeManager on each foreground call, not just once at
        // inflation.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_f5f5f5));
        viewXunjiaStockInfo.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        viewXunjiaInput.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
    }

    private void setListeners() {
        weiTuoColumnDragableView.getListView().setOnItemClickListener(this);
           btnOk.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                   onBtnOkClick();
               }
           });
        // A complete code triggers the issue lookup and hides the keyboard. A cleared code blanks
        // both panels.
        viewXunjiaInput.setOnGetFaxingCodeListener(new ZxqygzXunJiaInputView.FaxingCodeListener() {
            @Override
            public void onClearStockCode() {
                viewXunjiaStockInfo.clearContent();
                viewXunjiaInput.clearContent(false);
            }

            @Override
            public void onGetStockCode(String stockCode) {
                requestStockInfo(stockCode);
                viewXunjiaInput.hideSoftKeyboard();
            }
        });
        viewXunjiaInput.setOnPriceChangeListener(new ZxqygzXunJiaInputView.PriceChangeListener() {
            @Override
            public void onClearPrice() {
                // A cleared price blanks the volume to "", while requestVolume shows "--" for an
                // empty or "0" price.
                viewXunjiaStockInfo.setVolume("");
            }

            @Override
            public void onPriceChange(String price) {
                // Volume estimates are fetched only in subscription mode. Inquiry price edits send
                // nothing.
                if (tradeType == 1) {
                    // 申购
                    requestVolume(price);
                }
            }
        });

        mScrollView.setOnInterceptScrollListener(this);

    }

    private void initView() {
        viewXunjiaInput.setTradeType(tradeType);
        viewXunjiaStockInfo.setTradeType(tradeType);
        // Inquiry always shows the reminder. Subscription hides it unless the sg reminder string
        // resource is non-empty, in which case that text replaces it.
        if (tradeType == 0) {
            // 询价
            tvXunjiaTradeReminder.setVisibility(VISIBLE);
        } else if (tradeType == 1) {
            tvXunjiaTradeReminder.setVisibility(GONE);
            String shengouString = getResources().getString(R.string.zxqygz_xunjia_trade_reminder_sg);
            if (!TextUtils.isEmpty(shengouString)) {
                tvXunjiaTradeReminder.setVisibility(VISIBLE);
                tvXunjiaTradeReminder.setText(shengouString);
            }
        }
    }

    private void onBtnOkClick() {
        // The input view decides first whether the entry can be sent. Unparsable prices or limits
        // become 0.0. With min 10.00, max 12.00 and price 12.50, the hint dialog opens instead of
        // trading directly.
        if (!viewXunjiaInput.isInputAvailable()) {
            return;
        }
        Double price = NumberParser.parseDouble(viewXunjiaInput.getPrice(), 0.0D);
        Double maxValue = NumberParser.parseDouble(viewXunjiaStockInfo.getMaxPrice(), 0.0D);
        Double minValue = NumberParser.parseDouble(viewXunjiaStockInfo.getMinPrice(), 0.0D);
        if (price > maxValue || price < minValue) {
            showPriceLimitHintDialog();
        } else {
            doTrade();
        }
    }

    /**
     * 根据交易类型设置申报类型，确认后发起委托
     */
    private void doTrade() {
        // Copies the current inputs into the order component. If tradeType is neither 0 nor 1,
        // shenbaoType keeps its previous value.
        faxingWeiTuoComponent.faxingCode = viewXunjiaInput.getFaxingCode();
        if (tradeType == 0) {
            faxingWeiTuoComponent.shenbaoType = XJWT_SHENBAO_TYPE_STR;
        } else if (tradeType == 1) {
            faxingWeiTuoComponent.shenbaoType = SGWT_SHENBAO_TYPE_STR;
        }
        faxingWeiTuoComponent.weituoPrice = viewXunjiaInput.getPrice();
        faxingWeiTuoComponent.weituoVolume = viewXunjiaInput.getVolume();
        faxingWeiTuoComponent.marketName = viewXunjiaStockInfo.getMarketName();

        Context context = getContext();
        // The confirmation text follows the chosen type: xjwt gets the inquiry tip, anything else
        // the subscription tip.
        int tipResId = XJWT_SHENBAO_TYPE_STR.equals(faxingWeiTuoComponent.shenbaoType) ? R.string.zxqygz_xjwt_confirm_tip : R.string.zxqygz_sgwt_confirm_tip;

        DialogHelper.showButtonsDialog(context, "温馨提示", getResources().getString(tipResId), "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button sends the order; both buttons dismiss the
                        // dialog.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            faxingWeiTuoComponent.request();
                        }
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * @param price 根据不同的价格 询问量
     */
    private void requestVolume(String price) {
        // An empty price or the exact text "0" shows "--" and sends no query.
        if (TextUtils.isEmpty(price) || "0".equals(price) || price.length() < 1) {
            // 价格为空则不允许请求量
            viewXunjiaStockInfo.setVolume("--");
            return;
        }


        // A missing code or market ends the call silently, leaving the volume display as it was.
        final String faxingCode = viewXunjiaInput.getFaxingCode();
        if (TextUtils.isEmpty(faxingCode)) {
            return;
        }
        final String marketName = viewXunjiaStockInfo.getMarketName();
        if (TextUtils.isEmpty(marketName)) {
            return;
        }
        queryVolumeComponent.faxingCode = faxingCode;
        queryVolumeComponent.marketName = marketName;
        queryVolumeComponent.price = price;
        queryVolumeComponent.request();
    }

    private void requestStockInfo(String stockCode) {
        // Any tradeType other than 0 uses the subscription page.
        if (tradeType == 0) {
            // 发行
            queryStockInfoComponent.PAGE_ID = REQUEST_PAGE_ID_XUJIA_FAXING_STOCK;
        } else {
            // 申购
            queryStockInfoComponent.PAGE_ID = REQUEST_PAGE_ID_XUJIA_SHENGOU_STOCK;
        }
        queryStockInfoComponent.faxingCode = stockCode;
        queryStockInfoComponent.request();
    }

    /**
     * 请求渲染数据
     */
    private void requestStockList() {
        if(tradeType == 0){
            // Loads the table for the current mode with empty parameters.
            weiTuoColumnDragableView.request0(REQUEST_PAGE_ID_XUJIA_FAXING_STOCK, "");
        }else{
            weiTuoColumnDragableView.request0(REQUEST_PAGE_ID_XUJIA_SHENGOU_STOCK, "");
        }
    }

    /**
     * 弹出超过最大最小值的提示
     * 按钮 确定 or 取消
     */
    private void showPriceLimitHintDialog() {
        // The hint lists the panel's min and max prices in that order.
        String content = getResources().getString(R.string.zxqygz_xunjia_price_limit_hint,
                viewXunjiaStockInfo.getMinPrice(), viewXunjiaStockInfo.getMaxPrice());
        DialogHelper.showButtonsDialog(getContext(), "温馨提示", content, "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            // Confirming here goes ahead with the trade even though the price is
                            // outside the limits.
                            doTrade();
                        }
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * 从 weiTuoColumnDragableView 中选中一个请求发型代码
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position minus scrollPos maps the visible list position to a model row. For example,
        // scrollPos 20 and position 23 read row 3, column 2102.
        ColumnDragableTableWeiTuo.TableModel model = ((ColumnDragableTableWeiTuo.SimpleListAdapter) parent
                .getAdapter()).getItems();
        String faxingCode = model.getValueById(position - model.scrollPos, 2102);
        viewXunjiaInput.setFaxingCode(faxingCode);

        // Scrolls the outer view back to the top after filling the code.
        mScrollView.smoothScrollTo(0, 0);
    }


    @Override
    public boolean onInterceptScrollListener(int scrollView, boolean isScrollUp) {
        if (isScrollUp) {
            if(weiTuoColumnDragableView.getListView() == null){
                Logger2.info(TAG,"onInterceptScrollListener: list view == null");
                return false;
            }

            if (weiTuoColumnDragableView.getListView().getFirstVisiblePosition() == 0) {
                View childView = weiTuoColumnDragableView.getListView().getChildAt(0);
                if (childView == null || childView.getTop() == 0) {
                    // 禁止父 滚动
                    Logger2.info(TAG,"onInterceptScrollListener: " + (childView == null ? "child = null" : childView.getTop()));
                    return false;
                }
            }
            return true;
        } else {
            return !mScrollView.canScrollVertically(Integer.MAX_VALUE);
        }
    }

    /**
     * Keeps only the text before the first dot, e.g. "1500.00" becomes "1500", while "300" stays
     * unchanged.
     */
    private String formatAmount(String price) {
        // 去掉小数部分
        return price.split("\\.")[0];
    }
}
