/*
 * Sets up the inherited trading page for after-hours buying in Rzrq holdings mode. It uses page
 * index 4 and holdings frame 3271, allows only stocks that MarketUtils.isCybObject accepts, and
 * adds a refresh button to the title bar. A buy is a series of middleware requests under mFrameID:
 * requestBuyEdit sends the edit-box code to id 21881, sendPriceChangeRequest sends code and price
 * to 21881 through a client created on first use, requestBuyStock sends code, price and volume
 * with Reqctrl 2020 to 21882, and sendBuyConfirmRequest sends Reqctrl 2021 alone to 21882. Each
 * request except the confirm also carries the market decision code that getDecisionCode looks up
 * for mStockInfo.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.kcb.KcbTransaction;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;
import unnamed.MarketUtils;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 两融盘后买入
 */

public class RzrqTransactionAftertradingBuy extends KcbTransaction {

    public RzrqTransactionAftertradingBuy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RzrqTransactionAftertradingBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqTransactionAftertradingBuy(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView and dereferences weiTuoChicangStockList without the null check
        // requestChiCang uses, so the base setup must have assigned the list by this point.
        weiTuoChicangStockList.setInRZRQTransaction(true);
    }


    @Override
    public int getPageIndex() {
        return 4;
    }

    @Override
    public void requestChiCang() {
        if (weiTuoChicangStockList != null) {
            // Refreshes holdings for frame 3271, and does nothing while the list is still null.
            weiTuoChicangStockList.requestByRefreshByFrameid(3271, true);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // If the builder returns null, no listener is attached and the right view is set to null.
        // A click refreshes holdings first and then the current stock's quote.
        View mRefreshButtonView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        if (mRefreshButtonView != null) {
            mRefreshButtonView.setOnClickListener(v -> {
                requestChiCang();
                requestStockInfo();
            });
        }
        titleStruct.setRightView(mRefreshButtonView);
        return titleStruct;
    }


    public void requestStockInfo() {
        // Runs only when the flag manager allows a request for the current time against
        // mLastRequestTime and a stock is selected. The timestamp is updated before the request,
        // so a second click made soon after is checked against this one.
        if (WeituoAccountManager.getInstance().getWtFlagManager().isRequestAllowed(System.currentTimeMillis(),
                mLastRequestTime) && mStockInfo != null) {
            if (mStockWDMMView != null) {
                // Queues mStockWDMMView's realtime data request before the stock code is requested
                // again.
                mStockWDMMView.addRequestToRealdataBuff();
            }
            mLastRequestTime = System.currentTimeMillis();
            requestEditStockCode(mStockInfo);
        }
    }

    @Override
    public boolean isSupportTradingStock(EQBasicStockInfo info) {
        // Only stocks that isCybObject accepts are tradable here. The decision lookups also handle
        // isKcbInfo stocks, but those fail this check.
        return MarketUtils.isCybObject((Object) info);
    }

    @Override
    public String getGuideDialogContent() {
        return getResources().getString(R.string.afterading_guide_tip_cybonly);
    }

    @Override
    public boolean isAfterTrading() {
        return true;
    }

    @Override
    public boolean hasShowMarketOrder() {
        return false;
    }

    @Override
    public void requestChiCangByRefresh() {
        requestChiCang();
    }

    @Override
    public boolean isBuyState() {
        return true;
    }

    /**
     * 通过传入的股票信息对编辑框内的数据进行买入的请求
     */
    @Override
    public void requestBuyEdit(EQBasicStockInfo info) {
        // Both the argument and the current mStockInfo must be non-null. The request itself reads
        // the code from the edit box, not from info.
        if (info == null) {
            return;
        }
        if (mStockInfo == null) {
            return;
        }

        RequestParams rp = RequestParamFactory.create();
        rp.put(2102, mStockCodeEditView.getText().toString());
        // The value can be null when the runtime manager, the market map or the matching entry is
        // missing, and it is put into the request as returned.
        rp.put(2213, getDecisionCode());

        MiddlewareProxy.request(mFrameID, 21881, getInstanceId(),
                rp.parseString());

    }


    @Override
    public void requestBuyStock() {
        // Reqctrl 2020 goes with the full order fields. sendBuyConfirmRequest later sends only
        // Reqctrl 2021 to the same id, 21882.
        RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, 2020);
        rp.put(2102, mStockCodeEditView.getText().toString());
        rp.put(2127, mStockPriceEdit.getText().toString());
        rp.put(36615, mStockVolumeEdit.getText().toString());
        rp.put(2213, getDecisionCode());
        // Field key 2020 holds the decision name. It is separate from the Reqctrl value 2020 given
        // when the params are created.
        rp.put(2020, getDecisionName());

        MiddlewareProxy.request(mFrameID, 21882,
                getInstanceId(), rp.parseString());

    }

    @Override
    public void sendBuyConfirmRequest() {
        int reqctrl = 2021;
        // Sends only the Reqctrl value, with no stock, price or volume fields, to id 21882, the
        // same id requestBuyStock uses.
        RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, reqctrl);
        MiddlewareProxy.request(mFrameID, 21882,
                getInstanceId(), rp.parseString());
    }


    @Override
    public void sendPriceChangeRequest() {
        // isBuyState is always true in this class, so the price request is sent on every call.
        if (!isBuyState()) {
            return;
        }
        if (mPriceChangeRequestClient == null) {
            // Created on the first call and reused by later calls.
            mPriceChangeRequestClient = new PriceChangeRequestClient();
        }
        RequestParams rp = RequestParamFactory.create();
        rp.put(2102, mStockCodeEditView.getText().toString());
        rp.put(2127, mStockPriceEdit.getText().toString());
        rp.put(2213, getDecisionCode());
        mPriceChangeRequestClient.request(mFrameID, 21881, rp.parseString());
    }



    /**
     * 获取市场类型
     */
    private String getDecisionCode() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            // getDecisionCode and getDecisionName read the same map entry, which holds a code and
            // a name separated by a pipe.
            HashMap<String, String> marketDec = mRuntimeDataManager.getMarketDec();
            if (marketDec == null)
                return null;
            String decision = null;
            // isCybObject is tested first, so a stock that both checks accept uses the cyb key. A
            // stock that neither check accepts gives null.
            if (MarketUtils.isCybObject((Object) mStockInfo)) {
                decision = marketDec
                        .get("marketdeicdecybph");
            } else if (MarketUtils.isKcbInfo(mStockInfo)) {
                // 科创板
                decision = marketDec.get("marketdeicdekcbph");
            }
            if (decision != null) {
                // The pipe is escaped because split takes a regex, where a bare pipe means
                // alternation. For example, the entry "X|Y" gives the code "X".
                String[] split = decision.split("\\|");
                if (split.length > 0) {
                    return split[0];
                }
            }
        }
        return null;
    }

    /**
     * 获取市场类型对应的名字
     */
    private String getDecisionName() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            HashMap<String, String> marketDec = mRuntimeDataManager.getMarketDec();
            if (marketDec == null)
                return null;
            String decision = null;
            if (MarketUtils.isCybObject((Object) mStockInfo)) {
                decision = marketDec
                        .get("marketdeicdecybph");
            } else if (MarketUtils.isKcbInfo(mStockInfo)) {
                // 科创板
                decision = marketDec.get("marketdeicdekcbph");
            }
            if (decision != null) {
                String[] split = decision.split("\\|");
                // A second element is required: "X|Y" gives "Y", while an entry with no pipe, such
                // as "X", gives null.
                if (split.length > 1) {
                    return split[1];
                }
            }
        }
        return null;
    }

}
