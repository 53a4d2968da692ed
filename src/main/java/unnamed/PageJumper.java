/*
 * Builds an EQGotoFrameAction for a frame id and hands it to MiddlewareProxy.executorAction.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 跳转到指定帧
 */
public class PageJumper {

    private PageJumper() {
    }

    public static void gotoFrame(int frameId) {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
    }

    /**
     * 带运行参数跳转
     */
    public static void gotoFrame(int frameId, RuntimeParam param) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
        // The param must be attached before the action is handed over for execution.
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
}
