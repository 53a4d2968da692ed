package unnamed;

/**
 * 可抛出异常的 double 断言
 *
 * @param <E> 可能因执行过程抛出的异常类型
 */
@TypeAnnotation
public interface ThrowingDoublePredicate<E extends Throwable> {

	/**
	 * E lets a lambda throw a checked exception that callers of test must handle.
	 */
	boolean test(double value) throws E;

}
