package unnamed;

/**
 * 默认值常量定义
 */
public interface DefaultValues {

    /** 禁用状态 */
    boolean FLAG_DISABLED = false;

    /** 启用状态 */
    boolean FLAG_ENABLED = true;

    /** 模式：无模式 */
    int MODE_NONE = 0;

    /** 模式：模式一 */
    int MODE_FIRST = 1;

    /** 模式：模式二 */
    int MODE_SECOND = 2;

    /** 零值的字符串表示 */
    String ZERO_STRING = "0";

    /** 超时时间：10000毫秒 */
    int TIMEOUT_MS_10S = 10000;

    /** 超时时间字符串表示："10000" */
    String TIMEOUT_STRING = "10000";
}
