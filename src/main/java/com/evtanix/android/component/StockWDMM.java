/*
 * Shows a five-level order book and feeds buy, sell and long-click events into statistics logging.
 * request() registers a table request for the current stock under a frame id chosen by getFrameId.
 * receive() copies the rows named by IDS into values and colors for the base class to draw, and
 * publishes the best bid and ask prices. mClearState decides when data is wiped: clear() wipes at
 * once in state 1, or changes state 3 to 2 so that the next onForeground wipes, after which
 * onForeground sets state 1.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StuffBaseStruct;
import unnamed.KCBPriceLimitManger;
import unnamed.LandFrameAware;
import unnamed.StatUtils;
import unnamed.StatisticsUtil;

/**
 * 买卖按钮行情
 *
 */
public class StockWDMM extends StockBaseMMPriceView implements LandFrameAware {

    /**
     * Each position maps onto the same row of values and colors; positions 8 and 10 are read as
     * the best prices.
     */
    public static final int[] IDS = new int[]{
            156, 157, 152, 153, 34, 35, 32, 33, 30, 31, 24, 25, 26, 27, 28, 29, 150, 151, 154, 155
    };

    public static final int INVALIDATE_FRAMEID = -1;

    /**
     * 卖一index下标
     */
    public static final int SELL_ONE_PRICE_INDEX = 8;

    /**
     * 买一index下标
     */
    public static final int BUY_ONE_PRICE_INDEX = 10;

    public int mWDMMPageid;

    /**
     * Labels run top to bottom, from sells to buys, and are handed to the base class as prse.
     */
    public final String[] PRES = new String[]{"卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5"};

    /**
     * Set through setmCurLandFrameid and consulted only in landscape.
     */
    public int mCurLandFrameid = INVALIDATE_FRAMEID;

    public StockWDMM(Context context) {
        super(context);
        prse = PRES;
    }


