/*
 * Mutable notice with a type and a message, tied at construction to a fixed owner. Its accessors
 * are static and take the notice as an argument, so passing null throws NullPointerException.
 */
package unnamed;

/**
 * 交易页的一条提示：提示类型和内容
 */
public class TradeNotice {

    private final Object owner;
    private int type;
    private String message;

    /** @param owner 发出提示的页面 */
    public TradeNotice(Object owner) {
        this.owner = owner;
    }

    public static void setType(TradeNotice notice, int type) {
        notice.type = type;
    }

    public static int getType(TradeNotice notice) {
        return notice.type;
    }

    public static void setMessage(TradeNotice notice, String message) {
        notice.message = message;
    }

    public static String getMessage(TradeNotice notice) {
        return notice.message;
    }
}
