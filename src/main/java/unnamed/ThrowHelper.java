/*
 * onValue does nothing with its arguments; rethrow wraps any throwable in a RuntimeException and
 * throws it, ignoring the task.
 */
package unnamed;

public final class ThrowHelper {
    public static void onValue(ViewTask task, Object obj) {

    }

    public static void rethrow(ViewTask task, Throwable t) {
        throw new RuntimeException(t);
    }
}
