/*
 * Hit-tests by screen coordinates instead of the inherited tests. When a view hasn't been
 * measured, it borrows the size of the price button child. It also applies its own rule for
 * whether a touch falls in the detail area, never deferring to the parent class.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.PriceHGTRight;
import com.evtanix.plat.android.R;

public class HKFenshiOutScrollView extends FenshiOutScrollView {


    public HKFenshiOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HKFenshiOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKFenshiOutScrollView(Context context) {
        super(context);
    }

    //可能存在getParent()中的View并没有测量 ，于是需要使用内部的一个控件来计算高宽
    @Override
    public boolean isPointInTheView(View view, int x, int y, boolean innerOnly) {
        // Edges are inclusive. For example, a zero-sized view at screen (0, 500), measured with a
        // 360×200 price button, accepts x in 0–360 and y in 500–700. Without the fallback, a zero
        // size matches only the exact corner.
        if (view != null) {
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right, bottom;
            int w = view.getWidth();
            int h = view.getHeight();
            if (w == 0 || h == 0) {
                if (innerOnly) {
                    View tmp = findViewById(R.id.page_gg_price_button);
                    if (tmp != null) {
                        w = tmp.getWidth();
                        h = tmp.getHeight();
                    }
                }
            }
            right = left + w;
            bottom = top + h;
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPointInYDMX(int x, int y) {
        // Inside the container, a hit counts if head_wudang is missing, the price button is GONE,
        // or the price button is a PriceHGTRight. Every other case is false.
        if (isPointInTheView(mMXContainer, x, y, true)) {
            View rl = findViewById(R.id.page_gg_price_button);
            TextView headWuDang = (TextView) findViewById(R.id.head_wudang);
            if (headWuDang == null || (rl != null && rl.getVisibility() == View.GONE) || rl instanceof PriceHGTRight) {
                return true;
            }
        }
        return false;
    }
}
