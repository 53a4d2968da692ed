package unnamed;

/**
 * 结果回调：开始时间、数据来源和说明
 */
public interface ResultCallback4 {

    void callback(long startTime, int dataSource, String message);
}
