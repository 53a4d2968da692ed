package com.evtanix.common.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evtanix.plat.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    /** The server that the user picked on the server page (saved there as an int) is where the next start begins. */
    @Test
    public void nextStartBeginsAtThePickedServer() {
        Robolectric.buildActivity(Hexin.class).setup();   // the start, which loads the function settings
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveString(app, "mast_server_list", "mast_server_list_key",
                "<servers><server name=\"一号\" ip=\"localhost\" tcp_port=\"8001\" /><server name=\"二号\" ip=\"localhost\" tcp_port=\"8002\" /></servers>");
        PreferenceHelper.putInt(app, "_sp_sever_index_record", "sever_index", 1);   // as ChangeServer saves the pick

        ServerManager serverManager = new ServerManager(app);
        serverManager.init();   // as the session layer does before it connects
        assertEquals("二号", serverManager.getServersFromCurrent().get(0).getName());
    }
}
