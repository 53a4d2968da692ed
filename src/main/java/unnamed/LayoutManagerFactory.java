package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为 RecyclerView 创建 {@link StyleBuilder} 的工厂。
 *
 */
public interface LayoutManagerFactory {

    /**
     * 获取一个垂直方向的 {@link StyleBuilder}
     *
     * @param recyclerView 需要接管的recyclerView
     * @return {@link StyleBuilder}
     */
    @NonNull StyleBuilder createVertical(RecyclerView recyclerView);

    /**
     * 获取一个水平方向的 {@link StyleBuilder}
     *
     * @param recyclerView 需要接管的recyclerView
     * @return {@link StyleBuilder}
     */
    @NonNull StyleBuilder createHorizontal(RecyclerView recyclerView);
}
