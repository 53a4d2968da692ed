/*
 * Mutable box for one value of type T. It stays null unless it is set through the constructor or
 * setValue.
 */
package unnamed;

// 数据容器
public class ValueHolder2<T> {

    public T value;

    public ValueHolder2() {
    }

    public ValueHolder2(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
