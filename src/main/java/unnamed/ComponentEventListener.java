package unnamed;

/**
 * 横屏筹码入口的宿主：显示筹码视图
 */
public interface ComponentEventListener {

    void showJetonView();
}
