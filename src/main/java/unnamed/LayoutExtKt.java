/*
 * Static helpers that take a PageHost as first argument: posting a callback with a null tag,
 * applying a transformer to the host (a null transformer gives null), and inflating a layout with
 * the host's own inflater.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

public final class LayoutExtKt {
    public static final void postWithNullTag(PageHost $receiver, ResultCallback8 callback) {
        $receiver.postWithTag(null, callback);
    }

    @MainThread
    public static final Object resolveWith(PageHost $receiver, Transformer4 provider) {
        return provider == null ? null : provider.transform($receiver);
    }

    @MainThread
    public static final View inflateLayout(PageHost $receiver, int resId, ViewGroup parent, boolean attachToRoot) {
        return $receiver.getLayoutInflater().inflate(resId, parent, attachToRoot);
    }
}
