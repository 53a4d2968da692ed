/*
 * One chart action. The public int fields carry the action code, value, move step and operation
 * type, and an unsynchronized HashMap holds any extra keyed values; like any HashMap, it accepts
 * null keys and values.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 分时/K 线图上的一次操作：操作码、操作值、移动步数等，另可带任意键值参数(如光标坐标)。
 */
public class TradeActionParams {

    public int action;
    public int value;
    public int moveStep;
    public int optType;
    private final Map<String, Object> extras = new HashMap<>();

    public TradeActionParams(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    /** 没有时返回 null */
    public Object get(String key) {
        return extras.get(key);
    }

    /** 取整数参数，没有或不是数字时为 0 */
    public int getInt(String key) {
        // Example: Integer 7 and Double 7.9 both give 7, because intValue truncates. The String "
        // 12 " gives 12 after trimming. "3.5" and "abc" fail to parse and give 0.
        Object v = extras.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
