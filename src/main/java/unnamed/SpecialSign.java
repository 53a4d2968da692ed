/*
 * Holds day and night color strings for title, background and divider. Each getter goes through
 * pick, which reads the current theme on every call, so returned colors follow theme switches
 * without any field being reset.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;

/**
 * 特殊标记的配色：标题、背景、分隔线各有日间和夜间两种颜色(#RRGGBB)，取色时按当前主题选用，夜间色缺省时用日间色。
 */
public class SpecialSign {

    private String titleColor;
    private String titleColorNight;
    private String bgColor;
    private String bgColorNight;
    private String dividerColor;
    private String dividerColorNight;

    /**
     * The night value wins only when the theme is NIGHT and the night string is non-empty; with
     * the night theme and bgColorNight empty, bgColor is returned. A null day value is returned as
     * is.
     */
    private static String pick(String day, String night) {
        if (ThemeManager.getCurrentTheme() == ThemeManager.NIGHT && !TextUtils.isEmpty(night)) {
            return night;
        }
        return day;
    }

    public String getTitleColor() {
        return pick(titleColor, titleColorNight);
    }

    public String getBgColor() {
        return pick(bgColor, bgColorNight);
    }

    public String getDividerColor() {
        return pick(dividerColor, dividerColorNight);
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleColorNight(String titleColorNight) {
        this.titleColorNight = titleColorNight;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColorNight(String bgColorNight) {
        this.bgColorNight = bgColorNight;
    }

    public void setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerColorNight(String dividerColorNight) {
        this.dividerColorNight = dividerColorNight;
    }
}
