/*
 * Row bean whose constructor stores type, id and the content map as given; the map is the caller's
 * own instance, so later changes to it show here.
 */
package unnamed;

import java.util.Map;

/**
 * 个人中心列表中的一项：显示类型、id及显示内容
 */
public class ListItem {

    /** 显示类型：单行、双行、特殊行 */
    public int type;
    public int id;
    public Map<String, String> content;

    /**
     * @param owner 列表所在的页面
     */
    public ListItem(Object owner, int type, int id, Map<String, String> content) {
        this.type = type;
        this.id = id;
        this.content = content;
    }
}
