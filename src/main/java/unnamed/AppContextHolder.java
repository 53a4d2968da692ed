/*
 * Singleton facade that reaches runtime data through the process-wide AppContext frame, and the
 * current UI manager through MiddlewareProxy.
 */
package unnamed;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 通过 AppContext 取得运行时数据管理和当前界面管理
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public RuntimeDataManager getRuntimeDataManager() {
        // AppContext is asked on every call, so after the frame is cleared a new one is built here
        // instead of an old one being reused.
        return AppContext.getInstance().getRuntimeDataManager();
    }

    /**当前界面管理，没有时为null*/
    public static IHXUiManager getUiManager() {
        return MiddlewareProxy.getUiManager();
    }
}
