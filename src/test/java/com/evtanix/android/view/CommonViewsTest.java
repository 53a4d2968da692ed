package com.evtanix.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.view.base.MenuListViewWeituo.MenuItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** An entry without an icon shows its own title, also in a cell recycled from another entry. */
    @Test
    public void gridCellWithoutIconShowsItsTitle() {
        ExpandMenuAllGridView grid = new ExpandMenuAllGridView(context,
                Robolectric.buildAttributeSet().build());
        ExpandMenuAllGridView.GridViewAdapter adapter = grid.new GridViewAdapter(Arrays.asList(
                new MenuItemData("Buy", 2682, -1, android.R.drawable.ic_menu_add),
                new MenuItemData("Sell", 2604, -1, -1)));
        FrameLayout parent = new FrameLayout(context);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, first, parent);
        assertEquals("Sell", ((TextView) second.findViewById(
                com.evtanix.plat.android.R.id.textView)).getText().toString());
    }

    /** A period bar built in code shows its items with a text size and its dividers with a height. */
    @Test
    public void codeBuiltKlinePopViewHasTextSizeAndDividerHeight() {
        KlineToolBarPopView bar = new KlineToolBarPopView(context);
        bar.initToolBarModel(0, new String[] {"1min", "5min"});
        assertTrue(((TextView) bar.getChildAt(0)).getTextSize() > 0);
        assertTrue(bar.getChildAt(1).getLayoutParams().height > 0);
    }

    /** Giving a built bar a new list of another size shows exactly the new names. */
    @Test
    public void roundedCornerBarFollowsNewData() {
        RoundedCornerBar bar = new RoundedCornerBar(context);
        List<RoundedCornerBar.ButtonData> first = new ArrayList<>();
        first.add(bar.new ButtonData("A", "a"));
        first.add(bar.new ButtonData("B", "b"));
        bar.setDatas(first);
        List<RoundedCornerBar.ButtonData> second = new ArrayList<>();
        second.add(bar.new ButtonData("X", "x"));
        second.add(bar.new ButtonData("Y", "y"));
        second.add(bar.new ButtonData("Z", "z"));
        bar.setDatas(second);
        assertEquals(3, bar.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(second.get(i).name, ((TextView) bar.getChildAt(i)).getText().toString());
        }
    }
}
