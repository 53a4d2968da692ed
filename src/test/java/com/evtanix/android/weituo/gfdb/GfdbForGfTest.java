package com.evtanix.android.weituo.gfdb;

import static org.junit.Assert.assertArrayEquals;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GfdbForGfTest {

    /** A code query's control reply that carries the security name but no shareholder account field keeps the accounts already offered. */
    @Test
    public void codeReplyWithoutAccountFieldKeepsTheAccounts() {
        GfdbForGf page = new GfdbForGf(RuntimeEnvironment.getApplication(), null);
        page.mGdzhStrs = new String[]{"A1", "A2"};
        StuffCtrlStruct reply = new StuffCtrlStruct();
        reply.contentTable = new Hashtable<>();
        reply.contentTable.put(2103, "证券名称\n平安银行");
        page.handlerCanUseCtrlData(reply);
        assertArrayEquals(new String[]{"A1", "A2"}, page.mGdzhStrs);
    }
}
