/*
 * ArrayList of CurveItemModel whose isReady only reports whether any item has been added.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 分时/K线浮窗和指标文字的显示数据：按显示顺序排列的若干项(标题、数值及颜色)
 */
public class CurveModelList extends ArrayList<CurveItemModel> {

    /**
     * 填入数据后才可显示
     */
    public boolean isReady() {
        return !isEmpty();
    }
}
