/*
 * UI contract with an instance id plus init and theme-setup hooks.
 */
package unnamed;

public interface MultiDayFundFlowUi {
    int getInstanceId();

    void init();

    void initTheme();
}
