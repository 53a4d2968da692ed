/*
 * Gives a view an outline that follows its bounds, on platform versions that support outlines.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewOutlineHelper {

    public static void applyBoundsOutline(View view) {
        // setOutlineProvider exists only from API 21, so older devices skip the call and the view
        // keeps its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }
}
