/*
 * One-method contract that yields a ConstructorProvider for a given WhereConstructor.
 */
package unnamed;

public interface ConstructorProvider {
    ConstructorProvider obtain(WhereConstructor constructor);
}
