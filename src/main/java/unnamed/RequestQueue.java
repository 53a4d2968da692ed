/*
 * Contract for a registry of curve requests and event listeners keyed by stock code. Curves report
 * attach, remove and detach; requests and listeners are added per code; the notify methods trigger
 * sends or dispatch actions; the two remove methods drop a code's entries.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求队列
 */
public interface RequestQueue {
    
    /**
     * 图拷贝 通知重构请求
     */
    void onCurveAttach(CurveLifecycle curve);

    /**
     * 拷贝删除线，通知加载默认线
     */
    void onCurveRemove(String stockCode, CurveLifecycle curve);

    /**
     * 拷贝删除线，通知stockcode的所有线都清除
     */
    void onCurveDetach(String stockCode, CurveLifecycle curve);

    void setJCMMOpenOrClose(int group);

    int init();

    /**
     * 发送技术类型变更
     */
    int notifyRequestSend(String stockCode);

    /**
     * 获取所有指标数据
     */
    HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> getTotalTechMap();

    /**
     * 历史K线请求队列发送
     */
    int notifyHistoryKlineRequestSend(String stockCode, long reqId, int flag);

    /**
     * 主动请求分笔，日K等信息
     */
    void notifySendRequestTechPremium(int curveId, EQBasicStockInfo stockInfo);

    boolean addRequest(String stockCode, CurveRequest requestQueue);

    /**
     * Keyed by a curve id rather than a stock code, unlike addRequest.
     */
    boolean addRequestOrReplace(String curveId, CurveRequest requestQueue);

    boolean addTweenChangerListener(String stockCode, EventActionListener l);

    boolean addPeriodChangerListener(String stockCode, EventActionListener l);

    boolean addTechChanageListener(String stockCode, EventActionListener l);

    boolean addCurveClikedListener(String stockCode, EventActionListener l);

    /**
     * Declared void and named set, unlike the add methods, which return a boolean.
     */
    void setForceMeasureListener(String stockCode, EventActionListener l);

    boolean notifyAction(String stockCode, int actionId, TradeActionParams data);

    void removeRequests(String stockCode);

    /**
     * Separate from removeRequests, so a code's history requests are dropped by their own call.
     */
    void removeHistoryRequests(String stockCode);
}
