/*
 * Callbacks a condition-order view uses to ask its host for stock info and price, clear focus, and
 * open pages.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface ConditionViewEventListener {
	void checkGoToPlacePage();
	EQBasicStockInfo getStockInfo();
	void removeFocus(boolean isNeedEnableEntrust);
    String getStockPrice();

    /**
     * 显示可下最大额页面
     */
    void showConditionQuality(int operDirection, String price);
}
