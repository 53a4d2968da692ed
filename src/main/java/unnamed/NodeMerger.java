/*
 * Merges a second parsed UI configuration into the first one, in place.
 */
package unnamed;

/**
 * 合并两份界面配置的解析结果：后一份中的页面、菜单覆盖前一份中相同id（别名）的节点
 */
public class NodeMerger {

    private NodeMerger() {
    }

    public static ParseResult merge(ParseResult base, ParseResult other) {
        // If one side is null the other is returned unchanged; if both are null the result is
        // null.
        if (base == null) {
            return other;
        }
        if (other == null) {
            return base;
        }
        // base is changed and returned; putAll lets an entry in other replace an entry in base
        // that has the same key.
        base.pageNodes.putAll(other.pageNodes);
        base.menuNodes.putAll(other.menuNodes);
        base.pageNodesByAlias.putAll(other.pageNodesByAlias);
        // An empty or missing default alias in other keeps the default from base.
        if (other.defaultPageAlias != null && other.defaultPageAlias.length() > 0) {
            base.defaultPageAlias = other.defaultPageAlias;
        }
        return base;
    }
}
