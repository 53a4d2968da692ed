/*
 * A dialog row that shows up to four labelled lines of text. onFinishInflate gathers the four
 * child TextViews into textItemViewList in order. setItemValue, which needs that list to be filled
 * first, clears and hides every view. It then splits its input on newlines and fills the views
 * from the top. Each line is reformatted so that its first two characters become a label followed
 * by a colon, and the rest is coloured.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 一键申购确认弹窗的内容项
 */
public class OneKeyApplyConfirmDialogItem extends RelativeLayout {

    // 显示内容
    public ArrayList<TextView> textItemViewList = new ArrayList<TextView>();

    public OneKeyApplyConfirmDialogItem(Context context) {
        super(context);
    }

    public OneKeyApplyConfirmDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 在前两个字后加冒号，并给其后的内容设置颜色和常规字体
     */
    private SpannableStringBuilder getSpannbleString(String originStr, int colorId) {
        // For example, "AB123" becomes "AB: 123". Input shorter than two characters makes
        // substring throw.
        String str = originStr.substring(0, 2) + ": " + originStr.substring(2, originStr.length());
        SpannableStringBuilder spStr = new SpannableStringBuilder(str);
        // Index 3 skips the two label characters, the colon and the space, so only the value is
        // coloured and set to a normal style.
        spStr.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId)), 3,
                str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new StyleSpan(Typeface.NORMAL), 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The order of these adds maps line i of the content to item(i+1).
        textItemViewList.add((TextView) findViewById(R.id.item1));
        textItemViewList.add((TextView) findViewById(R.id.item2));
        textItemViewList.add((TextView) findViewById(R.id.item3));
        textItemViewList.add((TextView) findViewById(R.id.item4));
    }

    /**
     * 显示具体内容
     * 
     * @param content 以换行分隔的内容，最多显示4行
     */
    public void setItemValue(String content) {
        // Every view is reset first, so lines left over from an earlier, longer call do not stay
        // visible.
        for (TextView itemView : textItemViewList) {
            itemView.setText("");
            itemView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            String[] strArray = content.split("\\n");
            int arrayLength = strArray.length;
            // At most 4 lines are shown because only 4 TextViews exist; extra lines are dropped.
            // Views for missing lines stay cleared and hidden.
            for (int i = 0; i < arrayLength && i < 4; i++) {
                TextView TextView = textItemViewList.get(i);
                TextView.setVisibility(View.VISIBLE);
                // This base colour shows only on the unspanned label, because the span overrides
                // the colour of the value.
                TextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
                if (i < 2) { //前两行的内容
                    TextView.setText(getSpannbleString(strArray[i], R.color.apply_text_dark_color));
                }else {
                    TextView.setText(getSpannbleString(strArray[i], R.color.new_yellow));
                }
            }
        }
    }
}
