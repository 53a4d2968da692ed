package unnamed;

/**
 * 数据库查询条数的回调
 */
public interface AmountListener {

    /**
     * @param amount 条数，失败时为 -1
     * @param code   0 成功，其他为失败
     */
    void callback(long amount, int code, String msg);
}
