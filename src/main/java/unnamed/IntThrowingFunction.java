/*
 * Function from an int to a T that may throw the checked exception type E.
 */
package unnamed;

@TypeAnnotation
public interface IntThrowingFunction<T, E extends Throwable> {
	
	public T apply(int value) throws E;
}
