package unnamed;

/**
 * Called for both outcomes; the argument tells success from failure.
 */
public interface AuthProcessListener {

    /**
     * 鉴权成功
     *
     * @param auth true 成功；false 失败
     */
    void onAuthSuccess(boolean auth);

}
