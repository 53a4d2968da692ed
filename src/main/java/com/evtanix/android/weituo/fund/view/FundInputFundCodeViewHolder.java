/*
 * Keeps direct references to the child views of one RecyclerView row: a code title, a code input,
 * a name label and a query button. The constructor looks each view up once by id, so binding code
 * can use the public fields directly. initTheme reads every colour from ThemeManager at the moment
 * it is called. The row background uses the common background colour, every text uses the dark
 * text colour, and only the input hint uses the light one.
 */
package com.evtanix.android.weituo.fund.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 理财-输入股票代码区域创建viewHolder布局
 */
public class FundInputFundCodeViewHolder extends RecyclerView.ViewHolder {
    public View mItemView;
    public TextView mTVStockCodeTitle;
    public EditText mETStockCode;
    public TextView mTVStockName;
    public Button mBtnQuery;

    public FundInputFundCodeViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mTVStockCodeTitle = itemView.findViewById(R.id.tv_stock_code_title);
        mETStockCode = itemView.findViewById(R.id.et_stock_code);
        mTVStockName = itemView.findViewById(R.id.tv_stock_name);
        mBtnQuery = itemView.findViewById(R.id.btn_query);
    }

    public void initTheme(){
        HexinApplication hexinApplication = HexinApplication.getHxApplication();
        int dark = ThemeManager.getColor(hexinApplication, R.color.text_dark_color);
        int light = ThemeManager.getColor(hexinApplication,R.color.text_light_color);
        mItemView.setBackgroundColor(ThemeManager.getColor(hexinApplication,R.color.hxui_common_color_bg));
        mTVStockCodeTitle.setTextColor(dark);
        mTVStockName.setTextColor(dark);
        mETStockCode.setTextColor(dark);
        mETStockCode.setHintTextColor(light);
        // findViewById returns null when the inflated layout has no view with that id. A row built
        // without a query button therefore keeps its other views themed and skips only the button
        // background.
        if (mBtnQuery!=null){
            mBtnQuery.setBackgroundResource(ThemeManager.getDrawableRes(hexinApplication, com.evtanix.lib.hxui.R.drawable.hxui_btn_buy_bg));
        }
    }
}
