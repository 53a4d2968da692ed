/*
 * Immutable holder for the five texts of a condition-order push dialog; every value is fixed in
 * the constructor and is only read back through the getters.
 */
package unnamed;

/**
 * 条件单推送弹窗上展示的文字：标的、触发条件、买卖方向、数量、提示语
 */
public class ConditionOrderPushDialogShowModel {

    private final String target;
    private final String condition;
    private final String buyOrSell;
    private final String count;
    private final String tips;

    /**
     * null 按空串保存，弹窗据此判断是否展示
     */
    public ConditionOrderPushDialogShowModel(String target, String condition, String buyOrSell, String count,
                                             String tips) {
        // A null argument is stored as an empty string, so no getter returns null and callers can
        // test for an empty field without a null check.
        this.target = target == null ? "" : target;
        this.condition = condition == null ? "" : condition;
        this.buyOrSell = buyOrSell == null ? "" : buyOrSell;
        this.count = count == null ? "" : count;
        this.tips = tips == null ? "" : tips;
    }

    public String getTarget() {
        return target;
    }

    public String getCondition() {
        return condition;
    }

    public String getBuyOrSell() {
        return buyOrSell;
    }

    public String getCount() {
        return count;
    }

    public String getTips() {
        return tips;
    }
}
