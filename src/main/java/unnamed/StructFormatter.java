package unnamed;

public interface StructFormatter<T> {

    T format(StuffBaseStruct stuff);

    ResultObservable<T> build();
}
