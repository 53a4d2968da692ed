/*
 * Holds a name with a price and a change value.
 */
package unnamed;

public class YkDataModel {
    public String name;
    public double change;
    public double price;

    /**
     * Arguments come as price then change, the reverse of the field order.
     */
    public YkDataModel(String name, double price, double change) {
        super();
        this.name = name;
        this.change = change;
        this.price = price;
    }
}
