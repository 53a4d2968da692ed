/*
 * Mutable pair of an icon value and display text for a currency entry.
 */
package unnamed;

public class MoneyCurrencyItem {

    public int icon;
    public String text;

    public MoneyCurrencyItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
