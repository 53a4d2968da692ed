package unnamed;

import com.evtanix.app.event.action.EQBackAction;

/**
 * 页面上返回类按钮发出的动作，与BackEvent同为返回上一页面
 */
public class ActionEvent extends EQBackAction {

    public ActionEvent(int sysEventType) {
        super(sysEventType);
    }
}
