/*
 * Single-method contract that maps one possibly null item to another and may throw.
 */
package unnamed;

public interface ItemTransformer {
	@Nullable3
	TransformableItem apply(@Nullable3 TransformableItem item) throws Exception;
}
