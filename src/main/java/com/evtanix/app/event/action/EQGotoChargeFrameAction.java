/*
 * Frame jump that also carries how its parameters are rebuilt and a control id. EQActionExecutor
 * passes both to the charge-frame route together with the inherited frame switches.
 */
package com.evtanix.app.event.action;

/**
 *
 * 加载修改过后参数的的EQAction
 */
public class EQGotoChargeFrameAction extends EQGotoFrameAction {
    public final static byte CREATE_PARAM_BY_TECH = 1;//修改技术指标参数并换参加载
    /**
     * The -1 default is always replaced, because the only constructor assigns this field.
     */
    public byte mCreateParamBy = -1;
    public int mCtrlId;
    /**
     * @param sysEventType
     * @param frameId
     * @param createParamBy
     * @param ctrlId
     */
    public EQGotoChargeFrameAction(int sysEventType, int frameId, byte createParamBy, int ctrlId) {
        super(sysEventType, frameId);
        this.mCreateParamBy = createParamBy;
        this.mCtrlId = ctrlId;
    }

    public byte getCreateParamBy() {
        return mCreateParamBy;
    }


    public int getCtrlId() {
        return mCtrlId;
    }

    @Override
    public int getClassType() {
        return 7531;
    }
}
