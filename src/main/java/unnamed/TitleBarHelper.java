/*
 * Adjusts the center container of a TitleBar so the title sits horizontally centered. One method
 * uses fixed side margins and a 15-em cap; the other computes a width from the side views and uses
 * a 9-em single-line marquee. Both change only the first child of the center container, and only
 * when it is a TextView.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.TitleBar;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class TitleBarHelper {
    /**
     * 重置标题布局的左右边距，使标题水平居中
     */
    public static void centerTitleLayout(TitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        // getCenterContainer must not return null, since the result is dereferenced without a
        // check.
        final LinearLayout middle = titleBar.getCenterContainer();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins taken from resources reserve room for the left and right areas, so the centered
        // title can't cover them.
        params.leftMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.titlebar_left_width);
        params.rightMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.titlebar_right_width);
        if (middle.getChildCount() > 0) {
            View view = middle.getChildAt(0);
            if (view instanceof TextView) {
                ((TextView) view).setMaxEms(15);
            }
        }
        middle.setLayoutParams(params);
    }

    /**
     * 长标题设置，防止挤到左右，使用跑马灯
     */
    public static void limitTitleWidth(TitleBar titlebar) {
        if (titlebar == null) {
            return;
        }
        final LinearLayout middle = titlebar.getCenterContainer();
        LinearLayout rightLayout = titlebar.getRightContainer();
        LinearLayout leftLayout = titlebar.getLeftContainer();
        int leftWidth = leftLayout != null && leftLayout.getChildCount() > 0 ? leftLayout.getChildAt(0).getWidth() : 0;
        leftWidth = Math.max(rightLayout != null && rightLayout.getChildCount() > 0 ? rightLayout.getChildAt(0).getWidth() : 0, leftWidth);
        // The width is the screen width minus twice the wider of the two side first children: 1080
        // px with sides of 150 and 200 gives 680. Before layout, getWidth returns 0, which gives
        // the full screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getDisplayWidth() - 2 * leftWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (middle.getChildCount() > 0) {
            View view = middle.getChildAt(0);
            if (view instanceof TextView) {
                TextView textView = ((TextView) view);
                textView.setMaxEms(9);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        }
        middle.setLayoutParams(params);
    }

}
