package unnamed;

/**
 * 各种工厂的公共接口
 */
public interface IFactory {

    /**
     * 该工厂所建键盘使用的主题样式
     */
    int getThemeResId();
}
