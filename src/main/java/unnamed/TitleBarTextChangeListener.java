package unnamed;

/**
 * 分时页滚动到隐藏头部行情时，通知标题栏切换显示的文字
 */
public interface TitleBarTextChangeListener {

    void notifyScrollStatusChanged(boolean isHideHeadLine);
}
