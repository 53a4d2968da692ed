/*
 * Home list entry holding a title and the target page id, copied into both id and pageId; toString
 * returns the title.
 */
package unnamed;

/**
 * 功能首页列表中的一项：标题及点击后打开的页面id
 */
public class FirstPageItem {

    public String title;
    /** 点击后打开的页面id；pageId与id相同 */
    public int id;
    public int pageId;

    /**
     * @param owner 所在的首页
     */
    public FirstPageItem(Object owner, String title, int id) {
        this.title = title;
        this.id = id;
        this.pageId = id;
    }

    @Override
    public String toString() {
        return title;
    }
}
