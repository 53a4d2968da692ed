/*
 * Pairs a sequence index with either a label or a count of labels to show; each constructor sets
 * only one of the two.
 */
package unnamed;

public class IndexedLabel implements Cloneable {
    /// 标签
    public String label;

    /// 在序列集合中的索引
    public int index;

    /// 需要显示标签的个数
    public int count;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public IndexedLabel(int index, int count) {
        this.index = index;
        this.count = count;
    }

    /**
     * Shallow copy that shares the label string; null is returned only if cloning fails.
     */
    @Override
    public IndexedLabel clone() {
        try {
            return (IndexedLabel) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            AppLogger.logException(cloneNotSupportedException);
            return null;
        }
    }
}
