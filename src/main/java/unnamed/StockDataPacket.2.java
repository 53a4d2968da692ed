package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A given fieldId may have both a string array and an int array, stored separately. put replaces
 * any earlier value, and get returns null when the field is missing.
 */
public class StockDataPacket {
    // 使用Map存储不同类型的字段
    public Map<Integer, String[]> stringArrays = new HashMap<Integer, String[]>();
    public Map<Integer, int[]> intArrays = new HashMap<Integer, int[]>();
    
    // 存储字符串数组
    public void putStringArray(int fieldId, String[] value) {
        stringArrays.put(Integer.valueOf(fieldId), value);
    }

    // 获取字符串数组
    public String[] getStringArray(int fieldId) {
        return stringArrays.get(Integer.valueOf(fieldId));
    }

    // 存储整型数组
    public void putIntArray(int fieldId, int[] value) {
        intArrays.put(Integer.valueOf(fieldId), value);
    }

    // 获取整型数组
    public int[] getIntArray(int fieldId) {
        return intArrays.get(Integer.valueOf(fieldId));
    }

    // 获取字符串数组字段的个数
    public int size() {
        // Counts only string-array fields; int arrays are not included.
        return stringArrays.size();
    }
}
