package unnamed;

/**
 * 监听接口的公共父接口（页面返回、侧滑抽屉等监听都归于此类）
 */
public interface BaseListener {
}
