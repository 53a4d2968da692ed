package unnamed;

/**
 * 曲线视图受曲线控制器驱动的部分：控制器就绪、复权方式变化和重绘
 */
public interface CurveLifecycle {

    /**
     * 曲线控制器初始化完成
     * @param pageKey 曲线页面的key
     * @param requestQueue 发出曲线请求的队列
     * @param isNeedNotify 是否通知各曲线单元
     */
    void notifyCurveCtrlInitComplete(String pageKey, RequestQueue requestQueue, boolean isNeedNotify);

    /**复权方式变化*/
    void notifyCFQChanage();

    /**重绘*/
    void notifyDraw();
}
