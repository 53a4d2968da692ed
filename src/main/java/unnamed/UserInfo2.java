/*
 * Mutable holder for title, name, label, code and count with getter and setter pairs.
 */
package unnamed;

public class UserInfo2 {
    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String title;
    public String name;

    /**
     * Returns name, the value set by setName, not the title field.
     */
    public String getTitle2() {
        return name;
    }

    public int code;

    public String getLabel() {
        return label;
    }

    public int count;
    public String label;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setLabel(String label) { this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
