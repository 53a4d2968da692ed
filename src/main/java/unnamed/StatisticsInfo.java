/*
 * Plain data record for one statistics row with a getter and a setter per field; Gson maps each
 * field to the lowercase key in its SerializedName.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class StatisticsInfo {
    @SerializedName("source")
    public String source;
    /**
     * Counts are boxed Integers: a key absent from the JSON leaves the field null, unboxing null
     * throws NullPointerException, and Gson's default serializer omits null fields.
     */
    @SerializedName("statisticalitem")
    public Integer statisticalItem;
    @SerializedName("triggercount")
    public Integer triggerCount;
    @SerializedName("usagecount")
    public Integer usageCount;
    @SerializedName("usercount")
    public Integer userCount;
    @SerializedName("entrustmoney")
    public Integer entrustMoney;

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public Integer getStatisticalItem() {
        return statisticalItem;
    }

    public Integer getTriggerCount() {
        return triggerCount;
    }

    public Integer getUsageCount() {
        return usageCount;
    }

    public Integer getUserCount() {
        return userCount;
    }

    /**
     * Returns null when the field was never set or parsed.
     */
    public Integer getEntrustMoney() {
        return entrustMoney;
    }

    public void setStatisticalItem(Integer statisticalItem) {
        this.statisticalItem = statisticalItem;
    }

    public void setTriggerCount(Integer triggerCount) {
        this.triggerCount = triggerCount;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public void setEntrustMoney(Integer entrustMoney) {
        this.entrustMoney = entrustMoney;
    }
}
