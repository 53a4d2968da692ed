/*
 * Holds per-column allocation weights, their precomputed sum and a sign column index, rejecting
 * invalid input at construction.
 */
package unnamed;

/**
 * 按各列分配比例描述的布局
 */
public class CurveLayout {
    public int[] columnAllocation;
    public int totalAllocation;
    public int signColumn;

    /**
     * @param signColumn            符号列，须大于0且小于列数
     * @param columnAllocationPerit 各列的分配比例
     */
    public CurveLayout(int signColumn, int[] columnAllocationPerit) {
        if (columnAllocationPerit == null || columnAllocationPerit.length == 0) {
            throw new IllegalArgumentException("your input columnAllocationPer is error");
        }
        // The sign column must lie in 1..length-1, so at least two columns are needed.
        if (signColumn <= 0 || signColumn >= columnAllocationPerit.length) {
            throw new IllegalArgumentException("your input signColumn is error, signColumn=" + signColumn);
        }
        this.signColumn = signColumn;
        // The array is kept by reference; later edits to it change columnAllocation but not
        // totalAllocation.
        this.columnAllocation = columnAllocationPerit;
        for (int i : columnAllocationPerit) {
            totalAllocation += i;
        }
        // Weights {2,3,5} sum to 10; negative weights pass as long as the sum stays positive.
        if (totalAllocation <= 0) {
            throw new IllegalArgumentException("your input columnAllocationPer is error");
        }
    }

    public int getTotalAllocation() {
        return totalAllocation;
    }

    public int[] getColumnAllocation() {
        return columnAllocation;
    }

    public int getSignColumn() {
        return signColumn;
    }
}
