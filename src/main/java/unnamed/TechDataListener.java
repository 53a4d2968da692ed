/*
 * Callback set for a curve control. It receives the page key and request queue once the control is
 * initialised, then curve data, nested tech id maps, action events with their parameters, and sets
 * of unsupported tech ids.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public interface TechDataListener {

    void notifyCurveCtrlInitComplete(String pageKey, RequestQueue requestQueue);

    void receiveData(CurveDataModel curveDataModel);

    void receiveDESCData(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techIds);

    void onEventAction(int type, TradeActionParams params);

    void notifyNotSupportTech(Set<Integer> techIdList);
}
