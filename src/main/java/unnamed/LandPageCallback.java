/*
 * Single callback taking the received stock type as a String flag.
 */
package unnamed;

/**
 * 横屏页面收到股票类型的回调
 */
public interface LandPageCallback {

    void onStockTypeReceive(String flag);
}
