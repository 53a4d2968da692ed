/*
 * Holds one quote row's price, change, high, low, volume and amount as strings.
 */
package unnamed;

public class QuoteRow {
    public String price;
    public String change;
    public String high;
    public String low;
    public String volume;
    public String amount;
}
