/*
 * Data holder whose public fields Gson maps to the JSON keys named in each SerializedName; itemId
 * travels under the key id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class JfQueryRequest {

    @SerializedName(value = "queryName")
    public String queryName;

    @SerializedName(value = "queryStr")
    public String queryStr;

    @SerializedName(value = "id")
    public int itemId;

    @SerializedName(value = "stockNum")
    public int stockNum;

    @SerializedName(value = "sort")
    public int sort;

    @SerializedName(value = "status")
    public int status;
}
