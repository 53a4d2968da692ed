package unnamed;

/**
 * 请求出错的监听
 */
public interface RequestErrorListener {

    void onError();
}
