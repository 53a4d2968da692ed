/*
 * Thin subclass of EQGotoChargeFrameAction: the constructor passes all four arguments up
 * unchanged, and addParam is another name for setParam.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoChargeFrameAction;

/**
 * 换参加载帧的请求：按createParamBy指定的方式以ctrlId的参数重新加载目标帧
 */
public class ParamRequest extends EQGotoChargeFrameAction {

    public ParamRequest(int sysEventType, int frameId, byte createParamBy, int ctrlId) {
        super(sysEventType, frameId, createParamBy, ctrlId);
    }

    public void addParam(RuntimeParam param) {
        setParam(param);
    }

    /**
     * 换参加载时总是重新请求目标帧的数据
     */
    public void prepare() {
        mIsNeedRequest = true;
    }
}
