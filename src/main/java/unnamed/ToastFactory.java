/*
 * Contract that creates a Toast2 from a context, a resource id and a time value.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ToastFactory {


    Toast2 createToast(@NonNull Context context, int resId, int time);
}
