/*
 * Gives a second entry point to StringUtils4's six-digit stock code check.
 */
package unnamed;

/**
 * 6 位数字的股票代码，见 {@link StringUtils4#isValidStockCode(String)}
 */
public final class StockCodeUtils {

    private StockCodeUtils() {
    }

    public static boolean isValidStockCode(String code) {
        return StringUtils4.isValidStockCode(code);
    }
}
