package unnamed;

/**
 *
 * Functional interface that is similar to {@link java.util.function.BooleanSupplier}
 * but declares a throwable exception.
 *

 */
public interface ThrowingBooleanSupplier {

    /**
     * Gets a boolean value that was supplied.
     * @return a boolean value
     */
    boolean getAsBoolean() throws Exception;
}
