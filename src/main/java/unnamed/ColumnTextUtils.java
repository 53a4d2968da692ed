/*
 * Sizes the views of a table-like layout in pixels: text is shrunk until it fits a column, heights
 * follow a drawable's aspect ratio, the display width is split evenly, and header widths come from
 * dimension resources. The methods are static and share no state. The shrinking loop remeasures
 * through measureTextWidth, which reads the TextView's current paint, so each size change must be
 * applied before the next measurement. Every view passed in must already have layout params, since
 * their fields are written directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 表格样式辅助类
 *
 */
public class ColumnTextUtils {

    /**
     * 自动缩小字号，防止文字超过列宽被加省略号
     * @param tv
     * @param text
     * @param textSizeSp
     * @param columnWidth
     */
    public static void autoShrinkText(TextView tv, String text, float textSizeSp, float columnWidth) {
        // Measured width includes padding plus a 5px margin. Each pass lowers the size by 1 sp and
        // measures again until the text fits or the size would no longer stay positive,
        // e.g. 104 + 5 ≥ 100 shrinks once more.
        float textWidth = measureTextWidth(tv, text) + 5;
        // The size > 1 guard is what ends the recursion when the text can never fit; starting at
        // 14 sp, at most 13 shrink steps run and the size stops at 1 sp.
        if (textWidth >= columnWidth && textSizeSp > 1) {
            textSizeSp = textSizeSp - 1;
            // setTextSize(float) takes sp and updates the paint that the next measurement reads.
            tv.setTextSize(textSizeSp);
            autoShrinkText(tv, text, textSizeSp, columnWidth);
        }
    }

    /**
     * Returns the paint's width for the text plus left and right padding, so callers can compare
     * it against a column's full width; a null view yields 0.
     */
    public static float measureTextWidth(TextView tv, String text) {
        if (tv == null) {
            return 0;
        }
        TextPaint paint = tv.getPaint();
        float textWidth = paint.measureText(text);
        return tv.getPaddingLeft() + tv.getPaddingRight() + textWidth;
    }

    /**
     * 根据图片长宽设置view高度
     * @param v
     * @param imageRes
     * @param viewWidthPixels
     */
    public static void setHeightByImageRatio(View v, int imageRes, int viewWidthPixels) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image bounds are decoded, so no bitmap memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(v.getResources(), imageRes, opts);

        int imgWidth = opts.outWidth;//图片宽度
        int imgHeight = opts.outHeight;//图片高度

        ViewGroup.LayoutParams params = v.getLayoutParams();
        // A non-positive width keeps the width already in the layout params.
        if (viewWidthPixels > 0) {
            params.width = viewWidthPixels;
        }

        // Multiplying before dividing keeps integer precision: a 1080 px wide view with a 750×300
        // image gets 1080 * 300 / 750 = 432 px.
        int viewHeight = params.width * imgHeight / imgWidth;
        params.height = viewHeight;
        v.setLayoutParams(params);
    }

    /**
     * 根据屏幕宽度设置view宽度
     * @param divideNum
     * @param views
     */
    public static void setWidthByScreenDivide(int divideNum, View... views) {
        if (divideNum <= 0 || views == null || views.length <= 0) {
            return;
        }

        // Integer division, e.g. 1080 / 4 = 270 px; a display narrower than divideNum yields 0,
        // and the views are then left untouched.
        int viewWidth = ScreenUtils.getDisplayWidth() / divideNum;
        if (viewWidth == 0) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                // The existing params object is changed in place; setLayoutParams is not called
                // here.
                v.getLayoutParams().width = viewWidth;
            }
        }
    }

    /**
     * 设置表头样式
     */
    public static void applyHeadWidths4(Context cxt, View head1, View head2, View head3, View head4){
        // Each of the four headers takes the width of its own dimension resource, in the same
        // order.
        head1.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width1);
        head2.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width2);
        head3.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width3);
        head4.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width4);
    }

    /**
     * 设置表头样式，并设置padding
     */
    public static void applyHeadWidthsWithPadding(
            Context cxt, View head1, View head2, View head3,
            View head4, View head5, View head6, View head7, View head8){
        // One 5 dp value converted to pixels serves as every header's padding.
        int head1_padding = DimenUtils.DimensionHelper.dpToPx(5.0f);
        // Headers pair up on widths: 1–2 use width1, 3–4 width2, 5–6 width3, 7–8 width4. The first
        // pair is padded on the left and the rest on the right, and setPadding sets all four
        // sides, so any top and bottom padding becomes 0.
        head1.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width1);
        head1.setPadding(head1_padding, 0, 0, 0);
        head2.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width1);
        head2.setPadding(head1_padding, 0, 0, 0);
        head3.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width2);
        head3.setPadding(0, 0, head1_padding, 0);
        head4.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width2);
        head4.setPadding(0, 0, head1_padding, 0);
        head5.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width3);
        head5.setPadding(0, 0, head1_padding, 0);
        head6.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width3);
        head6.setPadding(0, 0, head1_padding, 0);
        head7.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width4);
        head7.setPadding(0, 0, head1_padding, 0);
        head8.getLayoutParams().width = DimenUtils.DimensionHelper.getDimensionPixelSize(cxt, R.dimen.weituo_chicang_list_head_width4);
        head8.setPadding(0, 0, head1_padding, 0);
    }
}
