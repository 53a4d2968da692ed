/*
 * Static helpers for the trading module that find a held stock's cost line and the day's buy/sell
 * points from per-account caches, and format and classify trade values. Cost lookups start from
 * the last-login account: a margin account (AccountRZRQStepOne) reads cache slot 1 of
 * AccountCacheManager, and any other account reads the rows of its own WTDataCacheManager.
 * Buy/sell points go from loadBsPoints into either loadDrcjBsPoints (margin) or loadFenshiBsPoints
 * (AccountHS), and both feed parseBsPoints and then mergeBsPoints. When the cache is missing or
 * stale, these paths send a network request and return null or "" at once. The shared static flags
 * rzrqChicangRequesting, todayDealRequested and rzrqDrcjRequested stop duplicate requests and are
 * cleared only in the request callbacks. The remaining helpers are null-tolerant size checks,
 * decimal formatting, market classification by name, and tests on the stock-type bits.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTDataCacheManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.networkclient.TodayDealNetworkClient;
import com.evtanix.android.weituo.networkclient.WeituoBaseListNetoworkClient;
import com.evtanix.android.weituo.rzrq.RzrqChicangNetworkClient;
import com.evtanix.android.weituo.rzrq.RzrqDRCJRequestClient;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TradeAccountHelper;
import unnamed.AccountCacheManager;
import unnamed.AccountManager;
import unnamed.BsPoint;
import unnamed.ChineseCharChecker;
import unnamed.CodeDecoder;
import unnamed.DataCipher;
import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.NetWorkDispatcher;
import unnamed.RuntimeDataManager;
import unnamed.RzrqAccountUtil;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.WeituoAccount2;
import unnamed.WtDataUpdateListener;

/**
 * 委托(交易)模块工具类
 */

public class WeiTuoUtil {

    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "2";
    /**
     * Returned instead of null by trimOrEmpty and by the tip getters when no application is
     * available.
     */
    public static final String EMPTY = "";

    /**
     * The bit that parseAndPutStockType sets when the first flag character is '1', and also one of
     * the exact values that isKnownStockType accepts.
     */
    public static final int STOCK_TYPE_CODE_8 = 8;
    /**
     * Return values of getMarketType and getMarketTypeByName; MARKET_UNKNOWN is returned when no
     * name list matches or the name is empty.
     */
    public static final int MARKET_UNKNOWN = -1;//不确定
    public static final int MARKET_SHENZHEN = 1;//深圳
    public static final int MARKET_SHANGHAI = 2;//上海
    public static final int MARKET_STAR = 3;//科创板


