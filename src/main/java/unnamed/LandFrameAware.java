/*
 * Single setter through which a landscape container passes the current frame id.
 */
package unnamed;

/**
 * 横屏页面容器中的组件，容器切换页面时告知当前横屏页面id
 */
public interface LandFrameAware {

    void setmCurLandFrameid(int frameId);
}
