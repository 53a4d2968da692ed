package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class WeituoLoginTest {

    private final List<String> sent = new ArrayList<>();
    private final List<byte[]> bodies = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private WeituoLogin page;
    private WeituoAccount2 saved;

    /** Records the binary requests handed to the session layer; the user's saved account (not logged in) is on the page. */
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
                sent.add(frameid + "/" + pageid + "/" + instanceId);
                bodies.add(data == null ? null : Arrays.copyOfRange(data, off, off + len));
            }
        };
        CommunicationService.communicationService = service;
        saved = WeituoAccount2.generateAccountByAccountNatureType(1);
        saved.setAccount("300012345");
        saved.setAccountType("0");
        saved.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        WeituoAccountManager.getInstance().addAccount(saved);
        page = new WeituoLogin(RuntimeEnvironment.getApplication());
        page.mCurrentAccount = saved;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        MiddlewareProxy.init(null, null, null, null, null, null, null);
        WeituoLoginManager.destroy();
        WeituoAccountManager.getInstance().destroyInstance();
    }

    /** The page's login (AbstractWeituoLogin): account 300012345 and password 135790 typed, branch of the chosen account, account type index 0. */
    private void login() {
        WeituoLoginInfo info = page.buildWeituoLoginInfo("", 0, 0, "", "300012345", "135790", 1, false, null, "");
        page.loginWeiTuo(new WeituoLoginManager.WeituoLoginStateListener() {
            public void onWeituoLoginSuccess(String desc, String msg, WeituoLoginInfo i) { results.add("ok " + i.account); }
            public void onWeituoLoginFaild(String desc, String msg, WeituoLoginInfo i) { results.add("fail " + msg); }
        }, info, 0, 1, saved.getWeituoYYBInfo());
    }

    /** Request fields: a count and a marker byte, then tag, length (low byte first) and bytes for each. */
    public static Map<Integer, String> fields(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.skipBytes(2);
        Map<Integer, String> map = new HashMap<>();
        while (in.available() > 0) {
            int tag = in.readUnsignedByte();
            byte[] value = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
            in.readFully(value);
            map.put(tag, new String(value));
        }
        return map;
    }

    /** The reply as the session layer hands it on: to the receivers registered under the request's instance id. */
    private void reply(StuffBaseStruct struct) throws IOException {
        int id = Integer.parseInt(fields(bodies.get(bodies.size() - 1)).get(7));
        assertNotNull(InstanceRegistry.getClients(id));
        InstanceRegistry.getClients(id).get(0).receive(struct);
    }

    @Test
    public void loginSendsAccountAndPasswordAndSuccessLogsTheAccountIn() throws IOException {
        login();
        assertEquals(Arrays.asList("2602/1803/70024"), sent);
        Map<Integer, String> f = fields(bodies.get(0));
        assertEquals("0", f.get(1));
        assertEquals("300012345", f.get(2));
        assertEquals("135790", f.get(3));
        byte[] ok = new byte[16];
        Arrays.fill(ok, (byte) 1);
        reply(new StuffResourceStruct(1, ok));
        assertEquals(Arrays.asList("ok 300012345"), results);
        assertTrue(saved.getLoginStatus());
        assertEquals("300012345", MiddlewareProxy.getCommonLoginWeiTuoAccount());
    }

    /** An error text or a reply without the success marker fails the login; an empty account or password is refused on the page. */
    @Test
    public void failedRepliesAndEmptyFieldsDoNotLogIn() throws IOException {
        login();
        StuffTextStruct error = new StuffTextStruct(0);
        error.setId(3004);
        error.setContent("密码错误");
        reply(error);
        login();
        reply(new StuffResourceStruct(1, new byte[16]));
        assertEquals(Arrays.asList("fail 密码错误", "fail "), results);
        assertFalse(saved.getLoginStatus());
        assertEquals(null, MiddlewareProxy.getCommonLoginWeiTuoAccount());

        page.mEditAccount = new EditText(page.getContext());
        page.mEditTradePassword = new EditText(page.getContext());
        assertFalse(page.checkOK());
        page.mEditAccount.setText("300012345");
        assertFalse(page.checkOK());
        page.mEditTradePassword.setText("135790");
        assertTrue(page.checkOK());
    }
}
