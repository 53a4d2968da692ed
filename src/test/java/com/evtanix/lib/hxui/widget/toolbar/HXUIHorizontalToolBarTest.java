package com.evtanix.lib.hxui.widget.toolbar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HXUIHorizontalToolBarTest {

    /** In landscape the last tab takes what the other tabs leave of the bar's own width. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lastTabFillsTheRestInLandscape() {
        HXUIHorizontalToolBar bar = new HXUIHorizontalToolBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        bar.initToolBarModel(new String[]{"分时", "日K", "周K"}, 0);

        View lastTab = (View) bar.itemList.get(2).getParent();
        assertEquals(bar.toolbarWidth - 2 * bar.buttonWidth, lastTab.getLayoutParams().width);
    }
}
