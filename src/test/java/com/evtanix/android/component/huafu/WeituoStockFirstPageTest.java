package com.evtanix.android.component.huafu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeituoStockFirstPageTest {

    /** The trade menu (no layout in res holds it yet) gets the agreement check reply (4100) without the signed bit: the button that goes on to signing reads OK, the other Cancel. */
    @Test
    public void unsignedTransferAgreementOffersSigningOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeituoStockFirstPage page = new WeituoStockFirstPage(activity);
        activity.setContentView(page);
        StuffTextStruct reply = new StuffTextStruct(2);
        reply.setId(4100); reply.setCaption("提示"); reply.setContent("0");
        page.receive(reply);
        // tasks run only until the dialog shows (HexinDialog's height check re-lays out a shown dialog without end here)
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.button_ok) + "/" + activity.getString(R.string.button_cancel),
                ((TextView) dialog.findViewById(R.id.ok_btn)).getText() + "/" + ((TextView) dialog.findViewById(R.id.cancel_btn)).getText());
    }
}
