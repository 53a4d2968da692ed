/*
 * Sets up the inherited trading page for after-hours selling in Rzrq holdings mode. It uses page
 * index 5 and holdings frame 3272, allows only stocks that MarketUtils.isCybObject accepts, and
 * adds a refresh button to the title bar. Selling is a series of middleware requests under
 * mFrameID: requestSaleEdit sends the edit-box code to id 21883, requestSaleStock sends code,
 * price and volume with Reqctrl 2020 to 21884, and sendSaleConfirmRequest sends Reqctrl 2021 alone
 * to 21884. requestSearchChiCangInSale queries holdings on frame 3272 with id 21885. The edit and
 * order requests carry a market decision code, and the order also carries a decision name, both
 * parsed from the runtime market map for mStockInfo.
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
 * 两融 盘后卖出
 */

public class RzrqTransactionAftertradingSale extends KcbTransaction {

    public RzrqTransactionAftertradingSale(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RzrqTransactionAftertradingSale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqTransactionAftertradingSale(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // Dereferences weiTuoChicangStockList right after super.initView without a null check, so
        // the base setup must have assigned it by this point.
        weiTuoChicangStockList.setInRZRQTransaction(true);

    }

    @Override
    public int getPageIndex() {
        return 5;
    }

    @Override
    public void requestChiCang() {
        if (weiTuoChicangStockList != null) {
            // Uses frame 3272, the same frame requestSearchChiCangInSale uses, where the buy page
            // uses 3271. Nothing is sent while the list is null.
            weiTuoChicangStockList.requestByRefreshByFrameid(3272, true);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // If the builder returns null, no listener is attached and a null right view is set. A
        // click refreshes holdings first and then the quote.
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

    @Override
    public boolean isSupportTradingStock(EQBasicStockInfo info) {
        // Only stocks that isCybObject accepts can be sold here. The decision lookups below also
        // have an isKcbInfo branch, but such stocks fail this check.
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
    public boolean isBuyState() {
        // Returns false to mark this page as the sell side; sendPriceChangeRequest checks this
        // value.
        return false;
    }

    public void requestStockInfo() {

        // Sends only when a stock is selected and the flag manager allows a request for now
        // against mLastRequestTime. The time is recorded before sending, so the next click is
        // measured from this one.
        if (WeituoAccountManager.getInstance().getWtFlagManager().isRequestAllowed(System.currentTimeMillis(),
                mLastRequestTime) && mStockInfo != null) {
            if (mStockWDMMView != null) {
                // Queues mStockWDMMView's realtime data request before the code request is sent
                // again.
                mStockWDMMView.addRequestToRealdataBuff();
            }
            mLastRequestTime = System.currentTimeMillis();
            requestEditStockCode(mStockInfo);
        }
    }


    /**
     * 两融卖出
     */
    @Override
    public void requestSaleEdit(EQBasicStockInfo info) {
        // Both info and mStockInfo must be non-null, although the code sent comes from the edit
        // box.
        if (info == null) {
            return;
        }
        if (mStockInfo == null) {
            return;
        }
        RequestParams rp = RequestParamFactory.create();
        rp.put(2102, mStockCodeEditView.getText().toString());
        // Can be null when the runtime manager, the market map or the matching entry is missing.
        // It is sent as returned.
        rp.put(2213, getDecisionCode());
        MiddlewareProxy.request(mFrameID, 21883, getInstanceId(), rp.parseString());

    }


    /**
     * 卖出请求，自定义价格
     */
    @Override
    public void requestSaleStock() {
        // Reqctrl 2020 carries the full order. sendSaleConfirmRequest later sends only Reqctrl
        // 2021 to the same id, 21884.
        RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, 2020);
        rp.put(2102, mStockCodeEditView.getText().toString());
        rp.put(2127, mStockPriceEdit.getText().toString());
        rp.put(36615, mStockVolumeEdit.getText().toString());
        rp.put(2213, getDecisionCode());
        // Field key 2020 carries the decision name and is separate from the Reqctrl value 2020
        // passed at creation.
        rp.put(2020, getDecisionName());
        MiddlewareProxy.request(mFrameID, 21884,
                getInstanceId(), rp.parseString());
    }

    @Override
    public void sendSaleConfirmRequest() {

        int reqctrl = 2021;
        // Carries no code, price or volume, only Reqctrl 2021, on id 21884, the id
        // requestSaleStock uses.
        RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, reqctrl);
        MiddlewareProxy.request(mFrameID, 21884,
                getInstanceId(), rp.parseString());
    }


    @Override
    public void sendPriceChangeRequest() {
        if (!isBuyState()) {
            return;
        }

        if (mPriceChangeRequestClient == null) {
            mPriceChangeRequestClient = new PriceChangeRequestClient();
        }
        RequestParams rp = RequestParamFactory.create();
        rp.put(2102, mStockCodeEditView.getText().toString());
        rp.put(2213, getDecisionCode());
        rp.put(2127, mStockPriceEdit.getText().toString());
        mPriceChangeRequestClient.request(mFrameID, 21883, rp.parseString());
    }


    @Override
    public void requestSearchChiCangInSale() {
        RequestParams params = RequestParamFactory.create();
        // Field 36020 is set to "1", and the request goes to frame 3272 instead of mFrameID, so it
        // targets the holdings frame.
        params.put(36020, "1");
        MiddlewareProxy.request(3272, 21885, getInstanceId(), params.parseString());
    }

    @Override
    public void requestChiCangByRefresh() {
        // Delegates to requestChiCang, so a refresh uses frame 3272 and the same null check.
        requestChiCang();
    }


    /**
     * 获取市场类型
     */
    private String getDecisionCode() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            HashMap<String, String> marketDec = mRuntimeDataManager.getMarketDec();
            // A missing map ends the lookup with null, and a null runtime manager also falls
            // through to null.
            if (marketDec == null)
                return null;
            String decision = null;
            // isCybObject is tested before isKcbInfo, so the cyb key wins when both accept the
            // stock. If neither accepts it, decision stays null.
            if (MarketUtils.isCybObject((Object) mStockInfo)) {
                decision = marketDec
                        .get("marketdeicdecybph");
            } else if (MarketUtils.isKcbInfo(mStockInfo)) {
                // 科创板
                decision = marketDec.get("marketdeicdekcbph");
            }
            if (decision != null) {
                // Splits on an escaped pipe because split takes a regex. For example, "X|Y" gives
                // ["X","Y"], and element 0, "X", is the code.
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
                decision = marketDec
                        .get("marketdeicdekcbph");

            }
            if (decision != null) {
                String[] split = decision.split("\\|");
                // The name needs a second element: "X|Y" gives "Y", but an entry with no pipe,
                // such as "X", gives null.
                if (split.length > 1) {
                    return split[1];
                }
            }
        }
        return null;
    }
}
