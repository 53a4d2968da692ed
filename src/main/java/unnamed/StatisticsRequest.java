/*
 * Gson payload that pairs one function id with its list of statistics entries, written under the
 * JSON keys funcid and statistics.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  一个funcid 对应多个埋点
 */
public class StatisticsRequest {

    @SerializedName("funcid")
    public String funcId;

    @SerializedName("statistics")
    public List<StatisticsInfo> statistics;


    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public List<StatisticsInfo> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticsInfo> statistics) {
        this.statistics = statistics;
    }
}
