package unnamed;

public interface ItemFactory {

	/**
	 * Builds an Item for the given type code.
	 */
	public Item create(int type);

}
