package unnamed;

/**
 * Supplies a PageDelegate on each call to get.
 */
public interface ValueProvider2 {
    PageDelegate get();
}
