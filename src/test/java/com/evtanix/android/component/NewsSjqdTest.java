package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;

import com.evtanix.middleware.data.news.StuffStockFirstPageNewsJsonStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsSjqdTest {

    /** The event news list (page_news_sjqd) whose first page comes back with no rows shows an empty list. */
    @Test
    public void emptyFirstPageShowsAnEmptyList() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        NewsSjqd list = (NewsSjqd) LayoutInflater.from(hexin).inflate(R.layout.page_news_sjqd, null);
        // The server's reply as the list's processor parses it, then the success status.
        list.handleResult(StuffStockFirstPageNewsJsonStruct.doParse("{\"op_code\":\"0\",\"op_info\":\"{\\\"total\\\":0,\\\"rows\\\":[]}\"}"));
        list.changeStatus(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.baseAdapter.getCount());
    }
}
