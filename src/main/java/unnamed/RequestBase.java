package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;

/**
 * 跳转帧请求的基类：在EQGotoFrameAction上提供关闭过渡动画的设置方法setAnimated。
 */
public class RequestBase extends EQGotoFrameAction {

    public RequestBase(int sysEventType, int frameId) {
        super(sysEventType, frameId);
    }

    public RequestBase(int sysEventType, int frameId, boolean isUpdateNewestData) {
        super(sysEventType, frameId, isUpdateNewestData);
    }

    /**
     * 关闭动画时页面切换不使用过渡动画
     */
    public void setAnimated(boolean animated) {
        if (!animated) {
            setAnimationType(NO_ANIMATION);
        }
    }
}
