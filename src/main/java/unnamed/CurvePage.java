package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 曲线控制器中的一个页面: 页面的 key、曲线视图、全部请求以及各类事件监听。
 * 周期、复权状态和历史参数写入每个请求的参数表，随请求一起发出。
 */
public class CurvePage {

    public static final String PARAM_PERIOD = "period";
    public static final String PARAM_QUAN = "quan";
    public static final String PARAM_END_TIME = "endtime";
    public static final String PARAM_LEFT_DAYS = "leftdays";

    /** 普通查询 */
    public static final int QUERY_TYPE_NORMAL = 0;

    public String key;
    public CurveLifecycle curveView;
    public ArrayList<CurveRequest> requests = new ArrayList<CurveRequest>();

    public ArrayList<EventActionListener> periodChangeListeners = new ArrayList<EventActionListener>();
    public ArrayList<EventActionListener> techChangeListeners = new ArrayList<EventActionListener>();
    public ArrayList<EventActionListener> curveClickListeners = new ArrayList<EventActionListener>();
    public ArrayList<EventActionListener> tweenChangeListeners = new ArrayList<EventActionListener>();
    public EventActionListener forceMeasureListener;

    public int queryType = QUERY_TYPE_NORMAL;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CurveLifecycle getCurveView() {
        return curveView;
    }

    public void setCurveView(CurveLifecycle curveView) {
        this.curveView = curveView;
    }

    public boolean containsCurveView(CurveLifecycle view) {
        return view != null && view == curveView;
    }

    public ArrayList<CurveRequest> getRequests() {
        return requests;
    }

    public void addRequest(CurveRequest request) {
        if (request != null) {
            requests.add(request);
        }
    }

    /**
     * 同一曲线组件的请求被替换，否则追加
     */
    public void addOrReplaceRequest(CurveRequest request) {
        if (request == null) {
            return;
        }
        for (int i = 0; i < requests.size(); i++) {
            CurveRequest old = requests.get(i);
            if (old == request || (old.getConfig() != null && old.getConfig() == request.getConfig())) {
                requests.set(i, request);
                return;
            }
        }
        requests.add(request);
    }

    public void clearRequests() {
        requests.clear();
    }

    /**
     * 去掉各请求中的历史参数
     */
    public void clearHistoryRequests() {
        for (CurveRequest request : requests) {
            HashMap<String, String> params = request.getParams();
            if (params != null) {
                params.remove(PARAM_END_TIME);
            }
        }
        queryType = QUERY_TYPE_NORMAL;
    }

    public void clearFenshiHistoryRequestParams() {
        for (CurveRequest request : requests) {
            HashMap<String, String> params = request.getParams();
            if (params != null) {
                params.remove(PARAM_END_TIME);
                params.remove(PARAM_LEFT_DAYS);
            }
        }
        queryType = QUERY_TYPE_NORMAL;
    }

    /**
     * 历史 K 线: 截止时间和需要的根数
     */
    public void setKlineHistoryParams(long hisTime, int needCount) {
        for (CurveRequest request : requests) {
            putParam(request, PARAM_END_TIME, String.valueOf(hisTime));
            request.setKlineCount(needCount);
        }
    }

    /**
     * 历史分时: 请求的日期和剩余天数类型
     */
    public void setFenshiHistoryParams(long time, int defType) {
        for (CurveRequest request : requests) {
            putParam(request, PARAM_END_TIME, String.valueOf(time));
            putParam(request, PARAM_LEFT_DAYS, String.valueOf(defType));
        }
    }

    public void setPeriod(int period) {
        for (CurveRequest request : requests) {
            putParam(request, PARAM_PERIOD, String.valueOf(period));
        }
    }

    /**
     * 复权状态
     */
    public void setState(int state) {
        for (CurveRequest request : requests) {
            putParam(request, PARAM_QUAN, String.valueOf(state));
        }
    }

    private static void putParam(CurveRequest request, String name, String value) {
        HashMap<String, String> params = request.getParams();
        if (params == null) {
            params = new HashMap<String, String>();
            request.setParams(params);
        }
        params.put(name, value);
    }

    public int getQueryType() {
        return queryType;
    }

    public void addPeriodChangeListener(EventActionListener listener) {
        addListener(periodChangeListeners, listener);
    }

    public void addTechChangeListener(EventActionListener listener) {
        addListener(techChangeListeners, listener);
    }

    public void addCurveClickListener(EventActionListener listener) {
        addListener(curveClickListeners, listener);
    }

    public void addTweenChangeListener(EventActionListener listener) {
        addListener(tweenChangeListeners, listener);
    }

    private static void addListener(ArrayList<EventActionListener> list, EventActionListener listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /** 坐标变化(5)通知指标单元 */
    public ArrayList<EventActionListener> getCoordChangeListeners() {
        return techChangeListeners;
    }

    /** 滑动(6)通知所有点击过曲线的单元 */
    public ArrayList<EventActionListener> getSlideListeners() {
        return curveClickListeners;
    }

    /** 周期切换(2) */
    public ArrayList<EventActionListener> getDownListeners() {
        return periodChangeListeners;
    }

    /** 缩放(11) */
    public ArrayList<EventActionListener> getLongPressListeners() {
        return tweenChangeListeners;
    }

    public EventActionListener getForceMeasureListener() {
        return forceMeasureListener;
    }

    public void setForceMeasureListener(EventActionListener listener) {
        this.forceMeasureListener = listener;
    }
}
