package com.evtanix.android.component.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppContext;
import unnamed.PreferenceHelper;
import unnamed.ServerInfo;

@RunWith(RobolectricTestRunner.class)
public class ServerChangePageTest {

    private final List<String> reconnected = new ArrayList<>();
    private ServiceController<CommunicationService> host;

    @After
    public void release() {
        host.destroy();   // its session threads stopped and its statics cleared, as when the app exits
    }

    private static ServerChangePage openServerChange() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2287, false));   // as SystemConfig's server row
        shadowOf(Looper.getMainLooper()).idle();
        ServerChangePage page = (ServerChangePage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.mRvServers.measure(0, 0);
        page.mRvServers.layout(0, 0, 480, 800);
        return page;
    }

    /** The server list that an earlier session saved; the service the app starts and binds; a tap on the second server makes it the current one. */
    @Test
    public void switchedServerIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveString(app, "mast_server_list", "mast_server_list_key",
                "<servers><server name=\"一号\" ip=\"localhost\" tcp_port=\"8001\" /><server name=\"二号\" ip=\"localhost\" tcp_port=\"8002\" /></servers>");
        host = Robolectric.buildService(CommunicationService.class).create();   // the host creates the service that the app starts and binds
        CommunicationService service = host.get();
        service.communicationManager = new CommunicationManager() {   // the session layer: records the reconnect it is asked for
            @Override
            public void reConnectIndicatedServer(ServerInfo server, int type, boolean notifyTimeout, boolean byMan) {
                reconnected.add(server.getName());
            }
        };
        service.communicationManager.initResource(service.getServerManager(), 0, null);   // as its onCreate hands it the servers
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), service.onBind(null));
        Robolectric.buildActivity(Hexin.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, ((AndroidAppFrame) AppContext.getInstance()).communicationService);

        ServerChangePage page = openServerChange();
        assertEquals("一号", page.mTvCurrentServer.getText().toString());
        assertEquals(2, page.mServerItemAdapter.getItemCount());
        RecyclerView.ViewHolder second = page.mRvServers.findViewHolderForAdapterPosition(1);
        assertEquals("二号", ((ServerChangePage.ServerItemViewHolder) second).mTvServerName.getText().toString());
        assertTrue(second.itemView.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二号", page.mTvCurrentServer.getText().toString());
        assertEquals("[二号]", reconnected.toString());

        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282));
        shadowOf(Looper.getMainLooper()).idle();
        page = openServerChange();   // the page read back: the chosen server is the current one and its row is checked
        assertEquals("二号", page.mTvCurrentServer.getText().toString());
        String checked = page.getResources().getString(R.string.server_change_item_checked);
        assertEquals(checked, ((ServerChangePage.ServerItemViewHolder) page.mRvServers.findViewHolderForAdapterPosition(1)).mTvServerState.getText().toString());
        assertNotEquals(checked, ((ServerChangePage.ServerItemViewHolder) page.mRvServers.findViewHolderForAdapterPosition(0)).mTvServerState.getText().toString());
    }
}
