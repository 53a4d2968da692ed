/*
 * Exposes a table's size as counts of rows and columns.
 */
package unnamed;

public interface TableModel {

    public int getRows();

    public int getColumns();
}
