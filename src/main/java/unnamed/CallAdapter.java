/*
 * Adapts an HttpCall into a result of type R for a ToggleState.
 */
package unnamed;

public interface CallAdapter<T,R> {

	R adapt(HttpCall<T> call ,ToggleState level);
}
