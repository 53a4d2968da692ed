/*
 * Functional interface that combines two long values into one long result.
 */
package unnamed;

@TypeAnnotation
public interface LongBinaryOp {
    long applyAsLong(long j, long j2);
}
