/*
 * Creates plain threads named with a running number, so pool threads appear as
 * pool_foreground-child-1, -2 and so on.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ForegroundThreadFactory implements ThreadFactory {

    /**
     * Atomic, so concurrent newThread calls never receive the same number.
     */
    public final AtomicInteger counter = new AtomicInteger(1);

    public ForegroundThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        String name = "pool_foreground-child-" + this.counter.getAndIncrement();
        return new Thread(r, name);
    }
}
