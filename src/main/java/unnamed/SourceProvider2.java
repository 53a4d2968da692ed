package unnamed;

/**
 * Supplies the CompletableSource to subscribe to.
 */
public interface SourceProvider2 {
    CompletableSource source();
}
