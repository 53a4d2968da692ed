package com.evtanix.android.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidSelfDrawTableTest {

    /** A two-column row draws its second cell right of the first column, not over it. */
    @Test
    public void drawsEachColumnInItsOwnCell() {
        AndroidSelfDrawTable table = new AndroidSelfDrawTable(RuntimeEnvironment.getApplication());
        table.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 400, 100);
        table.setValues(new String[][] {{"AAAAAAAAAA", "B"}}, null);
        shadowOf(Looper.getMainLooper()).idle();
        final List<Float> xs = new ArrayList<>();
        table.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                xs.add(x);
                super.drawText(text, x, y, paint);
            }
        });
        int[] widths = table.getColWidths();
        // column 1 is right aligned, so its text ends at the right edge of the second column
        assertTrue("x of B: " + xs, xs.get(1) > widths[0] + widths[1] - 10);
    }
}
