package com.evtanix.android.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiveGearsTableTest {

    /** A table whose header declares 2 x 2 cells but whose string carries only one value line draws the rest as blanks. */
    @Test
    public void drawsTableWithMissingValueLines() {
        FiveGearsTable table = new FiveGearsTable(RuntimeEnvironment.getApplication());
        table.setTableContent("2\n2\n10.00\n1\t");
        table.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 400, 200);
        table.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }
}
