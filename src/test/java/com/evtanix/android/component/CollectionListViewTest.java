package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionListViewTest {

    @After
    public void release() {
        ZXManager.instance = null;    // drops the stubbed requests
    }

    /** The user removes the last collected item and comes back: the empty reply empties the list, leaving only the no-collection message. */
    @Test
    public void emptyReplyClearsTheList() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        ZXManager manager = ZXManager.getInstance();
        manager.mWebInterfaceOperate = manager.new LikeWebApi() {
            @Override
            public void requestLikes() {
                // the replies below stand for the server's
            }
        };
        CollectionListView view = new CollectionListView(activity);
        ListView list = new ListView(activity);
        list.setId(R.id.news_listview);
        view.addView(list);
        TextView message = new TextView(activity);
        message.setId(R.id.messagecenternew_group_name);
        view.addView(message);
        view.onFinishInflate();

        view.onForeground();
        reply(manager, "{\"code\":0,\"data\":[\"{\\\"actionKey\\\":\\\"k1\\\",\\\"url\\\":\\\"http://localhost/1\\\",\\\"title\\\":\\\"one\\\"}\"]}");
        assertEquals(1, list.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        view.onForeground();
        reply(manager, "{\"code\":0,\"data\":[]}");
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    private static void reply(ZXManager manager, String body) {
        manager.mHandler.obtainMessage(ZXManager.HANDLER_ALL_RESULT, body).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
