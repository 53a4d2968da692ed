/*
 * Reads the build branch name once from the application's manifest meta-data and keeps it in a
 * process-wide singleton.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evtanix.plat.android.HexinApplication;

/**
 * 打包信息。打包分支名取自清单 application 节点的 meta-data "jenkins_branch_name"，
 * 打包时没有写入则为 null。
 */
public class AppInfo {

    public static final String META_JENKINS_BRANCH_NAME = "jenkins_branch_name";

    private static AppInfo sInstance;

    public String jenkinsBranchName;

    private AppInfo(Context context) {
        // A null context leaves the name null without querying the package manager.
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(META_JENKINS_BRANCH_NAME);
                // String.valueOf keeps non-string meta-data, such as a number, as text.
                jenkinsBranchName = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up its own package fails, the name stays null.
            jenkinsBranchName = null;
        }
    }

    public static synchronized AppInfo getInstance() {
        if (sInstance == null) {
            // The application object is read on the first call only; the name is not read again
            // later, even if it was null.
            sInstance = new AppInfo(HexinApplication.getHxApplication());
        }
        return sInstance;
    }
}
