/*
 * Helpers for a stock detail view: binding four feature buttons to a stock, and converting between
 * EQBasicStockInfo and a prefixed code string. The first BG constructed stores its Context and a
 * BGOperator in static fields that every static method shares. openPriceWarning needs that context
 * for its dialog, and the button handlers call getOperator(). buildStockInfo undoes the prefix
 * that transformStockCode adds: transformStockCode prepends two market digits plus "01", and
 * buildStockInfo reads the market from the first two digits and strips four characters.
 */
package com.evtanix.android.supprtthirdqs.operator;

import android.content.Context;
import android.view.View;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppLogger;
import unnamed.CbasEvent;
import unnamed.MarketUtils;
import unnamed.StatUtils;
import unnamed.StockOperator;

public class BG {
    public static Context context;
    public static StockOperator operator;

    public BG(Context c) {
        // Only the first instance sets the statics; a Context passed to any later instance is
        // ignored.
        if (operator == null) {
            context = c;
            operator = new BGOperator(c);
        }
    }

    public static StockOperator getOperator() {
        return operator;
    }

    public static String transformStockCode(EQBasicStockInfo stockBaseInfo) {
        StringBuilder stockcode = new StringBuilder();
        // Example: a Sh-market code 600000 becomes "0101600000", and a Sz-market code 000001
        // becomes "0001000001".
        if (MarketUtils.isShMarket(stockBaseInfo.mMarket)) {
            stockcode.append("01");
        } else if (MarketUtils.isSzMarket(stockBaseInfo.mMarket)) {
            stockcode.append("00");
        } else {
            // Any other market is logged and then encoded the same way as Sh.
            AppLogger.error("BG", "transform stockcode is error,market is " + stockBaseInfo.mMarket);
            stockcode.append("01");
        }
        stockcode.append("01");
        stockcode.append(stockBaseInfo.mStockCode);
        String result = stockcode.toString();
        return result;
    }

    public static void bindStockButtons(View rootView, final EQBasicStockInfo stockInfo) {
        View pricesWarn = rootView.findViewById(R.id.ggbutton_yujing_distribution);
        View chipTapeDistri = rootView.findViewById(R.id.ggbutton_chip_distribution);
        View similarK = rootView.findViewById(R.id.ggbutton_similar_k);
        View historyCheck = rootView.findViewById(R.id.ggbutton_history_check);

        // If any of the four buttons is missing, none of them is bound or hidden.
        if (pricesWarn == null || chipTapeDistri == null || similarK == null || historyCheck == null) {
            return;
        }
        if (MarketUtils.isShMarket(stockInfo.mMarket) || MarketUtils.isSzMarket(stockInfo.mMarket)) {
            // The code is transformed once here and captured by the three operator handlers. The
            // price-warning handler uses the raw stock info instead.
            final String transformStockCode = transformStockCode(stockInfo);
            pricesWarn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPriceWarning(stockInfo);
                }
            });
            chipTapeDistri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperator().showChipDistributionActivity(transformStockCode, stockInfo.mStockName);
                }
            });
            similarK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperator().showSimilarKActivity(transformStockCode, stockInfo.mStockName);
                }
            });
            historyCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperator().showHistoryCheckActivity(transformStockCode, stockInfo.mStockName);
                }
            });
        } else {
            // Other markets hide all four buttons and their dividers.
            pricesWarn.setVisibility(View.GONE);
            chipTapeDistri.setVisibility(View.GONE);
            similarK.setVisibility(View.GONE);
            historyCheck.setVisibility(View.GONE);
            // A missing divider raises NullPointerException, which is caught and printed, so any
            // dividers after it stay visible.
            try {
                View dividerLine0 = rootView.findViewById(R.id.divider0);
                View dividerLine1 = rootView.findViewById(R.id.divider1);
                View dividerLine2 = rootView.findViewById(R.id.divider2);
                View lastDividerLine = rootView.findViewById(R.id.divider3);
                dividerLine0.setVisibility(View.GONE);
                dividerLine1.setVisibility(View.GONE);
                dividerLine2.setVisibility(View.GONE);
                lastDividerLine.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null when stockCodeString is null or shorter than four characters, because the
     * exception is caught. Example: "0001000001" gives market 17 and code "000001".
     */
    public static EQBasicStockInfo buildStockInfo(String name, String stockCodeString) {
        EQBasicStockInfo info = null;
        try {
            //沪市
            int market = 33;
            // Any prefix other than "00" keeps market 33.
            if (stockCodeString.startsWith("00")) {
                market = 17;
                //深市
            }
            stockCodeString = stockCodeString.substring(4);
            info = new EQBasicStockInfo(name, stockCodeString, market);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    public static void openPriceWarning(EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        String stockcode = info.mStockCode;
        String stockname = info.mStockName;
        String marketid = info.mMarket;
        // A null or empty code opens nothing.
        if (stockcode == null || "".equals(stockcode)) {
            return;
        }

        // A market that HexinUtils rejects shows a notice dialog using the static context, so a BG
        // must have been constructed first. When the name is null, the market check is skipped and
        // the warning page opens.
        if (stockname != null && stockcode != null
                && !HexinUtils.isCanAddToStockWarning(marketid)) {
            DialogHelper.showMessage(
                    context,
                    context.getResources().getString(
                            R.string.price_warning_notice17));
        } else {
            // Logs the page event first, then opens frame 2104 with the stock passed as its
            // parameter.
            StatUtils.logPageEventFull(1, "yujing", false, null, info,
                    new CbasEvent(String.valueOf(2104)));
            final EQAction action = new EQGotoChargeFrameAction(1, 2104,
                    (byte) 1, 0);
            // 个股数据
            EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(
                    stockname, stockcode, marketid);

            action.setParam(new EQGotoParam(21, eqBasicStockInfo));
            MiddlewareProxy.executorAction(action);
        }
    }
}
