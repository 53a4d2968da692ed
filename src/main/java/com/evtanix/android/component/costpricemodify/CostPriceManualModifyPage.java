/*
 * Lists the account's holdings with cost and current prices and lets the user send a new cost
 * price for one of them. Each return to the foreground builds a RequestModifyListClient whose
 * request goes out through MiddlewareProxy; its receive turns the table reply into CostPriceItem
 * rows and posts them to MyHandler, which passes them to setData and the ModifyListAdapter. A
 * row's modify button opens a dialog, and confirming calls requestModify, which formats the price
 * and sends it with a new RequestModifyCostPriceClient. That client's receive picks a result text,
 * reloads the list on success, and posts the text for showModifyTipDialog.
 */
package com.evtanix.android.component.costpricemodify;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.ConstraintLayoutComponentContainer;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.DecimalFormatFactory;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

/**
 * 成本价修改
 */
public class CostPriceManualModifyPage extends ConstraintLayoutComponentContainer {

    /**
     * 递增步长
     */
    public static final double CHANGE_PRICE_STEP = 0.01;
    /**
     * Reply ids checked in RequestModifyCostPriceClient.receive: FAIL_ID takes its text from the
     * reply, SUCCESS_ID uses a local success string.
     */
    public static final int FAIL_ID = 3005;
    public static final int SUCCESS_ID = 3004;
    /**
     * Message.what codes that MyHandler switches on: list data goes to setData, modify results go
     * to showModifyTipDialog.
     */
    public static final int MSG_LIST_DATA_RECEIVE = 1;
    public static final int MSG_LIST_MODIFY_RECEIVE = 2;

    public TextView tvTitleManualModifyCost;
    public TextView tvContentManualModifyCost;
    public TextView tvTitleName;
    public TextView tvTitleCapitalAndProfitloss;
    public TextView tvTitleCostpriceAndCurprice;
    public ListView lvModifyListView;
    public View vLineTop;
    public View vNoMoreView;
    public View viewNoDataContainer;
    public TextView tvNoDataContent;

    /**
     * The last list passed to setData; the adapter keeps its own copy in
     * ModifyListAdapter.dataList.
     */
    public List<CostPriceItem> dataList;
    public ModifyListAdapter modifyListAdapter;
    public MyHandler myHandler;
    public RequestModifyListClient requestModifyListClient;
    public RequestModifyCostPriceClient requestModifyCostPriceClient;
    /**
     * Theme colors read in initTheme and reused by ModifyViewHolder.bind for every row.
     */
    public int textDarkColor;
    public int textLightColor;
    public int listDividerColor;

    public CostPriceManualModifyPage(Context context) {
        super(context);
    }

