package unnamed;

/**
 * Plain holder for one stock's name, price, code and tips. All fields are public and null until
 * set.
 */
public class StockItem {
    public String name;
    public String price;
    public String code;
    public String tips;

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTips() {
        return tips;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
