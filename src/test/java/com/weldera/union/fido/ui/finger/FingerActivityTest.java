package com.weldera.union.fido.ui.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.RelativeLayout;

import com.weldera.union.fido.ui.FIDOUISDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerActivityTest {

    @Test
    public void viewDisplayWithoutErrorCallbackShowsExitLayout() {
        FIDOUISDK.setErrorCallback(null);
        FingerActivity activity = Robolectric.buildActivity(FingerActivity.class).get();
        activity.exitLayout = new RelativeLayout(activity);
        activity.exitLayout.setVisibility(View.GONE);

        activity.viewDisplay();

        assertEquals(View.VISIBLE, activity.exitLayout.getVisibility());
        assertFalse(activity.errorPending);
    }
}
