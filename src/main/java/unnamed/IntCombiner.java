/*
 * Declares one operation that combines two int values into an int.
 */
package unnamed;

@TypeAnnotation
public interface IntCombiner {

    int applyAsInt(int left, int right);
}
