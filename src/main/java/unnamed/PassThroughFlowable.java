package unnamed;

public final class PassThroughFlowable<T> extends AbstractUpstreamMaybe<T, T> {

    public PassThroughFlowable(MaybeSource<T> source) {
        super(source);
    }

    @Override
    public void b(MaybeObserver<? super T> observer) {
        // Hands the observer to source unchanged, with no wrapper added.
        source.a(observer);
    }
}
