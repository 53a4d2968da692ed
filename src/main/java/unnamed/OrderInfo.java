/*
 * Mutable order holder whose fields all start as empty strings, so unset values read as "" rather
 * than null. Most fields have a public getter and setter, but several can only be reached through
 * the public field itself. getPriceValue is the only numeric view, and reset returns every field
 * to its initial empty value.
 */
package unnamed;

/**
 * 直接还款（卖券还款）委托单：股票、价格、数量及负债等信息，都以界面上的文本保存
 */
public class OrderInfo {

    /**
     * Fields are public, so the setters are optional; the "" initial values mean a newly created
     * order holds no null.
     */
    public String availableVolume = "";
    public String costPrice = "";
    public String debtAmount = "";
    public String frozenQuantity = "";
    public String market = "";
    public String marketValue = "";
    public String maxPrice = "";
    public String minPrice = "";
    public String price = "";
    public String quantity = "";
    public String stockCode = "";
    public String stockName = "";
    /**
     * totalDebt has a getter but no setter; assign the public field directly.
     */
    public String totalDebt = "";
    public String volume = "";

    public String getAvailableVolume() {
        return availableVolume;
    }

    public void setAvailableVolume(String availableVolume) {
        this.availableVolume = availableVolume;
    }

    /**
     * costPrice, debtAmount, frozenQuantity and marketValue have setters but no getters; read the
     * public fields instead.
     */
    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public void setDebtAmount(String debtAmount) {
        this.debtAmount = debtAmount;
    }

    public void setFrozenQuantity(String frozenQuantity) {
        this.frozenQuantity = frozenQuantity;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores the text as given, null included; getPriceValue handles both.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getTotalDebt() {
        return totalDebt;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * 价格的数值，价格为空或不是数字时为0
     */
    public double getPriceValue() {
        // Examples: " 12.30 " trims to 12.3 and "1e2" gives 100.0, while "" and "abc" both fail to
        // parse and give 0.
        if (price == null) {
            return 0;
        }
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 清空所有信息
     */
    public void reset() {
        // Mirrors the field initializers; a field added to the class must also be cleared here, or
        // it keeps its value across reset.
        availableVolume = "";
        costPrice = "";
        debtAmount = "";
        frozenQuantity = "";
        market = "";
        marketValue = "";
        maxPrice = "";
        minPrice = "";
        price = "";
        quantity = "";
        stockCode = "";
        stockName = "";
        totalDebt = "";
        volume = "";
    }
}
