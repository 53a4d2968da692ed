package com.evtanix.android.component;

import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstPageSpTest {

    /** Removing the grid page leaves its icons, which the resources' drawable cache shares, drawable elsewhere. */
    @Test
    public void removeKeepsSharedIconsUsable() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        FirstPageSp page = new FirstPageSp(activity, null);
        GridView grid = new GridView(activity);
        grid.setId(R.id.firstpagegrid);
        page.addView(grid);
        page.onFinishInflate();
        page.onRemove();
        for (int id : FirstPageSp.RESOURCEIDS) {
            assertFalse(((BitmapDrawable) activity.getResources().getDrawable(id)).getBitmap().isRecycled());
        }
    }
}
