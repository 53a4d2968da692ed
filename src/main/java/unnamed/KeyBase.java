package unnamed;

/**
 * Base of the keys of the self-chosen list ({@link SecurityKey}): the part of equality that all
 * keys share, which is being the same kind of key.
 */
public abstract class KeyBase {

    /** Whether the other key is of the same kind as this one. */
    protected boolean equalsBase(KeyBase other) {
        return other != null && other.getClass() == getClass();
    }
}
