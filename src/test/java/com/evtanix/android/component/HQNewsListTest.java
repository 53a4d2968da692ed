/*
 * Checks that HQNewsList requests news for a stock code from a local HTTP server, parses the XML
 * reply and adds one row and one divider per item. The test points the list's private URL format
 * at the server, then pumps the main looper until rows appear.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HQNewsListTest {

    /** The page's XML news reply is parsed by its own processor and shown as one row per item. */
    @Test
    public void requestedNewsShowsOneRowPerItem() throws Exception {
        final byte[] reply = ("<news><item title=\"甲\" source=\"s1\" link=\"l1\"/>"
                + "<item title=\"乙\" source=\"s2\" link=\"l2\"/></news>").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The exact body length is sent, so the client reads the whole reply and then sees it
            // end.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            HQNewsList list = new HQNewsList(RuntimeEnvironment.getApplication());
            // Reflection replaces the private URL format, so requestNewsList("600000") fills %s
            // and calls the local server instead.
            Field format = HQNewsList.class.getDeclaredField("newsUrlFormat");
            format.setAccessible(true);
            format.set(list, "http://localhost:" + server.getAddress().getPort() + "/news?code=%s");
            list.requestNewsList("600000");
            // Polls up to 200 × 50 ms = 10 s, idling the main looper each time so UI work posted
            // from the network thread actually runs.
            for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Each item is followed by its divider.
            assertEquals(4, list.getChildCount());
            assertEquals("甲", ((HQNewsItem) list.getChildAt(0)).title);
            // Index 2, because index 1 holds the first item's divider.
            assertEquals("乙", ((HQNewsItem) list.getChildAt(2)).title);
        } finally {
            // In finally with zero delay, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }
}
