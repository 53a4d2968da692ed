/*
 * Gson-mapped response with method, result and date bound to JSON keys of the same names, where
 * result is read as a StatisticsRequest; the accessors only read and write those public fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class RpcResponse {

    @SerializedName("method")
    public String method;
    @SerializedName("result")
    public StatisticsRequest result;
    @SerializedName("date")
    public String date;

    public void setResult(StatisticsRequest result) {
        this.result = result;
    }

    public String getMethod() {
        return method;
    }

    public StatisticsRequest getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
