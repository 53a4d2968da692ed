/*
 * Keeps an account's capital summary and holdings list, built from server table responses, and
 * pushes both to a page through the PageViewConnection callback. RequesCaptialData starts the
 * chain: its receive parses capital values into capitalDateTbale and then starts
 * RequesStockListData, whose receive either writes capital figures from control fields or parses
 * holdings into StockListModel rows, merged with today's deals that are not held. Those rows go to
 * StockSearchClient to have market ids filled in; mHandler turns the filled list into a quote
 * request string for pageViewConnection.requestHangqing. When the quote table arrives,
 * analyHangqingStockTable removes duplicate rows, runs the calculation interface, and pushes the
 * recalculated capital values and the list to the page. Two zero-length byte arrays serve as
 * locks, one for capitalDateTbale and one for stockListModelList.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.android.weituo.data.WTZHZCDataItem;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.plugininterface.WeiTuoCalculateUtilInterface;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import unnamed.DataReceiver;
import unnamed.DecimalFormatFactory;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.SnapshotUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;

public class AbstractCapitalManager {
    /**
     * Nine column ids read from a capital response. Every parse stores each value twice in
     * capitalDateTbale, under the id and under id + CAPITAL_GENERATE_CODE, and the
     * CAPITAL_KEY_INDEX_* constants are positions in this array.
     */
    public static final int[] CAPITAL_IDS = {
            36628,
            36629,
            36625,
            36626,
            36623,
            36622,
            36631
            , 36632
            , 36633

    };
    /**
     * analyStockListData_new reads positions 0, 1, 2, 4, 6, 7, 8, 9, 10 and 12 of this array;
     * positions 3, 5 and 11 are not read in this class.
     */
    public static final int[] STOCKLIST_IDS = {
            2103,// 名称
            2147,// 盈亏
            3616,// 盈亏比
            34818,
            2124,// 现价
            34318,
            2122,// 成本
            2117,// 持仓
            2125,// 市值
            2102,// 股票代码
            2121,// 可用
            3108,
            2167// 交易市场
    };
    /**
     * analyHangqingStockTable reads the columns at positions 0, 1, 2, 8 and 9 and requires all
     * five of them to be present.
     */
    public static final int HANGQINGTABLE_IDS[] = new int[]{55, 4, 10, 34818, 34821, 49, 34386, 19, 6, 34338};
    public static final int DEFAULT_PRICE_DECIMALS = 2;

    public static final String TAG = "AbstractCapitalManager";
    public static final String LUALOGTAG = "LualogInfo";
    public static final int CAPITAL_KEY_INDEX_ZYK = 1; //CAPITAL_IDS中总盈亏的索引
    public static final int CAPITAL_KEY_INDEX_ZSZ = 3; //CAPITAL_IDS中总市值的索引
    public static final int CAPITAL_KEY_INDEX_KY = 2; //CAPITAL_IDS中可用的索引

    public static final int CAPITAL_KEY_INDEX_ZZC = 0; //CAPITAL_IDS中总资产的索引
    public static final int CAPITAL_KEY_INDEX_KQ = 4; //CAPITAL_IDS中可取的索引
    public static final int CAPITAL_KEY_INDEX_ZJYE = 5; //CAPITAL_IDS中资金余额的索引
    public static final int CAPITAL_KEY_INDEX_GGT = 7; //CAPITAL_IDS中港股通的索引
    public static final int CAPITAL_KEY_INDEX_GGTVALUE = 8; //CAPITAL_IDS中港股通市值的索引

    public static final int LUA_FUNCITON_ERROR_CODE = -1;

    public PageViewConnection pageViewConnection;
    /**
     * Formats every computed capital value with the pattern 0.00 before it is stored as a string.
     */
    public DecimalFormat doubleFormat = new DecimalFormat("0.00");
    public Context mContext;
    public StockSearchClient mStockSearchClient;
    /**
     * Today's deal rows. The holdings parse and the quote calculation both read them, and deals
     * whose codes are not already held are added to the quote request.
     */
    public Vector<DRCJModel> mDRCJStockList = new Vector<DRCJModel>();
    /**
     * Keys are the raw CAPITAL_IDS ids (display values), the same ids plus CAPITAL_GENERATE_CODE
     * (the server baseline), and CAPITAL_KEY_JRYK and CAPITAL_KEY_ZCB. updateCaptialDataTable
     * reads only the baseline and writes only display keys, so repeated quote pushes do not build
     * on one another.
     */
    public Hashtable<Integer, String> capitalDateTbale = new Hashtable<Integer, String>();

    public String defauleDate = "--";
    public String jrykbpre = "0.00";

    public ArrayList<StockListModel> stockListModelList; //查询列表信息
    /**
     * Used only as a monitor. It covers the whole holdings parse and the whole quote calculation,
     * so analyHangqingStockTable never clones a list that is only partly built.
     */
    public byte[] lockStockListModelMap = new byte[0];
    /**
     * Monitor taken around the writes to capitalDateTbale in every parse and update method.
     */
    public byte[] lockCaptialDateTbale = new byte[0];
    public boolean isDirectUseNewCal = true;
    /**
     * saveDataToWTCacheManager copies this into a snapshot item and then sets it to null, so each
     * value held here is saved at most once.
     */
    public StuffBaseStruct drcjBaseStruct;

    /**
     * 当日盈亏在capitalDateTbale中的key
     */
    public static final int CAPITAL_KEY_JRYK = 1000000;

    /**
     * Written only when isNeedZCB is true. analyCaptilaData_new removes it, together with
     * CAPITAL_KEY_JRYK, from a caller-supplied table before that table is shown.
     */
    public static final int CAPITAL_KEY_ZCB = 1000001;//总成本的key
    /**
     * One of three conditions in updateCaptialDataTable that make the quote result shift the asset
     * figures instead of leaving them at the server baseline.
     */
    public boolean isDirectCalZCInfo = false;
    /**
     * Passed to the calculation as needZsz, and also controls whether updateCaptialDataTable
     * writes the total-cost key.
     */
    public boolean isNeedZCB = false;

    /**
     * Offset for the baseline copy of each server value; for example, CAPITAL_IDS[0] = 36628 keeps
     * its baseline under 136628.
     */
    public static final int CAPITAL_GENERATE_CODE = 100000;//原始资金数据在capitalDateTbale中的key偏移量

    /**
     * Stays null unless the constructor flag is true. calculateChiCangData then returns null, and
     * the capital figures are left unchanged after a quote response.
     */
    public WeiTuoCalculateUtilInterface mWeiTuoCalculateUtilInterface = null;
    /**
     * When true, the capital response is only stored, and it is displayed later from the quote
     * recalculation or the empty-list branch.
     */
    public boolean realTimeRefresh; //是否实时刷新
    /**
     * When true, RequesStockListData asks for a different request id and fills capital keys from
     * control fields instead of parsing holdings.
     */
    public boolean isJsdCalDRYK; //当日盈亏是否直接取接口返回值

    /**
     * Instance field initializers, mHandler among them, run before this body, so mHandler is
     * already built when it is handed to StockSearchClient. A failure to obtain the activity is
     * logged, and mContext stays null.
     */
    public AbstractCapitalManager(boolean isNeedCreateCalInterface) {
        try {
            mContext = MiddlewareProxy.getActivity();
        } catch (Exception e) {
            Logger2.error(TAG, "TradeCaptialManager() Exception ==>" + e.getMessage());
        }

        if (isNeedCreateCalInterface) {
            MiddlewareProxy.saveBehaviorStr("exception_weituocalculateutilinterface_load");

            mWeiTuoCalculateUtilInterface = new WeiTuoCalculateUtil();
        }
        mStockSearchClient = new StockSearchClient(mHandler);


        // Each flag turns on only when the configured value is exactly 10000; the default 0 or any
        // other value leaves it false.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_firstpage_realtime_refresh", 0) == 10000) {
            realTimeRefresh = true;
        } else {
            realTimeRefresh = false;
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_firstpage_dryk_for_jsd", 0) == 10000) {
            isJsdCalDRYK = true;
        } else {
            isJsdCalDRYK = false;
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread
     * StockSearchClient posts from.
     */
    public Handler mHandler = new Handler(
            Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message paramMessage) {
            // Only message 1005 is handled; every other message is dropped without effect.
            if (paramMessage.what != 1005) {
                return;
            }
            // StockSearchClient 返回补全市场id后的股票列表
            ArrayList<EQBasicStockInfo> infoList = new ArrayList<EQBasicStockInfo>();
            // A null payload leaves the list empty, so both buffers stay empty and
            // requestHQAddMarket sends nothing.
            Object obj = paramMessage.obj;
            if (obj != null) {
                infoList = (ArrayList<EQBasicStockInfo>) obj;
            }
            StringBuffer stockCodeBuffer = new StringBuffer();
            StringBuffer marketBuffer = new StringBuffer();
            final String split = "|";//多股票分隔符
            if (infoList.size() > 0) {
                for (EQBasicStockInfo stockInfo : infoList) {
                    String market = stockInfo.mMarket;
                    // Substituting -1 keeps the market list aligned with the code list position by
                    // position, so the n-th market always belongs to the n-th code.
                    if (!stockInfo.isMarketIdValiable()) {
                        market = "-1";//市场id无效时用-1
                    }
                    // Each entry ends with the separator, for example codes 111111 and 222222 give
                    // "111111|222222|"; requestHQAddMarket trims the final separator.
                    stockCodeBuffer.append(stockInfo.mStockCode).append(split);
                    marketBuffer.append(market).append(split);
                }
            }
            int count = infoList.size();
            // count equals the number of stocks returned, so it matches the number of entries in
            // both buffers.
            requestHQAddMarket(stockCodeBuffer, marketBuffer, count);
        }
    };


    /**
     * Parses capital from extended data first and then the holdings list, and caches the struct
     * only when onlyUpdateUi is false.
     */
    public void analyCaptilAndStockListData(StuffBaseStruct cachedData, boolean onlyUpdateUi) {
        analyCaptilaData_new(cachedData);
        analyStockListData_new(cachedData);
        if (!onlyUpdateUi) {
            saveDataToWTCacheManager(cachedData);
        }
    }

    /**
     * 解析资金数据，onlyUpdateUi为false时同时缓存数据
     *
     * @param cachedData
     */
    public void analyCaptilData(StuffBaseStruct cachedData,
                                Hashtable<Integer, String> calDayIncomeModel, boolean onlyUpdateUi) {
        // Passing null for calDayIncomeModel shows capitalDateTbale; passing a table shows that
        // table instead.
        analyCaptilaData_new(cachedData, calDayIncomeModel);

        if (!onlyUpdateUi) {
            saveDataToWTCacheManager(cachedData);
        }
    }

    /**
     * 从扩展数据中解析资金数据并刷新界面
     *
     * @param cachedData
     */
    public void analyCaptilaData_new(StuffBaseStruct cachedData) {
        // Reads each id with getExtData and stores every id, not only those that are present. The
        // table is cleared first, so keys from an earlier response do not survive.
        if (cachedData instanceof StuffTableStruct) {
            StuffTableStruct totalAssetsData = (StuffTableStruct) cachedData;
            synchronized (lockCaptialDateTbale) {
                if (capitalDateTbale == null) {
                    capitalDateTbale = new Hashtable<Integer, String>();
                } else {
                    capitalDateTbale.clear();
                }
                for (int i = 0; i < CAPITAL_IDS.length; i++) {
                    String data = String.valueOf(totalAssetsData.getExtData(CAPITAL_IDS[i]));
                    capitalDateTbale.put(CAPITAL_IDS[i], data);
                    capitalDateTbale.put(CAPITAL_IDS[i] + CAPITAL_GENERATE_CODE, data);
                }
            }
        } else {
            // Input that is not a table empties the capital table, and the page is still sent the
            // emptied table below.
            if (capitalDateTbale != null) {
                capitalDateTbale.clear();
            }
        }
        if (pageViewConnection != null) {
            pageViewConnection.updateCaptialView(capitalDateTbale);
        }
    }

    /**
     * Reads the first row of each capital column. An id whose column is missing, or whose first
     * cell is null, is left out of the table instead of being stored.
     */
    public void analyCaptilaData_new(StuffBaseStruct cachedData,
                                     final Hashtable<Integer, String> calDayIncomeModel) {
        if (cachedData instanceof StuffTableStruct) {
            StuffTableStruct totalAssetsData = (StuffTableStruct) cachedData;
            synchronized (lockCaptialDateTbale) {
                if (capitalDateTbale == null) {
                    capitalDateTbale = new Hashtable<Integer, String>();
                } else {
                    capitalDateTbale.clear();
                }
                for (int i = 0; i < CAPITAL_IDS.length; i++) {
                    if (totalAssetsData.getData(CAPITAL_IDS[i]) != null && totalAssetsData.getData(CAPITAL_IDS[i])[0] != null) {
                        String data = String.valueOf(totalAssetsData.getData(CAPITAL_IDS[i])[0]);
                        capitalDateTbale.put(CAPITAL_IDS[i], data);
                        capitalDateTbale.put(CAPITAL_IDS[i] + CAPITAL_GENERATE_CODE, data);
                    }
                }
            }
        } else {
            if (capitalDateTbale != null) {
                capitalDateTbale.clear();
            }
        }
        if (pageViewConnection != null) {
            // The caller's table is changed in place, losing its day-profit and total-cost keys,
            // and is shown instead of capitalDateTbale; capitalDateTbale is still refilled but not
            // displayed here.
            if (calDayIncomeModel != null) {
                calDayIncomeModel.remove(CAPITAL_KEY_JRYK);
                calDayIncomeModel.remove(CAPITAL_KEY_ZCB);
                pageViewConnection.updateCaptialView(calDayIncomeModel);
            } else {
                pageViewConnection.updateCaptialView(capitalDateTbale);
            }
        }
    }

    /**
     * Same parse as the two-argument analyCaptilaData_new, but nothing is sent to the page.
     * RequesCaptialData uses this in real-time mode so that the display waits for the quote
     * recalculation.
     */
    public void saveCaptilaData_new(StuffBaseStruct cachedData) {
        if (cachedData instanceof StuffTableStruct) {
            StuffTableStruct totalAssetsData = (StuffTableStruct) cachedData;
            synchronized (lockCaptialDateTbale) {
                if (capitalDateTbale == null) {
                    capitalDateTbale = new Hashtable<Integer, String>();
                } else {
                    capitalDateTbale.clear();
                }
                for (int i = 0; i < CAPITAL_IDS.length; i++) {
                    if (totalAssetsData.getData(CAPITAL_IDS[i]) != null && totalAssetsData.getData(CAPITAL_IDS[i])[0] != null) {
                        String data = String.valueOf(totalAssetsData.getData(CAPITAL_IDS[i])[0]);
                        capitalDateTbale.put(CAPITAL_IDS[i], data);
                        capitalDateTbale.put(CAPITAL_IDS[i] + CAPITAL_GENERATE_CODE, data);
                    }
                }
            }
        } else {
            if (capitalDateTbale != null) {
                capitalDateTbale.clear();
            }
        }
        // Has no effect unless drcjBaseStruct is set; see saveDataToWTCacheManager.
        saveDataToWTCacheManager(cachedData);
    }

    /**
     * 解析持仓列表数据，onlyUpdateUi为false时同时缓存数据
     *
     * @param cachedData
     */
    public void analyStockListData(StuffBaseStruct cachedData,
                                   Hashtable<Integer, String> zcbz, boolean onlyUpdateUi) {
        analyStockListData_new(cachedData);

        if (!onlyUpdateUi) {
            saveDataToWTCacheManager(cachedData);
        }
    }

    /**
     * 解析持仓列表，并按股票请求行情
     *
     * @param cachedData
     */
    public void analyStockListData_new(StuffBaseStruct cachedData) {
        // The entire parse runs under the list lock, because stockListModelList is replaced
        // partway through and analyHangqingStockTable clones it under the same lock.
        synchronized (lockStockListModelMap) {
            if (cachedData instanceof StuffTableStruct) {
                StuffTableStruct firstYingKuiData = (StuffTableStruct) cachedData;
                // 盈亏数据
                StringBuffer stockCodeBuffer = new StringBuffer();
                ArrayList<StockListModel> stockListModel_t = new ArrayList<StockListModel>();
                int rowCount = firstYingKuiData.getRow();
                // With holding rows, holdings and unheld deals are requested together; with no
                // rows, only today's deals are requested.
                if (rowCount > 0) {
                    String[] stockName = firstYingKuiData.getData(STOCKLIST_IDS[0]);
                    String[] stockCode = firstYingKuiData.getData(STOCKLIST_IDS[9]);
                    String[] yingkui = firstYingKuiData.getData(STOCKLIST_IDS[1]);

                    String[] yingkuibi = firstYingKuiData.getData(STOCKLIST_IDS[2]);
                    String[] xianjia = firstYingKuiData.getData(STOCKLIST_IDS[4]);
                    String[] chenben = firstYingKuiData.getData(STOCKLIST_IDS[6]);
                    String[] chicang = firstYingKuiData.getData(STOCKLIST_IDS[7]);
                    String[] shizhi = firstYingKuiData.getData(STOCKLIST_IDS[8]);
                    String[] keyong = firstYingKuiData.getData(STOCKLIST_IDS[10]);
                    String[] tradeMarket = firstYingKuiData.getData(STOCKLIST_IDS[12]);

                    // The loop count comes from the name column. Any other column is copied only
                    // when its length equals the row count, so a missing or short column leaves
                    // that field null instead of throwing.
                    int arrLength = stockName != null ? stockName.length : 0;
                    // A fresh list that receives only the holding rows, while stockListModel_t
                    // also receives deal-only stocks; the model objects themselves are shared by
                    // both lists.
                    stockListModelList = new ArrayList<StockListModel>();
                    for (int i = 0; i < arrLength; i++) {
                        StockListModel stockListModel = new StockListModel();
                        if (stockName != null && stockName.length == rowCount)
                            stockListModel.stockname = stockName[i];

                        if (stockCode != null && stockCode.length == rowCount)
                            stockListModel.stockCode = stockCode[i];

                        if (yingkui != null && yingkui.length == rowCount) {
                            stockListModel.yingkui = yingkui[i];
                            // The old* fields keep a second copy of the server values next to the
                            // working fields.
                            stockListModel.oldyingkui = yingkui[i];
                        }

                        if (yingkuibi != null && yingkuibi.length == rowCount) {
                            stockListModel.yingkuibi = yingkuibi[i];
                            stockListModel.oldyingkuibi = yingkuibi[i];
                        }

                        if (xianjia != null && xianjia.length == rowCount) {
                            stockListModel.xianjia = xianjia[i];
                            stockListModel.oldshijia = xianjia[i];
                        }

                        if (chenben != null && chenben.length == rowCount)
                            stockListModel.chenben = chenben[i];

                        if (chicang != null && chicang.length == rowCount)
                            stockListModel.chicang = chicang[i];

                        if (shizhi != null && shizhi.length == rowCount) {
                            stockListModel.shizhi = shizhi[i];
                            stockListModel.oldshizhi = shizhi[i];
                        }

                        if (keyong != null && keyong.length == rowCount)
                            stockListModel.keyong = keyong[i];

                        if (tradeMarket != null && tradeMarket.length == rowCount)
                            stockListModel.tradeMarket = tradeMarket[i];

                        // Every parsed holding row is marked "1"; rows built from deals are not
                        // marked.
                        stockListModel.needRefresh = "1";

                        stockListModelList.add(stockListModel);
                        // A null code still adds "|", so one row with a null code makes the buffer
                        // "|" with length 1, and the request is still sent.
                        stockCodeBuffer
                                .append(stockListModel.stockCode == null ? ""
                                        : stockListModel.stockCode).append("|");
                        stockListModel_t.add(stockListModel);
                    }
                    // 把当日成交中未持仓的股票加入请求列表
                    buildStockListBuffer((ArrayList<StockListModel>) stockListModel_t.clone(),
                            mDRCJStockList, stockCodeBuffer, stockListModel_t);

                    // buildStockListBuffer compared against a clone of the holdings because it
                    // appends to stockListModel_t itself. Any code text in the buffer sends the
                    // list for market filling, and the reply returns through mHandler.
                    if (stockCodeBuffer.toString().length() > 0) {
                        sendRequestWithMarketIdList(stockListModel_t);
                    } else {
                        // 没有需要请求行情的股票，直接更新列表
                        if (pageViewConnection != null
                                && pageViewConnection
                                .isNeedUpdateStockListView() && stockListModelList != null && stockListModelList.size() > 0) {
                            // The page receives a shallow clone, so a later parse that replaces or
                            // clears stockListModelList does not change the list the page holds.
                            pageViewConnection
                                    .updateStockListView((ArrayList<StockListModel>) stockListModelList
                                            .clone());
                        }
                    }
                } else {
                    // 持仓为空时，用当日成交的股票请求行情
                    if (mDRCJStockList != null && mDRCJStockList.size() > 0) {
                        // With no holding rows the displayed list is emptied and remains empty;
                        // deal stocks go only into the request list.
                        if (stockListModelList == null) {
                            stockListModelList = new ArrayList<StockListModel>();
                        } else {
                            stockListModelList.clear();
                        }

                        for (DRCJModel drcjModel : mDRCJStockList) {
                            if (drcjModel != null && !TextUtils.isEmpty(drcjModel.stockCode)) {
                                // A deal is skipped when its code already appears anywhere in the
                                // buffer, which prevents duplicate requests for the same code.
                                if (stockCodeBuffer.indexOf(drcjModel.stockCode) != -1) {
                                    continue;
                                }
                                stockCodeBuffer.append(drcjModel.stockCode).append("|");
                                StockListModel model = new StockListModel();
                                model.stockname = drcjModel.stockName;
                                model.stockCode = drcjModel.stockCode;
                                model.tradeMarket = drcjModel.tradeMarket;
                                stockListModel_t.add(model);
                            }
                        }
                        sendRequestWithMarketIdList(stockListModel_t);
                    }
                }
            } else {
                // Input that is not a table clears the holdings. In real-time mode the capital
                // response was stored without being shown, so it is shown here instead.
                if (stockListModelList != null) {
                    stockListModelList.clear();
                }
                if (realTimeRefresh && pageViewConnection != null) {
                    pageViewConnection.updateCaptialView(capitalDateTbale);
                }
            }
        }
    }

    /**
     * Always returns null in this class.
     */
    public AbsWTDataItem getCurrentAccountWtDataItem(int snapshotId) {
        return null;
    }

    /**
     * Always returns null in this class.
     */
    public Hashtable<Integer, AbsWTDataItem> getCurrentAccountWtSnapshot() {
        return null;
    }

    /**
     * Returns how many deal-only stocks were appended, or 0 without changes when
     * WeiTuoUtil.allNotNull rejects the arguments. A deal counts as held only when both its code
     * and its name equal those of a holding.
     */
    private int buildStockListBuffer(ArrayList<StockListModel> mHoldStocks, //持仓
                                     Vector<DRCJModel> dealStocks, //当日成交
                                     StringBuffer keySb, ArrayList<StockListModel> targetList) {

        if (!WeiTuoUtil.allNotNull(mHoldStocks, dealStocks, keySb, targetList)) {
            return 0;
        }
        int outStockMarketCount = 0;
        for (DRCJModel dealModel : dealStocks) {
            if (dealModel == null || TextUtils.isEmpty(dealModel.stockCode)) {
                continue;
            }
            boolean isMatched = false;
            for (StockListModel holdModel : mHoldStocks) {
                if (TextUtils.equals(dealModel.stockCode, holdModel.stockCode)
                        && TextUtils.equals(dealModel.stockName, holdModel.stockname)) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                // The holding codes are already in keySb. For example, holding 111111 named A and
                // deal 111111 named B do not match by name, but the code test here still skips the
                // deal.
                if (keySb.indexOf(dealModel.stockCode) != -1) {
                    continue;
                }
                keySb.append(dealModel.stockCode).append("|");

                StockListModel stockModel = new StockListModel();
                stockModel.stockCode = dealModel.stockCode;
                stockModel.stockname = dealModel.stockName;
                stockModel.tradeMarket = dealModel.tradeMarket;

                targetList.add(stockModel);
                outStockMarketCount++;
            }
        }
        return outStockMarketCount;
    }

    /**
     * Returns the market of the first list entry with an equal code, or an empty string when the
     * list is null, empty or has no match.
     */
    private String getListMarket(String stockCode) {
        if (stockListModelList != null && stockListModelList.size() > 0) {
            for (int i = 0; i < stockListModelList.size(); i++) {
                StockListModel stockListModel = stockListModelList.get(i);
                if (stockListModel != null && TextUtils.equals(stockListModel.stockCode, stockCode)) {
                    return stockListModel.tradeMarket;
                }
            }
        }
        return "";
    }

    /**
     * Has an empty body in this class; calling it changes no state.
     */
    public void analyCaptilAndStockListData(StuffBaseStruct cachedData,
                                            Hashtable<Integer, String> calDayIncomeModel) {

    }

    /**
     * Has an empty body in this class.
     */
    public void analyDrcjData_new(StuffBaseStruct cachedData) {
    }

    /**
     * 查询持仓列表（或当日盈亏）数据
     */
    public class RequesStockListData implements DataReceiver {
        /**
         * Receives either control content (day-profit mode) or a holdings table. In both cases the
         * raw struct is then cached and this receiver removes itself from InstanceRegistry.
         */
        @Override
        public void receive(StuffBaseStruct stuffbasestruct) {
            if (isJsdCalDRYK) {
                if (stuffbasestruct == null) return;
                String captital1 = "";
                String captital2 = "";
                String total = "";
                String dryk2 = "";
                // Any other struct leaves all four strings empty, and those empty strings are
                // still formatted and written below.
                if (stuffbasestruct instanceof StuffCtrlStruct) {
                    StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffbasestruct;
                    captital1 = ctrlStruct.getCtrlContent(5001);
                    captital2 = ctrlStruct.getCtrlContent(5002);
                    total = ctrlStruct.getCtrlContent(5000);
                    dryk2 = ctrlStruct.getCtrlContent(2234);
                }
                synchronized (lockCaptialDateTbale) {
                    if (capitalDateTbale != null) {
                        // Overwrites the display keys at CAPITAL_IDS positions 0, 3 and 1 and the
                        // day-profit key with values rounded to two decimals. The baseline keys
                        // are left as they were.
                        capitalDateTbale.put(CAPITAL_IDS[0], DecimalFormatFactory.formatDecimalWithRound(dryk2,
                                2, true));
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ], DecimalFormatFactory.formatDecimalWithRound(total,
                                2, true));
                        capitalDateTbale.put(CAPITAL_IDS[1], DecimalFormatFactory.formatDecimalWithRound(captital1,
                                2, true));
                        capitalDateTbale.put(CAPITAL_KEY_JRYK, DecimalFormatFactory.formatDecimalWithRound(captital2,
                                2, true));
                        if (pageViewConnection != null) {
                            pageViewConnection.updateCaptialView(capitalDateTbale);
                        }
                    }
                }
            } else {
                // Parses holdings and, with onlyUpdateUi false, also tries the paired snapshot
                // save.
                analyStockListData(stuffbasestruct, null, false);
            }
            // Runs in both modes; only table input is actually stored.
            saveStockListDataToWTCacheManager(stuffbasestruct);
            InstanceRegistry.unregister(this);
        }


        /**
         * Registers first, so the returned id routes the reply back to this receiver. A full queue
         * is only printed; the chain stops and nothing retries.
         */
        @Override
        public void request() {
            try {
                int rid = InstanceRegistry.register(this);
                if (isJsdCalDRYK) {
                    MiddlewareProxy.request(2601,
                            22600, rid, "", true, false);
                } else {
                    MiddlewareProxy.request(2601,
                            1808, rid, "", true, false);
                }
            } catch (QueueFullException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * First step of the refresh chain. Every reply, whatever its type, triggers the holdings
     * request, so a capital refresh is always followed by a list refresh.
     */
    public class RequesCaptialData implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuffbasestruct) {
            // Real-time mode only stores the values; otherwise they are parsed, shown and cached
            // in one step.
            if (realTimeRefresh) {
                saveCaptilaData_new(stuffbasestruct);
            } else {
                analyCaptilData(stuffbasestruct, null, false);
            }
            new RequesStockListData().request();
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            try {
                int rid = InstanceRegistry.register(this);
                MiddlewareProxy.request(2601,
                        1807, rid, "", true, false);
            } catch (QueueFullException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Every call site in this class checks the connection for null, so parsing and calculation
     * still run when no page is attached.
     */
    public interface PageViewConnection {
        /**
         * 更新股票列表数据
         *
         * @param stockList
         */
        void updateStockListView(ArrayList<StockListModel> stockList);

        /**
         * 更新资金区域数据
         *
         * @param captialDateTbale
         */
        void updateCaptialView(Hashtable<Integer, String> captialDateTbale);

        /**
         * 请求行情
         *
         * @param actionArr
         */
        void requestHangqing(String actionArr);


        /**
         * 是否需要更新股票列表，true表示需要更新
         */
        boolean isNeedUpdateStockListView();


    }

    /**
     * 将股票市值差值累加到资金数据上
     */
    public Hashtable<Integer, String> updateCaptialSzData(double sumStockValue) {
        // Adds the same delta to the baselines at positions ZZC, ZYK and ZSZ and writes the result
        // to both the display and the baseline keys, so the next call builds on this one. For
        // example, a baseline of 1000 with 25.5 stores 1025.50 under both 136628 and 36628.
        Hashtable<Integer, String> captialTT = null;
        if (capitalDateTbale != null) {
            String zsz = capitalDateTbale.get(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ] + CAPITAL_GENERATE_CODE);
            String zzc = capitalDateTbale.get(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZZC] + CAPITAL_GENERATE_CODE);
            String kyzj = capitalDateTbale.get(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZYK] + CAPITAL_GENERATE_CODE);
            double zzcValue;
            double zszValue;
            double kyzjValue;
            // A missing key makes parseDouble throw, which is caught here, so the method returns
            // null and leaves the table unchanged.
            try {
                zzcValue = Double.parseDouble(zzc) + sumStockValue;
                zszValue = Double.parseDouble(zsz) + sumStockValue;
                kyzjValue = Double.parseDouble(kyzj) + sumStockValue;
            } catch (Exception e) {
                return captialTT;
            }
            synchronized (lockCaptialDateTbale) {
                capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZZC] + CAPITAL_GENERATE_CODE, String.valueOf(doubleFormat.format(zzcValue)));
                capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZYK] + CAPITAL_GENERATE_CODE, String.valueOf(doubleFormat.format(kyzjValue)));
                capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ] + CAPITAL_GENERATE_CODE, String.valueOf(doubleFormat.format(zszValue)));


                capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZZC], String.valueOf(doubleFormat.format(zzcValue)));
                capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZYK], String.valueOf(doubleFormat.format(kyzjValue)));
                capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ], String.valueOf(doubleFormat.format(zszValue)));

                if (pageViewConnection != null) {
                    pageViewConnection.updateCaptialView(capitalDateTbale);
                }
            }
            // Returns the shared table itself, not a copy, so the caller sees any later change to
            // it.
            captialTT = capitalDateTbale;
        }
        return captialTT;
    }

    /**
     * 根据行情计算结果更新资金数据
     */
    private void updateCaptialDataTable(double szz, double zcb,
                                        double jryk) {
        // Does nothing, including the day-profit key, unless all three baseline strings are
        // numerical. Baselines are read but never written, so a baseline of 5000 gives 5120.30
        // with a delta of 120.3 and then 5080.00 with 80.
        if (capitalDateTbale != null) {
            String zsz = capitalDateTbale.get(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ] + CAPITAL_GENERATE_CODE);
            String zzc = capitalDateTbale.get(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZZC] + CAPITAL_GENERATE_CODE);
            String kyzj = capitalDateTbale.get(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZYK] + CAPITAL_GENERATE_CODE);
            if (StringUtils4.isNumerical(zsz) && StringUtils4.isNumerical(zzc)
                    && StringUtils4.isNumerical(kyzj)) {
                // When none of the three conditions holds, the display keys are rewritten from the
                // unchanged baseline, and only day profit and total cost take new values.
                if (realTimeRefresh || isDirectCalZCInfo || WeituoAccountManager.getInstance().getWtFlagManager().isNeedCalculateCapital()) {
                    double zsz_value = Double.parseDouble(zzc) + szz;
                    double zsz_sz_value = Double.parseDouble(zsz) + szz;
                    double zsz_kyzj_value = Double.parseDouble(kyzj) + szz;

                    synchronized (lockCaptialDateTbale) {
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZZC], String.valueOf(doubleFormat.format(zsz_value)));
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZYK], String.valueOf(doubleFormat.format(zsz_kyzj_value)));
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ], String.valueOf(doubleFormat.format(zsz_sz_value)));

                        capitalDateTbale.put(CAPITAL_KEY_JRYK, String.valueOf(doubleFormat.format(jryk)));
                        if (isNeedZCB) {
                            capitalDateTbale.put(CAPITAL_KEY_ZCB, String.valueOf(doubleFormat.format(zcb)));
                        }

                        if (pageViewConnection != null) {
                            pageViewConnection.updateCaptialView(capitalDateTbale);
                        }
                    }
                } else {
                    synchronized (lockCaptialDateTbale) {
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZZC], String.valueOf(doubleFormat.format(Double.parseDouble(zzc))));
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZYK], String.valueOf(doubleFormat.format(Double.parseDouble(kyzj))));
                        capitalDateTbale.put(CAPITAL_IDS[CAPITAL_KEY_INDEX_ZSZ], String.valueOf(doubleFormat.format(Double.parseDouble(zsz))));
                        capitalDateTbale.put(CAPITAL_KEY_JRYK, String.valueOf(doubleFormat.format(jryk)));

                        if (isNeedZCB) {
                            capitalDateTbale.put(CAPITAL_KEY_ZCB, String.valueOf(doubleFormat.format(zcb)));
                        }


                        if (pageViewConnection != null) {
                            pageViewConnection.updateCaptialView(capitalDateTbale);
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析行情数据，计算持仓盈亏后刷新界面
     */
    public void analyHangqingStockTable(StuffBaseStruct cachedData) {
        // A response that is not a table, or that has no rows, leaves both the list and the
        // capital values untouched.
        if (cachedData instanceof StuffTableStruct) {
            StuffTableStruct stocklist = (StuffTableStruct) cachedData;
            int rowcount = stocklist.getRow();
            if (rowcount <= 0) {
                return;
            }
            int pks = HANGQINGTABLE_IDS[0];
            String[] pks_valus = stocklist.getData(pks);
            String[] changs_valus = stocklist.getData(HANGQINGTABLE_IDS[1]);
            String[] laster_valus = stocklist.getData(HANGQINGTABLE_IDS[2]);
            String[] stockTypes = stocklist.getData(HANGQINGTABLE_IDS[8]);
            String[] dailyYkVals = stocklist.getData(HANGQINGTABLE_IDS[9]);

            // If any of the five columns is missing or its length differs from the row count, the
            // whole response is ignored.
            if (!WeiTuoUtil.allNotNull(pks_valus, changs_valus, laster_valus, stockTypes, dailyYkVals) || !WeiTuoUtil.allLengthsEqual(rowcount, new String[][]{pks_valus, changs_valus, laster_valus, stockTypes, dailyYkVals}))
                return;

            Set<String> keySet = new HashSet<String>();
            List<StockRow> stockRows = new ArrayList<StockRow>();
            for (int i = 0; i < rowcount; i++) {
                // The key joins the first column, with blanks filtered out, and the second column.
                // When rows repeat a key, only the first is kept, for example two rows with the
                // same pair yield one StockRow.
                String stockKey = HexinUtils.filterBlank(pks_valus[i]) + changs_valus[i];
                if (keySet.contains(stockKey)) {
                    continue;
                }
                keySet.add(stockKey);
                StockRow model = new StockRow(pks_valus[i], changs_valus[i],
                        laster_valus[i], stockTypes[i], dailyYkVals[i]);
                stockRows.add(model);
            }
            // ArrayList.clone is shallow: the list container is new, but its StockListModel
            // objects are the ones in stockListModelList.
            synchronized (lockStockListModelMap) {
                ArrayList<StockListModel> stocklists = null;
                ChiCangYingKuiResult result = null;
                if (stockListModelList != null) {
                    stocklists = (ArrayList<StockListModel>) stockListModelList.clone();
                }
                // The result is null when no calculator exists; capital then stays unchanged, but
                // the cloned list is still sent to the page below.
                result = calculateChiCangData(stockRows, stocklists, mDRCJStockList, isNeedZCB);

                this.updateViewAfterReceiveHangQingData(result);
                Logger2.info("chicanglist", "analyHangqingStockTable pageViewConnection:" + pageViewConnection);
                if (pageViewConnection != null && pageViewConnection.isNeedUpdateStockListView()) {
                    if (stocklists != null) {
                        pageViewConnection
                                .updateStockListView(stocklists);
                    }
                }
            }
        }
    }

    /**
     * 页面展示数据
     *
     * @param result
     */
    private void updateViewAfterReceiveHangQingData(ChiCangYingKuiResult result) {
        // Capital is recalculated only when a result exists and its result flag is true.
        if (result != null && result.result) {
            double jryk = result.jryk;
            double sumShizZi = result.shizhicha;
            double zongchengben = result.zongchengben;
            updateCaptialDataTable(sumShizZi, zongchengben, jryk);
        }
    }

    /**
     * Delegates to the calculator unchanged and returns null when none was created.
     */
    public ChiCangYingKuiResult calculateChiCangData(List<StockRow> stockDataList, ArrayList<StockListModel> stockModels, Vector<DRCJModel> mDrcjModels, boolean needZsz) {
        if (mWeiTuoCalculateUtilInterface != null) {
            return mWeiTuoCalculateUtilInterface.calculateChiCangData(stockDataList, stockModels, mDrcjModels, needZsz);
        }
        return null;
    }

    /**
     * Stores copy() of a table under a newly generated snapshot id in the last logged-in account's
     * cache. Returns false for null or non-table input, or when there is no account or cache
     * manager.
     */
    private boolean saveStockListDataToWTCacheManager(
            StuffBaseStruct stocklistbasestruct) {

        boolean isSuccess = false;
        if (null != stocklistbasestruct && stocklistbasestruct instanceof StuffTableStruct) {
            int snapshotId = SnapshotUtils.generateSnapshotId();
            AbsWTDataItem dataItem = new WTCCLBDataItem();
            dataItem.setData((StuffTableStruct) stocklistbasestruct.copy());
            dataItem.setSnapshotId(snapshotId);
            WeituoAccount2 account = WeituoAccountManager.getInstance()
                    .getLastLoginAccount();
            if (account != null && account.getDataCacheManager() != null) {
                account.getDataCacheManager().setData(dataItem);
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    /**
     * 按股票代码和市场列表请求行情
     *
     * @param sb
     * @param marketsb
     * @param count
     */
    public void requestHQAddMarket(StringBuffer sb, StringBuffer marketsb, int count) {
        // Sends nothing unless both buffers are non-empty. The final separator is trimmed from
        // each, so "111111|222222|" with two markets becomes stocklist=111111|222222, then
        // marketlist, then rowcount=2, separated by CRLF.
        String stocklist = sb.toString();
        String marketlist = marketsb.toString();
        if (stocklist.length() > 0 && marketlist.length() > 0) {
            stocklist = stocklist.substring(0, stocklist.length() - 1);
            marketlist = marketlist.substring(0, marketlist.length() - 1);

            StringBuffer request_sb = new StringBuffer();
            request_sb.append("stocklist=").append(stocklist).append("\r\n")
                    .append("marketlist=").append(marketlist).append("\r\n")
                    .append("rowcount=").append(count);
            if (pageViewConnection != null) {
                pageViewConnection.requestHangqing(request_sb.toString());
            }
        }
    }


    /**
     * The parameter shadows the field of the same name, so the list passed in is iterated and not
     * stockListModelList. Entries keep their order, and the reply is the 1005 message that
     * mHandler handles.
     */
    public void sendRequestWithMarketIdList(ArrayList<StockListModel> stockListModelList) {
        ArrayList<EQBasicStockInfo> mStockInfolist = new ArrayList<EQBasicStockInfo>();
        String stockCode;
        String stockname;
        for (StockListModel stockListModel : stockListModelList) {
            stockCode = stockListModel.stockCode;
            stockname = stockListModel.stockname;
            EQBasicStockInfo mStockInfo = new EQBasicStockInfo(stockname,
                    stockCode);
            mStockInfolist.add(mStockInfo);
        }
        mStockSearchClient.fillMarkets(mStockInfolist);
    }

    /**
     * Reads the field once and locks on that object, then checks the field again inside the lock
     * because another caller may have cleared it in the meantime.
     */
    public boolean saveDataToWTCacheManager(StuffBaseStruct stocklist) {
        boolean flag = false;
        StuffBaseStruct baseStruct = drcjBaseStruct;
        if (baseStruct != null) {
            synchronized (baseStruct) {
                if (stocklist != null && drcjBaseStruct != null) {
                    // Both items receive the same snapshot id, which pairs the deal data with the
                    // struct passed in.
                    int snapshotId = SnapshotUtils.generateSnapshotId();
                    AbsWTDataItem ochiCangDataItem = new WTDRCJDataItem();
                    if (drcjBaseStruct instanceof StuffTableStruct) {
                        ochiCangDataItem
                                .setData((StuffTableStruct) drcjBaseStruct.copy());
                    } else {
                        // Deal data that is not a table is stored as null data, not as a copy.
                        ochiCangDataItem.setData(null);
                    }
                    ochiCangDataItem.setSnapshotId(snapshotId);
                    ochiCangDataItem.setCanGetFromCacheDirectly(false);

                    AbsWTDataItem capitalDateItem = new WTZHZCDataItem();
                    if (stocklist instanceof StuffTableStruct) {
                        capitalDateItem
                                .setData((StuffTableStruct) stocklist.copy());
                    } else {
                        capitalDateItem.setData(null);
                    }
                    capitalDateItem.setSnapshotId(snapshotId);
                    Hashtable<Integer, AbsWTDataItem> snapshot = new Hashtable<Integer, AbsWTDataItem>();
                    snapshot.put(4, ochiCangDataItem);
                    snapshot.put(2, capitalDateItem);
                    // Clearing the field means a second call returns false until drcjBaseStruct is
                    // set again.
                    drcjBaseStruct = null;
                    flag = true;
                }
            }
        }
        return flag;
    }

    // 行情表中去重后的一行数据
    public static class StockRow {
        public String stockName;
        public String stockCode;
        public String profitLoss;
        public String profitRate;
        public String price;

        /**
         * Assigns the five arguments to fields in the order shown. analyHangqingStockTable passes
         * the columns at HANGQINGTABLE_IDS positions 0, 1, 2, 8 and 9 in that order.
         */
        public StockRow(String stockName, String stockCode, String price, String profitLoss,
                        String profitRate) {
            this.stockName = stockName;
            this.stockCode = stockCode;
            this.profitLoss = price;
            this.profitRate = profitLoss;
            this.price = profitRate;
        }

        public String getPrice() {
            return price;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getProfitRate() {
            return profitRate;
        }

        public String getProfitLoss() {
            return profitLoss;
        }
    }

}
