package unnamed;

public class RowItem {

    public String href;
    public String text;

    public void setHref(String href) {
        this.href = href;
    }

    public void setText(String text) {
        this.text = text;
    }
}
