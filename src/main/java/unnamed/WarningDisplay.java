/*
 * Displays one StockHQInfo alert item with its threshold, direction and diff values.
 */
package unnamed;

import com.evtanix.android.component.PrewraningAddCondition;

/**
 * 预警展示接口
 */
public interface WarningDisplay {
    public void display(PrewraningAddCondition.StockHQInfo item,int  threshold,int direction,int diff);
}
