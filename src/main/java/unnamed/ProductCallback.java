package unnamed;

/**
 * 我的服务产品列表取到后的通知
 */
public interface ProductCallback {

    void onProductsLoaded(String products);
}
