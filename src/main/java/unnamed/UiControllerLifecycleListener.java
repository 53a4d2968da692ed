/*
 * Callbacks run before and after each lifecycle step of an HXUIController: create, foreground,
 * remove, background and activity. A further pair runs around dispatching a RuntimeParam to it.
 */
package unnamed;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

public interface UiControllerLifecycleListener {

	void beforeOnCreate(HXUIController controller);

	void afterOnCreate(HXUIController controller);

	void beforeOnForeground(HXUIController controller);

	void afterOnForeground(HXUIController controller);

	void beforeOnRemove(HXUIController controller);

	void afterOnRemove(HXUIController controller);

	void beforeOnBackground(HXUIController controller);

	void afterOnBackground(HXUIController controller);

	void beforeOnActivity(HXUIController controller);

	void afterOnActivity(HXUIController controller);

	void beforeDispatchParam(HXUIController controller, RuntimeParam param);

	void afterDispatchParam(HXUIController controller, RuntimeParam param);
}
