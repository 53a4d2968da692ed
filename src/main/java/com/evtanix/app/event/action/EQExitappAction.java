/*
 * Exit-the-app action, dispatched by EQActionExecutor under its code 7509.
 */
package com.evtanix.app.event.action;

public class EQExitappAction extends EQAction {

    public EQExitappAction(int sysEventType) {
        super(sysEventType);
    }

    @Override
    public int getClassType() {
        return 7509;
    }
}
