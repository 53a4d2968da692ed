/*
 * Mutable display settings: three text fields and three flags, defaulting to not checkable, not
 * dismissing on touch, and visible.
 */
package unnamed;

public class ViewConfig {
    public String content;
    public String title;
    public String subtitle;
    /** 是否显示为checkbox */
    public boolean checkable = false;
    /** 是否点击后直接消失 */
    public boolean dismissOnTouch = false;
    /** 是否显示 */
    public boolean visible = true;
}
