/*
 * Action issued when login must come first: it goes to the given activity and, if asked, exits the
 * current one.
 */
package unnamed;

import com.evtanix.app.event.action.EQGotoActivityAction;

/**
 * 需要先登录时发出的动作：打开登录界面（activityId 0），登录后再继续
 */
public class DelayedRequest extends EQGotoActivityAction {

    public DelayedRequest(int sysEventType, int activityId, boolean exitCurrent) {
        super(sysEventType, activityId, exitCurrent);
    }
}
