package unnamed;

import java.util.ArrayList;
import java.util.Set;

/**
 * 曲线数据到达的监听
 */
public interface DataArrivalListener {

    /**一批视图的数据到达*/
    void notifyAllDataArrival(ArrayList<Integer> viewIds, ArrayList<CurveDataModel> dataModels);

    /**单个视图的数据到达*/
    void notifyDataArrival(int viewId, CurveDataModel dataModel);

    /**科创板盘后数据到达*/
    void notifyKCBPanHouDataArrival(ArrayList<Integer> viewIds, ArrayList<CurveDataModel> dataModels);

    /**视图中有指标不被支持*/
    void notifyNotSupportTech(int viewId, Set<Integer> techIds);
}
