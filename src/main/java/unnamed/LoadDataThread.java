package unnamed;

import com.evtanix.android.component.LianXunProduct;
import com.evtanix.plat.android.JianghaiSecurity.R;

/**
 * 后台取联讯产品的栏目列表，应答交给页面的 handler
 */
public class LoadDataThread extends Thread {

    public static final String CATEGORY_URL = "http://www.broker.example/iPhone/product/category.html";

    private final LianXunProduct page;

    public LoadDataThread(LianXunProduct page) {
        this.page = page;
    }

    @Override
    public void run() {
        LianXunProduct.postShowDialog(page, LianXunProduct.getLoadingDialog(page));
        String body = HttpUtil.request(CATEGORY_URL, null, HttpUtil.METHOD_GET);
        page.handler.obtainMessage(R.id.lvLianXun, body).sendToTarget();
    }
}
