/*
 * Holds a styled row title and its column items; both public fields keep the references passed in
 * and can be reassigned.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/**
 * 投票结果列表中一行的详情：标题文字及各列的内容
 */
public class ItemDetailStruct {

    public SpannableStringBuilder spannableText;
    public ArrayList<ColumnItem> columnItems;

    public ItemDetailStruct(SpannableStringBuilder spannableText, ArrayList<ColumnItem> columnItems) {
        this.spannableText = spannableText;
        this.columnItems = columnItems;
    }
}
