package unnamed;

import com.evtanix.android.component.FirstPage;

/**
 * 在界面线程刷新首页菜单图标
 */
public class ImageRefreshRunnable implements Runnable {

    private final FirstPage page;

    public ImageRefreshRunnable(FirstPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        MenuAdapter adapter = FirstPage.getMenuAdapter(page);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page.requestLayout();
    }
}
