/*
 * Passes only when the context is non-null and DeviceInfo2 reports no emulator.
 */
package unnamed;

import android.content.Context;

/**
 * 运行环境检查：模拟器上运行时不通过
 */
public class EnvironmentChecker {

    public static boolean check(Context context) {
        return context != null && !DeviceInfo2.isEmulator();
    }
}
