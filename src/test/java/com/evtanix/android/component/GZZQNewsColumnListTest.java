package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.NewsConfig;
import unnamed.RequestPacket;
import unnamed.RequestSender;

@RunWith(RobolectricTestRunner.class)
public class GZZQNewsColumnListTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A news server of four items, two a page: it records each request line and answers pageNo=1 with the second page, else the first. */
    private ServerSocket serve() throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        String line = in.readLine();
                        for (String h = line; h != null && !h.isEmpty(); h = in.readLine()) { }
                        asked.add(line);
                        String rows = line.contains("pageNo=1") ? "{\"seq\":\"3\",\"title\":\"丙\"},{\"seq\":\"4\",\"title\":\"丁\"}"
                                : "{\"seq\":\"1\",\"title\":\"甲\"},{\"seq\":\"2\",\"title\":\"乙\"}";
                        byte[] body = ("{\"count\":4,\"result\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.write(body);
                    }
                }
            } catch (Exception closed) {
            }
        }).start();
        return server;
    }

    /** Opens the forum list page by its goto, with the news address pointing at the server; its first load starts as it is built. */
    private static <T extends View> T open(int frameId, Class<T> type, ServerSocket server) throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        Field main = NewsConfig.class.getDeclaredField("mainAddress");
        main.setAccessible(true);
        main.set(NewsConfig.getInstance(MiddlewareProxy.getActivity()), "localhost:" + server.getLocalPort() + "/news?path=");
        RequestSender.send(new RequestPacket(1, frameId));
        for (int i = 0; i < 200 && !type.isInstance(MiddlewareProxy.getUiManager().getCurFocusPage().mView); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return type.cast(MiddlewareProxy.getUiManager().getCurFocusPage().mView);
    }

    /** Waits until the server has had the given number of requests and the page's loader has done with the last reply. */
    private void awaitLoad(View page, int requests) throws Exception {
        Field f = page.getClass().getDeclaredField("loaderThread");
        f.setAccessible(true);
        Thread loader = (Thread) f.get(page);
        for (int i = 0; i < 200 && (asked.size() < requests || loader.getState() == Thread.State.RUNNABLE); i++) Thread.sleep(25);
        Thread.sleep(50);
    }

    /** Scrolls the page's list to rest with its last row shown, as a user does, and returns the titles then listed. */
    private List<String> scrollToTheEnd(View page) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.lv_investor_protect);
        assertTrue(list.getLastVisiblePosition() >= list.getAdapter().getCount() - 1);
        ((AbsListView.OnScrollListener) page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitLoad(page, 2);
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("title").toString());
        return titles;
    }

    /** The column list (2967): the first page shows and its progress dialog closes, also when the reply beats the UI thread's begin message; scrolling to the end loads the second page, not the first again. */
    @Test
    public void firstPageShowsAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        ServerSocket server = serve();
        try {
            GZZQNewsColumnList page = open(2967, GZZQNewsColumnList.class, server);
            awaitLoad(page, 1);
            idle();
            assertFalse(GZZQNewsColumnList.getProgressDialog(page).isShowing());
            assertEquals(2, ((ListView) page.findViewById(R.id.lv_investor_protect)).getAdapter().getCount());
            assertEquals(Arrays.asList("甲", "乙", "丙", "丁"), scrollToTheEnd(page));
        } finally {
            server.close();
        }
    }

    /** The investor protection forum list (2966), on the same forum service: scrolling to the end loads the second page, not the first again. */
    @Test
    public void investorProtectColumnListScrolledToTheEndLoadsTheNextPage() throws Exception {
        ServerSocket server = serve();
        try {
            InvestorProtectColumnList page = open(2966, InvestorProtectColumnList.class, server);
            awaitLoad(page, 1);
            idle();
            assertEquals(Arrays.asList("甲", "乙", "丙", "丁"), scrollToTheEnd(page));
        } finally {
            server.close();
        }
    }
}
