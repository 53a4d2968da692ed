/*
 * Abstract base for new-share subscription entries, with status codes, stock identity fields and
 * apply counts. Subclasses supply the validity check and the parameter string for one-key apply.
 * Equality and hashing depend only on mStockCode, so entries can be deduplicated in sets or maps
 * by stock code.
 */
package unnamed;

/**
 * 新股模型基类
 */
public abstract class ApplyStockModel<T> {

    /**
     * 待申购
     */
    public static final int APPLY_DEFAULT = -1;

    /**
     * 申购失败
     */
    public static final int APPLY_FIAL = 0;

    /**
     * 申购中
     */
    public static final int APPLY_ING = 1;

    /**
     * 申购成功
     */
    public static final int APPLY_SUCCESS = 2;

    /**
     * 市场代码
     */
    public String mMarket;

    /**
     * 股票代码
     */
    public String mStockCode;

    /**
     * 股票名称
     */
    public String mStockName;

    /**
     * 申购价格
     */
    public String mApplyPrice;

    /**
     * 申购上限
     */
    public String mApplyMixNumber;

    /**
     * 申购下限
     */
    public String mApplyLimitsNumber;

    /**
     * 最大可申购数
     */
    public int mApplyMaxNumber = -1;

    /**
     * 已申购数
     */
    public int mHasApplyNumber;

    /**
     * 申购数量
     */
    public int mApplyNumber = -1;

    /**
     * 一键申购跳转状态
     */
    public int mApplyStatus = -1;

    /**
     * 申购失败说明
     */
    public String mApplyFailTips;

    /**
     * 一键申购检验新股数据有效性
     * @return 有效性
     */
    public abstract boolean isValid();

    /**
     * 构造参数
     * @return 进行一键申购跳转时的参数
     */
    public abstract String buildOneKeyApplyParam();

    /**
     * Object.clone makes a shallow field copy and throws CloneNotSupportedException unless the
     * concrete subclass implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means two different subclasses are never equal, even when they share
        // a stock code.
        if (o == null || getClass() != o.getClass()) return false;
        ApplyStockModel that = (ApplyStockModel) o;
        // Precondition: mStockCode must be set before an entry is compared or hashed, because it
        // is dereferenced directly here and in hashCode.
        return this.mStockCode.equals(that.mStockCode);
    }

    @Override
    public int hashCode() {
        return mStockCode.hashCode();
    }
}
