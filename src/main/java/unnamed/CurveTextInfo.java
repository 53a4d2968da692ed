/*
 * Holds one text-annotation entry. The getters return the stored array and string as they were
 * set, without copying.
 */
package unnamed;

/**
 * 曲线上标注文字的配置(curvetextcolor.txt的一行)：要画的文字，及其颜色在曲线颜色表中的名字
 */
public class CurveTextInfo {

    public String[] keys;
    public String colorKey;

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }

    public String[] getTexts() {
        return keys;
    }

    public String getColorName() {
        return colorKey;
    }
}
