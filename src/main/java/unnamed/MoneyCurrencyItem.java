package unnamed;

public class MoneyCurrencyItem {

    public int icon;
    public String text;
}
