package unnamed;

/**
 * A signal that carries nothing and does nothing.
 */
public abstract class NoOpSignalBase {
}
