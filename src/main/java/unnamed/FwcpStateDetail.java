/*
 * Builds a value object from a JSON string by asking NewStockParser.parseStringMap for a string
 * map and copying the entries under fixed keys into its fields. Input reaches the fields only
 * through parseFromJson; the getters and setters are plain accessors. A null map is turned into a
 * JSONException that the same method catches and prints. In that case the caller gets an object
 * with null strings and expired false instead of an exception.
 */
package unnamed;

import java.util.Map;

import org.json.JSONException;

public class FwcpStateDetail {

    /**
     * Keys are read with Map.get, so an absent key leaves the matching field null.
     */
    public static final String KEY_PRODUCT_NAME = "cpmc";
    public static final String KEY_FWCP_NAME = "fwcpname";
    public static final String KEY_CUSTOMER = "khh";
    public static final String KEY_FWCP = "fwcp";
    public static final String KEY_EXPIRED = "expired";
    public static final String KEY_WZDY_ID = "wzdyid";
    public static final String KEY_START_DATE = "ksrq";
    public static final String KEY_END_DATE = "jsrq";
    public static final String KEY_STATE = "state";
    /**
     * State codes are Strings, so comparing them with state needs equals, not ==.
     */
    public static final String STATE_CODE_5 = "5";
    public static final String STATE_CODE_1 = "1";
    public static final String STATE_CODE_4 = "4";


    public String productName;
    public String fwcp;
    public String customer;
    public String fwcpName;
    public String endDate;
    public String startDate;
    public String state;
    public String wzdyId;
    public boolean expired;

    public String getProductName() {
        return productName;
    }

    public String getFwcp() {
        return fwcp;
    }

    public String getFwcpName() {
        return fwcpName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCustomer() {
        return customer;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getState() {
        return state;
    }

    public String getWzdyId() {
        return wzdyId;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Returns a new instance rather than null whenever parsing ends in a JSONException; fields set
     * before the exception keep their values.
     */
    public static FwcpStateDetail parseFromJson(String json) {
        FwcpStateDetail info = new FwcpStateDetail();
        try {
            Map<String, String> maps = NewStockParser.parseStringMap(json);
            if (maps == null) {
                throw new JSONException("parseXNFwcpStateDetail error");
            }
            info.setState(maps.get(KEY_STATE));
            info.setFwcpName(maps.get(KEY_FWCP_NAME));
            info.setCustomer(maps.get(KEY_CUSTOMER));
            info.setFwcp(maps.get(KEY_FWCP));
            info.setWzdyId(maps.get(KEY_WZDY_ID));
            info.setEndDate(maps.get(KEY_END_DATE));
            info.setStartDate(maps.get(KEY_START_DATE));
            info.setProductName(maps.get(KEY_PRODUCT_NAME));
            // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes", a
            // missing key or null give false.
            info.setExpired(Boolean.parseBoolean(maps.get(KEY_EXPIRED)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setFwcp(String fwcp) {
        this.fwcp = fwcp;
    }

    public void setFwcpName(String fwcpName) {
        this.fwcpName = fwcpName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWzdyId(String wzdyId) {
        this.wzdyId = wzdyId;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
