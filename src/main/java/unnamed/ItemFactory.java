/*
 * Single-method factory returning a BytePool for an integer type code.
 */
package unnamed;

public interface ItemFactory {

	public BytePool create(int type);

}
