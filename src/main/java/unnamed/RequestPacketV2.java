/*
 * Built on the unknown-frame action rather than the request base, so it has none of that base's
 * alias setters; addParam is its one addition.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoUnknownFrameAction;

/**
 * 跳转到需要按切换类型确定的帧（如个股详情）
 */
public class RequestPacketV2 extends EQGotoUnknownFrameAction {

    public RequestPacketV2(int sysEventType, int frameId, byte switchType) {
        super(sysEventType, frameId, switchType);
    }

    public void addParam(RuntimeParam param) {
        setParam(param);
    }
}
