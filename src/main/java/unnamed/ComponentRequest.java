/*
 * A page-open request: RequestBase takes the event type and frame id, and this class adds a byte
 * recording where the page parameter comes from.
 */
package unnamed;

/**
 * 组件发出的打开页面请求，可带一个页面参数
 */
public class ComponentRequest extends RequestBase {

    /**参数的来源，同EQGotoChargeFrameAction.mCreateParamBy*/
    public byte mCreateParamBy;

    public ComponentRequest(int sysEventType, int frameId, byte createParamBy) {
        super(sysEventType, frameId);
        this.mCreateParamBy = createParamBy;
    }
}
