package unnamed;

/**
 * Turns a source of Upstream items into one of Downstream items. Both are marked NonNull2.
 */
public interface ObservableTransformer2<Upstream extends Object, Downstream extends Object> {

    @NonNull2
    DownstreamSource<Downstream> transform(@NonNull2 ObservableSource3<Upstream> upstream);
}
