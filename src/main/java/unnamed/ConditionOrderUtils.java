/*
 * Validates user input for stock condition orders and turns each condition (target price, daily
 * rise or fall ratio, moving-average line, MACD signal, timed trigger, limit-up buy, take-profit
 * and stop-loss) into a JSON strategy plus display text. Most check* methods show a centered toast
 * and return false on bad input. Otherwise they call their fill* method, which formats the text,
 * calls a build* method for the JSON and stores both on the caller's OrderInfoHolder. Every
 * strategy has a SIGNAL_LOGIC name and a STRATEGY_FUNCS array of one-key function objects.
 * buildConditionOrderRequest wraps finished params for sending, and saveConditionParam and
 * getConditionParam persist picker choices.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;

import com.evtanix.android.weituo.conditionorder.data.JunXianData;
import com.evtanix.android.weituo.conditionorder.data.MACDData;
import com.evtanix.android.weituo.conditionorder.data.StockPriceData;
import com.evtanix.android.weituo.conditionorder.data.TimeData;
import com.evtanix.android.weituo.conditionorder.data.ZhangDieFuData;
import com.evtanix.android.weituo.conditionorder.data.ZhiYingZhiSunData;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no state of its own. Callers supply a Context for
 * resources and toasts, and an OrderInfoHolder that receives the condition text, the JSON and any
 * other results.
 */
public class ConditionOrderUtils {
    /**
     * These function names serve both as the SIGNAL_LOGIC value and as the key inside the single
     * STRATEGY_FUNCS entry. fillPriceInfo picks the rising one when the target is above the
     * current price and the falling one otherwise.
     */
    public static final String RISING_PRICES_FUNC = "FUNC_RISING_PRICES";//涨到某一价格
    public static final String FALLING_PRICES_FUNC = "FUNC_FALLING_PRICES";//跌到某一价格
    /**
     * fillZhangFu chooses between these daily ratio functions from the data object's up/down flag.
     * The ratio string is stored under TRIGGER_RATIO_FIELD.
     */
    public static final String DAILY_INCREASING_MORE_FUNC = "FUNC_DAILY_INCREASING_MORE";//日内涨幅大于等于
    public static final String DAILY_FALLING_MORE_FUNC = "FUNC_DAILY_FALLING_MORE";//日内跌幅大于等于
    public static final String TRIGGER_TIME_FUNC = "FUNC_TRIGE_TIME";//条件函数类型  定时
    public static final String LIMIT_UP_BUY_FUNC = "FUNC_LIMITUP_BUY";//条件函数类型  涨停买
    /**
     * A stop-profit or stop-loss entry carries its own ratio field plus the cost price under
     * TRIGGER_PRICE_REF_FIELD. See buildStopJson and buildStopBothJson.
     */
    public static final String STOP_PROFIT_FUNC = "FUNC_STOP_PROFIT";
    public static final String STOP_LOSS_FUNC = "FUNC_STOP_LOSS";
    /**
     * These are the top-level keys of every strategy JSON built here. SIGNAL_LOGIC holds the logic
     * expression and STRATEGY_FUNCS holds the array of function objects.
     */
    public static final String STRATEGY_FUNCS_FIELD = "STRATEGY_FUNCS";//条件字段名
    public static final String SIGNAL_LOGIC_FIELD = "SIGNAL_LOGIC";//条件字段名
    /**
     * buildStopBothJson sends this logic expression when both stop-profit and stop-loss are set,
     * with one STRATEGY_FUNCS entry for each of the two functions named in the text.
     */
    public static final String STOP_PROFIT_OR_LOSS_FUNC = "FUNC_STOP_PROFIT or FUNC_STOP_LOSS";//条件函数类型止盈或者止损
    public static final String TRIGGER_TIME_FIELD = "FID_COND_TRIGGER_TIME";//条件字段名：触发时间
    public static final String TRIGGER_PRICE_REF_FIELD = "FID_COND_TRIGGER_PRICE_REF"; //条件字段名：参考触发价格
    public static final String TRIGGER_RATIO_FIELD = "FID_COND_TRIGGER_RATIO";//条件字段名：参考比例
    public static final String TP_RATIO_FIELD = "FID_COND_TP_RATIO";//条件字段名 TP_RATIO
    public static final String SL_RATIO_FIELD = "FID_COND_SL_RATIO";//条件字段名 SL_RATIO
    public static final String DEVIATION_PRICE_REF_FIELD = "FID_COND_DEVIATION_PRICE_REF";//条件字段名：参考偏离价格
    public static final String DAY_AVERAGE_LINE_LABEL = "日均线";//日均线
    public static final int ORDER_MODE_PRICE = 0;
    public static final int ORDER_MODE_NUMBER = 1;
    public static final int ORDER_MODE_AMOUNT = 2;
    public static final int ORDER_MODE_RATIO = 3;
    public static final int ORDER_MODE_LIMIT = 4;
    public static final int ORDER_MODE_TIME = 5;
    public static final int ORDER_MODE_EXTRA = 6;
    /**
     * fillJunXianInfo picks MORE when the current price is below the line and LESS otherwise. The
     * day count goes under AVERAGE_LINE_FIELD.
     */
    public static final String LESS_AVERAGE_FUNC = "FUNC_PRICES_LESS_AVERAGE";//函数 价格小于指定均线
    public static final String MORE_AVERAGE_FUNC = "FUNC_PRICES_MORE_AVERAGE";//函数 价格大于指定均线
    public static final String AVERAGE_LINE_FIELD = "FID_COND_TRIGGER_AVERAGE_LINE";//AVERAGE_LINE 字段
    public static final String MACD_CYCLE_FIELD = "FID_COND_MACD_CYCLE";//macd周期字段
    /**
     * checkJunXian looks for these day counts in the label with contains(), testing from 60 down
     * to 5. The first match in that order decides which average line is used.
     */
    public static final String MA_5_STRING = "5";
    public static final String MA_10_STRING = "10";
    public static final String MA_20_STRING = "20";
    public static final String MA_30_STRING = "30";
    public static final String MA_60_STRING = "60";
    /* MACD */
    public static final String GOLDEN_CROSS_FUNC = "FUNC_GOLDEN_CORSS";//金叉
    public static final String GOLDEN_CROSS_TWICE_FUNC = "FUNC_GOLDEN_CROSS_TWICE";//二次金叉
    public static final String BOTTOM_DIVERGENCE_FUNC = "FUNC_BOTTOM_DIVERGENCE";//底背离
    public static final String DEAD_CROSS_FUNC = "FUNC_DEAD_CROSS";//死叉
    public static final String DEAD_CROSS_TWICE_FUNC = "FUNC_DEAD_CROSS_TWICE";//二次死叉
    public static final String TOP_DIVERGENCE_FUNC = "FUNC_TOP_DIVERGENCE";//顶背离
    public static final int ONE_VALUE = 1;
    public static final int TWO_VALUE = 2;
    public static final int EIGHT_VALUE = 8;
    public static final int SIXTEEN_VALUE = 16;
    //MACD周期序号
    public static final int ZERO_INDEX = 0;//1分钟线
    public static final int ONE_INDEX = 1;//5分钟线
    public static final int TWO_INDEX = 2;//15分钟线
    public static final int THREE_INDEX = 3;//30分钟线
    public static final int FOUR_INDEX = 4;//60分钟线
    public static final int DAILY_LINE_INDEX = 5;//日线
    public static final int SIX_INDEX = 6;
    /**sp存储的  （委托设置)*/
    public static final int JUNXIAN_INDEX = 0;//指定均线
    public static final int MAIRU_TIME_INDEX = 1;//买入周期
    public static final int MAICHU_TIME_INDEX = 2;//卖出周期
    public static final int MAIRU_INDEX = 3;//买入MACD值
    public static final int MAICHU_INDEX = 4;//卖出MACD值
    public static final int PLACE_BUY_PRICE_INDEX = 5;
    public static final int PLACE_SELL_PRICE_INDEX = 6;
    public static final int PLACE_BUY_MONEY_INDEX = 7;
    public static final int PLACE_SELL_MONEY_INDEX = 8;
    public static final int CONFIRM_TIME_INDEX = 9;
    //sp存储的默认值
    public static final int DEFAULT_JUNXIAN = 4;
    public static final int DEFAULT_MAIRU_TIME = 0;
    public static final int DEFAULT_MAICHU_TIME = 0;
    public static final int DEFAULT_MAIRU = 0;
    public static final int DEFAULT_MAICHU = 0;
    public static final int DEFAULT_PLACE_BUY_PRICE = 5;
    public static final int DEFAULT_PLACE_SELL_PRICE = 1;
    public static final int DEFAULT_PLACE_BUY_MONEY = 0;
    public static final int DEFAULT_PLACE_SELL_MONEY = 1;
    public static final int CONFIRM_DAYS = 3;//确认天数
    //委托数量类型
    public static final String QUANTITY_MODE_MONEY = "3";
    public static final String QUANTITY_MODE_NUMBER = "2";
    /**
     * checkStockPrice uses these bounds: a target price must be above ZERO_VALUE_1 and at most
     * MAX_STOCK_PRICE, so 0 is rejected and 10000 passes.
     */
    public static final double MAX_STOCK_PRICE = 10000.00;
    public static final double ZERO_VALUE_1 = 0.00;
    //涨跌幅限制
    public static final double HUNDRED_PERCENT = 100;
    public static final double PRICE_LIMIT_UP_RATIO = 10.01;
    public static final double DAILY_MOVE_LIMIT = 5.00;
    public static final double DAILY_MOVE_LIMIT_ST = 21.00;
    public static final int TEN_THOUSAND = 10000;
    /**
     * isPriceBelowLimit, checkZhangDieFu and checkDiffPrice detect the sign with contains and
     * replace on this text. Any minus in the string therefore counts as negative, and every minus
     * is stripped to get the absolute value.
     */
    public static final String MINUS_SIGN = "-";
    //指定日期格式
    public static final String DATE_FORMAT_CN = "yyyy年M月d日";
    /**
     * getWeekday indexes these display names from Sunday.
     */
    public static final String[] WEEKDAY_NAMES = new String[]{
            "星期天",
            "星期一",
            "星期二",
            "星期三",
            "星期四",
            "星期五",
            "星期六"
    };

