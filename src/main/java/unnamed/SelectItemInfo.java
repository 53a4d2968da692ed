/*
 * Reads the current selection from a two-group expandable list and caches the sort parameters
 * derived from it. computeOrder must run before the getters, which until then return null or 0. It
 * expects adapter groups 0 and 1 to be MarketGroup instances.
 */
package unnamed;

import android.widget.ExpandableListAdapter;

import com.evtanix.android.component.TwoGroupAssociatedExpandableList;

/**
 * 两组排序选择列表的当前选择：第一组为升降序，第二组为排序列。
 * computeOrder() 读取列表当前的选择，之后各 getter 返回其结果。
 */
public class SelectItemInfo {

    private TwoGroupAssociatedExpandableList list;
    private String order;
    private String orderBy;
    private int orderById;
    private int group1Index;
    private int group2Index;

    public SelectItemInfo(TwoGroupAssociatedExpandableList list) {
        this.list = list;
    }

    /**
     * 由两组的选中项生成请求参数 "sortorder=升降序id\nsortid=排序列id"
     */
    public void computeOrder() {
        ExpandableListAdapter adapter = list.mList.getExpandableListAdapter();
        MarketGroup sortGroup = (MarketGroup) adapter.getGroup(0);
        MarketGroup orderGroup = (MarketGroup) adapter.getGroup(1);
        group1Index = sortGroup.getSelectedIndex();
        group2Index = orderGroup.getSelectedIndex();
        MarketItem sortItem = sortGroup.getItem(group1Index);
        MarketItem orderItem = orderGroup.getItem(group2Index);
        // If no item exists at the selected index, the raw index becomes the order id, and the
        // sort column falls back to id 0 and an empty name. For example, indexes 1 and 3 whose
        // items have ids 1 and 7 give "sortorder=1\nsortid=7".
        int sortOrder = sortItem != null ? sortItem.getId() : group1Index;
        orderById = orderItem != null ? orderItem.getId() : 0;
        orderBy = orderItem != null ? orderItem.getName() : "";
        order = "sortorder=" + sortOrder + "\n" + "sortid=" + orderById;
    }

    public String getOrder() {
        return order;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getOrderById() {
        return orderById;
    }

    public int getGroup1Index() {
        return group1Index;
    }

    public int getGroup2Index() {
        return group2Index;
    }
}
