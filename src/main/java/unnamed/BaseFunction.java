package unnamed;

/**
 * A function that returns R, whatever number of arguments it takes.
 */
public interface BaseFunction<R> {
}
