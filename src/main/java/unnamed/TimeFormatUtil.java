/*
 * Small helpers for condition orders: they pad numbers to two digits, read the remaining valid
 * days and turn an OrderInfoHolder into a condition request string through Gson and
 * ConditionOrderUtils. The constants hold business type codes, time units and a month-day pattern.
 */
package unnamed;

import com.google.gson.Gson;
import com.evtanix.android.weituo.conditionorder.data.Condition;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeFormatUtil {

    public static final String TAG = "AutoApplyUtils";

    /*零值*/
    public static final int ZERO_VALUE = 0;

    /*十*/
    public static final int TEN_VALUE = 10;

    /*九个值*/
    public static final int NINE_VALUE = 9;

    /*30个值*/
    public static final int THIRTY_VALUE = 30;
    /*30个值*/
    public static final int START_MINUTE = 30;

    /*2091条件单类型*/
    public static final String BUSINESS_2091 = "2091";
    /*2092条件单类型*/
    public static final String BUSINESS_2092 = "2092";
    /*2093条件单类型*/
    public static final String BUSINESS_2093 = "2093";
    /*2094条件单类型*/
    public static final String BUSINESS_2094 = "2094";

    /*单位小时*/
    public static final String HOUR_UNIT = "hour";
    /*单位分钟*/
    public static final String MINUTE_UNIT = "minute";

    /**
     * Positional pattern for String.format, e.g. 3 and 15 give 3月15日.
     */
    public static final String MONTH_DAY_FORMAT = "%1$s月%2$s日";

    /**补零至两位*/
    public static String padTwoDigits(int num) {
        // Values below 10 get a leading zero, e.g. 7 gives 07, while 12 stays 12.
        if (num < TEN_VALUE) {
            return "0" + String.valueOf(num);

        } else {
            return String.valueOf(num);
        }
    }

    /**获取有效天数*/
    public static int getRemainValidDays(Condition condition) {
        // -1 stands for no condition.
        return condition != null ? condition.getRemainValidDays() : -1;
    }

    public static String buildConditionText(boolean isHK, boolean isPrecondition, OrderInfoHolder serializable) {
        String condition = "";
        try {
            if (serializable != null) {
                // The holder is serialized with Gson and reparsed as a JSONObject so
                // ConditionOrderUtils receives org.json input; a null holder or a JSONException
                // leaves the empty string.
                String json = new Gson().toJson(serializable, OrderInfoHolder.class);
                condition = ConditionOrderUtils.buildConditionOrderRequest(new JSONObject(json), isHK, isPrecondition, null);
            }
        } catch (JSONException e) {
            AppLogger.error(e);
        }
        return condition;
    }
}
