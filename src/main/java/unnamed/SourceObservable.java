package unnamed;

public final class SourceObservable<T> extends g81<T> {

    public final m81<T> source;

    public SourceObservable(m81<T> source) {

        this.source = source;
    }

    /**
     * Subscribing hands the observer straight to source, adding nothing.
     */
    @Override
    public void b(j81<? super T> observer) {
        source.a(observer);
    }
}
