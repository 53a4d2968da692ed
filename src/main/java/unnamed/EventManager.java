/*
 * Builds a frame-jump action for the target page id, attaches the parameter when one is given, and
 * hands the action to MiddlewareProxy to execute.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 页面跳转
 */
public class EventManager {

    /**
     * 带参数跳转到指定页面
     */
    public static void gotoFrame(int frameId, EQGotoParam param) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
        if (param != null) {
            action.setParam(param);
        }
        MiddlewareProxy.executorAction(action);
    }
}
