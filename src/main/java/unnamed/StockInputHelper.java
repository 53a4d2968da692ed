/*
 * Steps a share quantity up or down for three kinds of market. Ordinary markets use 100-share lots
 * rounded down. Markets where MarketUtils.isKcbInfo is true have a 200 floor, then 100-share steps
 * without lot rounding. Odd-lot markets jump to 100, then move by single shares. applyQuantity
 * reads the EditText, runs adjustQuantity and writes the result back; isInvalidQuantity checks
 * typed text for emptiness or zero.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 股票买卖 - 数量输入辅助类
 */
public class StockInputHelper {

    public static final String BUYABLE_LABEL = "可买--股";

    public static final String SELLABLE_LABEL = "可卖--股";

    public static final int LOT_THRESHOLD_HIGH = 200;

    public static final int LOT_DEFAULT = 100;

    public static final int LOT_SIZE = 100;

    public static final int LOT_STEP = 100;

    public static final int ODD_STEP = 1;

    /**
     * 根据当前输入的有效数量和类型调整数量(增加或减少)
     * 
     * @param currentQuantity 原输入数量
     * @param increase 调整方向：增加为true，减少为false
     * @param stock 买入/卖出的股票
     */
    public static int adjustQuantity(int currentQuantity, boolean increase, EQBasicStockInfo stock) {
        boolean isKcbMarket = MarketUtils.isKcbInfo(stock);
        boolean isOddMarket =
                MarketUtils.isSanBanOnlyMarket(stock) || MarketUtils.isBeijingLinkedMarket(stock.mMarket);
        int currentQtyResult = currentQuantity;
        if (increase) { // 增加1(零股)或者100股
            // Odd-lot increase: below 100 jumps to 100, for example 50 becomes 100; otherwise adds
            // 1, so 100 becomes 101.
            if (isOddMarket) {
                if (currentQtyResult < 100) {
                    currentQtyResult = LOT_DEFAULT;
                } else {
                    currentQtyResult += ODD_STEP;
                }
            } else {
                // Below 200 the result jumps to 200. Otherwise it adds 100, and ordinary markets
                // are rounded down at the end, so 150 gives 250 and then 200.
                if (isKcbMarket && currentQtyResult < LOT_THRESHOLD_HIGH) {
                    currentQtyResult = LOT_THRESHOLD_HIGH;
                } else {
                    currentQtyResult += LOT_STEP;
                }
            }
        } else { // 减少1(零股)或者100股
            // For the KCB and odd-lot cases both sides are the same value, so only ordinary
            // quantities that are not multiples of 100 enter the first branch.
            if (!(currentQtyResult == (isKcbMarket || isOddMarket ? currentQtyResult : ((currentQtyResult / LOT_SIZE) * LOT_SIZE)))) { // 向下取整到100的倍数
                // Rounding down counts as the decrement, so 150 becomes 100, not 0.
                currentQtyResult = isKcbMarket || isOddMarket ? currentQuantity
                        : ((currentQuantity / LOT_SIZE) * LOT_SIZE);
            } else {
                if (!isOddMarket) {
                    currentQtyResult = currentQtyResult - LOT_SIZE;
                }
            }

            // Odd-lot decrease: above 100 subtracts 1, for example 101 becomes 100; at or below
            // 100 the result is 0.
            if (isOddMarket) {
                if (currentQtyResult > LOT_SIZE) {
                    currentQtyResult = currentQtyResult - ODD_STEP;
                } else {
                    currentQtyResult = 0;
                }
            } else {
                if (isKcbMarket && currentQtyResult < LOT_THRESHOLD_HIGH) {
                    // KCB after subtracting 100: 250 → 150 → 200, and 200 → 100 → 0.
                    currentQtyResult = currentQtyResult > LOT_SIZE ? LOT_THRESHOLD_HIGH : 0;
                } else if (currentQtyResult < LOT_SIZE) {
                    currentQtyResult = 0;
                }
            }
        }

        if (currentQtyResult < 0) {
            currentQtyResult = 0;
        }

        if (!isKcbMarket && !isOddMarket) { // 沪深A股
            // Final rounding of ordinary quantities down to whole lots.
            return (currentQtyResult / LOT_SIZE) * LOT_SIZE;
        } else { // 科创板或者零星市场
            return currentQtyResult;
        }
    }

    /**
     * 应用单次点击结果
     */
    public static void applyQuantity(EditText quantityStock, boolean increase,
            EQBasicStockInfo stock) {
        if (quantityStock == null) {
            return;
        }

        // edit text 中的内容若为空时,点击减时,不加载
        if (!increase) {
            if (TextUtils.isEmpty(quantityStock.getText().toString())) {
                return;
            }
        }
        quantityStock.requestFocus();
        int quantity =
                NumberParser.parseIntOrDefault(quantityStock.getText().toString(), 0);
        int adjustedQuantity = adjustQuantity(quantity, increase, stock);
        quantityStock.setText(String.valueOf(adjustedQuantity));
        quantityStock.setSelection(quantityStock.getText().length());
    }


    /**
     * 输入的数量为空或数值为0时返回true；以.开头或结尾时返回false
     * 
     * @param quantity
     */
    public static boolean isInvalidQuantity(String quantity) {
        if (TextUtils.isEmpty(quantity)) {
            return true;
        }

        // Any text starting or ending with ".", including "." alone, is reported as not invalid.
        if (quantity.startsWith(".") || quantity.endsWith(".")) {
            return false;
        }

        double quantityDouble = NumberParser.parseDoubleOrDefault(quantity, 0.0);
        // Values that parse to zero, such as "0.00", count as invalid.
        return quantityDouble == 0;
    }
}
