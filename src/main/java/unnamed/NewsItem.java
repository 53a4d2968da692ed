/*
 * Holder for a news entry's source, title and link, written through setters and read from the
 * public fields.
 */
package unnamed;

public class NewsItem {

    public String source;
    public String title;
    public String link;

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
