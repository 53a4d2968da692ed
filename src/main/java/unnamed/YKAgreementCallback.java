package unnamed;

/**
 * Each callback receives the mZqdm of the agreement request it reports on.
 */
public interface YKAgreementCallback {
    /**
     * 设置锁仓协议成功
     *
     * @param mZqdm
     */
    public void notifyYKAgreementSetSuccess(String mZqdm);

    /**
     * 设置锁仓协议失败
     *
     * @param mZqdm
     */
    public void notifyYKAgreementSetFail(String mZqdm);
}
