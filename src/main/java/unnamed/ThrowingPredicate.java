/*
 * Predicate whose test may throw an exception of the declared type E.
 */
package unnamed;

@TypeAnnotation
public interface ThrowingPredicate<T, E extends Throwable>{
  
  boolean test(T input) throws E;
  
}
