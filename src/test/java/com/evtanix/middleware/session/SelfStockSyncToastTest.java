package com.evtanix.middleware.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfStockSyncToastTest {

    /** A self-stock sync notice (text 1013) that the server pushes to no page shows its text as a toast on the main activity. */
    @Test
    public void syncNoticeShowsAsAToastOnTheMainActivity() {
        Robolectric.buildActivity(Hexin.class).setup();
        AMConnectionManager am = new AMConnectionManager(RuntimeEnvironment.getApplication(), new CommunicationManager());
        try {
            StuffTextStruct notice = new StuffTextStruct(0);
            notice.setId(1013);
            notice.setContent("自选股同步失败");
            new SimplePackageDeliverer(am).dispatch(notice);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("自选股同步失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        } finally {
            am.timer.cancel();
        }
    }
}
