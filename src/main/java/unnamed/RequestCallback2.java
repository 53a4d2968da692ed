package unnamed;

/**
 * T is bounded by StuffBaseStruct, so onSucceed data is that type or a subtype.
 */
public interface RequestCallback2<T extends StuffBaseStruct> {
    /**
     * 请求开始时回调
     */
    void onStart();

    /**
     * 成功之后回调
     * @param message 成功时后台消息(非必须)
     */
    void onSucceed(String message, T data);

    /**
     * 失败之后回调
     * @param message 失败消息
     */
    boolean onFail(String message);
}
