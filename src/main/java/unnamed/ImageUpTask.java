package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.BankuaiDdeNavigationBar;
import com.evtanix.android.component.FundMarketOrderNaviBar;
import com.evtanix.android.component.MarketOrderNaviBar;
import com.evtanix.android.component.PushMessagePage;

/**
 * 投递到界面线程执行：标题栏显示上翘箭头、隐藏下拉箭头（下拉列表展开时）
 */
public class ImageUpTask implements Runnable {

    private final ImageView upArrow;
    private final ImageView downArrow;

    public ImageUpTask(FundMarketOrderNaviBar bar) {
        this(FundMarketOrderNaviBar.getUpArrow(bar), FundMarketOrderNaviBar.getDownArrow(bar));
    }

    public ImageUpTask(BankuaiDdeNavigationBar bar) {
        this(BankuaiDdeNavigationBar.getUpArrow(bar), BankuaiDdeNavigationBar.getDownArrow(bar));
    }

    public ImageUpTask(MarketOrderNaviBar bar) {
        this(MarketOrderNaviBar.getUpImage(bar), MarketOrderNaviBar.getDownImage(bar));
    }

    public ImageUpTask(PushMessagePage page) {
        this(PushMessagePage.getLeftArrow(page), PushMessagePage.getDropArrow(page));
    }

    private ImageUpTask(ImageView upArrow, ImageView downArrow) {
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
