/*
 * Computes a stepped quantity from text input. Configure through Builder, call build(), then
 * calculate(), which leaves its settings unchanged. Any action other than "add", including null,
 * subtracts. The result never goes below zero, and a result that is too long falls back to the
 * original input.
 */
package unnamed;

/**
 * 数量加减计算：在输入数量上按步长加（add）或减（sub），不低于最小数量；
 * 结果超过最大长度时保留原输入
 */
public class NumberCalculator {

    public static final String ACTION_ADD = "add";

    private String inputValue;
    private int maxLength;
    private int minValue;
    private String action;
    private int step;

    private NumberCalculator(Builder builder) {
        inputValue = builder.inputValue;
        maxLength = builder.maxLength;
        minValue = builder.minValue;
        action = builder.action;
        step = builder.step;
    }

    /**
     * Input that StringUtils4.isNumeric rejects counts as 0; numeric text is parsed as a double
     * and truncated, so "12.7" becomes 12.
     */
    public int calculate() {
        long value = 0;
        if (StringUtils4.isNumeric(inputValue)) {
            value = (long) Double.parseDouble(inputValue.trim());
        }
        long result;
        if (ACTION_ADD.equals(action)) {
            result = value + step;
            if (result < minValue) {
                result = minValue;
            }
        } else {
            // Example with minValue 100 and step 100: from 150 the result 50 is raised to 100;
            // from 100 the result 0 is below the minimum and value is not above it, so it becomes
            // 0.
            result = value - step;
            if (result < minValue) {
                // 已在最小数量时再减则清零
                result = value > minValue ? minValue : 0;
            }
        }
        if (result < 0) {
            result = 0;
        }
        // With maxLength 3, 950 plus 100 gives 1050, which has four digits, so 950 is returned;
        // maxLength 0 or less turns the digit check off.
        if ((maxLength > 0 && String.valueOf(result).length() > maxLength) || result > Integer.MAX_VALUE) {
            return (int) value;
        }
        return (int) result;
    }

    public static class Builder {
        private String inputValue;
        private int maxLength;
        private int minValue;
        private String action;
        private int step;

        public Builder setInputValue(String inputValue) {
            this.inputValue = inputValue;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setStep(int step) {
            this.step = step;
            return this;
        }

        public NumberCalculator build() {
            return new NumberCalculator(this);
        }
    }
}
