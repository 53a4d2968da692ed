package unnamed;

import android.content.res.Resources;

/**
 * 全局持有应用当前使用的Resources：init在启动时设置，attach在每次getResources时更新，
 * refresh在配置变化后更新
 */
public class ResourceManager {

    public static final ResourceManager INSTANCE = new ResourceManager();

    public volatile Resources resources;

    public void init(Resources res) {
        resources = res;
    }

    public void attach(Resources res) {
        if (resources != res) {
            resources = res;
        }
    }

    public void refresh(Resources res) {
        resources = res;
    }
}
