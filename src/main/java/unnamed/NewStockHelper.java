/*
 * Static checks of login state through the runtime data manager, plus a helper that sends a user
 * who is not logged in to another frame with an int parameter.
 */
package unnamed;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;

public class NewStockHelper {

    /**
     * A missing runtime data manager counts as logged out, in both checks.
     */
    public static boolean isLoggedIn() {
        return MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().isLoginState();
    }

    public static boolean isRzrqLoggedIn() {
        return MiddlewareProxy.getmRuntimeDataManager() != null &&
            MiddlewareProxy.getmRuntimeDataManager().isRzrqXYLoginState();
    }

    /**
     * Returns true only when it dispatched the frame action because no login was found; when
     * already logged in it does nothing and returns false.
     */
    public static boolean openTradePage(int intParam) {
        if (!NewStockHelper.isLoggedIn()) {
            EQAction action = new EQGotoFrameAction(0, 2602);
            RuntimeParam param = new RuntimeParam(5, Integer.valueOf(intParam));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
            return true;
        }
        return false;
    }
}
