/*
 * Two hooks: a per-child veto on parameter dispatch and a notification of the current index.
 */
package unnamed;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 页面容器的代理：决定运行参数是否分发给子页面，接收当前页序号的变化
 */
public interface PageContainerDelegate {

    /**
     * 返回true时由代理处理参数，不再分发给子页面
     */
    boolean interceptDispatchParamToChild(HXUIController child, RuntimeParam param);

    void notifyCurrentIndex(int index);
}
