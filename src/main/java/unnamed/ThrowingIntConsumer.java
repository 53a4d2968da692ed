/*
 * Int consumer whose accept may throw the checked exception type E chosen by the caller.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingIntConsumer<E extends Throwable> {
    void accept(int value) throws E;
}
