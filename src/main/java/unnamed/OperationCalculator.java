package unnamed;

/**
 * 数量加减计算：在输入数量（label）上按步长（height）加（ADD）或减（SUB，unit 为模式），不低于最小数量（width）；
 * 结果超过最大长度（scale）时保留原输入。字段按 OperationParams 的声明顺序对应调用方的设置顺序
 */
public class OperationCalculator {

    public static int calculate(OperationParams params) {
        long value = 0;
        if (StringUtils4.isNumeric(params.label)) {
            value = (long) Double.parseDouble(params.label.trim());
        }
        long result;
        if (OperationParams.ADD.equals(params.unit)) {
            result = value + params.height;
            if (result < params.width) {
                result = params.width;
            }
        } else {
            result = value - params.height;
            if (result < params.width) {
                // 已在最小数量时再减则清零
                result = value > params.width ? params.width : 0;
            }
        }
        if (result < 0) {
            result = 0;
        }
        if ((params.scale > 0 && String.valueOf(result).length() > params.scale) || result > Integer.MAX_VALUE) {
            return (int) value;
        }
        return (int) result;
    }
}
