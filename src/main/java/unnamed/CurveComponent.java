/*
 * Receiver contract for a curve unit: new curve data, the set of indicator ids it cannot support,
 * and a nested map of description data keyed by indicator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 曲线单元：接收曲线数据和不支持的指标
 */
public interface CurveComponent {

    void receiveData(CurveDataModel dataModel);

    void notifyNotSupportTech(Set<Integer> techIds);

    void receiveDESCData(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techIds);
}
