package com.evtanix.android.component.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.SystemConfigRecyclerViewAdapter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {

    /** The app started and the settings page (2282) opened by its goto; its first row bound. */
    private static SystemConfigRecyclerViewAdapter.Type1ViewHolder openSettings() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282));
        shadowOf(Looper.getMainLooper()).idle();
        SystemConfigNew page = (SystemConfigNew) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        RecyclerView list = page.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(page.mRecyclerViewAdapter, list.getAdapter());
        return (SystemConfigRecyclerViewAdapter.Type1ViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /** The rows come from system_config_data; turning off the first switch (keep-alive) holds after a restart. */
    @Test
    public void changedSettingIsReadBackAfterRestart() {
        SystemConfigRecyclerViewAdapter.Type1ViewHolder row = openSettings();
        assertEquals("交易程序后台保活", row.mainTitle.getText().toString());
        assertTrue(row.switchButtonNew.isChecked());
        row.switchButtonNew.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        row.switchButtonNew.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 2, 2, 0));
        assertFalse(row.switchButtonNew.isChecked());

        row = openSettings();
        assertEquals("交易程序后台保活", row.mainTitle.getText().toString());
        assertFalse(row.switchButtonNew.isChecked());
    }
}
