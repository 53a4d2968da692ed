/*
 * One enum instance serves as a subscription with nothing to deliver and as a subscriber that
 * drops whatever arrives. complete and error pass it to the subscriber through onSubscribe before
 * the terminal signal, so the subscriber sees the subscribe-then-terminate order it expects.
 */
package unnamed;

/**
 * 空的订阅兼订阅者：没有数据可请求，request 和 cancel 无事可做；作为订阅者时丢弃数据，
 * 收到的订阅立即取消，错误交给 RxErrorLogger。complete/error 先交出它再结束订阅者。
 */
public enum EmptyDemandSubscription implements DemandSubscription, Observer3<Object> {
    INSTANCE;

    @Override
    public void request(long n) {
        // 没有数据，请求数量无需记录
    }

    @Override
    public void cancel() {
        // 没有上游，无需取消
    }

    @Override
    public void onSubscribe(DemandSubscription s) {
        // Cancels any incoming subscription at once, since this subscriber never wants items.
        s.cancel();
    }

    @Override
    public void onNext(Object o) {
        // 丢弃
    }

    @Override
    public void onError(Throwable t) {
        RxErrorLogger.onError(t);
    }

    @Override
    public void onComplete() {
        // 丢弃
    }

    @SuppressWarnings("unchecked")
    public static <T> Observer3<T> asSubscriber() {
        // The unchecked cast holds because the instance never reads the values it receives.
        return (Observer3<T>) INSTANCE;
    }

    public static void complete(Observer3<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    public static void error(Throwable e, Observer3<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }
}
