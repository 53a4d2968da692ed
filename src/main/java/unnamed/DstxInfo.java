/*
 * A plain holder for one record read from a JSONObject. The two-argument constructor copies eleven
 * known keys into public fields and keeps a separate string prefix. getDisplayKey derives an
 * identifier from those fields, and the other getters return fields unchanged.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class DstxInfo {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_DATE = "date";
    public static final String KEY_CATE = "cate";
    public static final String KEY_CATE_NAME = "cate_name";
    public static final String KEY_UNIQUE_KEY = "unique_key";
    public static final String KEY_URL = "url";
    public static final String KEY_SEQ = "seq";
    public static final String KEY_BUTTON = "button";
    public static final String KEY_END_TIME = "end_time";

    public String content;
    public String button;
    public String title;
    public long startTime;
    public String date;
    public String cate;
    public String cateName;
    public String uniqueKey;
    public String url;
    public String seq;
    public long endTime;

    public String prefix;

    /**
     * Leaves every string field null and both times at 0.
     */
    public DstxInfo() {
    }

    public String getButton() {
        return button;
    }

    public String getCate() {
        return cate;
    }

    public String getCateName() {
        return cateName;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    /**
     * Prefers seq. When seq is null or empty, it falls back to prefix concatenated with endTime,
     * so prefix "a" with endTime 42 gives "a42".
     */
    public String getDisplayKey() {
        if (!TextUtils.isEmpty(seq)) {
            return seq;
        } else {
            return prefix + endTime;
        }
    }


    public long getEndTime() {
        return endTime;
    }

    public String getSeq() {
        return seq;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getUrl() {
        return url;
    }

    public DstxInfo(JSONObject jsonObject) {
        // Delegates with no prefix, which leaves only seq or endTime to shape getDisplayKey.
        this(null, jsonObject);
    }

    public DstxInfo(String prefix, JSONObject jsonObject) {
        // optString with a null fallback leaves absent keys null, so any string getter may return
        // null.
        this.content = jsonObject.optString(KEY_CONTENT, null);
        this.title = jsonObject.optString(KEY_TITLE, null);
        // optLong gives 0 when the key is missing or its value cannot be read as a number. The
        // same applies to endTime below.
        this.startTime = jsonObject.optLong(KEY_START_TIME, 0);
        this.date = jsonObject.optString(KEY_DATE, null);
        this.cate = jsonObject.optString(KEY_CATE, null);
        this.cateName = jsonObject.optString(KEY_CATE_NAME, null);
        this.uniqueKey = jsonObject.optString(KEY_UNIQUE_KEY, null);
        this.url = jsonObject.optString(KEY_URL, null);
        this.seq = jsonObject.optString(KEY_SEQ, null);
        this.button = jsonObject.optString(KEY_BUTTON, null);
        this.endTime = jsonObject.optLong(KEY_END_TIME, 0);
        this.prefix = prefix;
    }
}
