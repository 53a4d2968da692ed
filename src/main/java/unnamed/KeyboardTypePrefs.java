/*
 * Remembers the last stock-search keyboard type by storing it as an int in preferences and
 * converting back through two mapping methods.
 */
package unnamed;

import com.evtanix.ui.style.keyboard.keyboard.impl.StockSearchKeyboardType;

public class KeyboardTypePrefs {
    /**
     * 输入股票代码时的 {@link StockSearchKeyboardType}
     */
    public static final String KEY_LAST_KEYBOARD_TYPE = "sp_key_last_stock_search_keyboard_type";
    public static final String SELF_CODE_TIP_PREFS = "_sp_selfcode_tip";

    public static StockSearchKeyboardType getLastKeyboardType() {
        // A value that was never saved reads as 0, which maps to Number.
        return keyboardTypeFromIndex(SharedPrefUtils.getDefaultInt(
                SELF_CODE_TIP_PREFS,
                KEY_LAST_KEYBOARD_TYPE,
                0));
    }

    public static void saveKeyboardType(final StockSearchKeyboardType type) {
        SharedPrefUtils.saveDefaultInt(SELF_CODE_TIP_PREFS, KEY_LAST_KEYBOARD_TYPE, keyboardTypeToIndex(type));
    }

    /**
     * 0, 1 and 2 map to Number, Alphabet and Chinese; any other index falls back to Number.
     */
    public static StockSearchKeyboardType keyboardTypeFromIndex(final int index) {
        if (index == 0) {
            return StockSearchKeyboardType.Number;
        } else if (index == 1) {
            return StockSearchKeyboardType.Alphabet;
        } else if (index == 2) {
            return StockSearchKeyboardType.Chinese;
        } else {
            return StockSearchKeyboardType.Number;
        }
    }

    public static int keyboardTypeToIndex(final StockSearchKeyboardType type) {
        // Reverses keyboardTypeFromIndex. A null type makes the enum switch throw
        // NullPointerException, and any other constant is stored as 0.
        switch (type) {
            case Number:
                return 0;
            case Alphabet:
                return 1;
            case Chinese:
                return 2;
            default:
                return 0;
        }
    }
}
