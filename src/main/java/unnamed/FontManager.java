/*
 * Keeps the app-wide font grade: it reads the grade once from SharedPreferences into a static
 * cache, checks it against the five allowed grades, and maps it by list position to a text scale
 * factor. setCurrentFont updates the cache and the stored value together. applyFont then pushes
 * the scale into the Resources configuration of the application and of the current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 全局字体大小。字体取值 1、2、4、8、16，依次为较小、标准、大一级、大二级、大三级，
 * 对应 FONT_SCALES 中的文字缩放系数；选择保存在 SharedPreferences 中。
 */
public final class FontManager {

    public static final String SP_NAME = "sp_name_font_setting";
    public static final String SP_KEY_FONT = "sp_key_font_value";

    /**
     * 标准字体
     */
    public static final int FONT_NORMAL = 2;

    /**
     * FONT_GRADES and FONT_SCALES are parallel lists: a grade's index selects its scale, so grade
     * 4 is index 2 and gives 1.125. Their lengths must stay equal.
     */
    private static final List<Integer> FONT_GRADES = Collections.unmodifiableList(Arrays.asList(1, 2, 4, 8, 16));
    private static final float[] FONT_SCALES = {0.875f, 1.0f, 1.125f, 1.25f, 1.375f};

    /**
     * 当前进程中生效的字体，0 表示还未读取
     */
    private static int sCurrentFont;

    private FontManager() {
    }

    /**
     * 各档字体取值，从小到大
     */
    public static List<Integer> getFontGrades() {
        return FONT_GRADES;
    }

    /**
     * 已保存的字体，未保存过或取值无效时为标准字体
     */
    public static int getSavedFont() {
        int font = SharedPrefUtils.getDefaultInt(SP_NAME, SP_KEY_FONT, FONT_NORMAL);
        return FONT_GRADES.contains(font) ? font : FONT_NORMAL;
    }

    /**
     * Loads the saved grade on the first call only. Later calls return the cached value, which
     * only setCurrentFont changes.
     */
    public static int getCurrentFont() {
        if (sCurrentFont == 0) {
            sCurrentFont = getSavedFont();
        }
        return sCurrentFont;
    }

    /**
     * 设置并保存字体；不在各档取值内的值被忽略
     */
    public static void setCurrentFont(int font) {
        // Rejecting unlisted values keeps indexOf in getFontScale from ever returning -1.
        if (!FONT_GRADES.contains(font)) {
            return;
        }
        sCurrentFont = font;
        SharedPrefUtils.saveDefaultInt(SP_NAME, SP_KEY_FONT, font);
    }

    /**
     * 当前字体的文字缩放系数
     */
    public static float getFontScale() {
        // indexOf cannot be -1 here, because getCurrentFont only yields listed grades:
        // getSavedFont falls back to FONT_NORMAL and setCurrentFont ignores unlisted values.
        return FONT_SCALES[FONT_GRADES.indexOf(getCurrentFont())];
    }

    /**
     * 把当前字体的缩放系数应用到应用和当前界面的资源上，之后创建的界面按新字体显示
     */
    public static void applyFont() {
        float scale = getFontScale();
        HexinApplication application = HexinApplication.getHxApplication();
        if (application != null) {
            applyFontScale(application.getResources(), scale);
        }
        Activity activity = MiddlewareProxy.getActivity();
        if (activity != null) {
            applyFontScale(activity.getResources(), scale);
        }
    }

    private static void applyFontScale(Resources resources, float scale) {
        // Works on a copy and returns early when the scale already matches, which avoids a
        // needless configuration update.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (configuration.fontScale == scale) {
            return;
        }
        configuration.fontScale = scale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
