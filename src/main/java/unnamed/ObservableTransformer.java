package unnamed;

/**
 * Turns an upstream of Upstream items into a source of Downstream; either may be null.
 */
public interface ObservableTransformer<Upstream, Downstream> {
    @Nullable3
    ObservableSource<Downstream> apply2(@Nullable3 Observable2<Upstream> upstream);
}
