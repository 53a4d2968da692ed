package unnamed;

public interface EmitterAction<T> {

    void subscribe(@NonNull2 SourceEmitter<T> emitter) throws Exception;
}
