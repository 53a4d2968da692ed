package unnamed;

/**
 * 视频直播的一个栏目：编号和名称
 */
public class CategoryItem {

    public String id;
    public String name;
}
