package unnamed;

/**
 * 标记接口：代码只在 implements 中使用它，不经它调用任何成员
 */
public interface ComponentContract {
}
