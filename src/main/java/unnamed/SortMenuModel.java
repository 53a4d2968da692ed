/*
 * Builds the two-column data for a sort menu from Android resource arrays and restores which entry
 * of each column was last selected. The constructor first reads saved selections for the given
 * type from the "_sp_hexin_table" preferences, then builds the item lists, so the indexes are
 * ready when groups are created. Column one pairs group names with group ids, column two pairs
 * sub-titles with sub-ids, and each title becomes a MarketGroup over the list at the same
 * position.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class SortMenuModel {
    public Context context;
    /**
     * Fallback sort id for type 4952, used when nothing is saved or the saved id is 34313.
     */
    public int defaultOrderId = 34818;
    public int[] groupIds;
    public int[] subGroupIds;
    public String[] groupNames;
    public String[] subTitles;
    public String[] titles;
    public int titleArrayRes;
    public int groupNamesRes;
    public int groupIdsRes;
    public int subTitleRes;
    public int subIdsRes;
    public ArrayList<MarketGroup> groups;
    public ArrayList<ArrayList<MarketItem>> groupLists;
    public ArrayList<MarketItem> firstGroupItems;
    public ArrayList<MarketItem> secondGroupItems;

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int sortType;
    public  int orderById;
    public int groupOneSelectIndex = 0;
    public int groupTwoSelectIndex = 0;

    public SortMenuModel(Context context, int titleArrayRes, int groupNamesRes, int groupIdsRes, int subTitleRes,
                         int subIdsRes, int type) {
        this.context = context;
        this.titleArrayRes = titleArrayRes;
        this.groupNamesRes = groupNamesRes;
        this.groupIdsRes = groupIdsRes;
        this.subTitleRes = subTitleRes;
        this.subIdsRes = subIdsRes;
        this.sortType = type;
        // Must run before initLists, because initLists copies the two select indexes into the
        // groups it creates.
        restoreSelectIndexes(type);
        initLists();
    }

    private void restoreSelectIndexes(int type) {
        // Loaded here because the id search below needs it; initLists loads it again.
        subGroupIds = context.getResources().getIntArray(subIdsRes);
        if (type == 4952) {
            // 板块
            groupOneSelectIndex = readPrefInt("bankuai_group1_select_index");
            orderById = SharedPrefUtils.getInt(context, "_sp_hexin_table",
                    "bankuai_order_by_id", defaultOrderId);
            // A saved 34313 is swapped for the default, so it never becomes the selected sub-id.
            if (orderById == 34313) {
                orderById = defaultOrderId;
            }
            // The second column's index is the position of the saved id in the sub-id array; for
            // ids {10, 20, 30} and a saved 20 it is 1, and an id not found leaves it 0.
            for (int i = 0; i < subGroupIds.length; i++) {
                if (orderById == subGroupIds[i]) {
                    groupTwoSelectIndex = i;
                    break;
                }
            }
        } else {
            // Types 4828, 4829 and 4830 read their own keys with a default id of 0; any other type
            // leaves both indexes and orderById at 0.
            switch (type) {
                case 4828:
                    // 个股
                    groupOneSelectIndex = readPrefInt("gg_dde_group1_select_index");
                    orderById = SharedPrefUtils.getInt(context, "_sp_hexin_table",
                            "zjlx_gg_order_by_id", 0);
                    for (int i = 0; i < subGroupIds.length; i++) {
                        if (orderById == subGroupIds[i]) {
                            groupTwoSelectIndex = i;
                            break;
                        }
                    }
                    break;
                case 4829:
                    // 板块资金
                    groupOneSelectIndex = readPrefInt("bankuai_dde_group1_select_index");
                    orderById = SharedPrefUtils.getInt(context, "_sp_hexin_table",
                            "zjlx_bankuai_order_by_id", 0);
                    for (int i = 0; i < subGroupIds.length; i++) {
                        if (orderById == subGroupIds[i]) {
                            groupTwoSelectIndex = i;
                            break;
                        }
                    }
                    break;
                case 4830:
                    // 即时资金
                    groupOneSelectIndex = readPrefInt("jishi_dde_group1_select_index");
                    orderById = SharedPrefUtils.getInt(context, "_sp_hexin_table",
                            "zjlx_liquidity_order_by_id", 0);
                    for (int i = 0; i < subGroupIds.length; i++) {
                        if (orderById == subGroupIds[i]) {
                            groupTwoSelectIndex = i;
                            break;
                        }
                    }
                    break;
            }
        }
    }

    private int readPrefInt(String key) {
        // Missing keys read as 0, which selects the first entry.
        return SharedPrefUtils.getInt(context, "_sp_hexin_table", key, 0);
    }

    private void initLists() {
        groupLists = new ArrayList<ArrayList<MarketItem>>();
        firstGroupItems = new ArrayList<MarketItem>();
        groupNames = context.getResources().getStringArray(groupNamesRes);
        groupIds = context.getResources().getIntArray(groupIdsRes);
        // 第一部分的名字数据为groupNames,id为groupIds
        for (int i = 0; i < groupNames.length; i++) {
            MarketItem t = new MarketItem(groupIds[i], groupNames[i]);
            firstGroupItems.add(t);
        }
        // 第二部分的名字为subTitles，id为subIds
        secondGroupItems = new ArrayList<MarketItem>();
        subTitles = context.getResources().getStringArray(subTitleRes);
        subGroupIds = context.getResources().getIntArray(subIdsRes);
        // Same length rule: subGroupIds needs at least as many entries as subTitles.
        for (int i = 0; i < subTitles.length; i++) {
            MarketItem t = new MarketItem(subGroupIds[i], subTitles[i]);
            secondGroupItems.add(t);
        }
        groupLists.add(firstGroupItems);
        groupLists.add(secondGroupItems);
        titles = context.getResources().getStringArray(titleArrayRes);
        groups = new ArrayList<MarketGroup>();
        // Titles index into groupLists, which holds two lists, so titles may have at most two
        // entries; only those two groups get a restored selection.
        for (int i = 0; i < titles.length; i++) {
            MarketGroup group = new MarketGroup(titles[i], groupLists.get(i));
            if (i == 0) {
                group.setSelectedIndex(groupOneSelectIndex);
            } else if (i == 1) {
                group.setSelectedIndex(groupTwoSelectIndex);
            }
            groups.add(group);
        }
    }

    public ArrayList<MarketGroup> getGroups() {
        return groups;
    }
}
