/*
 * Holds one notice time as a date string, an hour, minute and second, and two flags. toJson and
 * fromJson use the same six key names, so an object written and read back has equal field values.
 * sameHourMinute and equalsHourMinute give the same result, comparing only hour and minute and
 * ignoring the date, the second and the flags.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeTime implements Cloneable {
    public String dateTime;
    public int hour;
    public int minute;
    public int second;
    public boolean checkStatus;
    public boolean hasShow;

    public NoticeTime(String dateTime, int hour, int minute, int second, boolean checkStatus, boolean hasShow) {
        this.dateTime = dateTime;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.checkStatus = checkStatus;
        this.hasShow = hasShow;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Example: 09:30:15 and 09:30:45 match, 09:30 and 10:30 do not, and a null argument gives
     * false.
     */
    public boolean sameHourMinute(NoticeTime o) {
        return o != null && hour == o.hour && minute == o.minute;
    }

    /**
     * A JSONException is logged, and whatever keys were put before it are still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dateTime", dateTime);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            jsonObject.put("checkStatus", checkStatus);
            jsonObject.put("hasShow", hasShow);
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
        }
        return jsonObject;
    }

    /**
     * Returns null for null input. Absent keys fall back to the opt defaults, so a missing hour or
     * minute reads as 0, a missing dateTime as an empty string and a missing flag as false.
     */
    public static NoticeTime fromJson(JSONObject jsonObject) {
        NoticeTime noticeTime = null;
        if (jsonObject != null) {
            String dateTime = jsonObject.optString("dateTime");
            int hour = jsonObject.optInt("hour");
            int minute = jsonObject.optInt("minute");
            int second = jsonObject.optInt("second");
            boolean checkStatus = jsonObject.optBoolean("checkStatus");
            String zjzh = jsonObject.optString("zjzh");
            boolean hasShow = jsonObject.optBoolean("hasShow");
            noticeTime = new NoticeTime(dateTime, hour, minute, second, checkStatus, hasShow);
        }
        return noticeTime;
    }

    public boolean equalsHourMinute(NoticeTime other) {
        return other != null && hour == other.hour && minute == other.minute;
    }
}
