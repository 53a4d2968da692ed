package unnamed;

/**
 * 小额贷借款页一只质押证券的费用：证券代码、应答的金额和费用
 */
public class FeeItem {

    private String code;
    private double amount;
    private double fee;

    /** @param owner 所在的页面 */
    public FeeItem(Object owner, Object unused) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getAmount() {
        return amount;
    }

    /** 不是数字时记为 0 */
    public void setAmount(String amount) {
        this.amount = parse(amount);
    }

    public double getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = parse(fee);
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0.0D;
        }
    }
}
