/*
 * Mutable title/value pair with a colour for each. The fields are public and only title has a
 * setter, so subText and the two colours are assigned directly.
 */
package unnamed;

/**
 * 曲线文字中的一项：标题及其颜色 color1，数值及其颜色 color2
 */
public class CurveItemModel {
    public String title;
    public String subText;
    public int color1;
    public int color2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubText() {
        return subText;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }
}
