package unnamed;

import com.evtanix.android.component.FirstPage;

/**
 * 在后台线程拉取首页运营logo配置
 */
public class OperationFetchTask implements Runnable {

    private final FirstPage page;

    public OperationFetchTask(FirstPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        FirstPage.requestOperationInfo(page);
    }
}
