/*
 * Holds one stock win record with name, code, date, share count and amount, built from a
 * pipe-separated string or a JSON object and written back out as JSON or a formatted display line;
 * isValid requires a code and positive count and amount.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StockWinRecord {

    public String displayFormat = "%s (%s) 已中签%s股，中签金额%s元\r\n";

    public String stockName;
    public String stockCode;
    public String date;
    public int number;
    public double money;

    public String toDisplayString() {
        // The date is not part of the display line, which ends in CRLF; money prints through
        // String.valueOf, so 2500 shows as 2500.0.
        return String.format(displayFormat,
                stockName,
                stockCode,
                String.valueOf(number),
                String.valueOf(money));
    }

    public static StockWinRecord fromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // The format is date|name|number|money, as in x|ABC|500|2500.0; the code is never set
        // here, so such a record fails isValid. A non-numeric count or amount throws
        // NumberFormatException.
        String[] strings = str.split("\\|");
        if (strings.length < 4) {
            return null;
        }

        StockWinRecord record = new StockWinRecord();
        record.date = strings[0];
        record.stockName = strings[1];
        record.number = Integer.valueOf(strings[2]);
        record.money = Double.valueOf(strings[3]);
        return record;
    }

    public static StockWinRecord fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        StockWinRecord record = new StockWinRecord();
        record.stockName = json.optString("stockname");
        record.stockCode = json.optString("stockcode");
        record.date = json.optString("date");
        record.number = json.optInt("number");
        // optDouble gives NaN for a missing money field and optInt gives 0, and either makes
        // isValid false.
        record.money = json.optDouble("money");
        return record;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(stockCode)
                && number > 0
                && money > 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("stockname", stockName);
            json.put("stockcode", stockCode);
            json.put("date", date);
            json.put("number", number);
            json.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
