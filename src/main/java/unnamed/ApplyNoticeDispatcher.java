/*
 * Turns a tap on a new-share subscription reminder into a frame jump through MiddlewareProxy. The
 * runtime login state decides whether the target frame opens directly or the trade login frame
 * opens first, carrying the target with it.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 新股申购提醒点击后的跳转：已登录交易时直接打开申购页面，否则先到登录页，登录后再打开
 */
public class ApplyNoticeDispatcher {

    public static final int FRAME_WEITUO_LOGIN = 2602;

    private static ApplyNoticeDispatcher instance;

    public static synchronized ApplyNoticeDispatcher getInstance() {
        if (instance == null) {
            instance = new ApplyNoticeDispatcher();
        }
        return instance;
    }

    public void dispatchNotice(int targetFrameId) {
        // Zero or negative frame ids are ignored.
        if (targetFrameId <= 0) {
            return;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // A missing runtime data manager is treated as logged out.
        if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, targetFrameId));
        } else {
            EQGotoFrameAction action = new EQGotoFrameAction(1, FRAME_WEITUO_LOGIN);
            // The target frame id travels with the login action as its parameter.
            action.setParam(new EQGotoParam(5, targetFrameId));
            MiddlewareProxy.executorAction(action);
        }
    }
}
