/*
 * Contract for a Samsung SDK wrapper: initialize with a Context, then query its version and
 * integer-coded features.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public interface SamsungFeatureSupport {
    void initialize(Context context) throws SsdkUnsupportedException;
    String getVersionName();
    int getVersionCode();
    boolean isFeatureEnabled(int featureEnum);
}
