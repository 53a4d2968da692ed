package unnamed;

/**
 * 执行 Runnable，成功后通知完成，异常时通知错误
 */
public final class RunnableCompletable extends AbstractCompletable {

    public final Runnable runnable;

    public RunnableCompletable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(CompletableListener observer) {
        // The handle is delivered before running so the observer can dispose it; once disposed,
        // neither onError nor onComplete is sent.
        CancelHandle d = CancelHandles.create();
        observer.onSubscribe(d);
        try {
            runnable.run();
        } catch (Throwable e) {
            // Fatal throwables leave through this check; others go to onError.
            ErrorChecks.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
