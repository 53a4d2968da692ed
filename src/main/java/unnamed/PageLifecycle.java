package unnamed;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 页面组件的生命周期：页面框架在加载、显示、隐藏、移除页面时回调
 */
public interface PageLifecycle extends Component {

    void lock();// 页面锁定

    void unlock();// 页面解锁

    void onActivity();// 页面被激活

    void onForeground();// 页面对用户可见时触发

    void onBackground();// 页面对用户隐藏时触发（如：关闭、切换到其他页面）

    void onRemove();// 页面被销毁时触发

    void onPageFinishInflate();// 页面inflate完成时触发

    @Override
    default void onPageFinishInflate(HXUIController controller) {
        onPageFinishInflate();
    }

    void parseRuntimeParam(RuntimeParam param);// 解析页面的运行参数
}
