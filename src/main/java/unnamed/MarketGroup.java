/*
 * One single-choice group of sort options, made of a title, MarketItem entries and the selected
 * index. Only the index is stored, so the checked tests compare positions and getSelectTitle looks
 * the item up by index. Several methods are aliases of one another.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 排序选择列表中的一组：组标题、可选项及当前选中项（单选）
 */
public class MarketGroup {

    private String title;
    private ArrayList<MarketItem> items;
    private int selectedIndex = 0;

    public MarketGroup(String title, ArrayList<MarketItem> items) {
        this.title = title;
        // A null list is replaced by an empty one, so size and bounds checks never meet null.
        this.items = items != null ? items : new ArrayList<MarketItem>();
    }

    public String getTitle() {
        return title;
    }

    public void setSelectedIndex(int selectedIndex) {
        // There is no range check here: an out-of-range index is stored as given, after which
        // getSelectTitle returns an empty string because getItem returns null.
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MarketItem getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getChildCount() {
        return getItemCount();
    }

    public boolean isItemChecked(int index) {
        return index == selectedIndex;
    }

    public boolean isChecked(int index) {
        return isItemChecked(index);
    }

    /** 当前选中项的名称，无选中项时为空串 */
    public String getSelectTitle() {
        MarketItem item = getItem(selectedIndex);
        return item != null ? item.getName() : "";
    }

    public String getSelectedTitle() {
        return getSelectTitle();
    }
}
