/*
 * Holds one quote row: code, market, name, price, change rate and change, each as a string, with
 * paired getters and setters that store and return the references unchanged.
 */
package unnamed;

public class HxAppItem {
    public String code;

    public String market;

    public String name;

    /**
     * Price and both change fields are text rather than numbers, so any parsing or formatting
     * happens outside this class.
     */
    public String price;

    public String changeRate;

    public String change;

    public String getCode() {
        return code;
    }

    public String getChange() {
        return change;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getMarket() {
        return market;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChange(String mChange) {
        this.change = mChange;
    }

    public void setChangeRate(String mChangeRate) {
        this.changeRate = mChangeRate;
    }

    public void setPrice(String mPrice) {
        this.price = mPrice;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public void setMarket(String mMarket) {
        this.market = mMarket;
    }
}
