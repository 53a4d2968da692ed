/*
 * Source that pushes values of T to a subscribed emitter; may throw.
 */
package unnamed;

public interface ObservableSource2<T> {
   void subscribe(@Nullable3 SafeEmitter<T> emitter) throws Exception;
}
