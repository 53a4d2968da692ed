/*
 * Mutable argument bag for a page, exposed both as public fields and as some getters and setters.
 * seqList, uptimeList, position, showCount and part have getters only and must be assigned through
 * their fields, while id, links, flag, multiPage, stockCode and market can only be read through
 * their fields.
 */
package unnamed;

import java.util.List;

public class PageArgs {

    public int index;
    /**
     * Raw List types leave element types unchecked; the setters store the caller's list reference
     * as given.
     */
    public List urlList;
    public String stockCode;
    public boolean flag;
    public boolean multiPage;
    public int id;
    public List<String> links;
    public String title;
    public List seqList;
    public List uptimeList;
    public int position;
    public boolean showCount;
    public String part;

    public String getTitle() {
        return title;
    }

    public List getUrlList() {
        return urlList;
    }

    public List getSeqList() {
        return seqList;
    }

    public List getUptimeList() {
        return uptimeList;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public String getPart() {
        return part;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUrlList(List urlList) {
        this.urlList = urlList;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public String market;

    public void setMarket(String market) {
        this.market = market;
    }
}
