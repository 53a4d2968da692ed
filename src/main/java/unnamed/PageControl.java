/*
 * Single callback whose argument is the price as text, not a number.
 */
package unnamed;

/**
 * 选中价格的通知
 */
public interface PageControl {

    void notifySelectPrice(String price);
}
