/*
 * Lazily created process-wide singleton holding the speed-test settings. All three values are
 * final field initialisers with no setters, so getTimeoutSeconds gives 5.0, getSampleCount gives 3
 * and isAutoMode gives false.
 */
package unnamed;

/**
 * 服务器测速的配置：单次测速超时、每台服务器的测速次数，以及是否自动选择服务器。
 * 手动测速（非自动模式）时检查测速结果，成功次数够多时更新负载均衡缓存。
 */
public class ConfigManager {

    /**默认单次测速超时，秒*/
    public static final double DEFAULT_TIMEOUT_SECONDS = 5.0;

    /**默认每台服务器测速次数*/
    public static final int DEFAULT_SAMPLE_COUNT = 3;

    private static ConfigManager instance;

    private final double timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;

    private final int sampleCount = DEFAULT_SAMPLE_COUNT;

    private final boolean autoMode = false;

    /**
     * synchronized, so two threads calling this at the same time for the first time still create
     * only one instance.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public double getTimeoutSeconds() {
        return timeoutSeconds;
    }


    public int getSampleCount() {
        return sampleCount;
    }


    public boolean isAutoMode() {
        return autoMode;
    }

}
