/*
 * Decides whether app-wide setup such as push and screenshot listening should run in the current
 * process. It counts as the main process when its process name equals the package name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 推送、截屏监听等只在主进程中初始化
 */
public class DeviceInitializer {

    /**
     * 当前进程是主进程(进程名为包名)时返回true
     */
    public static boolean shouldInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service or the process list cannot be obtained, setup proceeds rather than being
        // skipped.
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        // Matches on this process's pid; if the pid is not listed, setup also proceeds.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
