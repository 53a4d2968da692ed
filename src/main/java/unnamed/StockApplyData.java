/*
 * Holds the state of one new-issue subscription form and turns the entered quantity into a result
 * code, a colored hint and the limit and maximum texts. parseCtrlStruct fills the code, name,
 * maximum quantity, price, unit and limit from a StuffCtrlStruct, then passes the struct to a
 * KcbKzzRiskManager. getApplyMessage parses the input, runs getApplyCode and stores applyResult
 * and textColor, which isApplyOk and getTextColor read afterwards, so it must run first.
 * setKzzMode and parseCtrlStruct write static fields (unitName, noNewStockMsg, the type codes)
 * that every instance and the nested TodayStockData share. TodayStockData builds the list of
 * selectable issues from a table or a "|"-separated string.
 */
package unnamed;

import android.app.Application;
import android.text.Html;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/* 新股申购的实体类
 * 1.申购数校验及提示
 * 2.申购限制信息显示
 * 3.上海科创板申购事宜
 * 4.风险信息
 * */

public class StockApplyData {
    /**
     * The type codes are static and mutable: parseCtrlStruct reassigns them when applyType is
     * empty, so isKzz, isKcb and isStock on every instance compare against the last values
     * assigned.
     */
    public static String TYPE_STOCK_CODE = "1";
    public static String TYPE_KZZ_CODE = "2";
    public static String TYPE_KCB_CODE = "kcb";
    /**
     * Shared by all instances; setKzzMode and parseCtrlStruct (value of id 2222) overwrite it, and
     * it is appended to the limit, maximum and allotment texts.
     */
    public static String unitName = "股";
    public static final String UNIT_YUAN = "元";

    /**
     * Last code produced by getApplyCode; only getApplyMessage sets it, and only when the input
     * parses to a value of 0 or more.
     */
    public int applyResult;


    public String applyType;

    public String stockCode;
    public String stockName;

    public boolean checkRisk;//是否需要显示风险条款

    /**
     * -1 means not received; hasLimits requires both kzzLimit and stockLimit to differ from -1.
     */
    public long kzzLimit = -1;//可转债申购额度
    public long kcbLimit = -1;//科创板申购额度
    public long stockLimit = -1;//股票申购额度
    /**
     * -1 means no cap in the final check of getApplyCode, 0 makes that check return
     * CODE_OVER_LIMIT for every count, any other value is an inclusive upper bound.
     */
    public long applyLimit = -1;//申购额度

    public String price = DEFAULT_PRICE;

    /**
     * -1.0 skips the maximum check in getApplyCode, while 0.0 makes every nonzero count return
     * CODE_ABOVE_MAX.
     */
    public Double canApplyNum = -1.0;//最大可申购数
    /**
     * Chooses between the lot-size and per-type limit checks (false) and the step and minimum
     * checks (true) in getApplyCode.
     */
    public boolean kzzMode;//是否是可转债模式

    /**
     * Set by initMinApply; 0 or -1 turns the minimum check off.
     */
    public int minApplyNum = -1;

    public int textColor;
    /**
     * When non-empty and no stock code is known, getApplyCode returns CODE_DEFAULT instead of
     * CODE_NO_STOCK_CODE.
     */
    public String hint;//用于处理一些由数据返回的提示文字

    /**
     * Created on the first parseCtrlStruct call and dropped by release.
     */
    public KcbKzzRiskManager riskManager;

    public StockApplyData() {
    }

    /**
     * 重新初始化对象便于下次再使用
     */
    public void resetState() {
        applyType = "";
        stockName = "";
        stockCode = "";
        price = DEFAULT_PRICE;
        applyLimit = -1;
        canApplyNum = -1.0;
    }

    public boolean isKzz() {
        return TYPE_KZZ_CODE.equals(applyType);
    }

    public boolean isKcb() {
        return TYPE_KCB_CODE.equals(applyType);
    }

    public boolean isStock() {
        return TYPE_STOCK_CODE.equals(applyType);
    }

