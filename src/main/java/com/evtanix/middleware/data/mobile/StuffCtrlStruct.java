package com.evtanix.middleware.data.mobile;

import java.util.Hashtable;

import unnamed.StuffBaseStruct;

/**
 * desc   :作为控件内部统一数据结构
 */
public class StuffCtrlStruct extends StuffBaseStruct {
    /**
     * Fixed serialization id; changing it makes earlier serialized instances of this class fail to
     * deserialize.
     */
    public static final long serialVersionUID = 9057473630280382032L;
    /**
     * Sentinel for ctrlCount meaning no valid count; nothing in this class assigns it, so callers
     * must set it themselves.
     */
    public static final int INVALID_CTRL_COUNT = -1;
    public int ctrlCount;
    //ListView TableView 的焦点当前索引
    public int focusIndex;
    //数据内容，二级key 为控件索引，value格式为控件索引对应的字符串
    public Hashtable<Integer, String> contentTable;
    //数据颜色，二级key 为控件索引，value格式为控件索引对应的颜色
    public Hashtable<Integer, Integer> colorTable;
    //数据类型，二级key 为控件索引，value格式为控件索引对应的控件类型
    public Hashtable<Integer, Integer> typeTable;

    /**
     * 根据索引 获取对应的控件颜色
     *
     * @param ctrlIndex 控件索引
     * @return {@link #colorTable} 保留的颜色值， 若颜色表为空或则根据索引找不到对应的颜色值，
     *         返回0表示异常
     */
    public int getCtrlColor(int ctrlIndex){
        // A null or empty table short-circuits to the fallback, so the lookup never throws on a
        // missing table.
        if (colorTable != null && colorTable.size() > 0) {
            Object obj = colorTable.get(ctrlIndex);
            // A missing key gives null, which fails instanceof, so absent colors also fall through
            // to 0.
            if (obj instanceof Integer) {
                return (Integer) obj;
            }
        }
        // Zero doubles as the error value, so a real color stored as 0 cannot be told apart from a
        // missing one.
        return 0;

    }

    /**
     * 根据索引 获取对应的控件内容
     *
     * @param ctrlIndex 控件索引
     * @return {@link #contentTable} 保留的控件内容，若内容表为空或
     *         则根据索引找不到对应的控件内容，返回null表示异常
     */
    public String getCtrlContent(int ctrlIndex){

        if (contentTable != null && contentTable.size() > 0) {
            Object obj = contentTable.get(ctrlIndex);
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        // Callers must null-check; an absent key and a missing table both end here.
        return null;
    }

    /**
     * 获取保存的控件数据中 有效的控件个数
     */
    public int getCtrlCount() {
        return ctrlCount;
    }

    /**
     * 设置保留的控件总数
     */
    public void setCtrlCount(int ctrlCount) {
        this.ctrlCount = ctrlCount;
    }


    /**
     * 获取当前焦点索引
     */
    public int getFocusIndex() {
        return focusIndex;
    }

    /**
     * 获取控件索引对应的控件类型
     * @param ctrlIndex 控件所在的索引
     * @return 对应的控件类型，0表示异常
     */
    public int getCtrlType(int ctrlIndex) {
        if (null != typeTable && typeTable.size() > 0) {
            Object obj = typeTable.get(ctrlIndex);
            if (obj instanceof Integer) {
                return (Integer) obj;
            }

        }
        // As with color, a stored type of 0 looks the same as a failed lookup.
        return 0;
    }


}
