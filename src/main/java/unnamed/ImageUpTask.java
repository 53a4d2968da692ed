package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * 投递到界面线程执行：标题栏显示上翘箭头、隐藏下拉箭头（下拉列表展开时）
 */
public class ImageUpTask implements Runnable {

    private final ImageView upArrow;
    private final ImageView downArrow;

    public ImageUpTask(ImageView upArrow, ImageView downArrow) {
        this.upArrow = upArrow;
        this.downArrow = downArrow;
    }

    @Override
    public void run() {
        if (upArrow != null) {
            upArrow.setVisibility(View.VISIBLE);
        }
        if (downArrow != null) {
            downArrow.setVisibility(View.GONE);
        }
    }
}
