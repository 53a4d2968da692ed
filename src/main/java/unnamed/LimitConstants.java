/*
 * A single shared int limit, maxCount, fixed at 10.
 */
package unnamed;

public final class LimitConstants {
    public static final int maxCount = 10;
}
