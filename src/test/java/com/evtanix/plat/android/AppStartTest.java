/*
 * Starts the app under Robolectric and checks two things: HexinApplication's static accessor
 * returns the runtime's application, and AndroidLogoActivity gets through create, start, resume
 * and visible with a decor view.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsUnderTheApplication() {
        assertSame(RuntimeEnvironment.getApplication(), HexinApplication.getHxApplication());
        AndroidLogoActivity activity = Robolectric.buildActivity(AndroidLogoActivity.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
    }
}
