/*
 * Back-navigation action that only passes its system event type on to EQBackAction.
 */
package unnamed;

import com.evtanix.app.event.action.EQBackAction;

/**
 * 返回上一页面的动作
 */
public class BackEvent extends EQBackAction {

    public BackEvent(int sysEventType) {
        super(sysEventType);
    }
}
