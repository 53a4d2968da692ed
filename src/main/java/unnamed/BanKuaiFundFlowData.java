package unnamed;

/**
 * 行情表格数据：各列的数据id，按[行][列在id数组中的位置]存放的文字和颜色，以及行数、列数。
 * 不同页面填写时用的字段名不同（如values、strData、dataStrings），取值方法按填写了的那一组读取。
 */
public class BanKuaiFundFlowData {

    /**列的数据id*/
    public int[] ids;
    public int[] IDs;

    /**[行][列]文字*/
    public String[][] values;
    public String[][] strData;
    public String[][] dataStrings;
    public String[][] texts;
    public String[][] data;

    /**[行][列]颜色*/
    public int[][] colors;
    public int[][] colorData;
    public int[][] dataColors;

    /**行数*/
    public int rowCount;
    public int rows;
    public int dataRowCount;
    public int itemCount;

    /**列数*/
    public int colCount;
    public int cols;

    private int[] idArray() {
        return ids != null ? ids : IDs;
    }

    private String[][] valueArray() {
        if (values != null) {
            return values;
        }
        if (strData != null) {
            return strData;
        }
        if (dataStrings != null) {
            return dataStrings;
        }
        return texts != null ? texts : data;
    }

    private int[][] colorArray() {
        if (colors != null) {
            return colors;
        }
        return colorData != null ? colorData : dataColors;
    }

    /**行数：填写了的行数字段，都没有填写时为文字数组的行数*/
    public int getRowCount() {
        if (rowCount > 0) {
            return rowCount;
        }
        if (rows > 0) {
            return rows;
        }
        if (dataRowCount > 0) {
            return dataRowCount;
        }
        if (itemCount > 0) {
            return itemCount;
        }
        String[][] array = valueArray();
        return array != null ? array.length : 0;
    }

    /**数据id所在的列，没有时为-1*/
    public int indexOfId(int id) {
        int[] array = idArray();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**第row行、数据id为id的文字，没有时为null*/
    public String getValue(int row, int id) {
        String[][] array = valueArray();
        int col = indexOfId(id);
        if (array == null || col < 0 || row < 0 || row >= array.length || array[row] == null
                || col >= array[row].length) {
            return null;
        }
        return array[row][col];
    }

    public String getValueById(int row, int id) {
        return getValue(row, id);
    }

    public String getStringValue(int row, int id) {
        return getValue(row, id);
    }

    public String getCellValue(int row, int id) {
        return getValue(row, id);
    }

    public String getText(int row, int id) {
        return getValue(row, id);
    }

    public String getData(int row, int id) {
        return getValue(row, id);
    }

    /**第row行、数据id为id的颜色，没有时为0*/
    public int getColor(int row, int id) {
        int[][] array = colorArray();
        int col = indexOfId(id);
        if (array == null || col < 0 || row < 0 || row >= array.length || array[row] == null
                || col >= array[row].length) {
            return 0;
        }
        return array[row][col];
    }

    public int getColorById(int row, int id) {
        return getColor(row, id);
    }

    public int getColorValue(int row, int id) {
        return getColor(row, id);
    }

    public int getColorOrZero(int row, Integer id) {
        return id == null ? 0 : getColor(row, id);
    }
}
