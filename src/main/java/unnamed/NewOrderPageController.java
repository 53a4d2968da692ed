/*
 * Callbacks an order page exposes for scrolling, focus, bottom theme, and stock info and price.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface NewOrderPageController {
    void reScroll(int scrollY);

    EQBasicStockInfo getStockInfo();

    /**
     * @param focus 是否有焦点
     */
    void reSetFocus(boolean focus);

    String getStockPrice();

    void changeBottomTheme(boolean show);
}
