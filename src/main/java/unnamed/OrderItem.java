/*
 * Mutable record of one subscription order (stock, price, quantity, status) with JSON storage and
 * pipe-separated parsing. toJson writes a status of 1 as -1, so an item restored through fromJson
 * no longer counts as in progress: isFinished returns true, and getStatusText reports failure and
 * sets failTips. Quantity, status and maxNumber start at NO_VALUE until set.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem implements Cloneable {
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int NO_VALUE = -1;
    public static final int ZERO_VALUE = 0;
    public String stockName;// 股票名称
    public String stockCode; // 股票代码
    public String price; //价格
    public int number = NO_VALUE; // 申购数量
    public int status = NO_VALUE; // 申购状态
    public String failTips; //失败原因
    public int maxNumber = NO_VALUE; // 最大申购数量
    public int hasApplyNumber;//已经申购的数量
    public String extraField; // 扩展字段
    //限价相关
    public long limitValue = NO_VALUE;
    public String limitText;
    public String reserved;

    /**
     * Only name, code, price, number, status, failTips and hasApplyNumber are written; maxNumber,
     * extraField and the limit fields do not survive a toJson/fromJson round trip.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("stockname", stockName);
            json.put("stockcode", stockCode);
            json.put("price", price);
            json.put("number", number);
            if (status == STATUS_ONE) {
                json.put("status", -1);
            } else {
                json.put("status", status);
            }
            json.put("failtips", failTips);
            json.put("hasapplynumber", hasApplyNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Joins code and quantity, e.g. "ABC|100"; a null code yields "null|100".
     */
    public String getKey() {
        return stockCode + "|" + number;
    }

    /**
     * Any status outside 0, 1 and 2, including NO_VALUE, also overwrites failTips with the
     * abnormal-close message.
     */
    public String getStatusText() {
        if (status == ZERO_VALUE) {
            return "申购失败";
        } else if (status == STATUS_ONE) {
            return "正在申购";
        } else if (status == STATUS_TWO) {
            return "申购成功";
        } else {
            failTips = "程序异常关闭";
            return "申购失败";
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * Only statuses 1 and 2 count as unfinished; 0, -1 and every other value count as finished.
     */
    public boolean isFinished() {
        return status != STATUS_ONE && status != STATUS_TWO;
    }

    /**
     * Missing keys fall back to optString's "" and optInt's 0, so an absent status reads as 0
     * (failed); a null object leaves every field as it was.
     */
    public void fromJson(JSONObject object) {
        if (object != null) {
            stockName = object.optString("stockname");
            stockCode = object.optString("stockcode");
            price = object.optString("price");
            number = object.optInt("number");
            status = object.optInt("status");
            failTips = object.optString("failtips");
            hasApplyNumber = object.optInt("hasapplynumber");
        }
    }

    public boolean isValid(boolean needExtraField) {
        boolean required = !TextUtils.isEmpty(stockCode)
                && !TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(price);
        if (needExtraField && required) {
            required = !TextUtils.isEmpty(extraField) && required;
        }
        return required;
    }

    /**
     * parse data from format: price|number|stockName
     */
    public void parseFromString(String data) {
        if (!TextUtils.isEmpty(data)) {
            // split drops trailing empty parts, so "1.5|100|" yields two parts and nothing is set;
            // a non-integer middle part throws NumberFormatException out of this method.
            String[] app = data.split("\\|");
            if (app.length >= 3) {
                price = app[0];
                number = Integer.valueOf(app[1]);
                stockName = app[2];
            }

        }
    }

    /**
     * When limitText is numeric, limitValue is capped at the new maximum, e.g. "500" with 300
     * gives 300; otherwise limitValue keeps its value.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        if (StringUtils4.isNumber(limitText)) {
            long limitValue = Long.valueOf(limitText);
            this.limitValue = Math.min(limitValue, maxNumber);
        }

    }

    public boolean isSameStock(OrderItem item) {
        if (item != null) {
            return TextUtils.equals(stockCode, item.stockCode);
        }
        return false;
    }

}
