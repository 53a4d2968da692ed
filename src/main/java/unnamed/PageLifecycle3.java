package unnamed;

/**
 * 与PageLifecycle相同的页面组件生命周期
 */
public interface PageLifecycle3 extends PageLifecycle {
}
