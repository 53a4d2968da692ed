package com.evtanix.android.view.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftInputWindowTest {

    /** The gravity the shown window was laid out with (its root's copy of the attributes). */
    private static int shownGravity(Dialog window) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Object root = window.getWindow().getDecorView().getParent();
        Field attrs = root.getClass().getDeclaredField("mWindowAttributes");
        attrs.setAccessible(true);
        return ((WindowManager.LayoutParams) attrs.get(root)).gravity;
    }

    /** Both docked windows, shown at the bottom and moved to the top edge, are laid out at the top. */
    @Test
    public void shownWindowMovesFromBottomToTop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoftInputWindow window = new SoftInputWindow(activity, android.R.style.Theme_InputMethod);
        window.show();
        window.setGravity(Gravity.TOP);
        assertEquals(Gravity.TOP, shownGravity(window));

        com.evtanix.android.inputmanager.util.SoftInputWindow other =
                new com.evtanix.android.inputmanager.util.SoftInputWindow(activity, android.R.style.Theme_InputMethod);
        other.show();
        other.setGravity(Gravity.TOP);
        assertEquals(Gravity.TOP, shownGravity(other));
    }
}
