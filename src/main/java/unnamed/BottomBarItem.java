/*
 * Holds one bottom navigation entry: its title, image resource path and node id. Only title and
 * path have getters, so the id is read through its public field.
 */
package unnamed;

/**
 * 底部导航栏的一项：标题、图片资源路径和对应的节点id
 */
public class BottomBarItem {

    public String title;
    public String imagePath;
    public int id;

    public BottomBarItem(String title, String imagePath, int id) {
        this.title = title;
        this.imagePath = imagePath;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}
