/*
 * Callbacks for the three buttons of the feedback view; the return value of onStampClick decides
 * whether the click is handled further.
 */
package unnamed;

/**
 * 反馈视图上各按钮的回调
 */
public interface FeedBackCallback {

    void onSupportClick();

    /**
     * @return 为false时不继续处理这次点击
     */
    boolean onStampClick();

    void onRefuseClick();
}
