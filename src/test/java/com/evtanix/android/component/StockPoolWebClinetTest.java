package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.RequestPacket;
import unnamed.RequestSender;

@RunWith(RobolectricTestRunner.class)
public class StockPoolWebClinetTest {

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The stock pool page (2715): a script's confirm("text^button^button") gets true from the dialog's first (positive) button and false from its second. */
    @Test
    public void confirmDialogReportsTheTappedButton() {
        Robolectric.buildActivity(Hexin.class).setup();
        RequestSender.send(new RequestPacket(1, 2715));
        idle();
        StockPoolWebClinet page = (StockPoolWebClinet) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        WebChromeClient client = shadowOf(page.browser).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
        for (int button : buttons) {
            final boolean[] confirmed = { false };
            JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
            client.onJsConfirm(page.browser, "", "加入股票池?^加入^不加入", result);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("加入", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(button).performClick();
            idle();
            answers.add(confirmed[0] ? "confirm" : shadowOf(result).wasCancelled() ? "cancel" : "none");
        }
        assertEquals(List.of("confirm", "cancel"), answers);
    }
}
