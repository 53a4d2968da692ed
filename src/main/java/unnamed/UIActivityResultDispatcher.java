/*
 * Routes activity results and permission results back to the HXUIController that started each
 * request. A request packs a slot index plus one into the upper 16 bits of the platform request
 * code, and the caller's own code into the lower 16 bits. pendingSigns maps that slot to the
 * controller's sign. The matching result callback unpacks the upper bits, frees the slot, finds
 * the controller through the HXUIManager and hands it the lower 16 bits.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.lang.reflect.Field;

/**
 * A Helper class to handle {@link Activity#startActivityForResult(Intent, int)} and
 * {@link ActivityCompat#requestPermissions(Activity, String[], int)} for {@link HXUIController}s.
 */
public class UIActivityResultDispatcher {

    /**
     * Slots run from 0 to MAX_REQUEST_CODE - 1, so the stored index plus one never reaches zero,
     * which marks a code that holds no slot.
     */
    public static final int MAX_REQUEST_CODE = 0xFFFE;
    public static final String TAG = "HXActivityCompat";

    public int nextRequestIndex;
    public Activity activity;
    public HXUIManager uiManager;
    /**
     * Maps slot index to controller sign; an entry lives from allocation until its result arrives,
     * whether or not a controller is then found.
     */
    public SparseArray<String> pendingSigns;

    public Class<?> fragmentActivityClass;
    public boolean isFragmentActivity;
    /**
     * Looked up and cached on first use by setStartedFromFragment.
     */
    public Field startedFromFragmentField;

    public UIActivityResultDispatcher(HXUIManager uiManager) {
        this.uiManager = uiManager;
        this.activity = uiManager.getHolderActivity();

        pendingSigns = new SparseArray<>();
        nextRequestIndex = 0;

        resolveFragmentActivity();
    }

    /**
     * If the androidx FragmentActivity class is absent, an activity of the older support-library
     * FragmentActivity is refused with an IllegalStateException that escapes the constructor; if
     * neither class exists, isFragmentActivity stays false.
     */
    private void resolveFragmentActivity() {
        try {
            fragmentActivityClass = Class.forName("androidx.fragment.app.FragmentActivity");
            isFragmentActivity = fragmentActivityClass.isAssignableFrom(activity.getClass());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            try {
                Class<?> fragmentActivityClassV4 = Class.forName("android.support.v4" +
                        ".app.FragmentActivity");
                if (fragmentActivityClassV4.isAssignableFrom(activity.getClass())) {
                    throw new IllegalStateException("The HXUIManager does't support android.support.v4.app.FragmentActivity");
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }


    public void startActivityForResult(HXUIController controller, Intent intent, int requestCode, Bundle options) {
        if (activity == null) {
            throw new IllegalStateException("HXUIManager " + this +
                    " not attached to Activity");
        }
        // -1 means no result is wanted, so no slot is allocated and the code is passed through
        // unchanged.
        if (requestCode != -1) {
            checkRequestCodeBits(requestCode);
            int realRequestCode = allocateRequestCode(controller);
            // The flag is raised only around the call and lowered right after; while it is set,
            // FragmentActivity skips its own check that rejects codes using the upper 16 bits.
            setStartedFromFragment(true);
            ActivityCompat.startActivityForResult(this.activity, intent,
                    ((realRequestCode + 1) << 16) + (requestCode & 0xffff), options);
            setStartedFromFragment(false);
        } else {
            ActivityCompat.startActivityForResult(this.activity, intent, -1, options);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Tracing 65541: the upper bits give 1, so slot 0 is looked up and the controller receives
        // 5.
        int requestIndex = (requestCode >> 16) & 0xffff;
        if (requestIndex != 0) {
            requestIndex--;
            String sign = pendingSigns.get(requestIndex);
            // Removed before the null checks, so an unmatched slot is freed either way.
            pendingSigns.remove(requestIndex);
            if (sign == null) {
                Log.w(TAG, "Activity result delivered for unknown UIController.");
                return false;
            }
            HXUIController dispatchUIController = uiManager.findUIControllerBySign(sign);
            if (dispatchUIController == null) {
                Log.w(TAG, "Activity result no UIController exists for sign: " + sign);
                return false;
            }
            return dispatchUIController.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
        // Codes with zero upper bits were not packed here; returning false lets the caller handle
        // them.
        return false;
    }

    public void requestPermissions(HXUIController controller, String[] permissions, int requestCode) {
        if (activity == null) {
            throw new IllegalStateException("HXUIManager " +
                    this + " not attached to Activity");
        }
        if (requestCode != -1) {
            checkRequestCodeBits(requestCode);
            int realRequestCode = allocateRequestCode(controller);
            // Packed the same way as activity requests, but without toggling the fragment flag.
            ActivityCompat.requestPermissions(this.activity, permissions, ((realRequestCode + 1) << 16) + (requestCode & 0xffff));
        } else {
            ActivityCompat.requestPermissions(this.activity, permissions, requestCode);
        }
    }


    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // As in onActivityResult, the shift is masked, so a code with the top bit set still
        // yields a 16-bit index.
        int requestIndex = (requestCode >> 16) & 0xffff;
        if (requestIndex != 0) {
            requestIndex--;
            String sign = pendingSigns.get(requestIndex);
            pendingSigns.remove(requestIndex);
            if (sign == null) {
                Log.w(TAG, "Activity result delivered for unknown UIController.");
                return false;
            }
            HXUIController dispatchUIController = uiManager.findUIControllerBySign(sign);
            if (dispatchUIController == null) {
                Log.w(TAG, "Activity result no UIController exists for who: " + sign);
                return false;
            }
            return dispatchUIController.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
        return false;
    }

    /**
     * Throws when every slot is taken; otherwise probes forward from nextRequestIndex, wrapping at
     * MAX_REQUEST_CODE, to the first free slot. Because fewer than MAX_REQUEST_CODE slots are in
     * use and all keys lie below it, the probe always ends. Example: with slots 0 and 1 pending
     * and next at 0, slot 2 is returned and next becomes 3.
     */
    private int allocateRequestCode(HXUIController controller) {
        if (pendingSigns.size() >= MAX_REQUEST_CODE) {
            throw new IllegalStateException(
                    "Too many pending UIController activity results.");
        }

        while (pendingSigns.indexOfKey(nextRequestIndex) >= 0) {
            nextRequestIndex = (nextRequestIndex + 1) % MAX_REQUEST_CODE;
        }

        int requestCode = nextRequestIndex;
        pendingSigns.put(requestCode, controller.getSign());
        nextRequestIndex = (nextRequestIndex + 1) % MAX_REQUEST_CODE;

        return requestCode;
    }

    private void checkRequestCodeBits(int requestCode) {
        // Any code outside 0 to 0xFFFF fails, including negatives other than -1, which callers
        // filter out first.
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }

    /**
     * Writes the private mStartedActivityFromFragment field of FragmentActivity by reflection and
     * does nothing for other activities. Lookup or access failures are printed and ignored, so the
     * start call still proceeds.
     */
    private void setStartedFromFragment(boolean b) {
        if (isFragmentActivity) {
            try {
                if (startedFromFragmentField == null) {
                    startedFromFragmentField = fragmentActivityClass.getDeclaredField("mStartedActivityFromFragment");
                    startedFromFragmentField.setAccessible(true);
                }
                startedFromFragmentField.set(activity, b);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }
}
