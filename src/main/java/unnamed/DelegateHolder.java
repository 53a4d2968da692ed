/*
 * Implemented by container-layout views that hold a child page adapter and hand it to callers.
 */
package unnamed;

/**
 * 页面容器布局中持有子页面适配器的视图
 */
public interface DelegateHolder {

    PageContainerDelegate getDelegate();
}
