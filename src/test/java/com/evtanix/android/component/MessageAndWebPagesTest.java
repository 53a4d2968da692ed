package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.push.MessageBoxPage;
import com.evtanix.android.component.usercenter.ModifyBindingPhonePage;
import com.evtanix.android.component.usercenter.ModifyPhonePage;
import com.evtanix.android.component.usercenter.UserCenterPage;
import com.evtanix.android.component.usercenter.UserInfoPage;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.PushChildForumStruct;
import unnamed.RuntimeParam;

@RunWith(RobolectricTestRunner.class)
public class MessageAndWebPagesTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity started, a user known; requests recorded as "frame/page/instance", then the text. */
    @Before
    public void start() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);    // holds the user that the service's start signs in
        CommunicationService.communicationService = service;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static Object gotoFrame(EQAction action) {
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    /** The message centre (2721) asks the push server for the user's messages, lists the one received and opens it. */
    @Test
    public void messageCentreListsTheReceivedMessage() {
        MessageCenter page = (MessageCenter) gotoFrame(new EQGotoFrameAction(1, 2721));
        String request = sent.get(sent.size() - 1);
        assertTrue(request, request.startsWith("2721/2689/") && request.contains("url=reqtype=pushinfo"));
        String xml = "<pushlist><push><id>p-1</id><title>浦发银行公告</title><seq>88</seq><stockcode></stockcode>"
                + "<date>2026-01-02 09:30:00</date></push></pushlist>";
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(new StuffResourceStruct(4, xml.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.listView.getAdapter().getCount());
        TextView title = page.listView.getAdapter().getView(0, null, page.listView).findViewById(R.id.view_newsgroup_item_title);
        assertEquals("浦发银行公告", title.getText().toString());
        page.listView.performItemClick(null, 0, 0);       // the message opens its article in the push web page (2728)
        shadowOf(Looper.getMainLooper()).idle();
        PushWebView article = (PushWebView) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("http://news.example/news/article.php?seq=88", shadowOf(article.webview).getLastLoadedUrl());
    }

    /** A message whose push carries no stock code element still opens its article when tapped. */
    @Test
    public void messageWithoutStockCodeOpensItsArticle() {
        MessageCenter page = (MessageCenter) gotoFrame(new EQGotoFrameAction(1, 2721));
        String request = sent.get(sent.size() - 1);
        String xml = "<pushlist><push><id>p-2</id><title>公告</title><seq>99</seq><date>2026-01-02 09:30:00</date></push></pushlist>";
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(new StuffResourceStruct(4, xml.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        page.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Object article = MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(String.valueOf(article), article instanceof PushWebView);
        assertEquals("http://news.example/news/article.php?seq=99", shadowOf(((PushWebView) article).webview).getLastLoadedUrl());
    }

    /** The message box (2935) shows a column whose latest message has a text title with that message's time. */
    @Test
    public void messageBoxShowsTheLatestMessageTime() {
        MessageBoxPage page = (MessageBoxPage) gotoFrame(new EQGotoFrameAction(1, 2935));
        PushChildForumStruct column = new PushChildForumStruct();
        column.setFname("公告");
        column.setMsgTitle("浦发银行公告");
        column.setMsgTime("1767317400000");
        page.adapter.setDatas(new ArrayList<>(Collections.singletonList(column)));
        shadowOf(Looper.getMainLooper()).idle();
        MessageBoxPage.MessageBoxRvAdapter.ViewHolder row =
                (MessageBoxPage.MessageBoxRvAdapter.ViewHolder) page.rvMsgBox.findViewHolderForAdapterPosition(0);
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(1767317400000L), row.tvTime.getText().toString());
    }

    /** The buy-back profit table's goto: the simple web page (2727) loads the app's local page. */
    @Test
    public void webPageLoadsItsLocalUrl() {
        EQAction action = new EQGotoFrameAction(1, 2727);
        action.setParam(new RuntimeParam(19, "file:///android_asset/gznhg_profit_table.html"));
        SimpleBrowserList page = (SimpleBrowserList) gotoFrame(action);
        assertEquals("file:///android_asset/gznhg_profit_table.html", shadowOf(page.browser).getLastLoadedUrl());
    }

    private static Object tap(Object page, int viewId) {
        ((android.view.View) page).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    /** From the user centre (2750) the user's taps open user info (2751), the bound phone (2752) and the phone change (2753). */
    @Test
    public void userCentreTapsOpenItsPages() {
        Object page = gotoFrame(new EQGotoFrameAction(1, 2750));
        assertTrue(page instanceof UserCenterPage);
        page = tap(page, R.id.modify_info_layout);
        assertTrue(page instanceof UserInfoPage);
        page = tap(page, R.id.modify_phone_number_layout);
        assertTrue(page instanceof ModifyBindingPhonePage);
        assertTrue(tap(page, R.id.modify_binding_phone_tv) instanceof ModifyPhonePage);
    }
}
