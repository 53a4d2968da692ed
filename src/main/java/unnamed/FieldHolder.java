/*
 * Plain holder for seven string fields, each reachable both as a public field and through a getter
 * and setter pair. No method validates or transforms anything. Null values pass through unchanged,
 * and calling a setter has the same effect as assigning the field directly.
 */
package unnamed;

/**
 * 字段持有者，存储若干字符串字段并提供存取方法。
 */
public class FieldHolder {
    public String key;
    public String label;
    public String value;
    public String detail;
    public String summary;
    public String caption;
    public String extra;

    public String getKey() {
        return key;
    }

    public String getCaption() {
        return caption;
    }

    public String getExtra() {
        return extra;
    }

    public String getDetail() {
        return detail;
    }

    public String getSummary() {
        return summary;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