    /**
     * kcbLimit is not consulted, so this is true as soon as the convertible-bond and stock limits
     * both differ from -1.
     */
    public boolean hasLimits() {
        if (kzzLimit != -1 && stockLimit != -1) {
            return true;
        }
        return false;
    }

    /**
     * Null parts become empty, so code "123" with a null name gives "123 ".
     */
    public String getStockCodeAndName() {
        String code = stockCode == null ? "" : stockCode;
        String name = stockName == null ? "" : stockName;
        return code + " " + name;
    }

    /**
     * The numeric order matters: isApplyOk compares with <= CODE_OVER_LIMIT, so it accepts
     * CODE_OK, CODE_ABOVE_MAX and CODE_OVER_LIMIT.
     */
    public static final int CODE_OK = 1;
    public static final int CODE_ABOVE_MAX = 2;
    public static final int CODE_OVER_LIMIT = 3;
    public static final int CODE_NOT_MULTIPLE_500 = 4;//股票申购数不是500的倍数
    public static final int CODE_NOT_MULTIPLE_1000 = 5;//上海申购数不是1000的倍数
    public static final int CODE_NO_STOCK_CODE = 6;//没有申购代码
    public static final int CODE_ZERO = 7;//申购数量为0
    public static final int CODE_NOT_MULTIPLE_KZZ = 8;//可转债申购不是整数
    public static final int CODE_BELOW_MIN = 9;//必须大于小于配置表尺寸中设置的最小可申购数 如果配置表中为0或者-1 则不用判断
    public static final int CODE_DEFAULT = 10;
    public static final int CODE_KCB_INT_UNIT = 11;//上海科创板只能申购整股
    /**
     * getLimitHtml wraps each limit number in this tag before Html.fromHtml renders it.
     */
    public static final String HTML_RED_FORMAT = "<font color='#e93030'>%s</font>";
    public static final String LOG_TAG = StockApplyData.class.getSimpleName();
    /**
     * Null until setKzzMode runs; TodayStockData copies it into errorMsg when it finds no rows.
     */
    public static String noNewStockMsg;
    public static final String DEFAULT_PRICE = "0.00";


    public static String getNoNewStockMsg() {
        return noNewStockMsg;
    }

    /**
     * Function 申购按钮的提示色设置
     */
    public boolean isApplyOk(String applyCount) {
        // The argument is not read; the answer comes from applyResult left by the last
        // getApplyMessage call.
        return applyResult <= CODE_OVER_LIMIT;
    }

    /**
     * Function 根据输入的申购数 返回错误提示码
     */
    private int getApplyCode(int countOfApply) {

        if (stockCode == null || "".equals(stockCode)) {
            if (!TextUtils.isEmpty(hint)) {
                return CODE_DEFAULT;
            } else {
                return CODE_NO_STOCK_CODE;
            }
        }
        if (countOfApply == 0) {
            return CODE_ZERO;
        }

        // Compares the int count with the double maximum; e.g. canApplyNum 3000.0 and count 3500
        // gives CODE_ABOVE_MAX.
        if (canApplyNum == 0.0 ||
                (countOfApply > canApplyNum && canApplyNum != -1.0)) {
            return CODE_ABOVE_MAX;
        }

        if (!kzzMode) {
            // The convertible-bond type needs multiples of 1000; other types need multiples of
            // 500, with the kcb type reporting its own code.
            if (isKzz()) {
                if (0 != countOfApply % 1000) {
                    return CODE_NOT_MULTIPLE_1000;
                }
            } else if (isKcb()) {
                if (countOfApply % 500 != 0) {
                    return CODE_KCB_INT_UNIT;
                }
            } else if (countOfApply % 500 != 0) {//500的整数倍
                return CODE_NOT_MULTIPLE_500;
            }

            // The per-type limit is checked only when hasLimits is true; a count above the limit
            // of its type returns CODE_OVER_LIMIT.
            if (hasLimits()) {
                if (isKzz()) {
                    if (kzzLimit < countOfApply) {
                        return CODE_OVER_LIMIT;
                    }
                } else if (isStock()) {
                    if (stockLimit < countOfApply) {
                        return CODE_OVER_LIMIT;
                    }
                } else if (isKcb()) {
                    if (kcbLimit < countOfApply) {
                        return CODE_OVER_LIMIT;
                    }
                }
            }
        } else {
            // The step is 1 when the resource flag is true and unitName is "手", otherwise 10; e.g.
            // with step 10, 25 gives CODE_NOT_MULTIPLE_KZZ and 30 passes.
            if (0 != (countOfApply % (
                    HexinApplication.getHxApplication().getResources().getBoolean(R.bool.is_onekeyapply_unit_from_web) && "手".equals(unitName) ? 1 : 10))) {
                return CODE_NOT_MULTIPLE_KZZ;
            }
            //满足配置表中最小尺寸的显示
            if (minApplyNum != 0 && minApplyNum != -1 && countOfApply < minApplyNum) {
                return CODE_BELOW_MIN;
            }
        }
        // Final cap: with applyLimit 5000, 5000 passes and 6000 gives CODE_OVER_LIMIT.
        if (applyLimit != 0 && (countOfApply <= applyLimit || applyLimit == -1)) {
            return CODE_OK;
        }
        return CODE_OVER_LIMIT;
    }

