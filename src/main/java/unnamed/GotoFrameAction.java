package unnamed;

/**
 * 跳转到指定页面的动作，见RequestBase
 */
public class GotoFrameAction extends RequestBase {

    public GotoFrameAction(int sysEventType, int frameId) {
        super(sysEventType, frameId);
    }
}
