/*
 * Holds a JSON response for Gson: keys flag, msg and data fill the success flag, the message and
 * the list of query requests.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {
    @SerializedName("flag")
    public boolean success;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public List<JfQueryRequest> data;
}
