package unnamed;

/**
 * 曲线事件：控制器要求曲线视图重新测量和绘制时回调
 */
public interface CurveEventListener {

    void onEventAction(int actionId, TradeActionParams params);
}
