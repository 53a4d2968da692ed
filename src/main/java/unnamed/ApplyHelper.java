package unnamed;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 新股申购辅助类：根据输入的申购数计算可获配数的显示文本
 */
public class ApplyHelper {

    private static final ApplyHelper INSTANCE = new ApplyHelper();

    private ApplyHelper() {
    }

    public static ApplyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 可获配数：申购数，最多为最大可申购数（-1 表示未知，不作限制）
     */
    public String getAllotmentText(Context context, int applyCount, double price, double canApplyNum) {
        double allotment = applyCount;
        if (canApplyNum >= 0 && allotment > canApplyNum) {
            allotment = canApplyNum;
        }
        return new BigDecimal(allotment).toString();
    }

    /**
     * 获配数文本之后是否拼接单位（股/张）
     */
    public boolean needAppendUnit() {
        return true;
    }
}
