package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;

/**
 * 跳转帧请求的基类：在EQGotoFrameAction上提供各页面使用的设置方法。
 * 帧id类的设置都落到目标帧id上，页签类的设置都落到目标页签上。
 */
public class RequestBase extends EQGotoFrameAction {

    public RequestBase(int sysEventType, int frameId) {
        super(sysEventType, frameId);
    }

    public RequestBase(int sysEventType, int frameId, boolean isUpdateNewestData) {
        super(sysEventType, frameId, isUpdateNewestData);
    }

    public void addParam(RuntimeParam param) {
        setParam(param);
    }

    public void setRuntimeParam(RuntimeParam param) {
        setParam(param);
    }

    /**
     * 关闭动画时页面切换不使用过渡动画
     */
    public void setAnimated(boolean animated) {
        if (!animated) {
            setAnimationType(NO_ANIMATION);
        }
    }

    public void setUseAnimation(boolean animated) {
        setAnimated(animated);
    }

    public void setFrameId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setTarget(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setTargetId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setTargetFrame(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setTargetPageId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setPageId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setSubId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setFunctionId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setType(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setRequestType(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setPageType(int tabIndex) {
        setTabIndex(tabIndex);
    }

    public void setPageIndex(int tabIndex) {
        setTabIndex(tabIndex);
    }

    public void setExtraValue(int tabIndex) {
        setTabIndex(tabIndex);
    }

    public void setMode(int tabIndex) {
        setTabIndex(tabIndex);
    }

    public void setFlag(int tabIndex) {
        setTabIndex(tabIndex);
    }

    public void setParentId(int pageNaviFrameId) {
        setmPageNaviFrameId(pageNaviFrameId);
    }

    public void setBackFrameId(int pageNaviFrameId) {
        setmPageNaviFrameId(pageNaviFrameId);
    }
}
