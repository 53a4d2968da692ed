package unnamed;

public class NewsArgs {

    public String newsParam;
    public String stockCode;

    public String getNewsParam() {
        return newsParam;
    }

    public String getStockCode() {
        return stockCode;
    }
}
