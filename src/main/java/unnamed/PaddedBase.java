/*
 * Subclass of PaddedCounters that only adds a public final AtomicInteger.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 队列排空的工作计数（wip），前后由填充字段隔开
 */
public class PaddedBase extends PaddedCounters {
    public final AtomicInteger wip = new AtomicInteger();
}
