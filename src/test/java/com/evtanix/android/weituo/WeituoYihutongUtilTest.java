package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;

import com.evtanix.android.weituo.component.WeituoLoginTest;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.WeituoAccount2;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class WeituoYihutongUtilTest {

    private final List<byte[]> bodies = new ArrayList<>();

    /** Records the binary login requests; account 300012345 logged in last with its saved password 111111. */
    @Before
    public void setUp() {
        WeituoAccountManager.getInstance().destroyInstance();
        FunctionManager functions = new FunctionManager(RuntimeEnvironment.getApplication());
        functions.reload();
        MiddlewareProxy.init(null, null, null, null, null, null, functions);
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, byte[] data, int off, int len,
                                boolean needControl, boolean isAotuRequest, boolean isNeedReconnect) {
                bodies.add(data == null ? null : Arrays.copyOfRange(data, off, off + len));
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 saved = WeituoAccount2.generateAccountByAccountNatureType(1);
        saved.setAccount("300012345");
        saved.setAccountType("0");
        saved.setmYybIndex("0");
        saved.setPWDText("111111");
        saved.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        saved.loginSuccess();
        WeituoAccountManager.getInstance().addAccount(saved);
    }

    @After
    public void release() {
        WeituoYihutongUtil.getInstance().logout();
        CommunicationService.communicationService = null;
        MiddlewareProxy.init(null, null, null, null, null, null, null);
        WeituoLoginManager.destroy();
        WeituoAccountManager.getInstance().destroyInstance();
    }

    /** After a wrong-password error the user types 222222 into the retry dialog; the retry login sends it. */
    @Test
    public void theRetryLoginSendsThePasswordTypedIntoTheDialog() throws IOException {
        WeituoYihutongUtil util = WeituoYihutongUtil.getInstance();
        util.ptAccount.add("300012345");
        util.currentSelectPt = 0;
        util.tmpLoginPwd = "222222";
        util.autoLogin(WeituoYihutongUtil.TYPE_PT_ACCOUNT, (Runnable) null);
        assertEquals(1, bodies.size());
        Map<Integer, String> f = WeituoLoginTest.fields(bodies.get(0));
        assertEquals("300012345", f.get(2));
        assertEquals("222222", f.get(3));
    }
}
