/*
 * Size helpers for views: converting dp to pixels through the dipToPx it inherits, measuring a
 * view without limits, and writing a width or height into a view's layout params. The other names
 * are aliases that forward to dipToPx, measureView or setViewSize. A change in behaviour therefore
 * belongs in those three methods.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 尺寸工具：dp换算为px、测量视图大小、设置视图的宽高
 */
public class DensityUtils2 extends DensityUtils {

    /**设置高度*/
    public static final int SIZE_HEIGHT = 1;
    /**设置宽度*/
    public static final int SIZE_WIDTH = 0;

    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int dp2px(float dp) {
        return dipToPx(dp);
    }

    public static int dip2px(float dp) {
        return dipToPx(dp);
    }

    /**
     * 以不限制的大小测量视图
     * @return {宽, 高}
     */
    public static int[] measureView(View view) {
        // UNSPECIFIED with size 0 lets the view report its natural size, and the same spec is used
        // for both axes.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
    }

    public static int[] getViewSize(View view) {
        return measureView(view);
    }

    public static int[] getViewMetrics(View view) {
        return measureView(view);
    }

    /**
     * 设置视图的宽或高
     * @param type SIZE_HEIGHT设置高度，SIZE_WIDTH设置宽度
     */
    public static void setViewSize(View view, int size, int type) {
        // A null view is ignored silently.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params gets WRAP_CONTENT on both axes as a starting point, so only the
        // chosen axis differs from wrap.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Any type other than SIZE_HEIGHT sets the width, not just SIZE_WIDTH.
        if (type == SIZE_HEIGHT) {
            params.height = size;
        } else {
            params.width = size;
        }
        // Setting the params back on the view is what asks for a new layout; changing the field
        // alone would not.
        view.setLayoutParams(params);
    }

    public static void resizeView(View view, int size, int type) {
        setViewSize(view, size, type);
    }

    public static void setViewHeight(View view, int size, int type) {
        setViewSize(view, size, type);
    }

    /**按全部子项的高度和分隔线设置列表高度，使列表不需滚动*/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Items are measured with the list's current width as an upper bound and unlimited height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item view is created fresh, with no recycled view passed in.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between items: 3 items of 40px with a 2px divider give 120 + 2 * 2 =
        // 124, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
