/*
 * Fills a six-row key/value panel from parsed items and colors it by order side. setModelValues is
 * the only entry point: item i's key and value go into the i-th title and value TextViews named by
 * the two id arrays, then theme colors and the background are applied.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class WeituoUsWithdrawalDialogView extends RelativeLayout {

    /**
     * 买
     */
    public static final String BUY = "买";
    /**
     * Index i pairs with index i of VALUE_TXT_IDS and with item i of the model list, so all three
     * must stay six long and in the same order.
     */
    public final int[] TITLE_TXT_IDS = {R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5, R.id.title6};
    public final int[] VALUE_TXT_IDS = {R.id.value1, R.id.value2, R.id.value3, R.id.value4, R.id.value5, R.id.value6};

    public WeituoUsWithdrawalDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeituoUsWithdrawalDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoUsWithdrawalDialogView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setModelValues(List<WeituoUsWithdrawalsView.ItemData> modelValues, boolean isBuy) {

        TextView textView = null;
        int colorTitle = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int colorContent = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // Any other count, including null or empty, leaves the panel and its background as
        // inflated.
        if (modelValues != null && modelValues.size() == 6) {
            for (int i = 0; i < modelValues.size(); i++) {
                WeituoUsWithdrawalsView.ItemData model = modelValues.get(i);
                // A null item is skipped, so its two TextViews keep their inflated text.
                if (model == null) {
                    continue;
                }
                String title = model.getKey();
                String value = model.getValue();
                textView = (TextView) findViewById(TITLE_TXT_IDS[i]);
                textView.setText(title);
                textView.setTextColor(colorContent);


                textView = (TextView) findViewById(VALUE_TXT_IDS[i]);
                textView.setText(value);
                // Only the fifth and sixth values take the side color, new_red when isBuy and
                // new_blue otherwise.
                if (i >= 4) {
                    textView.setTextColor(isBuy ? ThemeManager.getColor(getContext(), R.color.new_red) : ThemeManager.getColor(getContext(), R.color.new_blue));
                } else {
                    textView.setTextColor(colorTitle);
                }

            }
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }

    }


}
