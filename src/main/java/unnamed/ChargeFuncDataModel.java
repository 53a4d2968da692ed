/*
 * Model for one charge-function entry, held as a state flag plus id, title, URL and icon URL.
 * parseJson fills it from a JSON string, and toJson writes it back in the same shape: a top-level
 * state and, when state is 1, a nested data object. isValid treats an entry as usable only when
 * state is 1 and title and URL are both non-empty.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeFuncDataModel {
    public static final String KEY_STATE = "state";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ICON_URL = "iconurl";
    public static final String KEY_DATA = "data";
    public static final String MODEL_TAG = "ChargeFuncDataModel";
    public int state;
    public int id;
    public String iconUrl;
    public String title;
    public String url;

    public int getId() {
        return this.id;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isValid() {
        return this.state == 1 && !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.url);
    }

    public boolean parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(jsonString);
            this.state = obj.optInt("state");
            // Any state other than 1 still returns true, and the data fields keep whatever values
            // they held before.
            if (this.state == 1) {
                // If data is missing, dataObj is null and the next line throws; the catch-all
                // below then returns false, though state has already been stored. Missing keys
                // inside data give 0 or empty strings.
                JSONObject dataObj = obj.optJSONObject("data");
                this.id = dataObj.optInt("id");
                this.url = dataObj.optString("url");
                this.title = dataObj.optString("title");
                this.iconUrl = dataObj.optString("iconurl");
                return true;
            }
            return true;
        } catch (JSONException e) {
            Logger2.error(MODEL_TAG, "parse:JSONException=" + e);
            return false;
        } catch (Exception e2) {
            Logger2.error(MODEL_TAG, "parse:Exception=" + e2);
            return false;
        }
    }

    @Override
    public String toString() {
        return "ChargeFuncDataModel [state=" + this.state + ", id=" + this.id + ", iconUrl=" + this.iconUrl + ", title=" + this.title + ", url=" + this.url + "]";
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_STATE, this.state);
            JSONObject jsonObjectData = null;
            if (this.state == 1) {
                jsonObjectData = new JSONObject();
                jsonObjectData.put(KEY_ID, this.id);
                jsonObjectData.put(KEY_URL, this.url);
                jsonObjectData.put(KEY_TITLE, this.title);
                jsonObjectData.put(KEY_ICON_URL, this.iconUrl);
            }
            // When state is not 1 the value is null, and putting null removes the key, so the
            // output holds only state.
            json.put("data", jsonObjectData);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
