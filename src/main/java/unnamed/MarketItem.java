/*
 * Plain holder for a market id and its display name.
 */
package unnamed;

public class MarketItem {

    public int id;
    public String name;

    public MarketItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
