package com.evtanix.android.component.guojin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.evtanix.android.service.GuoJinDepartmentSyncManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DepartmentItem;

@RunWith(RobolectricTestRunner.class)
public class GuoJinMoreDepartmentListTest {

    /** The departments reply as the sync manager keeps it (a JSON array); the list page (frame 2071) opened by its goto. */
    @Test
    public void departmentsOfTheReplyAreListedByProvince() throws Exception {
        String reply = "[{\"departmentId\":1,\"departmentName\":\"上海\",\"name\":\"上海营业部\",\"address\":\"浦东路1号\",\"phone\":\"021-1234\",\"latitude\":31.23,\"longitude\":121.47},"
                + "{\"departmentId\":2,\"departmentName\":\"四川\",\"name\":\"成都营业部\",\"address\":\"人民路2号\",\"phone\":\"028-5678\",\"latitude\":30.66,\"longitude\":104.06},"
                + "{\"departmentId\":2,\"departmentName\":\"四川\",\"name\":\"绵阳营业部\",\"address\":\"临园路3号\",\"phone\":\"0816-9012\",\"latitude\":31.46,\"longitude\":104.73}]";
        new GuoJinDepartmentSyncManager.DepartmentWriter().save(RuntimeEnvironment.getApplication(), reply.getBytes("UTF-8"));
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2071));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GuoJinMoreDepartmentList page = (GuoJinMoreDepartmentList) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        Spinner provinces = (Spinner) page.findViewById(R.id.department_spinner);
        ListView list = (ListView) page.findViewById(R.id.department_list);
        assertEquals(2, provinces.getAdapter().getCount());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("上海营业部", ((DepartmentItem) list.getAdapter().getItem(0)).getTitle());

        provinces.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("绵阳营业部", ((DepartmentItem) list.getAdapter().getItem(1)).getTitle());
        assertEquals("临园路3号\n0816-9012", ((DepartmentItem) list.getAdapter().getItem(1)).getSnippet());
    }
}
