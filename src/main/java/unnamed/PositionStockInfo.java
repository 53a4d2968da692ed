/*
 * Mutable holder for one holdings row: code, name, price, ratio and volume as strings, plus market
 * fields. Rows are filled field by field from numeric field ids through setByKey or setValue, or
 * copied from another row. The copy constructor copies code, name, price, ratio and volume. The
 * getStockCode and getStockName methods return the same values as getCode and getName.
 */
package unnamed;

public class PositionStockInfo {
    public String code;
    public String name;
    public String price;
    public String ratio;
    public String volume;
    /** 市场代码和市场名，行情表中没有时为空，由请求方按代码查找 */
    public String market;
    public String marketName;
    
    public PositionStockInfo(){
    }
    
    
    
    /**
     * Reads each field through the source's getters; a null source throws NullPointerException.
     */
    public PositionStockInfo (PositionStockInfo stockinfo) {
        this.code = stockinfo.getCode();
        this.name = stockinfo.getName();
        this.price = stockinfo.getPrice();
        this.ratio = stockinfo.getRatio();
        this.volume = stockinfo.getVolume();
    }


    public String getPrice() {
        return price;
    }


    public void setPrice(String price) {
        this.price = price;
    }


    public String getVolume() {
        return volume;
    }


    public void setVolume(String volume) {
        this.volume = volume;
    }


    public String getRatio() {
        return ratio;
    }


    public void setRatio(String ratio) {
        this.ratio = ratio;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getCode() {
        return code;
    }


    public void setCode(String code) {
        this.code = code;
    }
    
    public String getStockCode() {
        return getCode();
    }

    public String getStockName() {
        return getName();
    }

    public String getMarket() {
        return market;
    }

    public String getMarketName() {
        return marketName;
    }

    /**
     * Same effect as setByKey; both paths share one mapping.
     */
    public void setValue(int key, String value) {
        setByKey(key, value);
    }

    /**
     * 根据key设置对应参数
     * 
     * @param key
     * @param value
     */
    public void setByKey(int key,String value){
        // Ids other than the five listed are ignored. Price, market and marketName are never set
        // through this mapping.
        switch(key){
            //代码
            case 2103:
                setCode(value);
                break;
            //名称
            case 2102:
                setName(value);
                break;
            //占比
            case 2108:
            case 2171:
                setRatio(value);
                break;
            //数量    
            case 2167:
                setVolume(value);
                break;
        }
    }

    
    
}
