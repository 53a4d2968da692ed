/*
 * Back-one-page action, dispatched by EQActionExecutor under its code 7504.
 */
package com.evtanix.app.event.action;

public class EQBackAction extends EQAction {

    public EQBackAction(int sysEventType) {
        super(sysEventType);
    }

    @Override
    public int getClassType() {
        return 7504;
    }
}
