package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.MyServerProduct;

/**
 * 我的服务页的主线程消息：产品列表取到后解析并刷新续费、签约两栏
 */
public class ProductHandler extends Handler {

    public static final int WHAT_PRODUCTS = 1;

    private final MyServerProduct page;

    public ProductHandler(MyServerProduct page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WHAT_PRODUCTS) {
            return;
        }
        String products = (String) msg.obj;
        MyServerProduct.parseProductsOf(page, products);
        MyServerProduct.refreshViewsOf(page);
        ProductCallback callback = MyServerProduct.getCallback(page);
        if (callback != null) {
            callback.onProductsLoaded(products);
        }
    }
}
