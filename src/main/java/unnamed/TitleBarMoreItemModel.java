/*
 * Mutable model for a menu item. The constructor sets the image, title, subtext and red-point
 * flag, which have getters only; the arrow, manager flag, subtitle color and url have setters.
 * Visible and enabled start as true.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 标题栏“更多”菜单中的一项：图标、标题、副标题及显示状态。
 */
public class TitleBarMoreItemModel {

    private Bitmap bitmap;
    private String title;
    private String subText;
    private boolean showRedPoint;
    private boolean showArrow;
    private boolean fromManager;
    /**
     * This class has no setter for these two flags, so they stay true for every item.
     */
    private boolean show = true;
    private boolean enable = true;
    /** -1 表示用默认颜色 */
    private int nameColor = -1;
    /**
     * Uses the same -1 default as nameColor; of the three colors, only subTitleColor can be
     * changed after construction.
     */
    private int codeColor = -1;
    private int subTitleColor = -1;
    private String url;

    /**
     * Fields not set here keep their defaults: no arrow, not from the manager, and a null url.
     */
    public TitleBarMoreItemModel(Bitmap bitmap, String title, String subText, boolean showRedPoint) {
        this.bitmap = bitmap;
        this.title = title;
        this.subText = subText;
        this.showRedPoint = showRedPoint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getSubText() {
        return subText;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isFromManager() {
        return fromManager;
    }

    public void setFromManager(boolean fromManager) {
        this.fromManager = fromManager;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getNameColor() {
        return nameColor;
    }

    public int getCodeColor() {
        return codeColor;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
