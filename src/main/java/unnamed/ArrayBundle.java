package unnamed;

/**
 * Array数据
 */
public class ArrayBundle {
    /**
     * int[]值数组
     */
    public int[] values;
    /**
     * String[]名称数组
     */
    public String[] names;
    /**
     * 数量
     */
    public int count;
}
