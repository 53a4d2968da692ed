/*
 * Adds or subtracts a fixed step from a typed price, keeps the result at or above a floor, and
 * formats it. Builder gathers the settings and calculate does all the work in one pass. Input that
 * is not numeric counts as zero. Any action other than "add" subtracts. If the formatted text is
 * longer than a positive maxLength, the raw input is returned unchanged.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 价格加减计算：在输入价格上按步长加（add）或减（sub），不低于最小价格，
 * 按给定格式输出；结果超过最大长度时保留原输入
 */
public class PriceCalculator {

    /**
     * Only this value is compared, so null or any other action string means subtract.
     */
    public static final String ACTION_ADD = "add";

    private String inputValue;
    private int maxLength;
    private double minValue;
    private String action;
    private double step;
    private DecimalFormat decimalFormat;

    private PriceCalculator(Builder builder) {
        inputValue = builder.inputValue;
        maxLength = builder.maxLength;
        minValue = builder.minValue;
        action = builder.action;
        step = builder.step;
        decimalFormat = builder.decimalFormat;
    }

    public String calculate() {
        BigDecimal value = BigDecimal.ZERO;
        // Only input that StringUtils4.isNumeric accepts is parsed, after trimming. Anything else,
        // null included, starts from zero.
        if (StringUtils4.isNumeric(inputValue)) {
            value = new BigDecimal(inputValue.trim());
        }
        // valueOf(double) goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its
        // binary expansion.
        BigDecimal min = BigDecimal.valueOf(minValue);
        BigDecimal result;
        if (ACTION_ADD.equals(action)) {
            result = value.add(BigDecimal.valueOf(step));
            // Adding raises a low result to the floor: value 0, step 0.01 and min 1 give 0.01,
            // which becomes 1.
            if (result.compareTo(min) < 0) {
                result = min;
            }
        } else {
            result = value.subtract(BigDecimal.valueOf(step));
            if (result.compareTo(min) < 0) {
                // 已在最小价格时再减则清零
                result = value.compareTo(min) > 0 ? min : BigDecimal.ZERO;
            }
        }
        // A floor below zero can still give a negative sum, for example min -5, value 0, step 1
        // subtract gives -1, so this final step keeps results at zero or more.
        if (result.signum() < 0) {
            result = BigDecimal.ZERO;
        }
        // The format works on the double value, so it may round. Without a format, toPlainString
        // avoids exponent notation.
        String text = decimalFormat != null ? decimalFormat.format(result.doubleValue()) : result.toPlainString();
        // A maxLength of 0 or less turns the check off. With maxLength 6, "1000.00" has 7
        // characters, so the input string is returned, which may be null or non-numeric.
        if (maxLength > 0 && text.length() > maxLength) {
            return inputValue;
        }
        return text;
    }

    /**
     * Unset fields keep Java defaults. For example a step of 0 makes calculate only apply the
     * floor and the format.
     */
    public static class Builder {
        private String inputValue;
        private int maxLength;
        private double minValue;
        private String action;
        private double step;
        private DecimalFormat decimalFormat;

        public Builder setInputValue(String inputValue) {
            this.inputValue = inputValue;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMinValue(double minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setStep(double step) {
            this.step = step;
            return this;
        }

        public Builder setDecimalFormat(DecimalFormat decimalFormat) {
            this.decimalFormat = decimalFormat;
            return this;
        }

        public PriceCalculator build() {
            return new PriceCalculator(this);
        }
    }
}
