package com.evtanix.android.component.yidong.view.yidongrecord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.QuoteItem.YidongRecordItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YdRecordItemViewTest {

    private static YidongRecordItem record(String title) {
        YidongRecordItem item = new YidongRecordItem();
        item.title = title;
        item.url = "https://localhost/news/1";
        return item;
    }

    /** A row reused (as YdRecordListView reuses its rows) for a record whose title takes more lines grows to hold it. */
    @Test
    public void reusedRowTakesTheHeightOfTheNewTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdRecordItemView row = new YdRecordItemView(activity);
        activity.setContentView(row);
        row.setmModel(record("放量上涨"));
        shadowOf(Looper.getMainLooper()).idle();
        int oneLine = row.mTitleView.getHeight();
        StringBuilder longTitle = new StringBuilder();
        for (int i = 0; i < 20; i++) longTitle.append("主力资金大幅净流入，股价快速拉升");
        row.setmModel(record(longTitle.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(oneLine + " -> " + row.mTitleView.getHeight(), row.mTitleView.getHeight() > 2 * oneLine);
    }
}
