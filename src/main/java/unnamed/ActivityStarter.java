/*
 * One-method contract for starting an activity from an intent plus a field bundle; it may throw
 * ActivityNotFoundException or SecurityException.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.annotation.NonNull;

public interface ActivityStarter {
    boolean startActivity(@NonNull FieldBundle bundle, @NonNull Intent intent) throws ActivityNotFoundException, SecurityException;
}