    // 协议组装：创建、编辑条件单的请求
    public static String buildConditionOrderRequest(JSONObject params, boolean registedCondOrderButUnsigned, boolean notSupportBase64, String extRequestParam) {
        // Wraps the params in an envelope with a fixed id and method, serialises it and
        // URL-encodes the text as GBK. Returns null if building the JSON fails. If GBK is
        // unsupported, the unencoded JSON text is used as it stands.
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("id", "700016");
            jsonObject.put("method", "sm");
            jsonObject.put("params", params);
            str = jsonObject.toString();
            // URLEncoder turns each non-ASCII character into %XX escapes of its GBK bytes and each
            // space into "+".
            str = URLEncoder.encode(str, "GBK");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Registered-but-unsigned users with base64 support get a plain text block of host, flag
        // and url lines separated by CRLF. All others get a RequestParams string with the encoded
        // data under key 3000 and, when present, the encoded extra parameter under 2167.
        if (registedCondOrderButUnsigned && !notSupportBase64) {
            return "host=ConditionalOrder\r\nflag=post\r\nurl=" + str;
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put(3000, str);//数据
            if (!TextUtils.isEmpty(extRequestParam)) {//可扩展参数
                requestParams.put(2167, NetworkUtils2.encode(extRequestParam));
            }
            return requestParams.parseString();
        }
    }

    //个股策略的 指定均线（触发） 策略生成
    public static String buildAverageLineStrategy(boolean isFirst, String value) {
        // Produces {"SIGNAL_LOGIC": F, "STRATEGY_FUNCS": [{F: {"FID_COND_TRIGGER_AVERAGE_LINE":
        // value}}]}, where F is the MORE function when isFirst is true and the LESS function
        // otherwise. For value "20" with isFirst false, F is FUNC_PRICES_LESS_AVERAGE. On a
        // JSONException the trace is printed and whatever was built so far is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isFirst) {
                jsonObject.put(SIGNAL_LOGIC_FIELD, MORE_AVERAGE_FUNC);
            } else {
                jsonObject.put(SIGNAL_LOGIC_FIELD, LESS_AVERAGE_FUNC);
            }
            //组织2级
            JSONObject subJSONObject = new JSONObject();
            subJSONObject.put(AVERAGE_LINE_FIELD, value);
            // 组织3级
            JSONArray subJSONArray = new JSONArray();
            JSONObject subJSONObject2 = new JSONObject();

            if (isFirst) {
                subJSONObject2.put(MORE_AVERAGE_FUNC, subJSONObject);
            } else {
                subJSONObject2.put(LESS_AVERAGE_FUNC, subJSONObject);
            }
            subJSONArray.put(subJSONObject2);

