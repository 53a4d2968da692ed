package unnamed;

/**
 * 个人信息列表中的一项：标题、值及显示类型（标题行或值行）
 */
public class InfoItem {

    public String title;
    public String value;
    public int type;

    /**
     * @param owner 列表所在的页面
     */
    public InfoItem(Object owner, String title, String value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }
}
