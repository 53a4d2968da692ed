/*
 * Immutable-by-convention set of display parameters (label, unit, scale, width, height) built
 * through a chainable Builder; calculate passes the whole object to OperationCalculator and
 * returns its int result.
 */
package unnamed;

public class OperationParams {
    /**
     * 相加模式
     */
    public static final String ADD = "add";
    /**
     * 相减模式
     */
    public static final String SUB = "sub";

    public String label;
    public String unit;
    public int scale;
    public int width;
    public int height;

    /**
     * Copies the builder's current values, so changing the builder after build does not alter this
     * object.
     */
    public OperationParams(Builder builder) {
        label = Builder.getLabel(builder);
        unit = Builder.getUnit(builder);
        scale = Builder.getScale(builder);
        width = Builder.getWidth(builder);
        height = Builder.getHeight(builder);
    }

    public int calculate() {
        return OperationCalculator.calculate(this);
    }

    /**
     * Any field not set keeps its Java default: new Builder().withWidth(10).withHeight(20).build()
     * gives width 10, height 20, scale 0 and null label and unit.
     */
    public static final class Builder {
        public String label;
        public String unit;
        public int scale;
        public int width;
        public int height;

        /**
         * Static getters that read the builder's fields for the OperationParams constructor.
         */
        public static String getLabel(Builder builder) {
            return builder.label;
        }

        public static String getUnit(Builder builder) {
            return builder.unit;
        }

        public static int getScale(Builder builder) {
            return builder.scale;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public Builder withUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withScale(int scale) {
            this.scale = scale;
            return this;
        }

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Each call makes a new OperationParams from the current values, so one builder can
         * produce several objects.
         */
        public OperationParams build() {
            return new OperationParams(this);
        }
    }
}
