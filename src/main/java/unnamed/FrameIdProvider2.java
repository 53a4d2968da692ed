/*
 * Implemented by containers that can report the id of the frame they currently show.
 */
package unnamed;

/**
 * 能提供当前显示的页面id的容器
 */
public interface FrameIdProvider2 {

    int getCurFrameid();
}
