package unnamed;

/**
 * 新建条件单页面
 */
public interface NewOrderPageDelegate {
}
