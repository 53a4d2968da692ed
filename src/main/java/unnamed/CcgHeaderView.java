/*
 * Callbacks for receiving a stock-info list with a checked flag, and for creating or dismissing
 * dialogs by type.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

public interface CcgHeaderView
{
    void ccgDataChange(List<EQBasicStockInfo> list, boolean isChecked);

    void createDialogByType(int dialogType);

    void dismissDialog();
}
