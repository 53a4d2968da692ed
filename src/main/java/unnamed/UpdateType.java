package unnamed;

/**
 * 收到分时/K 线数据后需要做的更新
 */
public enum UpdateType {
    /** 不需要更新 */
    NO_UPDATE,
    /** 重新过滤指标 */
    TECH_FILTER,
    /** 先做指标预处理 */
    TECH_PRETREAT,
    /** 只刷新界面 */
    UI_UPDATE
}
