package unnamed;

/**
 * 可以更换标题的导航栏：按条件(如排序列)显示新的标题
 */
public interface TitleBar {

    void changeTitle(int id, String title, boolean selected);
}
