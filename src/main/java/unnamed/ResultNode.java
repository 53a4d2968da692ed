package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务端XML数据的一个节点：节点自身的属性，以及若干行记录（每行是子元素的属性，按列名取值）
 */
public class ResultNode extends ParseResult {

    /** 节点自身的属性 */
    public Map<String, String> attributes = new HashMap<String, String>();

    /** 各行记录 */
    public List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    public void addRow(Map<String, String> row) {
        rows.add(row);
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * 节点属性；节点上没有时取第一行记录中的值
     */
    public String getValue(String key) {
        String value = attributes.get(key);
        if (value == null && !rows.isEmpty()) {
            value = rows.get(0).get(key);
        }
        return value;
    }

    /**
     * 各行记录中该列的值（没有的行为""）；没有记录而节点上有该属性时返回只含属性值的数组
     */
    public String[] getValues(String column) {
        if (rows.isEmpty()) {
            String value = attributes.get(column);
            return value == null ? new String[0] : new String[]{value};
        }
        String[] values = new String[rows.size()];
        for (int i = 0; i < values.length; i++) {
            String value = rows.get(i).get(column);
            values[i] = value == null ? "" : value;
        }
        return values;
    }

    public String[] getAttributes(String column) {
        return getValues(column);
    }

    public String[] getColumn(String column) {
        return getValues(column);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getItemCount() {
        return rows.size();
    }

    /**
     * 各行记录中出现过的列数
     */
    public int getColumnCount() {
        Set<String> columns = new LinkedHashSet<String>();
        for (Map<String, String> row : rows) {
            columns.addAll(row.keySet());
        }
        return columns.size();
    }
}
