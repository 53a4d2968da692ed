package com.evtanix.android.weituo.fenjifund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FjjjRelativeWithCCListTest {

    /** The holdings page (3939), opened with a node id as the fund pages open it. */
    private static FjjjRelativeWithCCList openHoldings(int nodeId) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3939);
        action.setParam(new EQGotoParam(5, nodeId));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        return (FjjjRelativeWithCCList) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    @Test
    public void holdingsOpenedFromTheMenuDropsTheSplitPagesOperationView() {
        Robolectric.buildActivity(Hexin.class).setup();
        // From the split page's "holdings" title: a row tap opens the split page, through an operation view.
        FjjjRelativeWithCCList page = openHoldings(3936);
        assertEquals(1, page.optLayout.getChildCount());
        // Then the holdings item of the fund menu: no operation controller.
        page = openHoldings(3939);
        assertNull(page.ccRC);
        assertEquals(0, page.optLayout.getChildCount());
    }
}
