package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexinTest {

    /** A result for a request code the page does not handle, with a data intent that carries no extras. */
    @Test
    public void resultWithoutExtrasIsAccepted() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        hexin.onActivityResult(99, Activity.RESULT_OK, new Intent());
    }
}
