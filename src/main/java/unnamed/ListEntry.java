/*
 * Mutable row bean. The constructor sets nothing, so type starts at 0 and every String at null
 * until the setters run.
 */
package unnamed;

/**
 * F10列表中的一项：标题行或内容行，内容行有名称、类型、更新时间及地址
 */
public class ListEntry {

    /** 0为标题行，其他为内容行 */
    private int type;
    private String title;
    private String listName;
    /**
     * Kept apart from type: type picks header or content row, while listType is a value carried by
     * the row.
     */
    private int listType;
    private String upTime;
    private String url;

    /**
     * @param owner 列表所在的页面
     */
    public ListEntry(Object owner) {
    }

    /**
     * Because the constructor never sets type, an entry whose setType is not called reads as a
     * header row.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
