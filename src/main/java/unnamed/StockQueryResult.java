/*
 * Gson model of a stock query response: each field binds to the JSON key named in its
 * @SerializedName, and absent keys leave fields null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockQueryResult {

    @SerializedName("query")
    public String query;

    @SerializedName("stockList")
    public List<GroupStockEntry> stockList;

    @SerializedName("total_num")
    public Long totalNum;

    @SerializedName("average_price_decline")
    public Double averagePriceDecline;

}
