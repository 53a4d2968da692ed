/*
 * Plain holder for one stock row's name, price, code and tips strings.
 */
package unnamed;

public class StockItem {
    public String name;
    public String price;
    public String code;
    public String tips;

    /**
     * 属于 adapter 列表的一行，由 setValue 按数据 id 填入
     */
    public StockItem(StockListAdapter2 adapter) {
    }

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

    /** 按数据 id 存值：2103 名称，2102 代码 */
    public void setValue(int id, String value) {
        // Ids other than 2103 and 2102 are ignored; price and tips are set only through their own
        // setters.
        if (id == 2103) {
            this.name = value;
        } else if (id == 2102) {
            this.code = value;
        }
    }
}
