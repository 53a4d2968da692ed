/*
 * Creates a BaseThemeScope for a context and resource id and returns it as a PageHost.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.themescope.themescope.BaseThemeScope;

public class ThemeScopeFactory {

    public static PageHost createThemeScope(Context context, int resId) {
        return new BaseThemeScope(context, resId);
    }
}
