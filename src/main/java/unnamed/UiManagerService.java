/*
 * Service contract for UI managers: application init and teardown, controller lifecycle listeners,
 * and attaching a container. It also covers picking the current manager or one by type, EQ menu
 * node membership checks, and a configuration handler.
 */
package unnamed;

import android.app.Application;
import com.evtanix.android.framework.provider.ui.IHXUiContainer;
import com.evtanix.android.framework.provider.ui.IHXUiManager;

public interface UiManagerService {

    void init(Application application);

    void destroy();

    void addInitUiControllerLifecycleListener(UiControllerLifecycleListener listener);

    void attachHXUiContainer(IHXUiContainer uiContainer);

    int getActivityState();

    IHXUiManager getCurUiManager();

    IHXUiManager getUiManagerByType(int type);

    boolean isInEQMenuNode(int eqList, int groupId, int eqId);

    boolean isInEQMenuNodeList(int eqList, int groupId);

    void setConfigFunHandler(ConfigFunHandler configHandler);

    void setCurUiManager(IHXUiManager baseUiManager);
}
