/*
 * Three shared integer constants: item limit, retry count and batch size.
 */
package unnamed;

public class Limits {
    public static final int MAX_ITEMS = 50;
    public static final int RETRY_COUNT = 5;
    public static final int BATCH_SIZE = 4;
}
