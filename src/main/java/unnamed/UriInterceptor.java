/*
 * One-method hook that receives a FieldBundle and a UriCallBack, both marked non-null.
 */
package unnamed;

import androidx.annotation.NonNull;
import com.evtanix.router.core.UriCallBack;

public interface UriInterceptor {

    void intercept(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack);
}
