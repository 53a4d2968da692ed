/*
 * Decides whether a UI guide should show, using a static rule table and a per-key counter stored
 * in the userGuide preferences. Each rule pairs a state with a maximum show count, where -2 means
 * no limit. For a limited rule, shouldShowGuide increments the stored counter every time it
 * returns true. dismissGuide stores -1, which blocks the guide from then on.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;
import java.util.Map;

public class UserGuideManager {
    public static final int COUNT_UNLIMITED = -2;
    public static final String KEY_CURVE_BUTTON_RED_POINT = "key_curvebuttonredpoint";
    public static final String KEY_CURVE_TECH_DIALOG = "key_curvetechdialogguide";
    public static final String PREF_NAME = "userGuide";
    public static final Map<String, GuideRule> rules = new HashMap<>();
    public static final int STATE_DISMISSED = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_SHOWN = 1;

    public static class GuideRule {
        public int state;
        public int maxCount;

        public GuideRule(int state2, int maxCount2) {
            this.state = state2;
            this.maxCount = maxCount2;
        }

        public static int getState(GuideRule rule) {
            return rule.state;
        }

        public static int getMaxCount(GuideRule rule) {
            return rule.maxCount;
        }
    }

    public static boolean shouldShowGuide(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        GuideRule rule = rules.get(key);
        // Keys without a rule, or whose rule state is not 1, never show.
        if (rule == null || GuideRule.getState(rule) != 1) {
            return false;
        }
        // The stored value is the number of times shown, or -1 after dismissal.
        int count = SharedPrefUtils.getInt(HexinApplication.getHxApplication(), PREF_NAME, key, 0);
        if (count == -1) {
            return false;
        }
        // unlimited guides are shown without counting
        if (GuideRule.getMaxCount(rule) == -2) {
            return true;
        }
        // With maxCount 3, the first three calls see counts 0, 1 and 2, return true and store 1, 2
        // and 3; the fourth sees 3 and returns false. A maxCount of 0 never shows.
        if (count >= GuideRule.getMaxCount(rule)) {
            return false;
        }
        // Calling this method is itself the record of a show, so asking twice counts twice.
        SharedPrefUtils.saveInt(HexinApplication.getHxApplication(), PREF_NAME, key, count + 1);
        return true;
    }

    public static void dismissGuide(String key) {
        // Only keys that have a rule are dismissed; other keys are ignored.
        if (!TextUtils.isEmpty(key) && ((GuideRule) rules.get(key)) != null) {
            SharedPrefUtils.saveInt(HexinApplication.getHxApplication(), PREF_NAME, key, -1);
        }
    }

    static {
        // Both registered guides are unlimited, so they show until dismissed.
        rules.put(KEY_CURVE_BUTTON_RED_POINT, new GuideRule(1, -2));
        rules.put(KEY_CURVE_TECH_DIALOG, new GuideRule(1, -2));
    }
}
