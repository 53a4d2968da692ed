/*
 * Declares host callbacks for resetting focus, a navigation check, reading stock info and price,
 * and showing a condition.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface NewSettingPageListener {
    void reSetFocus(boolean z);

    void checkGoToPlacePage();

    EQBasicStockInfo getStockInfo();

    String getStockPrice();

    void showConditionQuality(int i, String str);
}
