package com.evtanix.android.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.push.HxMessageAdapter;
import com.evtanix.plat.android.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiveActionTest {

    /** A push message as the push channel hands it on: root JSON with the body as a JSON string in "cn". */
    private static String raw(String id, String forum, String title, String intro) {
        return "{\"id\":\"" + id + "\",\"ct\":\"1700000000000\",\"sc\":\"600000\",\"ext\":\"\",\"cn\":\"{\\\"tl\\\":\\\""
                + title + "\\\",\\\"it\\\":\\\"" + intro + "\\\",\\\"cn\\\":\\\"正文\\\",\\\"fm\\\":\\\"" + forum + "\\\"}\"}";
    }

    @Before
    public void appInBackground() {
        // Push messages usually arrive with no page of the app in front.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
    }

    /** The registered push callback stores the message, and the stored record reads back as a list item. */
    @Test
    public void receivedMessageIsStoredForTheMessageList() {
        HxMessageAdapter message = new HxMessageAdapter(raw("m-1001", "12", "平安银行公告", "简述"));
        PushReceiveAction.getInstance().process(message);
        int id = message.getResult();
        assertEquals(id, PushService.getInstance().checkReceivedPush("m-1001"));
        PushService.PushMessage2 stored = PushService.getInstance().getMessage(id);
        assertEquals("600000", stored.getStockCode());
        assertEquals(PushService.READ_STATE_UNREAD, stored.getReadState());
        PushMessageList.PushMessage2 item = stored.toListMessage();
        assertEquals("m-1001", item.getMsgId());
        assertEquals("平安银行公告", item.getTitle());
        assertEquals("简述", item.getIntro());
        assertEquals("12", item.getForum());
        assertEquals(1700000000000L, item.getCreateTime());
    }

    /** A repeated message is dropped, one without any text is not stored, a forbidden forum's is stored silently. */
    @Test
    public void duplicatesEmptyMessagesAndForbiddenForum() {
        PushReceiveAction action = PushReceiveAction.getInstance();
        String raw = raw("m-2001", "12", "标题", "简述");
        action.process(new HxMessageAdapter(raw));
        int first = PushService.getInstance().checkReceivedPush("m-2001");
        assertTrue(action.process(new HxMessageAdapter(raw)));
        assertEquals(first, PushService.getInstance().getLatestMessage().getId());

        assertFalse(action.process(new HxMessageAdapter("{\"id\":\"m-2002\",\"cn\":\"\"}")));
        assertEquals(PushService.INVALID_ID, PushService.getInstance().checkReceivedPush("m-2002"));

        String forbidden = RuntimeEnvironment.getApplication().getString(R.string.push_forbidden_forum);
        assertTrue(action.process(new HxMessageAdapter(raw("m-2003", forbidden, "标题", "简述"))));
        assertTrue(PushService.getInstance().checkReceivedPush("m-2003") != PushService.INVALID_ID);
    }

    /** A winning-lot message (forum 9999) that arrives while a page of the app is in front is stored and handled. */
    @Test
    public void messageArrivingInForegroundIsHandled() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo front =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(front));
        assertTrue(PushReceiveAction.getInstance().process(new HxMessageAdapter(raw("m-3001", "9999", "中签提醒", "简述"))));
        assertTrue(PushService.getInstance().checkReceivedPush("m-3001") != PushService.INVALID_ID);
    }
}
