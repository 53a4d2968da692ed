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

    public void setTexts(String title, String subText) {
        this.title = title;
        this.subText = subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setColors(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
    }
}
