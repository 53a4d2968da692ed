/*
 * Builds StockInfoItem lists from a string-array resource whose entries have the form
 * name_title_index or name_title_index_tag. It then fills each item's content from a
 * StuffTableStruct or a StuffCtrlStruct by index, and reads or writes content by tag. The parse
 * step must run first, because both fill steps look up data through the parsed index.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

public class StockInfoItems {

    public static List<StockInfoItem> parseConfigList(Context context, int resId) {
        String[] configs = context.getResources().getStringArray(resId);
        if (configs == null || configs.length == 0) {
            // Returns null only when the resource array is empty. If every entry is malformed, the
            // result is an empty list instead.
            return null;
        }
        List<StockInfoItem> infoItemList = new ArrayList<>();
        for (String config : configs) {
            // For example, "price_Price_10_p" gives name price, title Price, index 10 and tag p.
            // String.split drops trailing empty parts, so "a_b_" yields two parts and is skipped.
            // Parts after the fourth are ignored.
            String[] res = config.split("_");
            if (res.length < 3) {
                continue;
            }
            StockInfoItem infoItem = new StockInfoItem();
            infoItem.name = res[0];
            infoItem.title = res[1];
            if (!TextUtils.isEmpty(res[2])) {
                // A non-numeric index throws NumberFormatException. An empty index part leaves the
                // item's default index unchanged.
                infoItem.index = Integer.parseInt(res[2]);
            }
            if (res.length >= 4) {
                infoItem.tag = res[3];
            }
            infoItemList.add(infoItem);
        }
        return infoItemList;
    }

    public static void fillFromTable(@NonNull List<StockInfoItem> infoItemList, @NonNull StuffTableStruct stuffTableStruct) {
        for (StockInfoItem item : infoItemList) {
            String[] datas = stuffTableStruct.getData(item.index);
            // Only the first value of the column is used. A null or empty column leaves the
            // previous content in place.
            if (datas != null && datas.length > 0) {
                item.content = datas[0];
            }
        }
    }

    public static void fillFromCtrl(@NonNull List<StockInfoItem> infoItemList, @NonNull StuffCtrlStruct ctrlStruct) {
        for (StockInfoItem item : infoItemList) {
            // Content is overwritten with whatever the control returns, even null.
            item.content = ctrlStruct.getCtrlContent(item.index);
        }
    }

    public static void setContentByKey(@NonNull List<StockInfoItem> infoItemList, String content, String key) {
        for (StockInfoItem item : infoItemList) {
            // Only the first item with a matching tag changes. TextUtils.equals treats two nulls
            // as equal, so a null key matches the first untagged item.
            if (TextUtils.equals(item.tag, key)) {
                item.content = content;
                break;
            }
        }
    }

    public static String getContentByKey(@NonNull List<StockInfoItem> infoItemList, String key) {
        for (StockInfoItem item : infoItemList) {
            if (TextUtils.equals(item.tag, key)) {
                return item.content;
            }
        }
        // Returns null when no item has the tag.
        return null;
    }
}
