/*
 * Drives the convertible-bond subscription dialog. When the base dialog view asks for the end
 * check, every item still marked in progress is marked failed. If any item succeeded and a data
 * process has been set, a three-line tip is built from that process's value map, with only its
 * last line colored. Titles are handed to the base class through getTitle and can be swapped whole
 * through setTitle, and setDataProcess has to be called before the end check or no tip appears.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.collection.SimpleArrayMap;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;
import com.evtanix.plat.android.R;

/**
 * @Description : 申购的弹框view
 */
public class KzzApplyDialogView extends BaseProcessDialogView<KzzModel> {

    /**
     * The base class reads these two titles through getTitle, and setTitle replaces the whole
     * array rather than single entries.
     */
    public String[] TITLES = {"正在申购", "申购结果"};
    public KzzApplyDataProcess dataProcess;

    public final String TIPS_FORMAT = "在%s将可以查看配号结果。\n在%s将可以查看中签结果。";

    public final String TIPS_FORMAT2 = "\n\n若您中签新债，请确保在中签日16：00前账户有足额资金认购交款！";

    public KzzApplyDialogView(Context context) {
        super(context);
    }

    public KzzApplyDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void checkApplyStockListForEnd() {
        boolean isApplySuccess = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            KzzModel model = adapter.getItem(i);
            // entries still in progress (1) are marked -1; 2 means applied successfully
            if (model.mApplyStatus == 1) {
                model.mApplyStatus = -1;
            } else if (model.mApplyStatus == 2) {
                isApplySuccess = true;
            }
        }
        // Without a success or without a data process, the tip area is not set here at all.
        if (isApplySuccess && dataProcess != null) {
            SimpleArrayMap<String, String> valueMap = dataProcess.getValueMap();
            // SimpleArrayMap.get returns null for a missing key, and string concatenation then
            // writes the text "null" into the tip.
            String info1 = valueMap.get("string_match_result") + "\r\n";
            
            String info2 = valueMap.get("string_winning_result") + "\r\n";

            String info3 = valueMap.get("string_pay_result");

            // Only the pay line is colored: start is the length of the first two lines including
            // their "\r\n", end is the total length, so with lengths 10, 12 and 8 the span covers
            // 22 to 30.
            setPeiHaoAndZhongQianTips(getSpannbleString(info1+info2+info3, (info1+info2).length(), (info1+info2+info3).length(),R.color.blue_color));
        }
    }

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the range's end take the color, while text
     * inserted at its start does not.
     */
    private SpannableStringBuilder getSpannbleString(String content, int start, int end, int colorId) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId)), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public String[] getTitle() {
        return TITLES;
    }

    public void setTitle(String[] title) {
        this.TITLES = title;
    }

    public void setDataProcess(KzzApplyDataProcess dataProcess) {
        this.dataProcess = dataProcess;
    }
}
