/*
 * Persists the auto-test switch as a boolean in a named preferences file, and reads it back with
 * false as the default.
 */
package unnamed;

/**
 * 自动测试开关配置
 */

public class GuideConfig {

    // 自动测试打开开关 名字
    private static final String SP_NAME_AUTO_TEST_OPEN_STATE = "sp_name_auto_test_open_state";

    // 自动测试打开开关
    private static final String SP_KEY_AUTO_TEST_OPEN_STATE = "sp_key_auto_test_open_state";

    /**
     * 开启自动测试
     */
    public static void enableAutoTest() {
        // Both writers use the same file and key that isAutoTestOpen reads.
        SharedPrefUtils.saveDefaultBoolean(SP_NAME_AUTO_TEST_OPEN_STATE, SP_KEY_AUTO_TEST_OPEN_STATE, true);
    }

    /**
     * 关闭自动测试
     */
    public static void disableAutoTest() {
        SharedPrefUtils.saveDefaultBoolean(SP_NAME_AUTO_TEST_OPEN_STATE, SP_KEY_AUTO_TEST_OPEN_STATE, false);
    }

    /**
     * 是否自动测试
     */
    public static boolean isAutoTestOpen() {
        // Reports false when nothing has been saved yet.
        return SharedPrefUtils.getDefaultBoolean(SP_NAME_AUTO_TEST_OPEN_STATE, SP_KEY_AUTO_TEST_OPEN_STATE, false);
    }
}
