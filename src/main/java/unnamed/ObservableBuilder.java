package unnamed;

public interface ObservableBuilder<T> {
    /**
     * Implementations return the stream to subscribe to; nothing here requires a new instance per
     * call.
     */
    Observable2<T> build();
}
