package unnamed;

/**
 * 请求出错的监听
 */
public interface RequestErrorListener {

    /**
     * @return true 由监听者处理该错误，不再加载默认错误页
     */
    boolean onError();
}
