package unnamed;

import android.widget.AbsListView;

import com.evtanix.android.component.LianXunVideoList;

/**
 * 视频列表滑到最后一项时取下一页
 */
public class VideoListScrollListener implements AbsListView.OnScrollListener {

    public static final int PAGE_SIZE = 10;

    private final LianXunVideoList page;

    public VideoListScrollListener(LianXunVideoList page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = LianXunVideoList.getItems(page).size();
        // 上一页取满才有下一页
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == count - 1
                && count == (LianXunVideoList.getPageIndex(page) + 1) * PAGE_SIZE && !LianXunVideoList.isLoading(page)) {
            LianXunVideoList.setPageIndex(page, LianXunVideoList.getPageIndex(page) + 1);
            LianXunVideoList.refreshList(page);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
