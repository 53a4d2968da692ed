/*
 * Contract for showing a page, either as a UI controller given last and interceptView2, or as a
 * dialog.
 */
package unnamed;

import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

public interface PageDisplayer {

    void showUIController(HXUIController last, HXUIController interceptView2);

    void showDialogPage(HXDialog dialog);

}
