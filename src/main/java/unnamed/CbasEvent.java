/*
 * Mutable holder for one event or page entry: an id, title, link, content and icon URL, selection
 * flags, and page-context data such as a page id, stock code, market id, jump target and web id.
 * Every field is public, so callers can read and write it directly as well as through the
 * accessors. Several fields (type, checked, returnType, specialJump, fromOtherPage) have no
 * accessors, and stockCode, marketId and extraInfo have setters only. Nothing is validated, and no
 * method depends on another being called first.
 */
package unnamed;

public class CbasEvent {
    public String id;

    public String title;

    public String link;

    /**
     * Starts at 0 and changes only through direct field writes, since no setter exists.
     */
    public int type = 0;

    public boolean selected = false;

    public String content;

    public boolean checked = false;

    public String iconUrl;

    /**
     * Leaves every field except id at its default: null strings, 0 type and false flags.
     */
    public CbasEvent(String id) {
        this.id = id;
    }

    public CbasEvent(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Builds an entry with every field at its default; callers fill it through setters or the
     * public fields.
     */
    public CbasEvent() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 页面统计前缀（如 "g_gerenzhongxin"）
     */
    public String cbasId;

    public String pageId;

    public String stockCode;

    /**
     * 是否由其他页面跳转而来
     */
    public boolean fromOtherPage = false;

    public String getCbasId() {
        return cbasId;
    }

    public void setCbasId(String cbasId) {
        this.cbasId = cbasId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String marketId;

    public String extraInfo;

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 返回类型（返回到本页时的来源）
     */
    public int returnType;

    /**
     * 是否由普通页面跳入特殊页面
     */
    public boolean specialJump = false;

    public String target;

    public String webId;

    public boolean specialPage = false;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public boolean isSpecialPage() {
        return specialPage;
    }

    public void setSpecialPage(boolean specialPage) {
        this.specialPage = specialPage;
    }
}
