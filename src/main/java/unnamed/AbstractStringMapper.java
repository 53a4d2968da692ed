/*
 * Turns an Observable of strings into one of T by mapping each emitted string through the
 * subclass's convert method.
 */
package unnamed;

public abstract class AbstractStringMapper<T> implements ObservableTransformer<String, T> {
    /**
     * 将字符串转型成目标类型
     */
    public abstract T convert(final String string);

    @Override
    public io.reactivex.ObservableSource<T> apply(io.reactivex.Observable<String> observable) {
        return observable.map(new Function2<String, T>() {
            @Override
            public T apply(String string) throws Exception {
                // Runs once per emitted element, in emission order.
                return convert(string);
            }
        });
    }
}
