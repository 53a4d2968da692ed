/*
 * Fixed-answer feature checks: isEnabled returns true and checkEnabled returns false, whatever
 * arguments are passed.
 */
package unnamed;

public final class ConditionChecker {

    /**
     * 功能是否可用判断
     */
    public static boolean isEnabled(ConfigFunHandler handler) {
        return true;
    }

    /**
     * 试配处理器调用
     */
    public static boolean checkEnabled(ConfigFunHandler handler, StockInfo stock, int resultCode) {
        return false;
    }
}
