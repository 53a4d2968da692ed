/*
 * Caches the title, code input, name label and optional query button of one RecyclerView row.
 * initTheme then recolours them from the current ThemeManager values. The view ids and the theming
 * steps are the same as in FundInputFundCodeViewHolder. Any change to the row layout's ids must be
 * mirrored in the constructor, or the fields it fills will be null.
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
 * 输入股票代码区域创建viewHolder布局
 */
public class FundInputStockCodeViewHolder extends RecyclerView.ViewHolder {
    public View mItemView;
    public TextView mTVStockCodeTitle;
    public EditText mETStockCode;
    public TextView mTVStockName;
    public Button mBtnQuery;

    public FundInputStockCodeViewHolder(View itemView) {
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
        // A layout that lacks btn_query leaves mBtnQuery null, because findViewById returns null
        // for a missing id. This check lets such rows still be themed.
        if (mBtnQuery!=null){
            mBtnQuery.setBackgroundResource(ThemeManager.getDrawableRes(hexinApplication, com.evtanix.lib.hxui.R.drawable.hxui_btn_buy_bg));
        }
    }
}