    public CostPriceManualModifyPage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The no-argument Handler binds to the looper of the thread that runs this method, so
        // posts from the data clients run their view updates there.
        myHandler = new MyHandler(this);
        tvTitleManualModifyCost = (TextView) findViewById(R.id.tv_title_manual_modify_cost);
        tvContentManualModifyCost = (TextView) findViewById(R.id.tv_content_manual_modify_cost);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleCapitalAndProfitloss = (TextView) findViewById(R.id.tv_title_marketvalue_and_profitloss);
        tvTitleCostpriceAndCurprice = (TextView) findViewById(R.id.tv_title_costprice_and_curprice);
        lvModifyListView = (ListView) findViewById(R.id.lv_modify_listview);
        vLineTop = findViewById(R.id.v_line_top);
        viewNoDataContainer = findViewById(R.id.view_no_data_container);
        tvNoDataContent = (TextView) findViewById(R.id.tv_no_data_content);
        // The footer is inflated with no parent, starts hidden, and is added before setData
        // attaches an adapter, an order older ListView versions require; setData shows it only
        // when there are rows.
        vNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_cost_price_no_more, null);
        vNoMoreView.setVisibility(GONE);
        tvNoDataContent.setText(getResources().getString(R.string.chicanggu_tv_no_data));
        lvModifyListView.addFooterView(vNoMoreView);
        initTheme();
    }

    /**
     * Must run after the view lookups in onFinishInflate, since it colors those views. Rows get
     * the stored colors on their next bind, which notifyDataSetChanged triggers when an adapter
     * already exists.
     */
    private void initTheme() {
        textDarkColor = ThemeManager.getColor(getContext(), R.color.gray_323232);
        textLightColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
        listDividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        tvTitleManualModifyCost.setTextColor(textDarkColor);
        tvContentManualModifyCost.setTextColor(textLightColor);
        tvTitleName.setTextColor(textLightColor);
        tvTitleCapitalAndProfitloss.setTextColor(textLightColor);
        tvTitleCostpriceAndCurprice.setTextColor(textLightColor);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        vLineTop.setBackgroundColor(listDividerColor);
        if (vNoMoreView != null) {
            ((TextView) vNoMoreView.findViewById(R.id.tv_no_more_content))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.gray_CCCCCC));
        }

        if (modifyListAdapter != null) {
            modifyListAdapter.notifyDataSetChanged();
        }

        if (viewNoDataContainer != null) {
            ((ImageView) viewNoDataContainer.findViewById(R.id.iv_no_data_icon))
                    .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_no_data_imge));
            ((TextView) viewNoDataContainer.findViewById(R.id.tv_no_data_content)).setTextColor(textLightColor);
        }
        findViewById(R.id.v_line_1).setBackgroundColor(listDividerColor);
    }

    /**
     * The title bar has only a left text view; tapping it runs a goto-frame action through
     * MiddlewareProxy.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String title = getResources().getString(R.string.cost_price_setting_modify_record);
        titleStruct.setLeftView(TitleBarViewBuilder.buildLeftTextView(getContext(), title,
                3, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2749));
                    }
                }));
        return titleStruct;
    }

    /**
     * 后台状态改变时回调
     */
    @Override
    public void onComponentContainerBackground() {
        // Unregisters the list client from InstanceRegistry while in the background; the
        // foreground callback builds and requests a fresh one, so each return reloads the list.
        super.onComponentContainerBackground();
        InstanceRegistry.removeInstance(requestModifyListClient);
    }

    /**
     * 前台状态改变时回调
     */
    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        requestModifyListClient = new RequestModifyListClient();
        requestModifyListClient.request();
    }

    /**
     * A null item or empty price sends nothing. Any '+' is removed and the price is formatted to
     * as many decimal places as getDecimalPlaces finds in the current price; if that is 3, a typed
     * '+12.5' becomes '12.5' before being formatted to three places.
     */
    private void requestModify(CostPriceItem itemModel, String modifyPrice) {
        if (itemModel == null || TextUtils.isEmpty(modifyPrice)) {
            return;
        }
        int decimalPlaces = CostPriceSettingUtil.getDecimalPlaces(itemModel.curPrice);
        String formatModifyPrice = modifyPrice.replace("+", "");
        formatModifyPrice = DecimalFormatFactory.formatDecimal(formatModifyPrice, decimalPlaces);
        // Each confirm builds its own client, which keeps the item and price so that its reply can
        // update that same item.
        requestModifyCostPriceClient = new RequestModifyCostPriceClient();
        requestModifyCostPriceClient.requestModifyCostPrice(itemModel, formatModifyPrice);
    }

    /**
     * A null list leaves the screen as it was. An empty list hides the list view and footer and
     * shows the no-data view, while three items show the list and the footer. The adapter is
     * created on the first call only and is refilled after that.
     */
    private void setData(List<CostPriceItem> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        boolean hasData = !dataList.isEmpty();
        lvModifyListView.setVisibility(hasData ? VISIBLE : GONE);
        viewNoDataContainer.setVisibility(hasData ? GONE : VISIBLE);
        vNoMoreView.setVisibility(hasData ? VISIBLE : GONE);
        if (modifyListAdapter == null) {
            modifyListAdapter = new ModifyListAdapter();
            lvModifyListView.setAdapter(modifyListAdapter);
        }
        modifyListAdapter.setDataList(dataList);
    }

    /**
     * The dialog gets the row index as extra data, but confirm sends the item shown in the
     * dialog, because the list may be reloaded while the dialog is open.
     */
    private void showModifyDialog(final CostPriceItem itemModel, int index) {
        final Dialog dialog = new Dialog(getContext(), R.style.JiaoYiDialog);
        final CostPriceManualModifyView costPriceManualModifyView = (CostPriceManualModifyView) LayoutInflater.from(
                getContext()).inflate(
                R.layout.view_cost_price_manual_modify_dialog, null);
        dialog.setContentView(costPriceManualModifyView);
        // The dialog window is stretched to fill the screen, and its size is set only when
        // getWindow returns a window.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT; // 宽度
            lp.height = LayoutParams.MATCH_PARENT; // 高度
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
        costPriceManualModifyView.setData(itemModel.stockName, itemModel.stockCode,
                itemModel.costPrice, itemModel.priceStep);
        costPriceManualModifyView.setExtraData(index);
        // Close and confirm both dismiss the dialog and call onRemove on the dialog view.
        costPriceManualModifyView.setCloseBtnClicklistener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                costPriceManualModifyView.onRemove();
            }
        });
        costPriceManualModifyView.setOnCostPriceManualModifyConfirmClickListener(new CostPriceManualModifyView
                .CostPriceManualModifyConfirmClickListener<Integer>() {

            @Override
            public void onCostPriceManualModifyConfirmClick(View view, String modifyPrice, Integer extraData) {
                dialog.dismiss();
                costPriceManualModifyView.onRemove();
                // The shown item is sent, since a refresh may have reordered or shortened the list.
                requestModify(itemModel, modifyPrice);
            }
        });
    }

    private void showModifyTipDialog(String message) {
        CostPriceSettingUtil.showConfirmDialog(getContext(), message);
    }

    /**
     * Holds the page through a WeakReference so queued messages do not keep a detached page alive;
     * once the page has been collected, each message is dropped.
     */
    public static class MyHandler extends Handler {
        public WeakReference<CostPriceManualModifyPage> costPriceManualModifyPageWeakReference;

        public MyHandler(CostPriceManualModifyPage costPriceManualModifyPage) {
            costPriceManualModifyPageWeakReference = new WeakReference<>(costPriceManualModifyPage);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CostPriceManualModifyPage costPriceManualModifyPage = costPriceManualModifyPageWeakReference.get();
            if (costPriceManualModifyPage == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LIST_DATA_RECEIVE:
                    // The cast holds because RequestModifyListClient.receive posts an ArrayList of
                    // CostPriceItem under this code.
                    costPriceManualModifyPage.setData((List<CostPriceItem>) msg.obj);
                    break;
                case MSG_LIST_MODIFY_RECEIVE:
                    costPriceManualModifyPage.showModifyTipDialog((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    public class RequestModifyListClient implements DataReceiver {
        private RequestModifyListClient() {}

        @Override
        public void request() {
            // Default ids are used unless the last logged-in account is an AccountRZRQStepOne or
            // AccountRZRQStepTwo, which switches both the function id and the page id. The
            // parameter string is empty.
            int functionId = 2605;
            int pageId = 1808;
            WeituoAccount2 weituoAccount2 = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (weituoAccount2 instanceof AccountRZRQStepOne || weituoAccount2 instanceof AccountRZRQStepTwo) {
                functionId = 2860;
                pageId = 2010;
            }
            MiddlewareProxy.request(functionId, pageId, InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // receive posts a list even when it is empty: a non-table reply or core columns of
            // unequal length give an empty list, which setData shows as the no-data view.
            List<CostPriceItem> costPriceItemList = new ArrayList<>();
            if (stuff instanceof StuffTableStruct) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) stuff;
                String[] stockCodeArray = stuffTableStruct.getData(2102);
                String[] stockNameArray = stuffTableStruct.getData(2103);
                String[] capitalArray = stuffTableStruct.getData(2125);
                String[] profitAndLossArray = stuffTableStruct.getData(2147);
                String[] costPriceArray = stuffTableStruct.getData(2122);
                String[] curPriceArray = stuffTableStruct.getData(2124);
                String[] marketTypeArray = stuffTableStruct.getData(2167);
                String[] stockTypeArray = stuffTableStruct.getData(2108);

                // Only the six core columns must match in length. Market type and stock type are
                // optional and are read for a row only when their array is long enough and the
                // cell is not empty; otherwise the item keeps null.
                if (CostPriceSettingUtil.haveSameLength(stockCodeArray,
                        stockNameArray, capitalArray, profitAndLossArray, costPriceArray, curPriceArray)) {
                    int decimalPlaces;
                    double priceStep;
                    for (int i = 0; i < stockCodeArray.length; i++) {
                        String curPrice = curPriceArray[i];
                        // priceStep is reset to 1.0 for each row and keeps that value when the
                        // current price is empty.
                        priceStep = 1.0;
                        if (!TextUtils.isEmpty(curPrice)) {
                            decimalPlaces = CostPriceSettingUtil.getDecimalPlaces(curPrice);
                            // 根据当前价的小数位数计算递增步长
                            priceStep = CostPriceSettingUtil.getPrecisionStep(decimalPlaces, 1);
                        }
                        CostPriceItem costPriceItem = new CostPriceItem(stockNameArray[i], stockCodeArray[i],
                                capitalArray[i], profitAndLossArray[i], costPriceArray[i], curPrice, priceStep);
                        if (marketTypeArray != null && i < marketTypeArray.length && !TextUtils
                                .isEmpty(marketTypeArray[i])) {
                            costPriceItem.marketType = marketTypeArray[i];
                        }
                        if (stockTypeArray != null && i < stockTypeArray.length && !TextUtils
                                .isEmpty(stockTypeArray[i])) {
                            costPriceItem.stockTypeCode = stockTypeArray[i];
                        }
                        costPriceItemList.add(costPriceItem);
                    }
                }
            }
            // Posted through myHandler instead of calling setData directly, so the view update
            // runs on the handler's looper thread.
            Message message = myHandler.obtainMessage(MSG_LIST_DATA_RECEIVE);
            message.obj = costPriceItemList;
            myHandler.sendMessage(message);
        }
    }

    /**
     * Sends one cost-price change and reports the result; request() does nothing, so every send
     * goes through requestModifyCostPrice.
     */
    public class RequestModifyCostPriceClient implements DataReceiver {

        public static final int PAGE_ID = 20528;
        public CostPriceItem itemModel;
        public String modifyPrice;

        private RequestModifyCostPriceClient() {}

        @Override
        public void request() {

        }

        public void requestModifyCostPrice(CostPriceItem itemModel, String modifyPrice) {
            if (itemModel == null || TextUtils.isEmpty(modifyPrice)) {
                return;
            }
            // Stored so that receive can write the new price into this same item on success.
            this.itemModel = itemModel;
            this.modifyPrice = modifyPrice;
            int functionId = 2605;
            // The parameters carry code, name, market type, stock type and the new price, and
            // market and stock type can be null when the list reply had no value for them. For
            // AccountRZRQStepOne or AccountRZRQStepTwo accounts the function id switches and an
            // extra parameter is set to "1", while the page id stays PAGE_ID.
            RequestParams paramsHelper = RequestParamFactory.create(ParamEnum.NULL, null);
            paramsHelper.put(2102, itemModel.stockCode);
            paramsHelper.put(2103, itemModel.stockName);
            paramsHelper.put(2167, itemModel.marketType);
            paramsHelper.put(2108, itemModel.stockTypeCode);
            paramsHelper.put(2127, modifyPrice);
            WeituoAccount2 weituoAccount2 = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (weituoAccount2 instanceof AccountRZRQStepOne || weituoAccount2 instanceof AccountRZRQStepTwo) {
                functionId = 2860;
                paramsHelper.put(2016, "1");
            }
            MiddlewareProxy.request(functionId, PAGE_ID, InstanceRegistry.getInstanceIdQuietly(this),
                    paramsHelper.parseString());
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // message stays null for a non-text reply, an unknown id, or a FAIL_ID reply with null
            // content, and then falls back to the generic failure string.
            String message = null;
            if (stuff instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
                if (stuffTextStruct.getId() == SUCCESS_ID) {
                    // On success the shown item is updated at once and the list is requested again
                    // through the current list client.
                    itemModel.costPrice = modifyPrice;
                    requestModifyListClient.request();
                    message = getResources().getString(R.string.cost_price_setting_manual_modify_result_tip);
                } else if (stuffTextStruct.getId() == FAIL_ID) {
                    message = stuffTextStruct.getContent();
                }
            }
            if (message == null) {
                message = getResources().getString(R.string.cost_price_setting_manual_modify_failed);
            }
            // Like the list reply, the result goes through myHandler, so the tip dialog is shown
            // on the handler's thread.
            Message msg = myHandler.obtainMessage(MSG_LIST_MODIFY_RECEIVE);
            msg.obj = message;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Row holder stored as the convertView tag; bindViews looks up the row's views once and bind
     * fills them for each position.
     */
    public class ModifyViewHolder {
        public TextView tvName;
        public TextView tvStockCode;
        public TextView tvMarketValue;
        public TextView tvProfitAndLoss;
        public TextView tvCostPrice;
        public TextView tvCurPrice;
        public TextView btnModify;
        public View vLineBottom;

        public View itemView;

        public ModifyViewHolder(View itemView) {
            bindViews(itemView);
        }

        public void bindViews(View itemView) {
            if (itemView == null) {
                return;
            }
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStockCode = (TextView) itemView.findViewById(R.id.tv_stockcode);
            tvMarketValue = (TextView) itemView.findViewById(R.id.tv_market_value);
            tvProfitAndLoss = (TextView) itemView.findViewById(R.id.tv_profit_and_loss);
            tvCostPrice = (TextView) itemView.findViewById(R.id.tv_cost_price);
            tvCurPrice = (TextView) itemView.findViewById(R.id.tv_cur_price);
            btnModify = (TextView) itemView.findViewById(R.id.btn_modify);
            vLineBottom = itemView.findViewById(R.id.v_line_bottom);

        }

        /**
         * Colors are set on every bind because rows are reused and the theme colors come from the
         * page's fields. The click listener is replaced each time so that it opens the dialog for
         * this row's current item and position.
         */
        public void bind(final CostPriceItem itemModel, final int position) {
            tvName.setTextColor(textDarkColor);
            tvStockCode.setTextColor(textDarkColor);
            tvMarketValue.setTextColor(textDarkColor);
            tvProfitAndLoss.setTextColor(textDarkColor);
            tvCostPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.cost_price_setting_cost_price_text));
            tvCurPrice.setTextColor(textDarkColor);
            btnModify.setTextColor(ThemeManager.getColor(getContext(), R.color.cost_price_setting_modify_btn));
            vLineBottom.setBackgroundColor(listDividerColor);
            tvName.setText(itemModel.stockName);
            tvStockCode.setText(itemModel.stockCode);
            tvMarketValue.setText(itemModel.marketValue);
            tvProfitAndLoss.setText(itemModel.profitAndLoss);
            tvCostPrice.setText(itemModel.costPrice);
            tvCurPrice.setText(itemModel.curPrice);
            btnModify.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyDialog(itemModel, position);
                }
            });
        }
    }

    /**
     * Keeps its own LinkedList copy of the rows, separate from the list passed to setData.
     */
    public class ModifyListAdapter extends BaseAdapter {
        public List<CostPriceItem> dataList = new LinkedList<>();

        private ModifyListAdapter() {}

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModifyViewHolder vh;
            // A new row inflates the item layout and attaches a holder as its tag; a recycled row
            // reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_cost_price_manual_modify_item, parent, false);
                vh = new ModifyViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ModifyViewHolder) convertView.getTag();
            }
            vh.bind(dataList.get(position), position);
            return convertView;
        }

        /**
         * A null argument empties the rows. The identity check skips copying when the caller
         * passes this same list, because clearing first would empty the source before addAll.
         * notifyDataSetChanged runs in every case.
         */
        public void setDataList(List<CostPriceItem> modelList) {
            if (dataList == null) {
                dataList = new LinkedList<>();
            }
            if (modelList == null) {
                dataList.clear();
            } else {
                if (dataList != modelList) {
                    dataList.clear();
                    dataList.addAll(modelList);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One holding row. All values are kept as the received strings, and costPrice is overwritten
     * after a successful modify.
     */
    public class CostPriceItem {
        public String stockName;
        public String stockCode;
        public String marketValue;
        public String profitAndLoss;
        public String costPrice;
        public String curPrice;
        public double priceStep;
        // 市场类型代码
        public String marketType;
        // 证券类别代码
        public String stockTypeCode;

        /**
         * This constructor uses CHANGE_PRICE_STEP; the full constructor takes the step computed in
         * receive, which is 1.0 when there is no current price.
         */
        public CostPriceItem() {
            this.priceStep = CHANGE_PRICE_STEP;
        }

        public CostPriceItem(String stockName, String stockCode, String marketValue, String profitAndLoss,
                      String costPrice, String curPrice, double priceStep) {
            this.stockName = stockName;
            this.stockCode = stockCode;
            this.marketValue = marketValue;
            this.profitAndLoss = profitAndLoss;
            this.costPrice = costPrice;
            this.curPrice = curPrice;
            this.priceStep = priceStep;
        }
    }
}
