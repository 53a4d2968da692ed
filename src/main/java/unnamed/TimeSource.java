package unnamed;

/**
 * A source of time readings.
 */
public interface TimeSource {
}
