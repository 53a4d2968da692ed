package unnamed;

/**
 * 数据绑定中非静态BindingAdapter所在的组件，生成的绑定类用它检查绑定组件不为空
 */
public interface HexinBindingComponent {
}
