/*
 * Cleans up a price typed into an EditText. formatAmountInternal runs when input is finished: it
 * clears degenerate text, strips leading zeros when no built-in keyboard is used, pads the
 * fraction to the wanted number of digits, optionally reformats to two decimals, writes the text
 * back with the cursor at the end, and hides the keyboard. limitDecimals trims text while typing.
 * Each of its steps writes to the EditText at once, so later steps see the already-trimmed value.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;

import java.text.NumberFormat;

/**
 * 股票交易价格输入 - 格式化工具类
 */
public class PriceInputFormatter {

    public static final int DEFAULT_DECIMALS = 2;

    public static final String DECIMAL_POINT = ".";

    public static final String ZERO = "0";

    /**
     * 根据输入情况判断格式化
     */
    public static void formatAmount(EditText amount, HexinCommonSoftKeyboard keyboard,
            boolean hasBuildIn) {
        // Conditional formatting with 2 decimals and no NumberFormat pass.
        formatAmountInternal(amount, keyboard, hasBuildIn, DEFAULT_DECIMALS, false);
    }

    /**
     * 强制格式化
     */
    public static void formatAmountDefault(EditText amount, HexinCommonSoftKeyboard keyBoard) {
        // Passes hasBuildIn as true, so leading zeros are kept during padding and left for the
        // NumberFormat pass to drop.
        formatAmountInternal(amount, keyBoard, true, DEFAULT_DECIMALS, true);
    }

    /**
     * 根据输入情况判断格式化(保留小数位数由外部设定)
     */
    public static void formatAmountWithDigits(EditText amount, HexinCommonSoftKeyboard keyboard,
            boolean hasBuildIn, int digits) {
        // Same as formatAmount, but the caller chooses how many fraction digits are padded.
        formatAmountInternal(amount, keyboard, hasBuildIn, digits, false);
    }

    /**
     * 根据输入情况判断格式化
     * 
     * @param hasBuildIn 是否自带键盘
     * @param digit 保留位数
     */
    public static void formatAmountInternal(EditText amount, HexinCommonSoftKeyboard keyboard,
            boolean hasBuildIn, int digit, Boolean forceFormat) {
        if (null == amount || null == keyboard) {
            return;
        }
        String price = amount.getText().toString();
        // Empty text only hides the keyboard. The clearing returns below leave the keyboard shown.
        if (TextUtils.isEmpty(price)) {
            keyboard.hideKeyboard();
            return;
        }
        if (hasBuildIn) {
            // 直接输入. 情况
            if (price.startsWith(DECIMAL_POINT)) {
                amount.setText("");
                return;
            }
        } else {
            // 输入00. 或者 00.00 等只含0和.时清空
            if (TextUtils.isEmpty(price.replaceAll("\\.", "").replaceAll(ZERO, ""))) {
                amount.setText("");
                return;
            }
        }

        // 去除前面的0
        if (price.startsWith(ZERO) && !hasBuildIn) {
            // "0012.5" becomes "12.5". "00.5" becomes ".5", and the next line turns it into "0.5".
            price = price.replaceFirst("^0*", "");
            if (price.startsWith(DECIMAL_POINT)) {
                price = ZERO + price;
            }
        }

        // 补全小数点
        if (!price.contains(DECIMAL_POINT)) {
            price = price + DECIMAL_POINT;
        }
        // 小数位数不够就补齐
        String tempPrice = price.substring(price.indexOf(DECIMAL_POINT));
        int wantForZero = digit - (tempPrice.length() - 1);
        for (int i = 0; i < wantForZero; i++) {
            price = price + "0";
        }

        // 格式化为两位小数，不使用千分位
        if (forceFormat && StringUtils4.isNumericString(price)) {
            // Uses the default locale, so in locales with a comma decimal separator the output
            // carries a comma. It always fixes two fraction digits, whatever digit was passed.
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            price = format.format(Double.parseDouble(price));
        }

        amount.setText(price);
        amount.setSelection(price.length());

        keyboard.hideKeyboard();
    }

    /**
     * 限制价格输入长度和小数位数
     */
    public static void limitLength(EditText amount, String price, int inputlen) {
        // limitDecimals with two fraction digits.
        limitDecimals(amount, price, inputlen, DEFAULT_DECIMALS);
    }

    /**
     * 限制价格输入长度和小数位数(小数位数由外部设定)
     */
    public static void limitDecimals(EditText amount, String price, int inputlen,
            int keptSpaceAfterDecimal) {
        if (null == amount || null == price) {
            return;
        }

        // 截掉第二个.及其后内容
        if (price.contains(DECIMAL_POINT)) {
            // Searches for a second point starting after the first. For "1.2.3", the second "." is
            // at index 3, giving "1.2".
            int last = price.indexOf(DECIMAL_POINT, price.indexOf(DECIMAL_POINT) + 1);
            if (last > 0) {
                price = price.substring(0, last);
                amount.setText(price);
                amount.setSelection(amount.getText().length());
            }
        }

        // 输入第一位为.
        if (price.startsWith(DECIMAL_POINT) && price.length() == 1) {
            price = ZERO + price;
            amount.setText(price);
            amount.setSelection(amount.getText().length());
        }

        // 小数位数多于设定位数时，只保留设定位数
        if (price.contains(DECIMAL_POINT)
                && (price.length() - 1 - price.indexOf(DECIMAL_POINT)) > keptSpaceAfterDecimal) {
            price =
                    price.substring(0, price.indexOf(DECIMAL_POINT) + keptSpaceAfterDecimal
                            + 1);
            amount.setText(price);
            amount.setSelection(amount.getText().length());
        }

        // 起始为0， 去除前面的0
        if (price.startsWith(ZERO) && price.length() > 1 && !price.contains(DECIMAL_POINT)) {
            // Keeps only the first character, so any integer text starting with 0, such as "05",
            // collapses to "0".
            price = price.substring(0, 1);
            amount.setText(price);
            amount.setSelection(amount.getText().length());
        }

        // 输入不含有.， 输入长度大于inputlen截取
        if (!price.contains(DECIMAL_POINT) && price.length() > inputlen) {
            amount.setText(price.substring(0, inputlen));
            amount.setSelection(amount.getText().length());
        }
    }

}
