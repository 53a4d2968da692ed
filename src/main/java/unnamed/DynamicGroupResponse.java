/*
 * Reply holding a dynamic group's stocks; toString prints only the stock count, which is 0 when
 * data or its list is missing.
 */
package unnamed;

import java.util.List;

/**
 * 按选股条件取动态分组成分股的应答(JSON)
 */
public class DynamicGroupResponse {

    public Data data;

    public static class Data {
        public List<GroupStockEntry> stocks;
    }

    @Override
    public String toString() {
        return "DynamicGroupResponse{stocks=" + (data == null || data.stocks == null ? 0 : data.stocks.size()) + "}";
    }
}
