package unnamed;

import java.util.ArrayList;

/**
 * 分时/K线浮窗和指标文字的显示数据：按显示顺序排列的若干项(标题、数值及颜色)
 */
public class CurveModelList extends ArrayList<CurveItemModel> {

    /** 与各项对应的曲线 */
    private final ArrayList<CurveSeries> series = new ArrayList<CurveSeries>();

    private boolean filled = true;

    /**
     * 填入数据后才可显示
     */
    public boolean isReady() {
        return filled && !isEmpty();
    }

    public void add(CurveSeries curveSeries, CurveItemModel item) {
        series.add(curveSeries);
        add(item);
    }

    /** 项数 */
    public int getCount() {
        return Math.min(size(), series.size());
    }

    public CurveSeries getSeries(int index) {
        return series.get(index);
    }

    public CurveItemModel getItem(int index) {
        return get(index);
    }

    /** 本次是否填入了数据 */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }
}
