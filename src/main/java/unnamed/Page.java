package unnamed;

/**
 * 行情页面：曲线在这样的页面上到前台时才显示悬浮提示
 */
public interface Page {
}
