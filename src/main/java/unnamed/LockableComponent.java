/*
 * Three no-argument hooks: lock, unlock and dataSetChanged.
 */
package unnamed;

/**
 * 可加锁的页面组件：页面容器在切换时加锁、解锁，数据集变化时通知刷新
 */
public interface LockableComponent {

    void lock();

    void unlock();

    void dataSetChanged();
}