    /**
     * The byte sequence that the shared KEY_HOLDER cipher is built from when the class is
     * initialized.
     */
    public static final byte[] KEY_BYTES =
            {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    /**
     * A single DataCipher instance held statically and shared by every caller of this class.
     */
    public static final DataCipher KEY_HOLDER = new DataCipher(KEY_BYTES);

    /********************************************************************* 补足精度 ***************************************************************/
    public static final String TWO_DECIMAL_PATTERN = "#0.00";

    /**
     * As with the two-decimal pattern above, "#0" keeps at least one integer digit and the zeros
     * force a fixed number of decimals, so 0.5 formats as "0.500".
     */
    public static final String THREE_DECIMAL_PATTERN = "#0.000";
    /** ********************************************************************* end 补足精度 ************************************************************ **/

    /** ********************************************* 市场划分类型 ************************************************************************/
    public static final String SHANGHAI_MARKET_NAMES = "上:海:沪";//上海市场名

    /**
     * A colon-separated list that getMarketTypeByName splits; each piece is tested as a substring
     * of the stock name.
     */
    public static final String SHENZHEN_MARKET_NAMES = "深:圳";//深圳市场名
    public static final String STAR_MARKET_NAMES = "科";//科创板市场名
    /**
     * getMarketType looks for this tag as a substring of exchangeType, which is the only way
     * exchangeType can decide the market.
     */
    public static final String STAR_BOARD_TAG = "kcb";//科创板标识

    /** ********************************************* end 市场划分类型 ************************************************************************/
    //匹配以“数字.”开头的字符串
    public static final Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^\\d+\\.(.*)");

    /**
     * Set true just before requestRzrqDrcj sends its request and cleared in both the receive and
     * timeout callbacks; while it is true, further calls send nothing.
     */
    public static boolean rzrqDrcjRequested = false;

    /** 融资融券持仓请求是否已经发送，防止重复发送 */
    public static boolean rzrqChicangRequesting;

    /**
     * Returns the value just assigned; both callbacks of the margin holdings request in
     * getCostLineOrRequest call it with false.
     */
    public static boolean setRzrqChicangRequesting(boolean requesting) {
        return rzrqChicangRequesting = requesting;
    }

    /** 今日成交请求是否已经发送 */
    public static boolean todayDealRequested = false;

    /**
     * Returns the value just assigned; requestTodayDealBsPoints sets it to true before it creates
     * the client, and each of the client's four callbacks sets it back to false.
     */
    public static boolean setTodayDealRequested(boolean requested) {
        return todayDealRequested = requested;
    }

    /**
     * Returns the value just assigned, so a call can also be used as a condition.
     */
    public static boolean setRzrqDrcjRequested(boolean requested) {
        return rzrqDrcjRequested = requested;
    }


    /**
     * 是否是指定的产品代码
     */
    public static boolean isTargetProductCode(String productCode) {
        if (productCode == null) {
            return false;
        }
        // Matches only these three exact strings by content; any other code, including one with
        // surrounding spaces, gives false.
        if (TextUtils.equals(productCode, "2370") || TextUtils.equals(productCode, "2372") || TextUtils.equals(productCode, "2373")) {
            return true;
        }
        return false;
    }

    /**
     * 解析出股票代码，并把股票类型保存在runtimeDataManager中
     *
     * @param contentStr
     * @return
     */
    public static String parseAndPutStockType(String contentStr) {
        // Null input, or input made only of whitespace, yields null and stores nothing.
        if (contentStr == null || "".equals(contentStr.trim())) {
            return null;
        }

        // Only the first line is used. For a non-blank string, split always returns at least one
        // element.
        String[] lines = contentStr.split("\n");
        if (lines.length <= 0) {
            return null;
        }

        String lineStr = lines[0];
        // Fields are separated by '|', which is escaped because split takes a regular expression;
        // fewer than five fields yields null.
        String[] elements = lineStr.split("\\|");
        if (elements.length < 5) {
            return null;
        }
        // The code is returned even when no type is stored, for example when the flag field is too
        // short.
        String retStockCode = elements[0];//key, 股票代码

        String orderTypeValue = elements[4];
        // The fifth field needs at least three characters. Each of its first three characters set
        // to '1' ORs one bit into a base of 1, so "110" gives 1|8|0x20 = 41 and "100" gives 9.
        if (orderTypeValue.length() > 2) {
            int stockType = 1;
            if (orderTypeValue.charAt(0) == '1') {
                stockType |= STOCK_TYPE_CODE_8;
            }
            if (orderTypeValue.charAt(1) == '1') {
                stockType |= 0x20;
            }
            if (orderTypeValue.charAt(2) == '1') {
                stockType |= 0x40;
            }
            RuntimeDataManager runtimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            // When there is no runtime data manager, the computed type is dropped without error
            // but the code is still returned.
            if (runtimeDataManager != null) {
                runtimeDataManager.putStockType(retStockCode, stockType);
            }
        }

        return retStockCode;
    }

    /**
     * 过滤字符串两端空格
     * @param string
     * @return
     */
    public static String trimOrEmpty(String string) {
        // Null and "" both give EMPTY; a whitespace-only string trims down to "" as well.
        if (TextUtils.isEmpty(string)) {
            return EMPTY;
        }
        return string.trim();
    }

    /**
     * 获取切换账号提示
     *
     * @param weituoAccount2 账号信息
     * @return 提示
     */
    public static final String getChangeAccountTip(WeituoAccount2 weituoAccount2) {
        // The tip is EMPTY without an application. With an account, the broker name and the
        // formatted account number fill the format resource; without one, the generic tip is used.
        HexinApplication application = HexinApplication.getHxApplication();
        if (application != null) {
            if (weituoAccount2 != null) {//显示完整的
                return String.format(application.getResources().getString(R.string.weituo_change_account_tip), weituoAccount2.getQsName(), WeituoAccount2.formatWeituoAccountStr(weituoAccount2.getAccount()));
            } else {//只显示通用提示
                return application.getResources().getString(R.string.weituo_change_common_tip);
            }
        }
        return EMPTY;
    }

    /**
     * 获取正在登录提示
     *
     * @param weituoAccount2 账号信息
     * @return 提示
     */
    public static final String getLoginTip(WeituoAccount2 weituoAccount2) {
        // Follows the same rules as getChangeAccountTip, but uses the login resources.
        HexinApplication application = HexinApplication.getHxApplication();
        if (application != null) {
            if (weituoAccount2 != null) {//显示完整的
                return String.format(application.getResources().getString(R.string.weituo_login_tip), weituoAccount2.getQsName(), WeituoAccount2.formatWeituoAccountStr(weituoAccount2.getAccount()));
            } else {//只显示通用提示
                return application.getResources().getString(R.string.mytrade_logining);
            }
        }
        return EMPTY;
    }


    /**
     * A null list counts as size 0, so callers can test sizeOf(list) > 0 without a separate null
     * check.
     */
    public static int sizeOf(List list) {
        if (list != null) {
            return list.size();
        }
        return 0;
    }




    /**
     * 对外提供接口
     *
     * @param stock
     * @return
     */

    public static String getLastLoginCostLine(EQBasicStockInfo stock) {
        // Returns "" when there is no stock or cost lines are not supported, before any account is
        // looked up.
        if (stock == null || !MiddlewareProxy.supportTechCostLine()) {
            return "";
        }
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (account == null) {
            return "";
        }
        // Margin accounts may send a network request on a cache miss; all other accounts only read
        // their existing cache and never send one.
        if (account instanceof AccountRZRQStepOne) {
            return getCostLineOrRequest(account, stock);
        }
        return findCostLineInCache(account, stock);
    }



    public static String getCostLineOrRequest(WeituoAccount2 account, EQBasicStockInfo stock) {
        // Cache slot 1 is the same slot that findCostLineInArrays reads its columns from.
        boolean valid = AccountCacheManager.getInstance().hasCache(account, 1);
        if (valid) {
            return findCostLineInArrays(account, stock);
        }

        // While a request is already pending, a miss only returns "". The two listener callbacks
        // clear the flag on either a reply or a timeout.
        if (!rzrqChicangRequesting) {
            //发送融资融券持仓请求
            RzrqChicangNetworkClient client = (RzrqChicangNetworkClient) NetWorkDispatcher.createClient(2);
            client.setOnRZRQChicangRequestStateListener(new RzrqChicangNetworkClient.OnRZRQChicangRequestStateListener() {
                @Override
                public void onRZRQChicangReceive() {
                    setRzrqChicangRequesting(false);
                }

                @Override
                public void onRZRQChicangTimeout() {
                    setRzrqChicangRequesting(false);
                }
            });
            client.request();
        }
        // The request's result is never waited for, so a cache miss always yields "" from this
        // call.
        return "";
    }

    public static final String getChangeAccountTip(BindingWTInfo bindingWTInfo) {
        // A null bindingWTInfo, or one that matches no stored account, passes null on and so
        // produces the generic tip.
        WeituoAccount2 weituoAccount2 = bindingWTInfo != null ? WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(bindingWTInfo.accountStr, bindingWTInfo.accountNatureType, bindingWTInfo.accountType) : null;
        return getChangeAccountTip(weituoAccount2);
    }

    public static final String getLoginTip(BindingWTInfo bindingWTInfo) {
        WeituoAccount2 weituoAccount2 = bindingWTInfo != null ? WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(bindingWTInfo.accountStr, bindingWTInfo.accountNatureType, bindingWTInfo.accountType) : null;
        return getLoginTip(weituoAccount2);
    }


    /********************************************************************** 个股成本 ************************************************************************/


    /**
     * 从缓存中读取成本线
     *
     * @param account
     * @param stock
     * @return
     */
    public static String findCostLineInCache(WeituoAccount2 account, EQBasicStockInfo stock) {
        // The account must be non-null because it is dereferenced here; a missing cache manager or
        // missing row list yields "".
        WTDataCacheManager manager = (WTDataCacheManager) account.getDataCacheManager();

        if (manager != null) {
            List<WeiTuoChicangStockListNew.StockListItem> datas = manager.analyCacheData(1, 1);
            if (datas != null) {
                // Rows are scanned in order and the first row that passes wins. The code column
                // 2102 must equal the stock code, and then any one of these is enough: an equal
                // name, an equal width-normalized name, the same market from column 2167, or the
                // stock's market equal to the raw column 2168. The value returned is the row's
                // column 2122.
                for (WeiTuoChicangStockListNew.StockListItem item: datas) {
                    //判断股票代码是否相同
                    if (TextUtils.equals(item.getDataValue(2102), stock.mStockCode)) {
                        if (TextUtils.equals(item.getDataValue(2103), stock.mStockName)) {
                            return item.getDataValue(2122);
                        }
                        if (TextUtils.equals(item.getDataValue(2103), ChineseCharChecker.normalizeWidth(stock.mStockName))) {
                            return item.getDataValue(2122);
                        }
                        if (MarketUtils.isSameMarket(item.getDataValue(2167), stock.mMarket)) {
                            return item.getDataValue(2122);
                        }
                        if (TextUtils.equals(stock.mMarket, item.getDataValue(2168))) {
                            return item.getDataValue(2122);
                        }
                    }
                }
            }

        }
        return "";

    }

    /**
     * 从融资融券持仓缓存中读取成本线
     *
     * @param account
     * @param stock
     * @return
     */

    public static String findCostLineInArrays(WeituoAccount2 account, EQBasicStockInfo stock) {
        // The code, name and market columns are read from cache slot 1 in parallel, so index i
        // refers to the same row in each.
        String[] stockCodes = AccountCacheManager.getInstance().getCacheColumn(account, 1, 2102);
        String[] stockNames = AccountCacheManager.getInstance().getCacheColumn(account, 1, 2103);
        String[] stockMarkets = AccountCacheManager.getInstance().getCacheColumn(account, 1, 2167);

        // The code and name columns must both exist and have the same length. The market column is
        // optional and is checked against i on each row instead.
        if (stockCodes == null || stockNames == null || stockCodes.length != stockNames.length) {
            return "";
        }
        // Matching follows findCostLineInCache: the code must equal, then an equal name, an equal
        // width-normalized name or the same market selects the row. No comparison with column 2168
        // is made here.
        for (int i = 0; i < stockCodes.length; ++i) {
            if (TextUtils.equals(stock.mStockCode, stockCodes[i])) {
                if (TextUtils.equals(stockNames[i], stock.mStockName)) {
                    String[] costPriceArray = AccountCacheManager.getInstance().getCacheColumn(account,
                            1, 2122);
                    if (costPriceArray == null) {
                        return "";
                    }
                    // The cost column is fetched only after a match; a null column or a null cell
                    // gives "".
                    return costPriceArray[i] != null ? costPriceArray[i] : "";
                }
                if (TextUtils.equals(stockNames[i], ChineseCharChecker.normalizeWidth(stock.mStockName))) {
                    String[] costPriceArray = AccountCacheManager.getInstance().getCacheColumn(account,
                            1, 2122);
                    if (costPriceArray == null) {
                        return "";
                    }
                    return costPriceArray[i] != null ? costPriceArray[i] : "";
                }
                if (stockMarkets != null && stockMarkets.length > i && MarketUtils.isSameMarket(stockMarkets[i], stock.mMarket)) {
                    String[] costPriceArray = AccountCacheManager.getInstance().getCacheColumn(account,
                            1, 2122);
                    if (costPriceArray == null) {
                        return "";
                    }
                    return costPriceArray[i] != null ? costPriceArray[i] : "";
                }
            }
        }
        return "";
    }


    /**
     * Each line is trimmed, and a line that starts with digits followed by a dot keeps only the
     * trimmed text after the dot. For example, "1.Buy\n 2. Sell " becomes ["Buy", "Sell"]. Empty
     * lines stay as "", and empty input gives null.
     */
    public static String[] stripLeadingNumbers(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String[] result = source.split("\n");
        Matcher matcher = null;
        for (int i = 0; i < result.length; ++i) {
            result[i] = result[i].trim();
            if (!TextUtils.isEmpty(result[i])) {
                matcher = LEADING_NUMBER_PATTERN.matcher(result[i]);
                if (matcher.matches()) {
                    result[i] = matcher.group(1).trim();
                }
            }
        }
        return result;
    }

    /**
     * @param source 判断输入的一组对象是否全部都不为空.
     * @return 都不空返回true;有一个为空则返回false.
     */
    public static boolean allNotNull(Object... source) {
        // A null or zero-length argument list gives false rather than true, so at least one
        // non-null argument is needed to pass.
        boolean result = false;
        if (source != null && source.length > 0) {
            result = true;
            for (Object obj : source) {
                if (obj == null) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }


    /********************************************* 查询买卖标记点 *************************************************************************************/

    public static List<BsPoint> loadFenshiBsPoints(WeituoAccount2 account, EQBasicStockInfo stockInfo, WtDataUpdateListener listener, boolean isForceRefresh) {
        if (account == null) {
            return null;
        }
        // The cast assumes that the account's cache manager is a WTDataCacheManager.
        WTDataCacheManager cacheManager = (WTDataCacheManager) account.getDataCacheManager();
        // A forced refresh skips the cache completely and always goes to the network request
        // below.
        if (cacheManager != null && !isForceRefresh) {
            AbsWTDataItem absWTDataItem = cacheManager.getDRCJData();
            if (absWTDataItem != null) {
                boolean isNeedRefresh = needsRefresh(cacheManager, absWTDataItem);
                if (!isNeedRefresh) {//当日缓存
                    // Cached data is used only while needsRefresh is false; it is parsed with
                    // isRZRQ set to false for this ordinary account path.
                    return parseBsPoints(absWTDataItem.getData(), stockInfo, false);
                } else {
                    Logger2.debug("FenshiBSPoints", "absWTDataItem is need refresh");
                }
            }
        }
        // Every miss (no manager, no data, stale data or a forced refresh) ends here. The method
        // returns null now, and the listener is passed on to the request.
        requestTodayDealBsPoints(listener);
        return null;
    }



    public static boolean needsRefresh(WTDataCacheManager cacheManager, AbsWTDataItem absWTDataItem) {
        // Either argument being null counts as needing a refresh, so callers never have to check
        // for null before calling.
        return cacheManager == null || absWTDataItem == null || cacheManager.isNeedRefresh(absWTDataItem.getLastSyncTime());

    }

    /**
     * 普通交易请求
     */
    public static void requestTodayDealBsPoints(WtDataUpdateListener listener) {
        // The flag is set before the client is created, so a second call made while a request is
        // pending sends nothing.
        if (!todayDealRequested) {
            setTodayDealRequested(true);
            DataReceiver dataReceiver = NetWorkDispatcher.createClient(3);
            if (dataReceiver instanceof TodayDealNetworkClient) {
                final TodayDealNetworkClient todayDealNetworkClient = (TodayDealNetworkClient) dataReceiver;
                // Whichever of the four outcomes arrives (a table model, a string table, text or a
                // timeout), the client is removed and the flag is cleared, so a later call can
                // request again.
                todayDealNetworkClient.addDataReceiveDataCallBack(new WeituoBaseListNetoworkClient.ReceiveCallback() {
                    @Override
                    public void recevieTableData(TableModel2 tableModel) {
                        todayDealNetworkClient.onRemove();
                        setTodayDealRequested(false);
                    }

                    @Override
                    public void receiveTableData(String[][] table, int[][] colorId, boolean diff) {
                        todayDealNetworkClient.onRemove();
                        setTodayDealRequested(false);
                    }

                    @Override
                    public void receiveTextData(int dataType, String caption, String content) {
                        todayDealNetworkClient.onRemove();
                        setTodayDealRequested(false);
                    }

                    @Override
                    public void receiveDataTimeOut() {
                        todayDealNetworkClient.onRemove();
                        setTodayDealRequested(false);
                    }
                });
                // The client must be initialized with these two fixed ids and with the field-id
                // set for client type 3 before request is called.
                todayDealNetworkClient.initClient(2609, 1810, NetWorkDispatcher
                        .getFieldIds(3));
                Logger2.debug("FenshiBSPoints", "get weituo bspoint from network");
                todayDealNetworkClient.request(true, listener);
            }
        }
    }

    /**
     * The lengthOf overloads all treat null as length 0.
     */
    public static int lengthOf(Object[] data) {
        return data != null ? data.length : 0;
    }

    public static int lengthOf(int[] data) {
        return data != null ? data.length : 0;
    }

    public static int lengthOf(Map data) {
        return data != null ? data.size() : 0;
    }

    /**
     * Like allNotNull: no arguments gives false, and any null or "" entry gives false.
     */
    public static boolean allNotEmpty(String... data) {
        boolean result = false;
        if (data != null && data.length > 0) {
            result = true;
            for (String str : data) {
                if (TextUtils.isEmpty(str)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }


    public static List<BsPoint> loadBsPoints(EQBasicStockInfo stockInfo, WtDataUpdateListener listener) {
        // Uses the cache when it can (isForceRefresh is false).
        return loadBsPoints(stockInfo, listener, false);
    }

    /**
     * 查询买卖标记点
     *
     * @param stockInfo
     * @param listener
     * @return
     */
    public static List<BsPoint> loadBsPoints(EQBasicStockInfo stockInfo, WtDataUpdateListener listener, boolean isForceRefresh) {
        // A null result means either that nothing is available or that a request was sent; the
        // listener is the only signal that newer data may arrive.
        if (stockInfo == null || !MiddlewareProxy.supportSBPoint()) {
            return null;
        }
        // The account is the one that TradeAccountHelper returns for type 0, not the last-login
        // account that the cost-line lookup uses.
        WeituoAccount2 account = TradeAccountHelper.getAccountByType(0);
        if (account == null) {
            return null;
        }
        // Margin accounts use the margin deal path only when margin buy/sell points are supported.
        // Only AccountHS accounts that are not margin simulation accounts use the ordinary path,
        // and every other account gets null.
        if (account instanceof AccountRZRQStepOne) {

            if (MiddlewareProxy.supportRZRQSBPoint()) {
                return loadDrcjBsPoints(account, stockInfo, listener, isForceRefresh);
            }
            return null;
        } else {
            if (account instanceof AccountHS && !RzrqAccountUtil.isRzrqMoniAccount(account)) {
                return loadFenshiBsPoints(account, stockInfo, listener, isForceRefresh);
            }
        }
        return null;
    }

    /**
     *
     * @param view 需要设置文本的控件
     * @param profit 利润
     *      1.显示保留三位小数；无效数值时设置“—”
     *      2.正数显示+号
     *      3.按正负设置文字颜色
     */

    // 返回修改后的文本设置到控件
    public static void setProfitTextColor(TextView view, String profit, Context context) {
        if (view == null) {
            return;
        }
        // The text is parsed only after isNumerical accepts it. Zero uses the neutral color, a
        // positive value uses red with a "+" prefix, and a negative value uses blue.
        if (!TextUtils.isEmpty(profit) && StringUtils4.isNumerical(profit)) {
            Double floatVal = Double.parseDouble(profit);
            if (floatVal.doubleValue() == 0) {
                view.setTextColor(ThemeManager.getColor(context, R.color.wt_qsname_text_color));
                profit = HexinUtils.getMoneyNumber(profit, 3);
            } else if (floatVal > 0) {
                view.setTextColor(ThemeManager.getColor(context, R.color.new_red));
                // A value that already starts with "+" is shown as it is, without being formatted;
                // otherwise "12.5" becomes "+" followed by getMoneyNumber("12.5", 3).
                profit = profit.startsWith("+") ? profit : "+" + HexinUtils.getMoneyNumber(profit, 3);//正数加上+号
            } else {
                view.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
                profit = HexinUtils.getMoneyNumber(profit, 3);
            }
            view.setText(profit);
        } else {
            // Empty or non-numeric input shows a dash in the neutral color.
            view.setText("—");
            view.setTextColor(ThemeManager.getColor(context, R.color.wt_qsname_text_color));
        }

    }


    public static boolean isEmptyArray(Object[][] data) {
        // Null counts as empty; only the outer length is checked, not the inner arrays.
        return data == null || data.length <= 0;
    }

    /**************************************************************** 融资融券 start*******************************************************************/

    /**
     * 查询融资融券买卖点
     *
     * @param account
     * @param stockInfo
     * @param listener
     * @return
     */
    public static List<BsPoint> loadDrcjBsPoints(WeituoAccount2 account, EQBasicStockInfo stockInfo, WtDataUpdateListener listener, boolean isForceRefresh) {
        // The cache counts as valid only when AccountCacheManager reports slot 2 valid and
        // needsDrcjRefresh is false.
        boolean isCacheValid = AccountCacheManager.getInstance().isCacheValid(account, 2, true) && !needsDrcjRefresh(account);
        if (isCacheValid && !isForceRefresh) {
            AccountCacheManager.CacheEntry cacheItem = AccountCacheManager.getInstance().getCacheEntry(account, 2);
            if (cacheItem != null) {
                StuffBaseStruct stuffData = cacheItem.getData();
                // If the cached data is not a StuffTableStruct, the result is null and no request
                // is sent.
                if (stuffData instanceof StuffTableStruct) {
                    return parseBsPoints((StuffTableStruct) stuffData, stockInfo, true);
                }
                return null;
            }

        }

        // This point is reached on a forced refresh, an invalid cache, or a missing cache entry.
        requestRzrqDrcj(listener);
        return null;
    }

    public static boolean needsDrcjRefresh(WeituoAccount2 account) {
        // Without an entry the data is always stale. With an entry, it is stale only when it was
        // cached before market open and the server clock is now past market open. For example,
        // data cached before the open and read after it is stale, while data cached and read both
        // before the open is not.
        AccountCacheManager.CacheEntry item = AccountCacheManager.getInstance().getCacheEntry(account, 2);
        if (item != null) {
            long lastCacheTime = item.getCacheTime();
            return WeituoDateTimeManager.getInstance().isBeforeMarketOpen(lastCacheTime)
                    && !WeituoDateTimeManager.getInstance().isBeforeMarketOpen(WeituoDateTimeManager.getInstance().getServerTimeMillis());
        }
        return true;
    }

    /**
     * 融资融券当日成交请求
     *
     * @param listener
     */
    public static void requestRzrqDrcj(final WtDataUpdateListener listener) {
        // Deduplicated by rzrqDrcjRequested. On receive the flag is cleared and the listener is
        // told of the update; on timeout the flag is cleared but the listener is not notified.
        if (!rzrqDrcjRequested) {
            setRzrqDrcjRequested(true);
            DataReceiver dataReceiver = NetWorkDispatcher.createClient(4);
            if (dataReceiver instanceof RzrqDRCJRequestClient) {
                RzrqDRCJRequestClient client = (RzrqDRCJRequestClient) dataReceiver;
                client.addOnRZRQDRCJRequestStateListener(new RzrqDRCJRequestClient.OnRZRQDRCJRequestStateListener() {
                    @Override
                    public void onRZRQDRCJTimeout() {
                        setRzrqDrcjRequested(false);
                    }

                    @Override
                    public void onRZRQDRCJReceive() {
                        setRzrqDrcjRequested(false);
                        if (listener != null) {
                            listener.onWTDataUpdateSuccess();
                        }
                    }
                });
                Logger2.debug("FenshiBSPoints", "get rzrq bspoint from network");
                dataReceiver.request();
            }
        }
    }


    public static List<BsPoint> parseBsPoints(StuffTableStruct result, EQBasicStockInfo stockInfo, boolean isRZRQ) {
        // The code column is required, and the time column is taken from 2109 if present,
        // otherwise from 2201; if both are missing the result is null.
        if (result == null || stockInfo == null) {
            return null;
        }
        Logger2.debug("FenshiBSPoints", "get bspoint from cache");
        String[] codes = result.getData(2102);
        if (codes == null) {
            return null;
        }

        String[] times;
        if (result.containsData(2109)) {
            times = result.getData(2109);
        } else if (result.containsData(2201)) {
            times = result.getData(2201);
        } else {
            return null;
        }

        if (times == null) {
            return null;
        }
        String[] names = result.getData(2103);
        String[] markets = result.getData(2167);
        String[] directions = result.getData(2129);
        String[] prices = result.getData(2128);
        String[] numbers = result.getData(2142);
        String[] dealNumbers = result.getData(2135);

        // The times, directions, prices, deal numbers and the second numbers column must each be
        // non-null and exactly codes.length long; names and markets are not checked here, so they
        // are guarded inside the loop.
        if (allLengthsEqual(codes.length, times, directions, prices, numbers, dealNumbers)) {
            // A length mismatch in any checked column makes the whole result null instead of a
            // partial list.
            List<BsPoint> result1 = new ArrayList<BsPoint>();
            for (int i = 0; i < codes.length; i++) {
                // The time is decoded for every row, including rows that are filtered out below.
                String time = CodeDecoder.decode(times[i]);

                // The code must match, and then any one of these is enough: an equal raw name, an
                // equal normalized name, equal normalized names with spaces removed, or the same
                // market; the three name tests run only when names covers this row.
                if (TextUtils.equals(stockInfo.mStockCode, codes[i])
                        && (names != null && names.length > i
                        && (TextUtils.equals(stockInfo.mStockName, names[i])
                        || TextUtils.equals(names[i], ChineseCharChecker.normalizeWidth(stockInfo.mStockName))
                        || TextUtils.equals(ChineseCharChecker.normalizeWidth(names[i]).replaceAll(" ", ""),
                        ChineseCharChecker.normalizeWidth(stockInfo.mStockName).replaceAll(" ", "")))
                        || markets != null && markets.length > i && MarketUtils.isSameMarket(markets[i], stockInfo.mMarket))) {
                    // prices was checked for length together with the other columns above.
                    BsPoint item = new BsPoint(time, codes[i], directions[i], prices[i], numbers[i], dealNumbers[i]);
                    result1.add(item);
                }
            }
            // The matching rows are reduced to one point per code and sorted by time before they
            // are returned.
            return mergeBsPoints(result1);
        }
        return null;
    }

    /**
     * @param bsPoints 合并同一支股票使用最新的成功买卖标记点
     * @return
     */
    public static List<BsPoint> mergeBsPoints(List<BsPoint> bsPoints) {
        //如果存在多笔交易记录，使用最晚一笔的成功买卖标记点
        if (sizeOf(bsPoints) > 0) {
            // Keeps one point per code. Rows with a null code or a null time are skipped.
            List<BsPoint> bsPoints2 = new ArrayList<BsPoint>();

            for (BsPoint item : bsPoints) {
                String code = item.getCode();
                String dealTime = item.getTime();
                if (code == null || dealTime == null) {
                    continue;
                }
                if (bsPoints2.size() == 0) {
                    bsPoints2.add(item);
                } else {
                    boolean contains = false;
                    for (BsPoint item2 : bsPoints2) {
                        if (code.equals(item2.getCode())) {//已经包含该支股票
                            contains = true;
                            // Times are compared as strings, so they must share a fixed-width
                            // format to order correctly. For example, "14:05:10" beats "09:31:00",
                            // and the first point kept for that code is updated with the later
                            // row. update is called on the instance that is already kept, which is
                            // the same object as in the input list.
                            if (dealTime.compareTo(item2.getTime()) > 0) {
                                item2.update(item);
                            }
                            break;
                        }
                    }

                    if (!contains) {
                        bsPoints2.add(item);
                    }
                }
            }

            //根据成交日期进行排序
            Collections.sort(bsPoints2, new Comparator<BsPoint>() {

                @Override
                public int compare(BsPoint lhs, BsPoint rhs) {

                    // Sorts in ascending order of the time string, so the earliest point comes
                    // first.
                    return lhs.getTime().compareTo(rhs.getTime());
                }
            });

            return bsPoints2;
        }
        // A null or empty input list gives null, not an empty list.
        return null;
    }

    /**
     * 判断传入的可变数组的长度是否跟基准长度相同.同时每个可变数组不为空
     *
     * @param baseLength 基准长度
     * @param data       传入传入的可变数组
     * @return 将传进的可变数组的长度跟基准长度比较,一致则返回true, 否则false.
     */
    public static <T> boolean allLengthsEqual(int baseLength, T[]... data) {
        // A baseLength of 0 or no arrays gives false, so an empty code column makes parseBsPoints
        // return null. With baseLength 3 and arrays of lengths 3, 3 and 2, the result is false.
        boolean result = false;
        if (baseLength > 0 && data != null && data.length != 0) {
            for (T[] element : data) {
                if (element == null || baseLength != element.length) return result;
            }
            result = true;
        }
        return result;
    }


    /**
     * 是否仍持有该股票，持仓数量为0的是已清仓的股票（昨收价由调用方另行判断）
     */
    public static boolean isHoldingStock(String zuoshou, com.evtanix.plugininterface.StockListModel model) {
        // Only the model's chicang value decides the result: it must convert to a number greater
        // than 0. A null model gives false.
        return model != null && WeiTuoCalculateUtil.toNumber(model.chicang) > 0;
    }

    /**
     * @param timeVal 传入之前的时间戳
     * @param expireTimes 超时时间
     * @return true 已超期
     */
    public static boolean isTimeExpired(long timeVal, int expireTimes) {
        // The times are in milliseconds because they are compared with currentTimeMillis. A
        // timestamp of 0 or less always counts as expired, and a timestamp in the future never
        // does. For example, a timestamp 5000 ms old with expireTimes 3000 is expired.
        long timeNow = System.currentTimeMillis();
        return (timeVal <= 0 || (timeNow - timeVal) > expireTimes);
    }

    /**
     *
     * @param exchangeType 传递过来的market
     * @param stockName  当前的股票名称
     * @return MARKET_UNKNOWN:不确定  MARKET_SHANGHAI:上海  MARKET_SHENZHEN:深圳 MARKET_STAR:科创
     */
    public static int getMarketType(String exchangeType,String stockName) {
        //0.从服务端返回的exchangeType确认
        if(TextUtils.isEmpty(exchangeType)) {
            // An empty exchangeType leaves the decision to the stock name alone.
            return getMarketTypeByName(stockName);
        }

        //1.判断是否是科创板
        if(exchangeType.contains(STAR_BOARD_TAG)) {
            // The exchange tag can only select the star market; every other exchangeType still
            // falls back to the name.
            return MARKET_STAR;
        }

        //2.其他情况按名称判断
        return getMarketTypeByName(stockName);
    }

    public static int getMarketTypeByName(String stockname) {
        if(TextUtils.isEmpty(stockname)) {
            return MARKET_UNKNOWN;
        }
        // The lists are tested in a fixed order (Shanghai, then Shenzhen, then star), and the
        // first substring hit wins. So a name that contains both "沪" and "科" is classed as
        // Shanghai.
        String[] shMarketNames = SHANGHAI_MARKET_NAMES.split(":");
        boolean isContains = false;
        for (String strF : shMarketNames) {
            if (stockname.contains(strF)) {
                isContains = true;
                break;
            }
        }
        if (isContains) {
            return MARKET_SHANGHAI;
        } else {
            String[] szMarketNames = SHENZHEN_MARKET_NAMES.split(":");
            for (String strF : szMarketNames) {
                if (stockname.contains(strF)) {
                    isContains = true;
                    break;
                }
            }
            if (isContains) {
                return MARKET_SHENZHEN;
            } else {
                String[] kcbMarketNames = STAR_MARKET_NAMES.split(":");
                for (String strF : kcbMarketNames) {
                    if (stockname.contains(strF)) {
                        isContains = true;
                        break;
                    }
                }
                if (isContains) {
                    return MARKET_STAR;
                }
                return MARKET_UNKNOWN;
            }
        }
    }

    //格式化数据，四舍五入，保留两位小数；无法解析时原样返回
    public static String formatTwoDecimals(String source) {
        double floatValue;
        try {
            // Null input throws NullPointerException and unparsable input throws
            // NumberFormatException; both are caught, so the input comes back unchanged ("abc"
            // stays "abc", null stays null). "3.14159" becomes "3.14".
            floatValue = Double.valueOf(source);
            return formatTwoDecimals(floatValue);
        } catch (Exception e) {
            //ignore exception
        }
        return source;
    }

    public static String formatTwoDecimals(double source) {
        return formatDecimal(source, TWO_DECIMAL_PATTERN);
    }

    public static String formatThreeDecimals(double source) {
        return formatDecimal(source, THREE_DECIMAL_PATTERN);
    }

    //按指定格式四舍五入
    public static String formatDecimal(double source, String patternStr) {
        try {
            DecimalFormat decimalFormat = new com.evtanix.lib.text.DecimalFormat(patternStr);
            // With HALF_UP, a value exactly halfway between two results rounds away from zero;
            // under the two-decimal pattern, 0.125 gives "0.13".
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(source);
        } catch (Exception e) {
            // ignore exception
        }
        // Any formatting failure produces "--" instead of throwing.
        return "--";
    }

    public static boolean hasMarketFlag(int type) {
        // Tests the 0x20 and 0x40 bits that parseAndPutStockType sets from the second and third
        // flag characters. For example, 41 gives true and 9 gives false.
        return (type & 0x20) == 32 || (type & 0x40) == 64;

    }

    /**
     * 是否股票代码类型
     *
     * @return true - 是
     */
    public static final boolean isKnownStockType(int type) {
        boolean res = false;

        // Compares for exact equality rather than testing bits. A type of 9 (from flags "100")
        // passes, but 41 (from "110") does not.
        switch (type) {
            case 9:
                res = true;
                break;
            case STOCK_TYPE_CODE_8:
                res = true;
                break;
            case 7:
                res = true;
                break;
            default:
                res = false;
                break;
        }

        return res;
    }

    /**
     * SOURCE retention means this marker is not available through reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {

    }
}
