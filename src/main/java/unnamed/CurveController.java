package unnamed;

/**
 * 曲线控制器：接收指标变化，并可清除已发出的曲线请求
 */
public interface CurveController extends TechChangeListener {

    /**清除各曲线页面的请求*/
    void clearRequest();
}
