/*
 * Callback that receives each value update of type T along with a double sort value.
 */
package unnamed;

// 数据接收器
@ApiMarker
public interface ValueListener<T> {

    void onValueUpdate(T value,double sort);
}
