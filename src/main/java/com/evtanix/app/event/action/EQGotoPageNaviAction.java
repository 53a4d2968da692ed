package com.evtanix.app.event.action;

/**
 * 加载某一帧并和一个PageNavi联系起来的EQAction
 *
 */
public class EQGotoPageNaviAction extends EQGotoFrameAction {

    /**
     * 该帧无请求
     *
     * @param sysEventType
     * @param pageNaviFrameId 帧ID
     * @param pageNaviId      PageNavi的ID
     */
    public EQGotoPageNaviAction(int sysEventType, int pageNaviFrameId, int pageNaviId) {
        // The parameter named pageNaviFrameId is the frame to load, and pageNaviId is the PageNavi
        // link.
        super(sysEventType, pageNaviFrameId);
        this.mPageNaviFrameId = pageNaviId;
    }

    /**
     * @param sysEventType
     * @param pageFrameId
     * @param isUpdateNewestData
     * @param pageNaviId
     */
    public EQGotoPageNaviAction(int sysEventType, int pageFrameId, boolean isUpdateNewestData,
            int pageNaviId) {
        // Same as above, but it also passes through whether newest data should be requested.
        super(sysEventType, pageFrameId, isUpdateNewestData);
        this.mPageNaviFrameId = pageNaviId;
    }

}
