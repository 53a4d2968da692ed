/*
 * Hooks that receive the UI manager, plus the target intent for forward moves, before a page jump
 * or a return.
 */
package unnamed;

import com.evtanix.lib.uiframework.HXUIManager;

/**
 * 页面跳转、返回前的拦截，返回true表示已处理，不再继续
 */
public interface NavigationInterceptor {

    boolean interceptNavigate(HXUIManager uiManager, HxIntent intent);

    boolean interceptNavigateBack(HXUIManager uiManager);
}