    /**
     * Returns -1 for text rejected by StringUtils2.isInteger or failing Integer.parseInt (such as
     * a value beyond int range).
     */
    private int parseIntSafe(String applyValue) {
        if (StringUtils2.isInteger(applyValue)) {
            try {
                return Integer.parseInt(applyValue);
            } catch (Exception ex) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * 根据输入的申购数得到提示信息
     */
    public String getApplyMessage(String applyValue) {
        // textColor is reset to black on every call; when the input does not parse to 0 or more,
        // the text stays empty and applyResult keeps its previous value.
        String txt = "";
        HexinApplication app = HexinApplication.getHxApplication();
        textColor = ThemeManager.getColor(app, R.color.new_black);
        //根据输入的申购数计算得到可获配数（根据获配比 或者 获配数）
        int apply_M = parseIntSafe(applyValue);
        if (apply_M > -1) {
            applyResult = getApplyCode(apply_M);
            //申购数校验通过且价格有效时计算可获配数
            if (applyResult == CODE_OK && StringUtils2.isDoubleValue(price)) {
                txt = ApplyHelper.getInstance().getAllotmentText(app, apply_M, Double.valueOf(price), canApplyNum);
                if (ApplyHelper.getInstance().needAppendUnit()) {
                    txt = txt + unitName;
                }
                textColor = ThemeManager.getColor(app, R.color.new_yellow);
            } else {
                // CODE_DEFAULT keeps the black color; every other failure code switches to red.
                if (applyResult == CODE_DEFAULT) {
                    txt = getErrorMessage(applyResult);
                } else {
                    txt = getErrorMessage(applyResult);
                    textColor = ThemeManager.getColor(app, R.color.new_red);
                }
            }
        }
        return txt;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Function 根据各种情况返回显示给用户的信息（如对限制要求、等级说明等信息）
     */
    private String getErrorMessage(int flagNum) {
        String text = "";
        Application app = HexinApplication.getHxApplication();
        switch (flagNum) {
            case CODE_ABOVE_MAX:
            case CODE_OVER_LIMIT:
                text = app.getString(R.string.apply_num_out);

                break;
            case CODE_BELOW_MIN:
                text = app.getString(R.string.apply_num_lower_limit);
                break;
            case CODE_NOT_MULTIPLE_500:
            case CODE_KCB_INT_UNIT:
                text = app.getString(R.string.apply_num_right_int_sz);
                break;
            case CODE_NOT_MULTIPLE_KZZ:
                text = app.getString(R.string.apply_num_right_int_kzz);
                break;
            case CODE_NOT_MULTIPLE_1000:
                text = app.getString(R.string.apply_num_right_int_sh);
                break;
            case CODE_NO_STOCK_CODE:
                text = app.getString(R.string.apply_num_no_stock_code);
                break;
            case CODE_ZERO:
                text = app.getString(R.string.apply_num_zero);
                break;
            case CODE_DEFAULT:
                text = kzzMode ? app.getString(R.string.apply_num_default_kzz) : app.getString(R.string.apply_num_default);
                break;
            default:
        }
        return text;
    }

    //可申购数大于0时返回其文本，否则为空
    public String getCanApplyText() {
        String maxNum = "";
        if (canApplyNum > 0) {
            // new BigDecimal(1000.0).toString() gives "1000"; values of 0 or below, including the
            // -1 placeholder, give "".
            maxNum = new BigDecimal(canApplyNum).toString();
        }
        return maxNum;
    }

    /**
     * 是否有申购额度
     */
    public boolean hasApplyLimit() {
        // A limit of 0 also counts as present; only negative values, such as the -1 placeholder,
        // give false.
        return applyLimit >= 0;
    }

    public String getLimitText() {
        String limit = "--";
        // e.g. applyLimit 10000 with unitName "股" gives "10000股"; -1 shows "--".
        if (-1 != applyLimit) {
            limit = applyLimit + unitName;
        }
        return limit;
    }

    /**
     * 最大可申购数文本
     *
     * @return 显示最大可申购数xxx股
     */
    public String getMaxApplyText() {
        // The resource string with unitName appended is used as the format and receives maxText as
        // its argument.
        String resText = HexinApplication.getHxApplication().getString(R.string.max_apply_num) + unitName;
        String maxText = "";
        // The BigDecimal text is built first and then replaced by "--" when canApplyNum is the -1
        // placeholder.
        maxText = maxText + new BigDecimal(canApplyNum).toString();
        if (-1 == canApplyNum) {
            maxText = "--";
        }
        return String.format(resText, maxText);
    }

    /**
     * 转换html申报限额信息
     *
     * @return
     */
    public CharSequence getLimitHtml() {
        // Both variants require hasLimits; when kcbLimit is set the arguments go in the order kzz,
        // kcb, stock, otherwise kzz, stock, and without limits an empty string is returned.
        String limitInfo = "";
        if (hasLimits()) {
            if (kcbLimit != -1) {//稍微调整底部栏显示，消息文本由UI进行配置
                return Html.fromHtml(String.format(HexinApplication.getHxApplication().getString(R.string.stock_apply_limitinfo_kcb),
                        String.format(HTML_RED_FORMAT, String.valueOf(kzzLimit)),
                        String.format(HTML_RED_FORMAT, String.valueOf(kcbLimit)),
                        String.format(HTML_RED_FORMAT, String.valueOf(stockLimit))));
            } else {
                return Html.fromHtml(String.format(HexinApplication.getHxApplication().getString(R.string.stock_apply_limitinfo),
                        String.format(HTML_RED_FORMAT, String.valueOf(kzzLimit)),
                        String.format(HTML_RED_FORMAT, String.valueOf(stockLimit))));
            }
        }
        return limitInfo;
    }

    /**
     * 带单位的价格显示
     *
     * @return
     */
    public String getPriceWithUnit() {
        // e.g. "12.34" becomes "12.34元".
        String priceText = price;
        priceText += UNIT_YUAN;
        return priceText;
    }

    public String getPrice() {
        return price;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setPrice(String newPrice) {
        this.price = newPrice;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setStockLimit(long stockLimit) {
        this.stockLimit = stockLimit;

    }

    public void setCheckRisk(boolean checkRisk) {
        this.checkRisk = checkRisk;
    }

    /**
     * Has no effect until parseCtrlStruct has created the manager.
     */
    public void startRiskCheck() {
        if (riskManager != null) {
            riskManager.reset();
        }
    }

    /**
     * Nulling the field makes the next parseCtrlStruct call create a new manager.
     */
    public void release() {
        if (riskManager != null) {
            riskManager.dispose();
            riskManager = null;
        }
    }

    public void setKcbLimit(long kcbLimit) {
        this.kcbLimit = kcbLimit;
    }

    public void setKzzLimit(long kzzLimit) {
        this.kzzLimit = kzzLimit;
    }

    /**
     * Writes the static unitName and noNewStockMsg, so the change reaches every instance and
     * TodayStockData.
     */
    public void setKzzMode(boolean kzzMode) {
        this.kzzMode = kzzMode;
        if (this.kzzMode) {
            unitName = "张";
            noNewStockMsg = HexinApplication.getHxApplication().getString(R.string.no_new_kezhuanzhai);
        } else {
            unitName = "股";
            noNewStockMsg = HexinApplication.getHxApplication().getString(R.string.no_new_stock);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * 根据StuffCtrlStruct 对需要的数据进行处理
     *
     * @param ctrlStruct
     */
    public void parseCtrlStruct(StuffCtrlStruct ctrlStruct) {


        if (ctrlStruct == null) {
            AppLogger.error(LOG_TAG, "parseApplyStockInfo():" + "ctrlStruct is null");
            return;
        }
        String code = ctrlStruct.getCtrlContent(2102);
        if (code != null) {
            String[] codeV = code.split("\n");
            if (codeV.length > 1) {
                code = codeV[1];
                if (code != null) {
                    stockCode = code;
                }
            }
        }
        String name = ctrlStruct.getCtrlContent(2103);
        if (name != null) {
            String[] nameV = name.split("\n");
            if (nameV.length > 1) {
                name = nameV[1];
                if (name != null) {
                    stockName = name;
                }
            }
        }
        String canApply_Num = ctrlStruct.getCtrlContent(3016);
        if (canApply_Num != null) {
            String[] canApply = canApply_Num.split("\n");
            if (canApply.length > 0) {
                // A missing or empty second line is read as "0", which makes getApplyCode return
                // CODE_ABOVE_MAX for any nonzero count.
                if (canApply.length < 2 || canApply[1] == null || "".equals(canApply[1])) {
                    canApply_Num = "0";
                } else {
                    canApply_Num = canApply[1];
                }

                if (StringUtils2.isDecimal(canApply_Num)
                        || StringUtils2.isInteger(canApply_Num)) {
                    canApplyNum = Double.parseDouble(canApply_Num);
                } else {
                    AppLogger.error(LOG_TAG, "parseApplyStockInfo():canApplyNum is not valid, canApplyNum=" + canApply_Num);
                }
            }
        }
        String mPrice = ctrlStruct.getCtrlContent(2127);
        if (mPrice != null) {
            String mPriceV[] = mPrice.split("\n");
            if (mPriceV.length > 1) {
                mPrice = mPriceV[1];
                if (mPrice != null) {
                    price = mPrice;
                }
            }
        } else {
            AppLogger.error(LOG_TAG, "parseApplyStockInfo():" + "mPrice is null");
            price = DEFAULT_PRICE;
            return;
        }
        // Read before the limit because the "张" check below depends on the unit just set.
        String limitContent = ctrlStruct.getCtrlContent(2222);
        if (!TextUtils.isEmpty(limitContent)) {
            String[] tmp = limitContent.split("\n");
            if (tmp.length > 1) {
                unitName = tmp[1];
            }
        }

        String limit = ctrlStruct.getCtrlContent(36773);
        if (limit != null) {
            String[] limitV = limit.split("\n");
            if (limitV.length > 1) {
                if (StringUtils2.isNumber(limitV[1])) {
                    try {
                        // intValue truncates, so "1500.8" becomes 1500; with the "张" unit the same
                        // value also becomes the maximum quantity.
                        applyLimit = Double.valueOf(limitV[1]).intValue();
                        if ("张".equals(unitName)) {
                            canApplyNum = Double.valueOf(limitV[1]);
                        }
                    } catch (Exception e) {
                        AppLogger.error(LOG_TAG, "parseApplyStockInfo():limit is not valid, limit=" + limit);
                    }
                } else {
                    AppLogger.error(LOG_TAG, "parseApplyStockInfo():limit is not valid, limit=" + limit);
                }
            }
        }
        //给予默认值
        if (TextUtils.isEmpty(applyType)) {
            TYPE_KZZ_CODE = "1";
            TYPE_STOCK_CODE = "0";
            TYPE_KCB_CODE = "1";
            String market = ctrlStruct.getCtrlContent(2167);
            if (market != null) {
                String[] marketV = market.split("\n");
                if (marketV.length > 1) {
                    market = marketV[1];
                    if (market != null) {
                        applyType = market;
                    }
                }
            }
        }
        //风险事宜处理
        if (riskManager == null) {
            riskManager = new KcbKzzRiskManager(3846);
        }
        riskManager.setStockInfo(new EQBasicStockInfo(stockName, stockCode));
        riskManager.onCtrlStruct(ctrlStruct, checkRisk);//riskManager类中控制是否显示风险页面

    }

    /**
     * Empty until parseCtrlStruct has created the manager, and again after release.
     */
    public String getRiskMessage() {
        String msg = "";
        if (riskManager != null) {
            msg = riskManager.getShowContent();
        }
        return msg;
    }

    /**
     * 最小申购数配置设置
     *
     * @param value
     */
    public void initMinApply(String value) {
        // A switch value of 0 turns the minimum check off; otherwise Integer.parseInt throws
        // NumberFormatException on text that is not an integer.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("kzz_apply_need_judge_sgxx", 0) == 0) {
            minApplyNum = -1;
        } else {
            minApplyNum = Integer.parseInt(value);
        }
    }

    /**
     * 今日申购 数据管理类
     */
    public static class TodayStockData {

        /**
         * 错误提示信息
         */
        public String errorMsg;
        /**
         * 新股代码名称列表
         */
        public List<EQBasicStockInfo> stockList;
        /**
         * 新股代码名称显示列表
         */
        public List<String> displayList;

        public TodayStockData() {
        }

        /**
         * 解析表
         *
         * @param table 表对象
         */
        public void parseTable(StuffTableStruct table) {
            // Columns are located by head id (2102 code, 2103 name, 2167 market); the market
            // column is optional and used only where it has an entry at that index.
            int row = table.getRow();
            table.getCol();
            table.getTableHead();
            int[] ids = table.getTableHeadId();
            if (ids == null) {
                return;
            }
            int col = ids.length;
            //2102-〉代码
            //2103-〉名称
            String stockCodeArr[] = null;
            String stockNameArr[] = null;
            String stockMarketArr[] = null;
            for (int i = 0, len = ids.length; i < len; i++) {
                int id = ids[i];
                if (2102 == id) {
                    stockCodeArr = table.getData(id);
                } else if (2103 == id) {
                    stockNameArr = table.getData(id);
                } else if (2167 == id) {
                    stockMarketArr = table.getData(id);
                }
            }
            // With no rows the lists keep their previous contents and errorMsg takes the shared
            // noNewStockMsg.
            if (row <= 0) {
                errorMsg = getNoNewStockMsg();
                AppLogger.error(LOG_TAG, "parseNewStocks():" + "row is <=0");
            } else {
                String[][] dataString = new String[row][col];
                int[][] dataInt = new int[row][col];
                stockList = new ArrayList<>();
                displayList = new ArrayList<>();
                // If the code and name columns are missing or differ in length, the lists stay
                // empty and errorMsg is set.
                if (stockCodeArr != null && stockNameArr != null && stockCodeArr.length == stockNameArr.length) {
                    for (int i = 0, len = stockCodeArr.length; i < len; i++) {
                        EQBasicStockInfo stock;
                        if (stockMarketArr != null && stockMarketArr.length > i) {
                            stock = new EQBasicStockInfo(stockNameArr[i], stockCodeArr[i], stockMarketArr[i]);
                        } else {
                            stock = new EQBasicStockInfo(stockNameArr[i], stockCodeArr[i]);
                        }
                        stockList.add(stock);
                        // Display text here is "name code", whereas parseContent and selectStock
                        // build "code name".
                        displayList.add(stockNameArr[i] + " " + stockCodeArr[i]);
                    }
                    errorMsg = "";

                } else {
                    errorMsg = getNoNewStockMsg();
                }

            }
        }

        /**
         * 解析新股申购内容
         *
         * @param content
         */
        public void parseContent(String content) {
            // Expects "code,name|code,name"; e.g. "A1,X|B2,Y" yields two entries. Pieces without
            // exactly two comma parts are skipped, and text with no "|" is stored whole as
            // errorMsg, even a single valid pair. The "|" path leaves errorMsg unchanged.
            if (content == null || "".equals(content)) {
                AppLogger.error(LOG_TAG, "parseNewStocks():" + "content is null");
                return;
            }
            stockList = new ArrayList<>();
            displayList = new ArrayList<>();

            if (content.contains("|")) {
                String[] stocks = content.split("\\|");
                if (stocks.length > 0) {
                    for (String stock : stocks) {
                        if (stock == null) {
                            continue;
                        }
                        String[] codeName = stock.split(",");
                        if (codeName.length == 2) {
                            EQBasicStockInfo info = new EQBasicStockInfo(codeName[1], codeName[0]);
                            stockList.add(info);
                            displayList.add(codeName[0] + " " + codeName[1]);
                        }
                    }
                }
            } else {
                errorMsg = content;
            }
        }

        /**
         * A non-empty errorMsg makes this false even when stockList has no entries.
         */
        public boolean isEmpty() {
            if (errorMsg != null && !"".equals(errorMsg)) {
                return false;
            }
            if (stockList == null || stockList.size() == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 是否有错误消息
         *
         * @return
         */
        public boolean hasError() {
            //防止空指针
            return (errorMsg != null && !"".equals(errorMsg.trim()));
        }

        /**
         * 获取错误消息
         *
         * @return
         */
        public String getErrorMsg() {
            return errorMsg;
        }

        /**
         * 获得位置对应的列表project
         *
         * @param position
         * @return
         */
        public EQBasicStockInfo getStockAt(int position) {
            // Out-of-range positions or a missing list give null.
            if (stockList != null && position >= 0 && position < stockList.size()) {
                return stockList.get(position);
            }
            return null;
        }

        /**
         * Returns a new object for the first entry whose code matches and whose name is non-empty;
         * matches with an empty name are skipped and the search continues.
         */
        private EQBasicStockInfo findStock(String code) {
            if (code == null || "".equals(code)) {
                return null;
            }
            if (stockList != null && stockList.size() > 0) {
                for (EQBasicStockInfo stock : stockList) {
                    if (stock == null) {
                        continue;
                    }
                    if (code.equals(stock.mStockCode)) {
                        String name = stock.mStockName;
                        if (name != null && !"".equals(name)) {
                            return new EQBasicStockInfo(name, code, stock.mMarket);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * 选中给定的 code 的股票
         *
         * @param code
         * @return
         */
        public EQBasicStockInfo selectStock(String code) {
            // Both lists are cleared first, so afterwards they hold only the selected stock; if
            // the code is not found they stay empty and errorMsg becomes the code followed by the
            // resource text.
            EQBasicStockInfo stock = findStock(code);
            if (displayList == null) {
                displayList = new ArrayList<>();
            } else {
                displayList.clear();
            }

            if (stockList == null) {
                stockList = new ArrayList<>();
            } else {
                stockList.clear();
            }
            if (stock == null) {
                errorMsg = code + HexinApplication.getHxApplication().getString(R.string.can_not_apply);
                return null;
            }
            String stockCode = stock.mStockCode;
            String stockName = stock.mStockName;
            displayList.add(stockCode + " " + stockName);
            stockList.add(stock);
            errorMsg = "";
            return stock;
        }

        public int getDisplayCount() {
            if (displayList == null) {
                return 0;
            }
            return displayList.size();
        }


        /**
         * Positions outside the list, or a missing list, give "".
         */
        public String getDisplayAt(int position) {
            if (displayList != null && position >= 0 && position < displayList.size()) {
                return displayList.get(position);
            }
            return "";
        }

    }

}
