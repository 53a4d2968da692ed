/*
 * Contract for a news item that reports its seq value and its source, both as strings.
 */
package unnamed;

public interface NewsItemModel {
    /**
     * 获取seq值
     */
    String getSeq();

    /**
     * 获取信息来源
     */
    String getSource();
}
