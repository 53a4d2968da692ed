/*
 * Adds no members of its own; all its behavior comes from ValueNode.
 */
package unnamed;

public class EmitterImpl extends ValueNode {
}
