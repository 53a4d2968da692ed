/*
 * Picks the ThemeScope implementation by platform version and returns it as a ThemeScopeHost: the
 * Api_19 class from KITKAT (API 19) upward, and Api_1 below that.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.evtanix.android.themescope.themescope.reflect.ThemeScope$Api_1;
import com.evtanix.android.themescope.themescope.reflect.ThemeScope$Api_19;

public class ThemeScopeFactory2 {
    public static ThemeScopeHost create(@NonNull Activity ownerActivity, @StyleRes int lightTheme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The single theme goes in the third argument, with null in the second;
            // createWithStyles fills both.
            return new ThemeScope$Api_19(ownerActivity, null, lightTheme);
        } else {
            return new ThemeScope$Api_1(ownerActivity, null, lightTheme);
        }
    }

    public static ThemeScopeHost createWithStyles(@NonNull Activity ownerActivity, @StyleRes int lightTheme, @StyleRes int darkTheme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new ThemeScope$Api_19(ownerActivity, lightTheme, darkTheme);
        } else {
            return new ThemeScope$Api_1(ownerActivity, lightTheme, darkTheme);
        }
    }
}
