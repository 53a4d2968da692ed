package unnamed;

/**
 * 屏幕改变的一些数据
 */
public class ScreenChangeInfo {
}
