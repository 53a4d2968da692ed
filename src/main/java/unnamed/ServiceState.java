package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投顾服务的开通状态：状态、服务等级代码、产品名称和服务期限，由服务状态查询的 result 解析而来。
 */
public class ServiceState {

    private String mState;
    private String mLevelCode;
    private String mProductName;
    private String mStartDate;
    private String mEndDate;
    private boolean mExpired;

    /**
     * 解析 result 文本（json 对象，键为 state、levelCode、productName，期限同用户信息的 ksrq、jsrq、expired）；格式不对时各项为 null
     */
    public static ServiceState parse(String json) {
        ServiceState state = new ServiceState();
        if (json == null) {
            return state;
        }
        try {
            JSONObject obj = new JSONObject(json);
            state.mState = obj.optString("state", null);
            state.mLevelCode = obj.optString("levelCode", null);
            state.mProductName = obj.optString("productName", null);
            state.mStartDate = obj.optString("ksrq", null);
            state.mEndDate = obj.optString("jsrq", null);
            state.mExpired = obj.optBoolean("expired");
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
        }
        return state;
    }

    public String getState() {
        return mState;
    }

    public String getLevelCode() {
        return mLevelCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public boolean isExpired() {
        return mExpired;
    }
}
