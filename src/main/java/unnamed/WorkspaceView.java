/*
 * Operations of a paged workspace view: set it up, switch and report screens, manage listeners.
 */
package unnamed;

public interface WorkspaceView {

    void initWorkspace(int index);

    void onScreenChange(int currentScreen);

    void removeInterceptTouchListener();

    void setCurrentView(int position);

    void setViewChangeListener(ViewChangeListener listener);
}
