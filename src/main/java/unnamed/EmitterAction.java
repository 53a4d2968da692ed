package unnamed;

public interface EmitterAction<T> {

    /**
     * Called with the emitter through which values are emitted.
     * @param emitter the target emitter
     * @throws Exception on error
     */
    void subscribe(@Nullable3 SafeEmitter<T> emitter) throws Exception;

    void subscribe(@NonNull2 DisposableEmitter<T> emitter) throws Exception;
}
