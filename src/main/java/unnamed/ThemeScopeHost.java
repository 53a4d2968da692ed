/*
 * Host that inflates layouts and runs ViewTask objects, returning their results; launch takes an
 * extra force-update flag that executeTask does not have.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;

public interface ThemeScopeHost {

    <T> T launch(@NonNull ViewTask<T> task, boolean forceUpdate);

    View inflate(int layoutResId, ViewGroup root, boolean attachToRoot);

    <T> T executeTask(@NonNull ViewTask<T> task);
}
