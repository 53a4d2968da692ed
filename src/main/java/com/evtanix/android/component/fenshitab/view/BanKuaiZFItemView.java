/*
 * Builds one list row of mColumnPerRow cells, each inflated from hq_bankuai_zf_item and showing a
 * sector name plus two signed, colored rate values. The row is built by
 * buildItemViewAndViewHolder, which reuses the base class's column count and stores the cell
 * holders as a tag. Each holder maps its value views to request ids, and setValue uses that map to
 * pull each cell's text and colors from a BanKuaiFundFlowData row.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BanKuaiFundFlowData;
import unnamed.ThemeAttrUtils;

public class BanKuaiZFItemView extends BankuaiItemView {

    public BanKuaiZFItemView(Context context) {
        super(context);
    }

    @Override
    public void buildItemViewAndViewHolder(boolean flag) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the list's width and is as
        // tall as its cells.
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        // One holder per column. mColumnPerRow must be set first; if it is 0, no cells are built
        // and an empty array is tagged.
        BanKuaiZFItemViewHolder[] banKuaiZFItemViewHolders = new BanKuaiZFItemViewHolder[mColumnPerRow];

        for (int i = 0; i < mColumnPerRow; i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating against this row with attachToRoot false gives the cell
            // LinearLayout.LayoutParams, which the cast below relies on. The cell is only attached
            // later, by addView.
            View layout = inflater.inflate(R.layout.hq_bankuai_zf_item, this, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Every cell has weight 1, so the cells split the row's spare width equally; with 2
            // columns each gets half.
            params.weight = 1f;
            layout.setLayoutParams(params);
            BanKuaiZFItemViewHolder banKuaiZFItemViewHolder = new BanKuaiZFItemViewHolder();

            banKuaiZFItemViewHolder.mBankuaiName = (TextView) layout.findViewById(R.id.bankuai_name);
            banKuaiZFItemViewHolder.mZhangsu = (DigitalTextView) layout.findViewById(R.id.bankuai_zhangsu_value);
            banKuaiZFItemViewHolder.mZhangfu = (DigitalTextView) layout.findViewById(R.id.bankuai_zhangfu_value);
            banKuaiZFItemViewHolder.mBankuaiZhangfuName = (TextView) layout.findViewById(R.id.bankuai_zhangfu);
            banKuaiZFItemViewHolder.mBankuaiZhangsuName = (TextView) layout.findViewById(R.id.bankuai_zhangsu);
            banKuaiZFItemViewHolder.split = layout.findViewById(R.id.space_split);
            banKuaiZFItemViewHolder.layout = layout;
            // initDataId must run after the view fields are assigned, because the map keys are the
            // view references. Called earlier, all three ids would go under a single null key.
            banKuaiZFItemViewHolder.initDataId();

            banKuaiZFItemViewHolders[i] = banKuaiZFItemViewHolder;
            addView(layout);
        }

        // Callers must read the holders back with this same key; the flag argument does not change
        // it.
        setTag(R.id.view_bankuai_kszf_item, banKuaiZFItemViewHolders);
    }

    public BanKuaiZFItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanKuaiZFItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class BanKuaiZFItemViewHolder extends BankuaiViewHolder {

        public TextView mBankuaiZhangsuName;
        public TextView mBankuaiZhangfuName;
        public DigitalTextView mZhangsu;

        /**
         * The base setters are not called, so only these three views are in the map. The two label
         * TextViews keep the text from their layout.
         */
        public void initDataId() {
            mViewAndIdMap.put(mBankuaiName, 55);//55:板块名称
            mViewAndIdMap.put(mZhangfu, 34818);//34818:板块涨幅
            mViewAndIdMap.put(mZhangsu, 34325);//34325:板块涨速
        }

        @Override
        public void setItemVisibility(View layout, int visibility) {
            // Acts only when the passed view is a ViewGroup, and then toggles this holder's
            // fields, not that view's children. split is not changed here.
            if (layout instanceof ViewGroup) {
                mBankuaiName.setVisibility(visibility);
                mZhangsu.setVisibility(visibility);
                mZhangfu.setVisibility(visibility);
                mBankuaiZhangfuName.setVisibility(visibility);
                mBankuaiZhangsuName.setVisibility(visibility);
            }
        }

        @Override
        public void setValue(BanKuaiFundFlowData banKuaiFundFlowData, int dataIndex, Context context, boolean showSplit) {
            if (banKuaiFundFlowData == null) {
                return;
            }
            // Each mapped view gets the value stored under its request id in data row dataIndex.
            // The HashMap's order does not matter, since each view is set on its own.
            for (TextView textView : mViewAndIdMap.keySet()) {
                int reqId = mViewAndIdMap.get(textView);
                String value = banKuaiFundFlowData.getValue(dataIndex, reqId);

                // Both rate values go through signValue before display; the name is shown as
                // returned.
                if (textView == mZhangsu || textView == mZhangfu) {// 涨幅的处理
                    StringBuffer textBuffer = new StringBuffer();
                    value = HexinUtils.signValue(value, textBuffer);
                }
                // A view missing from the layout would be a null key, so it is skipped here.
                if (textView != null) {
                    textView.setText(value);
                }
            }

            mBankuaiName.setTextColor(ThemeAttrUtils.getAttrColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_text2));

            // Each rate's color comes from the data's color for that view's request id, passed
            // through getTransformedColor.
            int color = HexinUtils.getTransformedColor(banKuaiFundFlowData.getColorOrZero(dataIndex, mViewAndIdMap.get(mZhangfu)), context);
            mZhangfu.setTextColor(color);

            color = HexinUtils.getTransformedColor(banKuaiFundFlowData.getColorOrZero(dataIndex, mViewAndIdMap.get(mZhangsu)), context);
            mZhangsu.setTextColor(color);

            int textColor3 = ThemeAttrUtils.getAttrColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_text3);
            mBankuaiZhangfuName.setTextColor(textColor3);
            mBankuaiZhangsuName.setTextColor(textColor3);

            // The split is shown and painted with the theme's global background only when
            // showSplit is set; otherwise it is removed from layout.
            if (showSplit) {
                split.setBackgroundColor(ThemeAttrUtils.getAttrColor(context, com.evtanix.biometric.R.attr.hxui_color_bg_global));
                split.setVisibility(View.VISIBLE);
            } else {
                split.setVisibility(View.GONE);
            }
        }


        public BanKuaiZFItemViewHolder() {

        }
    }

}
