/*
 * Holds the usage response: data wraps the list of UseNumItem entries. date can be written through
 * setDate but is not read anywhere in this class.
 */
package unnamed;

import java.util.List;

/**
 * 条件单“人在用”统计（功能号 700017 的应答），data.list 为各条件的使用人数；
 * date 为写入本地缓存时的交易日，用于判断缓存是否为当日数据
 */
public class UseNumData {
    private String date;
    private UseNumList data;

    public UseNumList getData() {
        return data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static class UseNumList {
        private List<UseNumItem> list;

        public List<UseNumItem> getList() {
            return list;
        }
    }
}
