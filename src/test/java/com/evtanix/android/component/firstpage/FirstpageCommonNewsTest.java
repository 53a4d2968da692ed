package com.evtanix.android.component.firstpage;

import static org.junit.Assert.assertEquals;

import com.evtanix.android.component.NewsGroup;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstpageCommonNewsTest {

    /** A news list that is not line-limited keeps every parsed item; a limited one keeps maxShowLine. */
    @Test
    public void onlyALimitedListIsCut() {
        FirstpageCommonNews news = new FirstpageCommonNews(Robolectric.buildActivity(Hexin.class).setup().get());
        List<NewsGroup.NewsGroupItemModel> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(news.new NewsGroupItemModel());
        }
        news.getFilterItemListData(items);
        assertEquals(3, items.size());
        news.setIsLimitLine(true, 2, null);
        news.getFilterItemListData(items);
        assertEquals(2, items.size());
    }
}
