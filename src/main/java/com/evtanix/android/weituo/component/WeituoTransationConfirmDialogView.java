/*
 * Fills a confirmation layout from label/value rows, putting each value into the text view whose
 * label matches. onFinishInflate must bind the value views before setDataView runs. setDataView
 * applies theme colors, optionally replaces the tip text, and then fills the rows.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class WeituoTransationConfirmDialogView extends RelativeLayout {
    public static final String VALUE_TRANSATION_CONFIRM_ACCOUNT = "账户";
    public static final String VALUE_TRANSATION_CONFIRM_CODE = "代码";
    public static final String VALUE_TRANSATION_CONFIRM_NAME = "名称";
    public static final String VALUE_TRANSATION_CONFIRM_NUMBER = "数量";
    public static final String VALUE_TRANSATION_CONFIRM_PRICE = "价格";
    public TextView mAccountValue;
    public TextView mConfirmTips;
    public TextView mNumber;
    public TextView mPrice;
    public TextView mStockCode;
    public TextView mStockName;

    public WeituoTransationConfirmDialogView(Context context) {
        super(context);
    }

    public WeituoTransationConfirmDialogView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WeituoTransationConfirmDialogView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * A null list leaves every value unchanged, and rows with fewer than two entries are skipped.
     */
    private void fillView(List<String[]> list) {
        if (list != null) {
            for (String[] row : list) {
                if (row.length > 1) {
                    setView(row);
                }
            }
        }
    }

    private void initTheme() {
        // The first color goes to the account, name and code values. The second goes to every
        // label and to the tip. Price and number values are colored by the caller.
        int color = ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.wt_account_text_color);
        ((TextView) findViewById(R.id.account)).setTextColor(color2);
        ((TextView) findViewById(R.id.stock_name)).setTextColor(color2);
        ((TextView) findViewById(R.id.stock_code)).setTextColor(color2);
        ((TextView) findViewById(R.id.price)).setTextColor(color2);
        ((TextView) findViewById(R.id.number)).setTextColor(color2);
        this.mConfirmTips.setTextColor(color2);
        this.mAccountValue.setTextColor(color);
        this.mStockName.setTextColor(color);
        this.mStockCode.setTextColor(color);
    }

    private void initView() {
        this.mAccountValue = (TextView) findViewById(R.id.account_value);
        this.mStockName = (TextView) findViewById(R.id.stock_name_value);
        this.mStockCode = (TextView) findViewById(R.id.stock_code_value);
        this.mPrice = (TextView) findViewById(R.id.price_value);
        this.mNumber = (TextView) findViewById(R.id.number_value);
        this.mConfirmTips = (TextView) findViewById(R.id.confirm_tips);
    }

    /**
     * Matching is exact on the label text, and the first match wins. Unknown labels are ignored,
     * and a repeated label overwrites the earlier value.
     */
    private void setView(String[] row) {
        if (TextUtils.equals(row[0], VALUE_TRANSATION_CONFIRM_ACCOUNT)) {
            this.mAccountValue.setText(row[1]);
            return;
        }
        if (TextUtils.equals(row[0], VALUE_TRANSATION_CONFIRM_NAME)) {
            this.mStockName.setText(row[1]);
            return;
        }
        if (TextUtils.equals(row[0], VALUE_TRANSATION_CONFIRM_CODE)) {
            this.mStockCode.setText(row[1]);
            return;
        }
        if (TextUtils.equals(row[0], VALUE_TRANSATION_CONFIRM_NUMBER)) {
            this.mNumber.setText(row[1]);
        } else if (TextUtils.equals(row[0], VALUE_TRANSATION_CONFIRM_PRICE)) {
            this.mPrice.setText(row[1]);
        }
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The int is a color resource id, resolved through the theme and applied after initTheme so it
     * sets the price and number colors. An empty or null tip keeps the layout's own text.
     */
    public void setDataView(List<String[]> list, String str, int i) {
        initTheme();
        this.mPrice.setTextColor(ThemeManager.getColor(getContext(), i));
        this.mNumber.setTextColor(ThemeManager.getColor(getContext(), i));
        if (!TextUtils.isEmpty(str)) {
            this.mConfirmTips.setText(str);
        }
        fillView(list);
    }
}
