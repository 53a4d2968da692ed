package unnamed;

/**
 * 既是订阅者(接收 T)又是数据源(发出 R)的处理器
 */
public interface ReactiveProcessor<T, R> extends Observer3<T>, Publisher<R> {
}
