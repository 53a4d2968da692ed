/*
 * Runnable that switches the title arrows to the collapsed state.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * 投递到界面线程执行：标题栏显示下拉箭头、隐藏上翘箭头（下拉列表收起时）
 */
public class ImageDownTask implements Runnable {

    private final ImageView upArrow;
    private final ImageView downArrow;

    public ImageDownTask(ImageView upArrow, ImageView downArrow) {
        this.upArrow = upArrow;
        this.downArrow = downArrow;
    }

    @Override
    public void run() {
        // Either arrow may be null; the other one is still updated.
        if (downArrow != null) {
            downArrow.setVisibility(View.VISIBLE);
        }
        if (upArrow != null) {
            upArrow.setVisibility(View.GONE);
        }
    }
}
