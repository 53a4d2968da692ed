package com.evtanix.plat.android.connection;

import static org.junit.Assert.assertEquals;

import com.evtanix.plat.android.connection.option.ConnectionOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OioSocketConnectionTest {

    @Test
    public void connectTimeoutIsCountedInSeconds() throws Exception {
        OioSocketConnection connection = new OioSocketConnection();
        connection.setConnectionOptions(ConnectionOptions.getDefault());
        connection.startConnTimer();
        try {
            // The default timeout is 5 seconds, so the connect has not yet timed out (status 8).
            Thread.sleep(300);
            assertEquals(7, connection.getSessionStatus());
        } finally {
            connection.stopConnTimer();
        }
    }
}
