package unnamed;

/**
 * Carries period and indicator together, so one callback covers a change to either.
 */
public interface PeriodTechListener {
    /**
     * 周期或指标发生变化的时候回调
     *
     * @param period  周期
     * @param indexId 指标
     */
    void onPeroidOrTechChanage(int period, int indexId);
}
