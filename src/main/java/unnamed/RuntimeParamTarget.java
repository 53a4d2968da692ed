/*
 * Callback that receives a selected price in its string form.
 */
package unnamed;

/**
 * 选中价格的通知
 */
public interface RuntimeParamTarget {

    void notifySelectPrice(String price);
}
