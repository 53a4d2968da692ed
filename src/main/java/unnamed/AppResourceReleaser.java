/*
 * Clears resources at exit: shuts down the tech data manager and empties the function switch
 * entries.
 */
package unnamed;

import com.evtanix.android.service.MyTechDataManager;

/**
 * 退出应用时释放 AndroidAppFrame.initRes 建立、而退出流程中没有其他地方释放的资源，
 * 同一进程里再次启动时由 initRes 重新建立
 */
public class AppResourceReleaser {

    public static void release() {
        MyTechDataManager techDataManager = MyTechDataManager.mMyTechDataManager;
        // When the static manager is null, only the switch entries are cleared.
        if (techDataManager != null) {
            techDataManager.onDestroy();
        }
        FunctionSwitchManager.getInstance().clearEntries();
    }
}
