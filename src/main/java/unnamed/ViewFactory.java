/*
 * Builds three kinds of view: a browser left view with a click listener, an image view from an
 * int, and a text view from a string.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public interface ViewFactory {
    View createBrowserLeftView(Context context, View.OnClickListener onClickListener);

    View createImageView(Context context, int i);

    View createTextView(Context context, String str);
}
