/*
 * Holds six text fields of one item; each setter returns the same instance so calls chain.
 */
package unnamed;

public class FirstpageTgzhItem {
    /**
     * All fields start null until set.
     */
    public String title;
    public String summary;
    public String subtitle;
    public String key;
    public String value;
    public String footer;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Example: new FirstpageTgzhItem().setTitle(t).setKey(k) yields one item with both set; fields
     * are also public, so direct writes skip these setters.
     */
    public FirstpageTgzhItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public FirstpageTgzhItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public FirstpageTgzhItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FirstpageTgzhItem setKey(String key) {
        this.key = key;
        return this;
    }

    public FirstpageTgzhItem setValue(String value) {
        this.value = value;
        return this;
    }

    public FirstpageTgzhItem setFooter(String footer) {
        this.footer = footer;
        return this;
    }
}
