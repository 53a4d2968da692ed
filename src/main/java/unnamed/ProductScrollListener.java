package unnamed;

import android.widget.AbsListView;

import com.evtanix.android.component.LianXunProduct;

/**
 * 联讯产品列表滑到最后一项时让工作线程取下一页（上一页取满才有下一页）
 */
public class ProductScrollListener implements AbsListView.OnScrollListener {

    private final LianXunProduct page;

    public ProductScrollListener(LianXunProduct page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = LianXunProduct.getSubItems(page).size();
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == count - 1
                && count == LianXunProduct.getProgress(page) + ProductWorkerThread.PAGE_SIZE && !LianXunProduct.isReady(page)) {
            LianXunProduct.addProgress(page, ProductWorkerThread.PAGE_SIZE);
            Thread worker = LianXunProduct.getWorkerThread(page);
            synchronized (worker) {
                LianXunProduct.setReady(page, true);
                worker.notify();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
