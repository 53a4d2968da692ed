package com.weldera.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import androidx.fragment.app.Fragment;

import com.weldera.R;
import com.weldera.api.config.ITOCwLiveConfig;
import com.weldera.ui.ITOCwLiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ITOLiveActivityTest {

    /** Started through its config with the camera allowed, the liveness screen shows its detection fragment. */
    @Test
    public void liveActivityShowsItsFragment() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ITOCwLiveConfig().startActivty(caller, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ITOLiveActivity activity = Robolectric.buildActivity(ITOLiveActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ITOLiveActivity.FRAGMENT_TAG);
        assertTrue(String.valueOf(fragment), fragment instanceof ITOCwLiveFragment);
        assertTrue(fragment.isResumed());
        assertNotNull(activity.findViewById(R.id.cw_live_preview));
    }

    /** On a device with two rear cameras (ids 0 and 1) and a front one (id 2), the liveness screen opens the front one. */
    @Test
    public void liveActivityOpensTheFrontCamera() {
        for (int id = 0; id < 3; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 2 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(id, info);
        }
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            new ITOCwLiveConfig().startActivty(caller, null);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            Robolectric.buildActivity(ITOLiveActivity.class, intent).setup();
            assertEquals(2, ShadowCamera.getLastOpenedCameraId());
        } finally {
            ShadowCamera.clearCameraInfo();
        }
    }
}
