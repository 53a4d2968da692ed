/*
 * Mutable bean for one letter. Every field starts as null or false and is filled only through its
 * setters.
 */
package unnamed;

/**
 * 站内信列表中的一封信：id、标题、时间、内容地址及是否已读
 */
public class LetterItemData {

    private String id;
    private String title;
    private String time;
    private String url;
    /**
     * Stays false until setRead(true) is called; nothing in this class changes it on its own.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
