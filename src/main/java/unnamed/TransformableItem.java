package unnamed;

/**
 * An item that an ItemTransformer takes and returns.
 */
public interface TransformableItem {
}
