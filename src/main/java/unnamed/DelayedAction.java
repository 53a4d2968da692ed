/*
 * Runs a wrapped RxJava action no earlier than a delay measured on the worker's clock from
 * construction. It blocks the calling thread for whatever time remains, and skips the action if
 * the worker is unsubscribed before or after the wait.
 */
package unnamed;

import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Action0;

public class DelayedAction implements Action0 {
    public final Action0 action;
    public final Scheduler.Worker worker;
    public final long delayMillis;
    /**
     * Deadline fixed at construction, so time spent waiting in a queue counts toward the delay.
     */
    private final long execTime;

    public DelayedAction(Action0 action, Scheduler.Worker worker, long delayMillis) {
        this.action = action;
        this.worker = worker;
        this.delayMillis = delayMillis;
        this.execTime = worker.now() + delayMillis;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }

        long timeLeft = execTime - worker.now();
        if (timeLeft > 0) {
            try {
                Thread.sleep(timeLeft);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Exceptions.propagate(e);
            }
        }

        if (worker.isUnsubscribed()) {
            return;
        }

        action.call();
    }
}
