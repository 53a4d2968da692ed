/*
 * Parses the new-share subscription reminder JSON into a plain holder. fromJson reads the four
 * text fields with optString, so a missing key gives an empty string rather than null. It then
 * turns each object in the data array into an ApplyStockItem. A string that does not parse as a
 * JSON object gives null after the stack trace is logged.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股申购提醒的数据：服务器下发的提醒文案（标题、通知内容、左右按钮）和可申购的新股列表。
 * 新股列表在 "data" 下，每项的键与新股申购页相同（SGCODE、STOCKNAME、FXJG、SGDATE、MARKET_NAME）。
 */
public class ApplyStockShowModel {

    public String title;
    public String pushMessage;
    public String leftBtn;
    public String rightBtn;
    /**
     * Starts empty rather than null, so a reply without a data array still gives an empty list.
     */
    public List<ApplyStockShowFactory.ApplyStockItem> stocks = new ArrayList<ApplyStockShowFactory.ApplyStockItem>();

    /**
     * 解析服务器返回的 json，格式不对时为 null
     */
    public static ApplyStockShowModel fromJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            ApplyStockShowModel model = new ApplyStockShowModel();
            model.title = root.optString("title");
            model.pushMessage = root.optString("pushMessage");
            model.leftBtn = root.optString("leftBtn");
            model.rightBtn = root.optString("rightBtn");
            JSONArray data = root.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    // Entries that are not JSON objects, such as numbers or null, are skipped
                    // rather than failing the whole parse, so stocks can hold fewer items than
                    // data.
                    if (obj == null) {
                        continue;
                    }
                    ApplyStockShowFactory.ApplyStockItem item = new ApplyStockShowFactory.ApplyStockItem();
                    item.code = obj.optString("SGCODE");
                    item.name = obj.optString("STOCKNAME");
                    item.price = obj.optString("FXJG");
                    item.date = obj.optString("SGDATE");
                    item.type = obj.optString("MARKET_NAME");
                    model.stocks.add(item);
                }
            }
            return model;
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
            return null;
        }
    }
}
