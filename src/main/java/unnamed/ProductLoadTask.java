package unnamed;

import com.evtanix.android.component.MyServerProduct;
import com.evtanix.plat.android.R;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台按用户编号取我的服务产品列表，应答交给页面的ProductHandler
 */
public class ProductLoadTask implements Runnable {

    private final MyServerProduct page;

    public ProductLoadTask(MyServerProduct page) {
        this.page = page;
    }

    @Override
    public void run() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("userid", MyServerProduct.getUserId(page)));
        String products = HttpUtil.request(page.getResources().getString(R.string.my_server_product_url), params,
                HttpUtil.METHOD_GET);
        MyServerProduct.getHandler(page).obtainMessage(ProductHandler.WHAT_PRODUCTS, products).sendToTarget();
    }
}
