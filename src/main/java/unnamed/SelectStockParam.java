/*
 * Immutable pair of ints set in the constructor; parentId and subType have getters only.
 */
package unnamed;

/**
 * 跳转选股结果页的参数：所属选股组件id与选股条件编号
 */
public class SelectStockParam {

    private int parentId;
    private int subType;

    public SelectStockParam(int parentId, int subType) {
        this.parentId = parentId;
        this.subType = subType;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSubType() {
        return subType;
    }
}
