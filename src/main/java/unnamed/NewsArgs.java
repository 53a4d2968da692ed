/*
 * Arguments for opening a news item: request parameter, stock code and name, title and time.
 * setUrl writes into newsParam, so getNewsParam returns whichever value was set last.
 */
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

    public String stockName;
    public String title;
    public String time;

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** 列表页的请求地址，打开的页面按 newsParam 请求 */
    public void setUrl(String url) {
        this.newsParam = url;
    }
}
