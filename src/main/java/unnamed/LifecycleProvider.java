package unnamed;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

/**
 * Exposes a component's lifecycle events and transformers bound to them.
 *
 * @param <E> type of the lifecycle events
 */
public interface LifecycleProvider<E> {
  /**
   * Emits the component's lifecycle events. The result is meant to be used, not discarded.
   */
  @Nonnull @CheckReturnValue Observable<E> lifecycle();

  // Binds a source until the given lifecycle event occurs.
  @CheckReturnValue @Nonnull
  <T> LifecycleTransformer<T> bindUntilEvent(@Nonnull E event);

  // Binds a source to the component's lifecycle.
  @CheckReturnValue @Nonnull
  <T> LifecycleTransformer<T> bindToLifecycle();
}
