/*
 * Immutable ViewTask that inflates a layout id into an optional container for a given activity,
 * and routes the result or error through ThrowHelper.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public final class ViewCreateTask implements ViewTask {
    private final int layoutId;
    private final ViewGroup container;
    private final boolean attachToRoot;

    public ViewCreateTask(int layoutId, ViewGroup container, boolean attachToRoot) {
        this.layoutId = layoutId;
        this.container = container;
        this.attachToRoot = attachToRoot;
    }

    @Override
    public final Object createView(Activity activity) {
        // All three values are fixed at construction, so repeated calls request the same view.
        return ViewFactory2.createView(this.layoutId, this.container, this.attachToRoot, activity);
    }

    @Override
    public void onSuccess(Object result) {
        // Both the result here and the error below are passed to ThrowHelper together with this
        // task.
        ThrowHelper.onValue(this, result);
    }

    @Override
    public void onError(Throwable error) {
        ThrowHelper.rethrow(this, error);
    }
}
