/*
 * Extends CounterHolder with a public AtomicInteger counter that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class CounterHolder2 extends CounterHolder {
    public final AtomicInteger counter = new AtomicInteger();
}