            jsonObject.put(STRATEGY_FUNCS_FIELD, subJSONArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //个股策略的 简单策略 股价上涨，下跌（触发）  策略生成
    public static String buildPriceStrategy(boolean isFirst, String value) {
        // Same shape as buildAverageLineStrategy, but with the target price under
        // TRIGGER_PRICE_REF_FIELD. The same flag must pick both the SIGNAL_LOGIC value and the
        // inner key, so the logic names the function that is present in the array.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isFirst) {
                jsonObject.put(SIGNAL_LOGIC_FIELD, RISING_PRICES_FUNC);
            } else {
                jsonObject.put(SIGNAL_LOGIC_FIELD, FALLING_PRICES_FUNC);
            }
            //组织2级
            JSONObject subJSONObject = new JSONObject();
            subJSONObject.put(TRIGGER_PRICE_REF_FIELD, value);
            // 组织3级
            JSONArray subJSONArray = new JSONArray();
            JSONObject subJSONObject2 = new JSONObject();

            if (isFirst) {
                subJSONObject2.put(RISING_PRICES_FUNC, subJSONObject);
            } else {
                subJSONObject2.put(FALLING_PRICES_FUNC, subJSONObject);
            }
            subJSONArray.put(subJSONObject2);

            jsonObject.put(STRATEGY_FUNCS_FIELD, subJSONArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //个股策略的 简单策略 日内上涨，下跌（触发）  策略生成
    public static String buildDailyRangeStrategy(boolean isFirst, String value) {
        // Same shape again, with the ratio string stored under TRIGGER_RATIO_FIELD exactly as
        // passed in.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isFirst) {
                jsonObject.put(SIGNAL_LOGIC_FIELD, DAILY_INCREASING_MORE_FUNC);
            } else {
                jsonObject.put(SIGNAL_LOGIC_FIELD, DAILY_FALLING_MORE_FUNC);
            }
            //组织2级
            JSONObject subJSONObject = new JSONObject();
            subJSONObject.put(TRIGGER_RATIO_FIELD, value);
            // 组织3级
            JSONArray subJSONArray = new JSONArray();
            JSONObject subJSONObject2 = new JSONObject();

            if (isFirst) {
                subJSONObject2.put(DAILY_INCREASING_MORE_FUNC, subJSONObject);
            } else {
                subJSONObject2.put(DAILY_FALLING_MORE_FUNC, subJSONObject);
            }
            subJSONArray.put(subJSONObject2);

            jsonObject.put(STRATEGY_FUNCS_FIELD, subJSONArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //个股策略的 选择时间（条件） 设置时间 策略生成
    public static void fillTimeInfo(Context context, Object object, OrderInfoHolder order) {

        // Any object other than a TimeData is ignored and leaves the holder untouched.
        if (object instanceof TimeData) {
            TimeData timeData = (TimeData) object;

            // Single-digit month, day, hour and minute are padded to two digits, so month "3"
            // becomes "03" and both the display text and the trigger string have fixed widths.
            String timeInfo = String.format(context.getResources()
                            .getString(R.string.new_order_time_info), timeData.getYear(),
                    padTwoDigits(timeData.getMouth()), padTwoDigits(timeData.getDay()), padTwoDigits(timeData.getHour()), padTwoDigits(timeData.getMinute()));

            // The trigger is the 14-digit yyyyMMddHHmmss text with seconds fixed at "00". For hour
            // "9" and minute "5", the string ends in "090500".
            String timeConditionJson = buildTimeTriggerJson(timeData.getYear() + padTwoDigits(timeData.getMouth()) + padTwoDigits(timeData.getDay()) + padTwoDigits(timeData.getHour()) + padTwoDigits(timeData.getMinute()) + "00");//格式 yyyyMMddHHmmss

            order.setConditionInfo(timeInfo + "触发");
            // The expiry is the yyyyMMdd digits parsed as an int, so year, month and day must be
            // digits or parseInt throws NumberFormatException.
            int time = Integer.parseInt(timeData.getYear() + padTwoDigits(timeData.getMouth()) + padTwoDigits(timeData.getDay()));
            order.setExpireDate(time);
            order.setCondition(timeConditionJson);

        }
    }

    //(判断值1>值2)
    public static boolean isGreaterThan(String par1, String par2) {
        // Returns false unless both inputs pass StringUtils4.isNumerical. Values are compared as
        // BigDecimal, so "10.0" against "10" is not greater; compareTo returning 1 means strictly
        // greater.
        if (StringUtils4.isNumerical(par1) && StringUtils4.isNumerical(par2)) {
            BigDecimal unitValue1 = new BigDecimal(par1);
            BigDecimal unitValue2 = new BigDecimal(par2);
            if (unitValue1.compareTo(unitValue2) == 1) {
                return true;
            }
        }
        return false;
    }

    //个股策略的 选择止盈止损（条件） 策略生成
    public static boolean checkZhiYingZhiSun(Context context, Object object, OrderInfoHolder order) {
        // The cast throws ClassCastException unless the caller passes a ZhiYingZhiSunData.
        ZhiYingZhiSunData zhiYingZhiSunData = (ZhiYingZhiSunData) object;
        //止盈比例
        String zhiYing = zhiYingZhiSunData.getYingLi();
        //止损比例
        String zhiSun = zhiYingZhiSunData.getmKuiSun();
        //当前盈亏
        String yinKui = zhiYingZhiSunData.getCCYK();
        // The current profit arrives as a percent string such as "12.5%"; dropping the sign leaves
        // "12.5" for the numeric checks below.
        yinKui = yinKui.replace("%", "");
        //当前成本
        String CCCB = zhiYingZhiSunData.getCCCB();
        // Without a numeric current profit and cost there is nothing to compare against and no
        // reference price to send, so the order is refused.
        if (!(StringUtils4.isNumerical(yinKui) && StringUtils4.isNumerical(CCCB))) {
            showToast(context, R.string.new_order_zhiyingzhisun_nothave);
            return false;
        }

        // Empty or non-numeric ratios skip these two checks; only negative numbers are refused
        // here.
        if (StringUtils4.isNumerical(zhiYing) && Double.parseDouble(zhiYing) < 0.00) {
            showToast(context, R.string.new_order_zhiying_error_toast);
            return false;
        }

        if (StringUtils4.isNumerical(zhiSun) && Double.parseDouble(zhiSun) < 0.00) {
            showToast(context, R.string.new_order_zhisun_error_toast);
            return false;
        }

        // With both ratios set, take-profit must exceed the current profit and stop-loss must pass
        // isPriceBelowLimit. For example, profit "12.5" with take-profit "20" and stop-loss "5"
        // passes. Take-profit "10" fails with the first message.
        if (!TextUtils.isEmpty(zhiYing) && !TextUtils.isEmpty(zhiSun)) {
            if (isGreaterThan(zhiYing, yinKui) && isPriceBelowLimit(zhiSun, yinKui)) {
                fillZhiYingZhiSunInfo(context, zhiYing, zhiSun, CCCB, order);
                return true;
            } else {
                if (!isGreaterThan(zhiYing, yinKui)) {
                    showToast(context, R.string.new_order_zhiyingzhisun_zhiying_under);
                    return false;
                }
                // A failing stop-loss gets one of two messages. At 100 or more it gets the "under"
                // message. Otherwise the ratio does not exceed the current loss, as with stop-loss
                // "3" against profit "-8", which gets the "over" message.
                if (!isPriceBelowLimit(zhiSun, yinKui)) {
                    BigDecimal unitValue1 = new BigDecimal(100.00);
                    BigDecimal unitValue2 = new BigDecimal(zhiSun);
                    if (unitValue2.compareTo(unitValue1) != -1) {//大于等于100
                        showToast(context, R.string.new_order_zhiyingzhisun_zhisun_under);
                        return false;
                    }

                    showToast(context, R.string.new_order_zhiyingzhisun_zhisun_over);
                    return false;
                }
            }
        } else if (!TextUtils.isEmpty(zhiYing) && TextUtils.isEmpty(zhiSun)) {//需要大于当前
            // With only take-profit set, it must be strictly greater than the current profit.
            // Stop-loss is passed on empty, so fillZhiYingZhiSunInfo takes the profit-only branch.
            if (isGreaterThan(zhiYing, yinKui)) {
                fillZhiYingZhiSunInfo(context, zhiYing, zhiSun, CCCB, order);
                return true;
            } else {
                showToast(context, R.string.new_order_zhiyingzhisun_zhiying_under);
                return false;
            }
        } else if (TextUtils.isEmpty(zhiYing) && !TextUtils.isEmpty(zhiSun)) {//需要小于当前 和 100
            // With only stop-loss set, a failure chooses between the same two messages as in the
            // both-set case.
            if (isPriceBelowLimit(zhiSun, yinKui)) {
                fillZhiYingZhiSunInfo(context, zhiYing, zhiSun, CCCB, order);
                return true;
            } else {
                BigDecimal unitValue1 = new BigDecimal(100.00);
                BigDecimal unitValue2 = new BigDecimal(zhiSun);
                if (unitValue2.compareTo(unitValue1) != -1) {//大于等于100
                    showToast(context, R.string.new_order_zhiyingzhisun_zhisun_under);
                    return false;
                }

                showToast(context, R.string.new_order_zhiyingzhisun_zhisun_over);
                return false;
            }
        }
        // Reached when both ratios are empty: returns false with no message.
        return false;
    }

    //(值1<100，值2为负数时还需值1大于值2的绝对值)
    public static boolean isPriceBelowLimit(String par1, String par2) {
        // True only when par1 is below 100 and, if par2 carries a minus sign, par1 is also
        // strictly above its absolute value. For example, par1 "5" is true with par2 "-3.2", false
        // with "-8" and true with "2".
        if (StringUtils4.isNumerical(par1) && StringUtils4.isNumerical(par2)) {
            BigDecimal unitValue1 = new BigDecimal(par1);

            BigDecimal unitValue = new BigDecimal(100.00);

            if (unitValue1.compareTo(unitValue) == -1) {
                if (par2.contains(MINUS_SIGN)) {
                    String afterReplace = par2.replace(MINUS_SIGN, "");
                    BigDecimal unitValue3 = new BigDecimal(afterReplace);//绝对值
                    if (unitValue1.compareTo(unitValue3) == 1) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    //个股策略的 买入卖出macd（条件） 策略生成
    public static void fillMacdInfo(Context context, Object object, OrderInfoHolder order) {


        // Throws ClassCastException unless the object is MACDData. The same object is passed on to
        // buildMacdJson, which casts it again.
        MACDData macdData = (MACDData) object;
        String tiShi = macdData.getJunXian();//周期
        String info = macdData.getMacd();//(金叉/死叉。。。)
        // The display text is built from the cycle label and the signal label as the user saw
        // them.
        String showInfo = String.format(context.getResources()
                .getString(R.string.new_order_macd_info), tiShi, info);
        //MACD策略
        String macdJson = buildMacdJson(object);
        order.setConditionInfo(showInfo);
        order.setCondition(macdJson);

    }

    //个股策略的 买入卖出macd（组装）
    public static String buildMacdJson(Object object) {
        // For a 5-minute golden cross on the buy side, SIGNAL_LOGIC is GOLDEN_CROSS_FUNC and
        // STRATEGY_FUNCS holds one object mapping GOLDEN_CROSS_FUNC to {"FID_COND_MACD_CYCLE":
        // "5"}.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        MACDData macdData = (MACDData) object;
        //一级
        String cycle = macdData.getJunXian();//周期
        String signal = macdData.getMacd();//(金叉/死叉。。。)
        boolean model = macdData.isBuyOrSell();//买卖点
        try {

            //三级
            JSONObject jsonObject3 = new JSONObject();

            int order;
            // Switching on a null String throws NullPointerException, so the cycle and signal
            // labels must be set. An unknown cycle label leaves order at -1, matches no case below
            // and leaves the parameter object empty.
            switch (cycle) {
                case "1分钟线":
                    order = ZERO_INDEX;
                    break;
                case "5分钟线":
                    order = ONE_INDEX;
                    break;
                case "15分钟线":
                    order = TWO_INDEX;
                    break;
                case "30分钟线":
                    order = THREE_INDEX;
                    break;
                case "60分钟线":
                    order = FOUR_INDEX;
                    break;
                case "日线":
                    order = DAILY_LINE_INDEX;
                    break;
                default:
                    order = -1;
                    break;
            }
            // Converts the cycle index to the cycle string that is sent: "1", "5", "15", "30",
            // "60", or "1440" for the daily line.
            switch (order) {
                case ZERO_INDEX:
                    jsonObject3.put(MACD_CYCLE_FIELD, "1");
                    break;
                case ONE_INDEX:
                    jsonObject3.put(MACD_CYCLE_FIELD, "5");
                    break;
                case TWO_INDEX:
                    jsonObject3.put(MACD_CYCLE_FIELD, "15");
                    break;
                case THREE_INDEX:
                    jsonObject3.put(MACD_CYCLE_FIELD, "30");
                    break;
                case FOUR_INDEX:
                    jsonObject3.put(MACD_CYCLE_FIELD, "60");
                    break;
                case DAILY_LINE_INDEX:
                    jsonObject3.put(MACD_CYCLE_FIELD, "1440");
                    break;
            }
            JSONObject jsonObject2 = new JSONObject();
            // Stays -1 when the signal label doesn't belong to the side chosen by isBuyOrSell, for
            // example "死叉" on the buy side. No case then runs, SIGNAL_LOGIC is left out and
            // STRATEGY_FUNCS is an empty array.
            int signalIndex = -1;
            if (model) {//买入
                switch (signal) {
                    case "金叉":
                        signalIndex = ZERO_INDEX;
                        break;
                    case "二次金叉":
                        signalIndex = ONE_INDEX;
                        break;
                    case "底背离":
                        signalIndex = TWO_INDEX;
                        break;
                }
                switch (signalIndex) {//买入类型
                    case ZERO_INDEX:
                        jsonObject.put(SIGNAL_LOGIC_FIELD, GOLDEN_CROSS_FUNC);
                        jsonObject2.put(GOLDEN_CROSS_FUNC, jsonObject3);
                        jsonArray.put(jsonObject2);
                        break;
                    case ONE_INDEX:
                        jsonObject.put(SIGNAL_LOGIC_FIELD, GOLDEN_CROSS_TWICE_FUNC);
                        jsonObject2.put(GOLDEN_CROSS_TWICE_FUNC, jsonObject3);
                        jsonArray.put(jsonObject2);
                        break;
                    case TWO_INDEX:
                        jsonObject.put(SIGNAL_LOGIC_FIELD, BOTTOM_DIVERGENCE_FUNC);
                        jsonObject2.put(BOTTOM_DIVERGENCE_FUNC, jsonObject3);
                        jsonArray.put(jsonObject2);
                        break;
                }
            } else {
                switch (signal) {//卖出类型
                    case "死叉":
                        signalIndex = ZERO_INDEX;
                        break;
                    case "二次死叉":
                        signalIndex = ONE_INDEX;
                        break;
                    case "顶背离":
                        signalIndex = TWO_INDEX;
                        break;
                }
                switch (signalIndex) {
                    case ZERO_INDEX:
                        jsonObject.put(SIGNAL_LOGIC_FIELD, DEAD_CROSS_FUNC);
                        jsonObject2.put(DEAD_CROSS_FUNC, jsonObject3);
                        jsonArray.put(jsonObject2);
                        break;
                    case ONE_INDEX:
                        jsonObject.put(SIGNAL_LOGIC_FIELD, DEAD_CROSS_TWICE_FUNC);
                        jsonObject2.put(DEAD_CROSS_TWICE_FUNC, jsonObject3);
                        jsonArray.put(jsonObject2);
                        break;
                    case TWO_INDEX:
                        jsonObject.put(SIGNAL_LOGIC_FIELD, TOP_DIVERGENCE_FUNC);
                        jsonObject2.put(TOP_DIVERGENCE_FUNC, jsonObject3);
                        jsonArray.put(jsonObject2);
                        break;
                }
            }
            jsonObject.put(STRATEGY_FUNCS_FIELD, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //个股策略的 选择止盈止损（条件） 策略组装（止盈止损）
    public static void fillZhiYingZhiSunInfo(Context context, String zhiYing, String zhiSun, String CCCB, OrderInfoHolder order) {
        // Picks one of three shapes from which ratios are non-empty. Both set gives the combined
        // JSON and function id 100404, profit only gives 100401, and loss only gives 100402. With
        // both empty, the holder still gets function id "0" and empty info and condition strings.
        String zhiyingzhisunInfo = "";
        String jsonString = "";
        int functionSet = 0;
        if (!TextUtils.isEmpty(zhiYing) && !TextUtils.isEmpty(zhiSun)) {
            // The display text appends "%" to each ratio, while the JSON keeps the bare ratio
            // strings.
            zhiyingzhisunInfo = String.format(context.getResources()
                            .getString(R.string.new_order_zhiyingzhisun_info),
                    CCCB, zhiYing + "%", zhiSun + "%");
            jsonString = buildStopBothJson(zhiYing, zhiSun, CCCB);
            functionSet = 100404;

        } else if (!TextUtils.isEmpty(zhiYing) && TextUtils.isEmpty(zhiSun)) {
            zhiyingzhisunInfo = String.format(context.getResources()
                    .getString(R.string.new_order_zhiyingzhisun_zhiying), CCCB, zhiYing + "%");
            jsonString = buildStopJson(0, zhiYing, CCCB);
            functionSet = 100401;

        } else if (TextUtils.isEmpty(zhiYing) && !TextUtils.isEmpty(zhiSun)) {
            zhiyingzhisunInfo = String.format(context.getResources()
                    .getString(R.string.new_order_zhiyingzhisun_zhisun), CCCB, zhiSun + "%");
            jsonString = buildStopJson(1, zhiSun, CCCB);
            functionSet = 100402;
        }

        order.setFuncId(String.valueOf(functionSet));
        order.setConditionInfo(zhiyingzhisunInfo);
        order.setCondition(jsonString);
    }

    //个股策略的 组装json（止盈 或 止损）
    public static String buildStopJson(int type, String percent, String price) {
        // Type 0 builds the stop-profit entry and type 1 the stop-loss entry; both carry the ratio
        // and the reference price. Any other type leaves SIGNAL_LOGIC out and sends an empty
        // STRATEGY_FUNCS array.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject subJSONObject2 = new JSONObject();
            JSONObject subJSONObject = new JSONObject();
            switch (type) {
                case 0:
                    subJSONObject.put(TP_RATIO_FIELD, percent);
                    subJSONObject.put(TRIGGER_PRICE_REF_FIELD, price);
                    jsonObject.put(SIGNAL_LOGIC_FIELD, STOP_PROFIT_FUNC);
                    subJSONObject2.put(STOP_PROFIT_FUNC, subJSONObject);
                    jsonArray.put(subJSONObject2);
                    break;
                case 1:
                    subJSONObject.put(SL_RATIO_FIELD, percent);
                    subJSONObject.put(TRIGGER_PRICE_REF_FIELD, price);
                    jsonObject.put(SIGNAL_LOGIC_FIELD, STOP_LOSS_FUNC);
                    subJSONObject2.put(STOP_LOSS_FUNC, subJSONObject);
                    jsonArray.put(subJSONObject2);
                    break;
            }
            jsonObject.put(STRATEGY_FUNCS_FIELD, jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    //个股策略的 组装json（止盈 & 止损）
    public static String buildStopBothJson(String zhiYing, String zhiSun, String price) {
        // Builds two entries in one STRATEGY_FUNCS array, profit first and then loss, each with
        // its own ratio and the same cost price, under the combined logic expression.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            //同时设置

            jsonObject.put(SIGNAL_LOGIC_FIELD, STOP_PROFIT_OR_LOSS_FUNC);

            JSONObject subJSONObject2 = new JSONObject();
            JSONObject subJSONObject = new JSONObject();
            subJSONObject.put(TP_RATIO_FIELD, zhiYing);
            subJSONObject.put(TRIGGER_PRICE_REF_FIELD, price);//成本价
            subJSONObject2.put(STOP_PROFIT_FUNC, subJSONObject);
            jsonArray.put(subJSONObject2);

            JSONObject subJSONObject22 = new JSONObject();
            JSONObject subJSONObject4 = new JSONObject();
            subJSONObject4.put(SL_RATIO_FIELD, zhiSun);
            subJSONObject4.put(TRIGGER_PRICE_REF_FIELD, price);
            subJSONObject22.put(STOP_LOSS_FUNC, subJSONObject4);
            jsonArray.put(subJSONObject22);
            jsonObject.put(STRATEGY_FUNCS_FIELD, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * @details 判断下单参数值是否合法
     * @param checkNumberOrMoney ：为空时是否提示输入数量 / 金额
     */
    public static boolean checkPlaceInput(Context context, PlaceOrderInput input, OrderInfoHolder order, Boolean checkNumberOrMoney) {
        // Empty input with the flag set shows the money or quantity message, depending on
        // input.isMoney(). The Boolean flag is unboxed only when the input is empty, because &&
        // stops early, so a null flag throws only then. Numeric input goes into the holder through
        // fillPlaceOrder; anything else returns false without a message.
        String inputValue = input.getInputValue();
        if (TextUtils.isEmpty(inputValue) && checkNumberOrMoney) {
            if (input.isMoney()) {
                showToast(context, R.string.new_order_place_input_money_notnull);
            } else {
                showToast(context, R.string.new_order_place_input_number_notnull);
            }
            return false;
        } else if (StringUtils4.isNumerical(inputValue)) {
            fillPlaceOrder(input, order);
            return true;
        } else {
            return false;
        }
    }

    //个股策略 确认下单时，数据封装
    public static void fillPlaceOrder(PlaceOrderInput input, OrderInfoHolder placeOrder) {
        // Entrust type, market code and amount all come from the input, and the amount is set only
        // when the input is numeric.
        if (input.isBuy()) {//买入
            placeOrder.setEntrustType(1);//委托类型（1买，2卖）
        } else {
            placeOrder.setEntrustType(2);
        }
        String stockType = input.getStockType();//委托市场类型
        stockType = getMarketCode(stockType);
        placeOrder.setMarketCode(stockType);
        boolean isMoney = input.isMoney();//金额或者数量
        String orderNumber = input.getInputValue();
        // The exec amount type string matches QUANTITY_MODE_MONEY ("3") or QUANTITY_MODE_NUMBER ("2").
        if (isMoney) {//根据数值和类型 设置
            placeOrder.setExecAmountType("3");
            if (StringUtils4.isNumerical(orderNumber)) {
                BigDecimal unitValue = new BigDecimal(orderNumber);
                // intValue drops the fraction, so "1500.9" is stored as 1500. The quantity below
                // is truncated the same way.
                placeOrder.setExecMoney(unitValue.intValue());//委托金额
            }
        } else {
            placeOrder.setExecAmountType("2");//委托数量类型
            if (StringUtils4.isNumerical(orderNumber)) {
                BigDecimal unitValue = new BigDecimal(orderNumber);
                placeOrder.setExecAmount(unitValue.intValue());//委托数量
            }
        }
    }

    //市场类型返回值
    public static String getMarketCode(String stockType) {
        // Delegates the code lookup to ConditionOrderUtil.getPriceTypeCode.
        return ConditionOrderUtil.getPriceTypeCode(stockType);
    }

    //市场前缀
    public static String getMarketPrefix(String stockType) {
        // Market types "17", "20" and "22" give "SH", and "33" and "36" give "SZ". Any other type
        // gives an empty string, and null throws NullPointerException from the switch.
        String stockName = "";
        switch (stockType) {
            case "17":
            case "20":
            case "22":
                stockName = "SH";
                break;
            case "33":
            case "36":
                stockName = "SZ";
                break;
        }
        return stockName;
    }

    //市场类型展示
    public static String getMarketName(String stockType) {
        // Delegates the display name to ConditionOrderUtil.getPriceTypeName.
        return ConditionOrderUtil.getPriceTypeName(stockType);
    }

    //个股策略点购  用户点购选择存至sp
    public static void saveConditionParam(int type, int value) {
        // Each type code writes to its own preference file and key, and codes without a case are
        // ignored. The names here must match getConditionParam exactly, or saved values are never
        // read back.
        switch (type) {
            case JUNXIAN_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_junxian", "sp_key_condition_junxian", value);
                break;
            case MAIRU_TIME_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_mairu_time", "sp_key_condition_mairu_time", value);
                break;
            case MAICHU_TIME_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_maichu_time", "sp_key_condition_maichu_time", value);
                break;
            case MAIRU_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_mairu", "sp_key_condition_mairu", value);
                break;
            case MAICHU_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_maichu", "sp_key_condition_maichu", value);
                break;

            case PLACE_BUY_PRICE_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_place_buy_price", "sp_key_condition_place_buy_price", value);
                break;
            case PLACE_SELL_PRICE_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_place_sell_price", "sp_key_condition_place_sell_price", value);
                break;
            case PLACE_BUY_MONEY_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_place_buy_money", "sp_key_condition_place_buy_money", value);
                break;
            case PLACE_SELL_MONEY_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_place_sell_money", "sp_key_condition_place_sell_money", value);
                break;
            case CONFIRM_TIME_INDEX:
                SharedPrefUtils.saveDefaultInt("sp_name_condition_confirm_time", "sp_key_condition_confirm_time", value);
                break;
        }
    }

    /**
     * Reads the saved choice for a type code, falling back to that code's default, or 0 for an
     * unknown code. When ifLessThenOne is -1, the value is returned as read. Otherwise a value
     * equal to or above ifLessThenOne is reset to 0. With ifLessThenOne 5, a saved 6 gives 0 and a
     * saved 3 gives 3.
     */
    public static int getConditionParam(int type, int ifLessThenOne) {
        int param;
        switch (type) {
            case JUNXIAN_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_junxian", "sp_key_condition_junxian", DEFAULT_JUNXIAN);

                break;
            case MAIRU_TIME_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_mairu_time", "sp_key_condition_mairu_time", DEFAULT_MAIRU_TIME);
                break;
            case MAICHU_TIME_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_maichu_time", "sp_key_condition_maichu_time", DEFAULT_MAICHU_TIME);
                break;
            case MAIRU_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_mairu", "sp_key_condition_mairu", DEFAULT_MAIRU);
                break;
            case MAICHU_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_maichu", "sp_key_condition_maichu", DEFAULT_MAICHU);
                break;
            case PLACE_BUY_PRICE_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_place_buy_price", "sp_key_condition_place_buy_price", DEFAULT_PLACE_BUY_PRICE);
                break;
            case PLACE_SELL_PRICE_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_place_sell_price", "sp_key_condition_place_sell_price", DEFAULT_PLACE_SELL_PRICE);
                break;
            case PLACE_BUY_MONEY_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_place_buy_money", "sp_key_condition_place_buy_money", DEFAULT_PLACE_BUY_MONEY);
                break;
            case PLACE_SELL_MONEY_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_place_sell_money", "sp_key_condition_place_sell_money", DEFAULT_PLACE_SELL_MONEY);
                break;
            case CONFIRM_TIME_INDEX:
                param = SharedPrefUtils.getDefaultInt("sp_name_condition_confirm_time", "sp_key_condition_confirm_time", CONFIRM_DAYS);
                break;
            default:
                param = 0;
                break;
        }
        return ifLessThenOne == -1 ? param : param >= ifLessThenOne ? 0 : param;
    }

    //个股策略的 选择价位（条件） 设置股价 策略生成
    public static boolean checkStockPrice(Context context, String currentPrice, Object object, OrderInfoHolder order) {
        // The cast requires StockPriceData. Non-numeric input or a non-numeric current price
        // returns false without a message.
        StockPriceData pricdeData = (StockPriceData) object;
        String price = pricdeData.getPrice();//输入股价
        if (StringUtils4.isNumerical(price) && StringUtils4.isNumerical(currentPrice)) {
            double price1 = Double.valueOf(price);
            // The target must lie in (0, 10000], so "0" and "10000.01" are refused and "10000"
            // passes.
            if (price1 <= ZERO_VALUE_1 || price1 > MAX_STOCK_PRICE) {
                showToast(context, R.string.new_order_stockprice_too_much);
                return false;
            }
            BigDecimal unitValue1 = new BigDecimal(price);
            BigDecimal unitValue2 = new BigDecimal(currentPrice);
            // BigDecimal compareTo ignores scale, so "10.0" against a current "10.00" counts as
            // equal and is refused. fillPriceInfo needs a difference to choose rising or falling.
            if (unitValue1.compareTo(unitValue2) != 0) {//股价一致的时候 不通过
                fillPriceInfo(context, price, currentPrice, order);
                return true;
            } else {
                showToast(context, R.string.new_order_stockprice_same);
                return false;
            }
        }
        return false;
    }

    //检查股价上下限是否合法
    public static boolean checkStockPriceLegal(Context context, String price) {
        // Delegates the bound check to HexinUtils.isMaxMinPriceLegal and shows a centered message
        // when it fails.
        if (!HexinUtils.isMaxMinPriceLegal(price)) {
            showToast(context, R.string.new_order_stockprice_mix);
            return false;
        }
        return true;
    }

    //个股策略的 选择价位（条件） 设置股价 策略组装
    public static void fillPriceInfo(Context context, String price, String currentPrice, OrderInfoHolder order) {
        String priceInfo = "";
        String jsonString = "";
        // A target above the current price becomes a rising trigger, otherwise a falling one. With
        // current 10.00, target 10.50 is rising and target 9.80 is falling.
        if (Double.valueOf(price) > Double.valueOf(currentPrice)) {
            priceInfo = String.format(context.getResources()
                    .getString(R.string.new_order_stockprice_up), price);
            jsonString = buildPriceStrategy(true, price);
        } else {
            priceInfo = String.format(context.getResources()
                    .getString(R.string.new_order_stockprice_down), price);
            jsonString = buildPriceStrategy(false, price);
        }
        order.setConditionInfo(priceInfo);
        order.setCondition(jsonString);
    }

    //个股策略的 选择时间（条件） 设置时间
    public static boolean checkTime(Context context, Object object, OrderInfoHolder order) {
        TimeData timeData = (TimeData) object;
        // Both sides of the comparison are 12-character yyyyMMddHHmm digit strings, so comparing
        // the text matches comparing the times. This holds only while the year has four digits.
        String dateStr = timeData.getYear() + padTwoDigits(timeData.getMouth()) + padTwoDigits(timeData.getDay()) + padTwoDigits(timeData.getHour()) + padTwoDigits(timeData.getMinute());
        // Only a minute strictly later than the current time from WeituoDateTimeManager passes;
        // the current minute itself is refused.
        if (dateStr.compareTo(ConditionOrderUtils.getTradeDate(true, "yyyyMMddHHmm")) > 0) {
            fillTimeInfo(context, object, order);
            return true;
        } else {
            showToast(context, R.string.new_order_time_toast);
            return false;
        }

    }

    //个股策略的 选择时间（条件） 组装（触发时间）
    public static String buildTimeTriggerJson(String dateString) {
        // SIGNAL_LOGIC is TRIGGER_TIME_FUNC, and STRATEGY_FUNCS holds one object mapping that
        // function to {"FID_COND_TRIGGER_TIME": dateString}.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put(SIGNAL_LOGIC_FIELD, TRIGGER_TIME_FUNC);

            JSONObject subJSONObject = new JSONObject();
            subJSONObject.put(TRIGGER_TIME_FIELD, dateString);//收集时间数据
            JSONObject subJSONObject2 = new JSONObject();
            subJSONObject2.put(TRIGGER_TIME_FUNC, subJSONObject);
            jsonArray.put(subJSONObject2);
            jsonObject.put(STRATEGY_FUNCS_FIELD, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    //个股策略的 指定均线（条件）  策略组装
    public static boolean checkJunXian(Context context, SparseArray<String> dayAverageLines, String currentStockPrice, Object object, OrderInfoHolder order) {

        //均线条件
        JunXianData junXianData = (JunXianData) object;
        // The day count is the first of 60, 30, 20, 10 and 5 found in the label. If none is found,
        // day stays 0 and the lookup below uses key 0.
        String info = junXianData.getJunXian();
        int day = 0;
        if (info.contains(MA_60_STRING)) {
            day = Integer.valueOf(MA_60_STRING);
        } else if (info.contains(MA_30_STRING)) {
            day = Integer.valueOf(MA_30_STRING);
        } else if (info.contains(MA_20_STRING)) {
            day = Integer.valueOf(MA_20_STRING);
        } else if (info.contains(MA_10_STRING)) {
            day = Integer.valueOf(MA_10_STRING);
        } else if (info.contains(MA_5_STRING)) {
            day = Integer.valueOf(MA_5_STRING);
        }
        // SparseArray.get returns null for a missing key, and TextUtils.isEmpty treats null as
        // empty, so a missing or blank average shows the empty-line message with the label.
        if (TextUtils.isEmpty(dayAverageLines.get(day))) {
            showCenterToast(context, String.format(context.getResources()
                    .getString(R.string.new_order_junxian_empty), info));
            return false;
        }
        String averageLine = dayAverageLines.get(day);
        boolean result = false;
        if (StringUtils4.isNumerical(averageLine) && StringUtils4.isNumerical(currentStockPrice)) {
            // When price and average are equal there is no direction to trigger on, so only a
            // message is shown and the result stays false. Non-numeric values also return false,
            // silently.
            if (Double.valueOf(currentStockPrice).equals(Double.valueOf(averageLine))) {//当前股价等于均线
                showCenterToast(context, String.format(context.getResources()
                        .getString(R.string.new_order_junxian_equal), String.valueOf(day)));
            } else {
                fillJunXianInfo(context, object, day, averageLine, currentStockPrice, order);
                result = true;
            }
        }
        return result;
    }

    public static void fillJunXianInfo(Context context, Object object, int day, String averageLine, String currentStockPrice, OrderInfoHolder order) {
        // Casts to JunXianData again to read the label for the display text.
        JunXianData junXianData = (JunXianData) object;
        String info = junXianData.getJunXian();
        String junxianInfo = "";
        String junxianJson = "";
        // A price below the line gets the MORE function, otherwise LESS. For example, price 9.50
        // with a 20-day line at 10.00 builds MORE with "20".
        if (Double.valueOf(currentStockPrice) < Double.valueOf(averageLine)) {
            junxianInfo = String.format(context.getResources()
                    .getString(R.string.new_order_junxian_up), info);
            junxianJson = buildAverageLineStrategy(true, String.valueOf(day));
        } else {
            junxianInfo = String.format(context.getResources()
                    .getString(R.string.new_order_junxian_down), info);
            junxianJson = buildAverageLineStrategy(false, String.valueOf(day));
        }
        order.setConditionInfo(junxianInfo);
        order.setCondition(junxianJson);
    }

    //个股策略的 买入卖出macd（条件）
    public static boolean checkMacd(Context context, Object object, OrderInfoHolder order) {
        // Does no validation and always returns true after filling the holder.
        fillMacdInfo(context, object, order);
        return true;
    }

    //个股策略的 涨幅跌幅选择（条件） 设置价格 策略生成
    public static boolean checkZhangDieFu(Context context, String inputRange, Object object, OrderInfoHolder order, boolean daily, boolean isST, boolean isGuoBie) {
        // The cast requires ZhangDieFuData, and inputRange must be non-null because replace is
        // called on it before any check.
        ZhangDieFuData zhangDieFuData = (ZhangDieFuData) object;
        String zhangDieFu = zhangDieFuData.getRange();//涨跌幅
        inputRange = inputRange.replace("%", "");//输入涨跌幅
        boolean isZhangFu = zhangDieFuData.isUpOrDown();//是否是涨幅
        if (StringUtils4.isNumerical(zhangDieFu) && StringUtils4.isNumerical(inputRange)) {
            double range = Double.valueOf(zhangDieFu);
            // Any of these caps refuses the range. For example, a non-ST 10.01 is refused, an ST
            // 21.5 is refused unless isGuoBie is set, and a daily 6 is refused whatever the stock
            // type.
            if ((range >= PRICE_LIMIT_UP_RATIO && !isST) ||
                    (range > DAILY_MOVE_LIMIT_ST && isST && !isGuoBie) ||
                    (range > DAILY_MOVE_LIMIT && daily)) {
                showToast(context, R.string.new_order_zhangdiefu_too_much);
                return false;
            }
            boolean result;
            // A negative input with a rise condition, or a non-negative input with a fall
            // condition, passes at once. The other two pairs need the chosen range to exceed the
            // input's absolute value. Input "-3%" with fall 5 passes, while fall 2 shows a message
            // and fails; input "4.5%" with rise 6 passes.
            if (inputRange.contains(MINUS_SIGN)) {//输入为负数
                result = isZhangFu || checkDiffPrice(context, inputRange, zhangDieFu);
            } else {
                result = !isZhangFu || checkDiffPrice(context, inputRange, zhangDieFu);
            }
            if (result) {
                fillZhangFu(context, isZhangFu, zhangDieFu, order);
            }
            return result;

        }
        return false;
    }

    //(判断值2>值1的绝对值)
    public static boolean checkDiffPrice(Context context, String currentInput, String value) {
        // Strips every minus sign and compares value against the absolute input; equal values
        // fail, so "3" against "-3" shows the message. checkZhangDieFu calls this only after both
        // strings pass isNumerical, since BigDecimal throws NumberFormatException on other text.
        String currentReplace = currentInput.replace(MINUS_SIGN, "");
        BigDecimal unitValue1 = new BigDecimal(value);
        BigDecimal unitValue2 = new BigDecimal(currentReplace);
        if (unitValue1.compareTo(unitValue2) == 1) {
            return true;
        } else {
            showToast(context, R.string.new_order_zhangdiefu_same);
        }
        return false;
    }

    //个股策略的 涨幅跌幅选择（条件） 设置价格 策略生成
    public static void fillZhangFu(Context context, boolean zhangdiefu, String fillRange, OrderInfoHolder order) {
        String rangeInfo = "";
        String riseOrFallJson = "";
        // True builds the daily-increase function with the rise text, and false builds the
        // daily-fall function with the fall text, both with the same range string.
        if (zhangdiefu) {
            rangeInfo = String.format(context.getResources()
                    .getString(R.string.new_order_zhangfu_up), fillRange);
            riseOrFallJson = buildDailyRangeStrategy(true, fillRange);
        } else {
            rangeInfo = String.format(context.getResources()
                    .getString(R.string.new_order_diefu_down), fillRange);
            riseOrFallJson = buildDailyRangeStrategy(false, fillRange);
        }
        order.setConditionInfo(rangeInfo);
        order.setCondition(riseOrFallJson);
    }

    //个股策略的 涨停选择（条件） 策略组装
    public static boolean checkZhangTing(Context context, String number, boolean daily, OrderInfoHolder order) {
        // A daily order always shows the setting tip and returns false. Otherwise a numeric number
        // fills the limit-up buy condition.
        if (daily) {
            showToast(context, R.string.new_order_zhangting_setting_tip);
        }
        if (StringUtils4.isNumerical(number) && !daily) {
            fillZhangTingBuy(context, order);
            return true;
        } else {
            return false;
        }
    }

    //个股策略的 涨停选择（条件） 策略组装
    public static void fillZhangTingBuy(Context context, OrderInfoHolder order) {
        // The condition is fixed: LIMIT_UP_BUY_FUNC with a deviation reference of "0.00", and
        // nothing from the user enters the JSON.
        String zhangtingInfo = context.getResources().getString(R.string.new_order_zhangting_buy);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SIGNAL_LOGIC_FIELD, LIMIT_UP_BUY_FUNC);
            JSONObject subJSONObject = new JSONObject();
            subJSONObject.put(DEVIATION_PRICE_REF_FIELD, "0.00");
            JSONArray subJSONArray = new JSONArray();
            JSONObject subJSONObject2 = new JSONObject();
            subJSONObject2.put(LIMIT_UP_BUY_FUNC, subJSONObject);
            subJSONArray.put(subJSONObject2);
            jsonObject.put(STRATEGY_FUNCS_FIELD, subJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String zhangTingJson = jsonObject.toString();
        order.setConditionInfo(zhangtingInfo);
        order.setCondition(zhangTingJson);
    }

    public static void showCenterToast(Context context, String errorMsg) {
        // Shows the given text centered; showToast below does the same for a string resource id.
        Toast2 t = ToastUtil.makeText(context, errorMsg, 2000, 0);
        t.setGravity(Gravity.CENTER);
        t.show();
    }

    //取当前日期并按指定格式输出
    public static String getTradeDate(boolean needExtra, String format) {
        // Formats the manager's current time with the default locale, passing needExtra straight
        // through to getNowMillis. A new SimpleDateFormat is created on each call, so no formatter
        // is shared between threads.
        long timeMilis = WeituoDateTimeManager.getInstance().getNowMillis(needExtra);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date(timeMilis);

        return sdf.format(date);
    }

    //格式化月日
    public static String padTwoDigits(String s) {
        // Only one-character strings get a leading zero. "12" and "" come back unchanged, and null
        // throws NullPointerException.
        if (s.length() == 1) {
            return "0" + s;
        }
        return s;
    }

    public static void showToast(Context context, int resId) {
        Toast2 t = ToastUtil.makeText(context, context.getResources().getString(resId), 2000, 0);
        t.setGravity(Gravity.CENTER);
        t.show();
    }

    //条件单部分列表展示日期
    public static String getWeekday(String dateStr, String dateFormat) {
        // Parses with the default locale. An unparseable string prints the trace and returns null,
        // so callers must handle null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to
            // 6 for WEEKDAY_NAMES.
            return WEEKDAY_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


}
