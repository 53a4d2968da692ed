package unnamed;

/**
 * 可被订阅、按需发出多个值的数据源
 */
public interface Publisher<T> {
    void subscribe(Observer3<? super T> s);
}
