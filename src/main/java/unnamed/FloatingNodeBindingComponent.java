package unnamed;

/**
 * 数据绑定中浮动节点布局的非静态BindingAdapter所在的组件，生成的绑定类用它检查绑定组件不为空
 */
public interface FloatingNodeBindingComponent {
}
