/*
 * Shows one value from a table reply in a linear layout, with thousands grouping and as many
 * decimals as the incoming text has, or "--" when that field is absent. The three request fields
 * are set in initRequest, the views are bound and coloured after inflation, and each reply then
 * updates the value text.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.StringUtils4;

public class OTCZC extends MLinearLayout {
    public TextView zc;

    public OTCZC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initRequest() {
        this.FRAME_ID = 2605;
        this.PAGE_ID = 1807;
        this.Default_Request = "reqctrl=2012";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        zc = (TextView) findViewById(R.id.zichang);
        // initTheme colours zc, so it must run after zc is bound.
        initTheme();
    }

    private void initTheme(){
        zc.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        int normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView tempTv = (TextView) findViewById(R.id.zichan_text);
        tempTv.setTextColor(normalColor);

    }


    @Override
    public void handleTableDataReply(StuffTableStruct data) {
        super.handleTableDataReply(data);

        // Only the first entry of the field's array is shown.
        if (data.getData(0x8f11) != null) {
            zc.setText(getFormatString(data.getData(0x8f11)[0]));
        } else {
            zc.setText("--");
        }

    }


    //处理千分位
    private String getFormatString(String value) {
        // Null or empty text is returned unchanged rather than formatted.
        if (StringUtils4.isEmpty(value))
            return value;

        String reg = ",###";
        int index = -1;
        // For "12345.60" the fraction has 2 digits, giving pattern ",##0.00"; "1234" or "5." keep
        // ",###".
        if (value.contains(".")) {
            index = value.substring(value.indexOf(".") + 1).length();
            if (index > 0) {
                reg = ",##0.";
                for (int i = 0; i < index; i++) {
                    reg += "0";
                }
            }
        }
        DecimalFormat df1 = new DecimalFormat(reg);
        // Double.parseDouble throws NumberFormatException if the text is not numeric.
        return df1.format(Double.parseDouble(value));
    }


}
