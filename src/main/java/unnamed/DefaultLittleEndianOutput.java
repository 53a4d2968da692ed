/*
 * Concrete, empty subclass of BaseLittleEndianOutput adding no behaviour.
 */
package unnamed;

public final class DefaultLittleEndianOutput extends BaseLittleEndianOutput {
}
