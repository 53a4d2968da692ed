/*
 * Opens an app frame by id. It wraps the id in an EQGotoFrameAction and passes it to
 * MiddlewareProxy.executorAction. The second method attaches an EQGotoParam to the action before
 * executing it.
 */
package unnamed;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

public class FrameNavigator {
    public static void gotoFrame(int frameId) {
        EQAction openAction = new EQGotoFrameAction(0, frameId);
        MiddlewareProxy.executorAction(openAction);
    }

    public static void gotoFrameWithParam(int frameId, EQGotoParam param) {
        EQAction openAction = new EQGotoFrameAction(0, frameId);
        openAction.setParam(param);
        MiddlewareProxy.executorAction(openAction);
    }
}
