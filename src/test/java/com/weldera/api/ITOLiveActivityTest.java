package com.weldera.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.weldera.R;
import com.weldera.api.config.ITOCwLiveConfig;
import com.weldera.ui.ITOCwLiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
