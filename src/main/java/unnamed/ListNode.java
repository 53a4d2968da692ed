package unnamed;

/**
 * list node
 */
public class ListNode {
    /** 值 */
    public Object value;
    /** next节点 */
    public ListNode next;
    /**
     * An int field, so it reads 0 until assigned.
     */
    public int count;
}
