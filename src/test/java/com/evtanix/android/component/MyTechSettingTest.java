package com.evtanix.android.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTechSettingTest {

    @After
    public void release() {
        MyTechDataManager.getInstance().onDestroy();
    }

    private static void idle() {   // at most 200 tasks, as in StockOrderTest
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The indicator settings (2305, as ParamSetting's edit button opens it): a removed indicator leaves the shown list for the hidden one when the page is left. */
    @Test
    public void removedIndicatorIsHiddenOnLeaving() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2305));
        idle();
        MyTechSetting page = (MyTechSetting) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(page.mData.size() > 1);
        String code = page.mData.get(0).getCode();
        page.adapter.getView(0, null, page.mDragSortListView).findViewById(R.id.view_touchinterceptor_removeflag).performClick();
        MiddlewareProxy.executorAction(new EQBackAction(1));
        idle();
        MyTechDataManager techs = MyTechDataManager.getInstance();
        assertNull(MyTechDataManager.findTechWithName(techs.getShowTechList(), code));
        assertNotNull(MyTechDataManager.findTechWithName(techs.getHideTechList(), code));
    }
}
