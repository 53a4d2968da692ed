package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.monitor.AdjustNothingIMEMonitor;

public class ImeMonitorFactory {

    /**
     * Only the adjust bits of softInputMode are compared, so adjustNothing combined with a state
     * flag such as stateHidden is supported.
     */
    public static KeyboardHeightProvider createImeMonitor(Activity activity, LifecycleOwner lifecycleOwner) {
        int softInputMode = activity.getWindow().getAttributes().softInputMode;

        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            return new AdjustNothingIMEMonitor(activity, lifecycleOwner);
        } else {
            // The message carries the activity class and the raw mode value for diagnosis.
            throw new IllegalStateException("This activity's window flag of windowSoftInputMode is unsupported. (" + activity.getClass().getName() + ", " + softInputMode + ")");
        }
    }
}
