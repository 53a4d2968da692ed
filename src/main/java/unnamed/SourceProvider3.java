package unnamed;

/**
 * Represents a (typically hidden) parent type in the ObservableSource chain that allows discovering the 
 * original source ObservableSource.
 * @param <T> the value type
 */
public interface SourceProvider3<T> {
    /**
     * Returns the original source ObservableSource of the chain.
     * @return the original source ObservableSource of the chain.
     */
    ObservableSource<T> source();
}
