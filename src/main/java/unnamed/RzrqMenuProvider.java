/*
 * Builds the buy-page or sell-page menu list from a string-array resource, creating one ItemRecord
 * per valid entry.
 */
package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券列表菜单获取接口
 */
public class RzrqMenuProvider {

    public List<ItemRecord> getMenuItems(boolean isBuy) {
        List<ItemRecord> list = new ArrayList<>();
        int id = isBuy ? R.array.rzrq_buy_page_menu : R.array.rzrq_sell_page_menu;
        String[] menuArrayStr = HexinApplication.getHxApplication().getResources().getStringArray(id);
        for (int i = 0; i < menuArrayStr.length; i++) {
            // Each entry is split on ':', and only entries with exactly three parts are kept. The
            // first part becomes the label and the second is parsed as the value, with -1 as the
            // default argument; the third is not read. For example, "A:12:x" gives label A and
            // value 12.
            String[] split = menuArrayStr[i].split(":");
            if (split.length == 3) {
                ItemRecord itemRecord = new ItemRecord();
                itemRecord.label = split[0];
                itemRecord.value = NumberParser.parseInt(split[1],-1);
                list.add(itemRecord);
            }
        }
        return list;
    }
}
