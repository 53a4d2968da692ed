/*
 * Builds the three switch buttons for the margin-trading buy or sell page. A button's list
 * position is the selected index, and its pageIndex is the page it opens.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成融资融券买卖页的切换按钮。按钮顺序即 "rzrq_multiple_index" 的取值：
 * 0 担保品买卖，1 融资买入/融券卖出，2 买券还券/卖券还款。
 */
public class ButtonModelFactory {

    public List<ButtonModel> createButtonModels(boolean isBuy) {
        List<ButtonModel> models = new ArrayList<ButtonModel>();
        // List order and pageIndex differ, e.g. on the buy side position 0 opens page 4 and
        // position 1 opens page 0.
        if (isBuy) {
            models.add(new ButtonModel(4, "担保品买入"));
            models.add(new ButtonModel(0, "融资买入"));
            models.add(new ButtonModel(3, "买券还券"));
        } else {
            models.add(new ButtonModel(5, "担保品卖出"));
            models.add(new ButtonModel(1, "融券卖出"));
            models.add(new ButtonModel(2, "卖券还款"));
        }
        return models;
    }
}
