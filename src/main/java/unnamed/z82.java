package unnamed;

public interface z82<T> {

    void onComplete();

    void onNext(T response);

    void onSubscribe(a92 s);
}
