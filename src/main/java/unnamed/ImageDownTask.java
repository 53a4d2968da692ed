package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.BankuaiDdeNavigationBar;
import com.evtanix.android.component.FundMarketOrderNaviBar;
import com.evtanix.android.component.MarketOrderNaviBar;
import com.evtanix.android.component.PushMessagePage;

/**
 * 投递到界面线程执行：标题栏显示下拉箭头、隐藏上翘箭头（下拉列表收起时）
 */
public class ImageDownTask implements Runnable {

    private final ImageView upArrow;
    private final ImageView downArrow;

    public ImageDownTask(FundMarketOrderNaviBar bar) {
        this(FundMarketOrderNaviBar.getUpArrow(bar), FundMarketOrderNaviBar.getDownArrow(bar));
    }

    public ImageDownTask(BankuaiDdeNavigationBar bar) {
        this(BankuaiDdeNavigationBar.getUpArrow(bar), BankuaiDdeNavigationBar.getDownArrow(bar));
    }

    public ImageDownTask(MarketOrderNaviBar bar) {
        this(MarketOrderNaviBar.getUpImage(bar), MarketOrderNaviBar.getDownImage(bar));
    }

    public ImageDownTask(PushMessagePage page) {
        this(PushMessagePage.getLeftArrow(page), PushMessagePage.getDropArrow(page));
    }

    private ImageDownTask(ImageView upArrow, ImageView downArrow) {
        this.upArrow = upArrow;
        this.downArrow = downArrow;
    }

    @Override
    public void run() {
        if (downArrow != null) {
            downArrow.setVisibility(View.VISIBLE);
        }
        if (upArrow != null) {
            upArrow.setVisibility(View.GONE);
        }
    }
}
