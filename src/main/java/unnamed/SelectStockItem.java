/*
 * Two-line list item that also carries an integer id set at construction.
 */
package unnamed;

/**
 * 选股条件列表项，id为选股条件编号
 */
public class SelectStockItem extends TwoLineItem {

    private int id;

    public SelectStockItem(String name, String hint, int id) {
        super(name, hint);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
