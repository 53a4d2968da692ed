package unnamed;

import com.torsazo.android.wearable.internal.BaseWearableCallback;

/**
 * Final and adds nothing to BaseWearableCallback.
 */
public final class ExtendedStub extends BaseWearableCallback {
}
