/*
 * Defines a LinearLayout row that holds mColumnPerRow equal-width cells inflated from
 * hq_bankuai_item, each showing a sector name, a signed rate and a second name field.
 * buildItemViewAndViewHolder creates the cells and one BankuaiViewHolder per cell, and stores the
 * holder array as a tag under a key chosen by its flag. Each holder keeps a map from its views to
 * request ids; setValue walks that map to fill text from a BanKuaiFundFlowData row, then applies
 * theme colors and data-driven colors. Subclasses override both the builder and the holder's
 * setValue and setItemVisibility.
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

import java.util.HashMap;

import unnamed.BanKuaiFundFlowData;
import unnamed.ThemeAttrUtils;

public class BankuaiItemView extends LinearLayout {

    /**
     * 每一行有多少列
     */
    public int mColumnPerRow;

    public BankuaiItemView(Context context) {
        super(context);
    }

    public void buildItemViewAndViewHolder(boolean isTabLayout) {
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        BankuaiViewHolder[] bankuaiViewHolders = new BankuaiViewHolder[mColumnPerRow];

        for (int i = 0; i < mColumnPerRow; i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this row as the root but not attached yields
            // LinearLayout.LayoutParams, so the cast and the weight below work before addView.
            View layout = inflater.inflate(R.layout.hq_bankuai_item, this, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.weight = 1f;
            layout.setLayoutParams(params);
            BankuaiViewHolder bankuaiViewHolder = new BankuaiViewHolder();

            bankuaiViewHolder.mBankuaiName = (TextView) layout.findViewById(R.id.bankuai_name);
            bankuaiViewHolder.mZhangfu = (DigitalTextView) layout.findViewById(R.id.bankuai_zhangfu);
            bankuaiViewHolder.mLingZhangGuName = (TextView) layout.findViewById(R.id.lingzhanggu_name);
            bankuaiViewHolder.layout = layout;
            bankuaiViewHolder.split = layout.findViewById(R.id.space_split);
            // The three ids must be set after the view fields above, since each setter keys the
            // map by the current view reference. Called earlier, all three would collapse into one
            // entry under a null key.
            bankuaiViewHolder.setZhangfuId(34818);
            bankuaiViewHolder.setLingzhangId(35284);
            bankuaiViewHolder.setNameId(55);

            bankuaiViewHolders[i] = bankuaiViewHolder;
            addView(layout);
        }
        // The tag key depends on the flag: with true the array is under
        // view_bankuai_tablayout_item, with false it is the plain tag. Readers must use the
        // matching form.
        if (isTabLayout) {
            setTag(R.id.view_bankuai_tablayout_item, bankuaiViewHolders);
        } else {
            setTag(bankuaiViewHolders);
        }
    }

    public void setColumnPerRow(int column) {
        mColumnPerRow = column;
    }

    public BankuaiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankuaiItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class BankuaiViewHolder {
        public TextView mBankuaiName;
        public DigitalTextView mZhangfu;
        public TextView mLingZhangGuName;
        public View layout;
        public View split;
        /**
         * Maps each displayed view to the request id its text is read by; setValue fills only
         * views present here.
         */
        public HashMap<TextView, Integer> mViewAndIdMap;

        public BankuaiViewHolder() {
            mViewAndIdMap = new HashMap<TextView, Integer>();
        }

        public void setZhangfuId(int zhangfuId) {
            mViewAndIdMap.put(mZhangfu, zhangfuId);
        }

        public void setLingzhangId(int lingzhangId) {
            mViewAndIdMap.put(mLingZhangGuName, lingzhangId);
        }

        public void setNameId(int nameId) {
            mViewAndIdMap.put(mBankuaiName, nameId);
        }


        /**
         * 显示或隐藏
         *
         * @param layout
         * @param visibility
         */
        public void setItemVisibility(View layout, int visibility) {
            // Nothing happens unless the argument is a ViewGroup; the split view is left as it is.
            if (layout instanceof ViewGroup) {
                mBankuaiName.setVisibility(visibility);
                mZhangfu.setVisibility(visibility);
                mLingZhangGuName.setVisibility(visibility);
            }
        }

        /**
         * 设置值
         *
         * @param banKuaiFundFlowData
         * @param dataIndex
         * @param context
         * @param showSplit
         */
        public void setValue(BanKuaiFundFlowData banKuaiFundFlowData, int dataIndex, Context context, boolean showSplit) {
            if (banKuaiFundFlowData == null) {
                return;
            }
            // Walks every mapped view and reads the value at dataIndex for that view's id. A null
            // data object returns early, leaving the previous text and colors.
            for (TextView textView : mViewAndIdMap.keySet()) {
                int reqId = mViewAndIdMap.get(textView);
                String value = banKuaiFundFlowData.getValue(dataIndex, reqId);

                // Only the rate value is passed through signValue; the name fields are shown as
                // returned.
                if (textView == mZhangfu) {// 涨幅的处理
                    StringBuffer textBuffer = new StringBuffer();
                    value = HexinUtils.signValue(value, textBuffer);
                }
                // A view that findViewById did not find is stored as a null key, so it is skipped
                // instead of throwing.
                if (textView != null) {
                    textView.setText(value);
                }
            }

            mBankuaiName.setTextColor(ThemeAttrUtils.getAttrColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            mLingZhangGuName.setTextColor(ThemeAttrUtils.getAttrColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_text3));

            // get(mZhangfu) is unboxed here, so mZhangfu must have been given an id through
            // setZhangfuId before setValue runs.
            int color = HexinUtils.getTransformedColor(banKuaiFundFlowData.getColorOrZero(dataIndex, mViewAndIdMap.get(mZhangfu)), context);
            mZhangfu.setTextColor(color);

            // With showSplit the divider is painted with the global background color and shown;
            // otherwise it is GONE and takes no space.
            if (showSplit) {
                split.setBackgroundColor(ThemeAttrUtils.getAttrColor(context, com.evtanix.biometric.R.attr.hxui_color_bg_global));
                split.setVisibility(View.VISIBLE);
            } else {
                split.setVisibility(View.GONE);
            }
        }


    }

}
