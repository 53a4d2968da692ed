package unnamed;

/**
 * A cell of the slide table; its type tells the kinds of cell apart.
 */
public interface Cell {

    int getType();
}