    public StockWDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        prse = PRES;
    }

    /**
     * 清空本控件的数据
     */
    private void clearData() {
        // Two rows per label, so the 10 labels give 20 rows, the same as IDS.length; each row
        // holds "--" with color -1.
        values = new String[2 * PRES.length][1];
        colors = new int[2 * PRES.length][1];
        for (int i = 0; i < 2 * PRES.length; i++) {
            values[i][0] = "--";
            colors[i][0] = -1;
        }
        // -1 clears the selection, so getCurrentSelectValueString returns null until a new
        // selection is made.
        mCurrentselectIndex = -1;
        postInvalidate();
    }

    @Override
    public void clear() {
        // The request is unregistered before the state check, so it is removed even when the data
        // clear is deferred or skipped.
        removeRequestStruct();
        if (mClearState == 1) {
            clearData();
        } else if (mClearState == 3) {
            mClearState = 2;
        }
    }

    @Override
    public String getCurrentSelectValueString() {

        // Each price level takes two rows and the even one is read; for example, selection 3 reads
        // row 6. The method returns null when nothing is selected, the arrays are empty or that
        // row is missing.
        if (this.values != null && this.values.length > 0 && mCurrentselectIndex >= 0) {
            if (mCurrentselectIndex * 2 < values.length) {
                String[] value = values[mCurrentselectIndex * 2];
                if (value != null && value.length > 0) {
                    return value[0];
                }
            }
        }
        return null;
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void handleBuyEvent() {
        super.handleBuyEvent();
        // The buy and sell logs pass null stock info, while the long-click log passes mStockInfo.
        StatUtils.logStockEventWithSwitch(1, String.format("fenshi_%s.mairu", "wudangxiadan"), (EQBasicStockInfo) null, false);
    }

    @Override
    public boolean handleLongClickEvent() {
        // Logs only when the base class reports that it handled the long click.
        boolean longClickHandled = super.handleLongClickEvent();
        if (longClickHandled) {
            StatUtils.logStockEventWithSwitch(1, "wudangxiadan", mStockInfo, true);
            return true;
        }
        return false;
    }

    @Override
    public void handleSellEvent() {
        super.handleSellEvent();
        StatUtils.logStockEventWithSwitch(1, String.format("fenshi_%s.maichu", "wudangxiadan"), (EQBasicStockInfo) null, false);
    }

    @Override
    public void onActivity() {
        super.onActivity();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Carries out a clear that clear() deferred by setting state 2.
        if (mClearState == 2) {
            clearData();
        }
        mClearState = 1;
        showGuidePopupWindow();

    }

    @Override
    public void receive(StuffBaseStruct cachedData) {
        super.receive(cachedData);
        if (cachedData instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) cachedData;
            // The arrays are rebuilt with IDS.length rows on every table; a row is whatever
            // getData returns for that id.
            int count = IDS.length;
            if (values != null) {
                values = null;
            }

            if (colors != null) {
                colors = null;
            }

            values = new String[count][];
            colors = new int[count][];

            for (int i = 0; i < count; i++) {
                values[i] = stuffTableStruct.getData(IDS[i]);
                colors[i] = stuffTableStruct.getDataColor(IDS[i]);
            }
            if (mStockInfo != null && !TextUtils.isEmpty(mStockInfo.mStockCode)) {
                // 保存和通知当前的买一卖一价
                if (values.length > 10) {
                    if (values[SELL_ONE_PRICE_INDEX] != null && values[BUY_ONE_PRICE_INDEX] != null) {
                        // The buy price is passed before the sell price.
                        KCBPriceLimitManger.INSTANCE.saveOnePrice(mStockInfo.mStockCode, values[BUY_ONE_PRICE_INDEX][0], values[SELL_ONE_PRICE_INDEX][0]);
                    }
                    FlashOrderManager.getInstance().notifyUpdateCankaoPrice(mStockInfo.mStockCode);

                }
            }

            // postInvalidate schedules a redraw and may be called off the UI thread.
            postInvalidate();
        }
    }

    @Override
    public void removeRequestStruct() {
        // Uses the same frame id, request type and instance id that request() registers with.
        MiddlewareProxy.removeRequestStruct(getFrameId(), 1269, getInstanceid());
    }

    @Override
    public void request() {
        // A hidden view sends no request.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (mStockInfo != null) {
            String stockCode = mStockInfo.mStockCode;
            if (stockCode != null && !"".equals(stockCode)) {
                // For example, code 600000 with market 17 gives
                // "\r\nstockcode=600000\r\nmarketcode=17".
                String content = "\r\nstockcode=" + stockCode + "\r\n" + "marketcode="
                        + mStockInfo.mMarket;
                MiddlewareProxy.addRequestToBuffer(getFrameId(), 1269,
                        getInstanceid(), content);
            }
        }

    }

    /**
     * 点击后上报统计并请求五档数据
     */
    public void requestOnClickToVisible() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (mStockInfo != null) {
            String stockCode = mStockInfo.mStockCode;
            if (stockCode != null && !"".equals(stockCode)) {
                // The click is reported only when the stock has a non-empty code.
                StatisticsUtil.reportResourceEventWithExtra(getContext(), R.array.event_hq_gg_wdmm, StatisticsUtil.stockInfoToJson(mStockInfo));

                String content = "\r\nstockcode=" + stockCode + "\r\nmarketcode="
                        + mStockInfo.mMarket;
                // Unlike request(), which only buffers, this both registers the buffered request
                // and sends it immediately.
                MiddlewareProxy.justAddRequestToBufferForRealdata(getFrameId(), 1269,
                        getInstanceid(), content);

                MiddlewareProxy.request(getFrameId(), 1269,
                        getInstanceid(), content);
            }
        }

    }

    private int getFrameId() {
        // The landscape frame is used only when one has been set; otherwise the focused page's id
        // is used, and 2205 when there is no UI manager or no focused page.
        if (HexinUtils.isLandscape() && mCurLandFrameid != INVALIDATE_FRAMEID) {
            return mCurLandFrameid;
        }
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
        } else {
            return 2205;
        }
    }

    @Override
    public void setmCurLandFrameid(int mCurLandFrameid) {
        this.mCurLandFrameid = mCurLandFrameid;
    }

    @Override
    public void sendCbasWhenClick() {
        // Flash order type 1 selects the buy action id; any other type selects the sell action id.
        String actionId = FlashOrderManager.getInstance().getFlashOrderType() == 1 ? "fenshi_xiadan_kjmairu.price.dangwei" : "fenshi_xiadan_kjmaichu.price.dangwei";
        StatUtils.logStockEventWithSwitch(1, actionId, mStockInfo, false);
    }

    public void setTheme() {

    }
}
