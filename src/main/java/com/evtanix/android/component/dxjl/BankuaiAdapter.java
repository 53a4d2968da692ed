/*
 * Adapts column-major string and colour arrays into list rows showing a name, two coloured values
 * and a detail label. getView binds row data into recycled holders with a fixed row height.
 * Tapping the detail label closes the attached dialog, if showing, and sends a frame action
 * carrying the tapped row's name, code and market.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;

/**
 * “所在板块和概念”适配器
 */

public class BankuaiAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Indexed as mValues[field][row] with the INDEX_ constants; every column used must be at least
     * getCount() long.
     */
    public String[][] mValues;

    /**
     * Same layout as mValues; only the INDEX_ZHANGDIEFU and INDEX_ZHANGSU columns are read.
     */
    public int[][] mColors;

    public static final int INDEX_STOCKNAME = 0;

    public static final int INDEX_ZHANGDIEFU = 1;
    public static final int INDEX_STOCKCODE = 2;
    public static final int INDEX_MARKET = 3;
    public static final int INDEX_ZHANGSU = 4;

    /**
     * Cleared after the first click that dismisses it, so setDialogPlus must be called again for
     * later dismissals.
     */
    public DialogPlus mDialogPlus;

    public void setDialogPlus(DialogPlus dialogPlus) {
        mDialogPlus = dialogPlus;
    }

    @Override
    public int getCount() {
        // Row count is the length of the name column; null or empty data gives 0 rows.
        if (mValues != null && mValues.length > 0 && mValues[0] != null) {
            return mValues[0].length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankuaiViewHolder holder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            // Inflated without a parent, so the view has no layout params at first; the block
            // below supplies them.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_dxjl_list_item, null);
            holder = new BankuaiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BankuaiViewHolder) convertView.getTag();
        }

        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView
                .getLayoutParams();
        // Either way every row is forced to the dp_44 height.
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.dp_44));
        } else {
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
        }
        convertView.setLayoutParams(layoutParams);

        // Stock name, processed with a length argument of 4, goes into the view held as txtTime.
        String stockName = HexinUtils.processForStockNameExpand(mValues[INDEX_STOCKNAME][position], 4);
        holder.txtTime.setText(stockName);
        holder.txtStockName.setText(mValues[INDEX_ZHANGDIEFU][position]);
        // A null INDEX_ZHANGSU column shows no text in that view.
        holder.txtTypeName.setText(mValues[INDEX_ZHANGSU] != null ? mValues[INDEX_ZHANGSU][position] : null);
        holder.txtValue.setText(context.getString(R.string.read_detail));

        holder.bottomDivider.setBackgroundColor(ThemeManager.getColor(context, R.color.dxjl_divider));
        holder.txtTime.setTextColor(context.getResources().getColor(R.color.dxjl_chakan_txt_color));
        int zhangfuColor = HexinUtils.getTransformedColor(mColors[INDEX_ZHANGDIEFU][position], context);
        int zhangsuColor = HexinUtils.getTransformedColor(mColors[INDEX_ZHANGSU][position], context);
        holder.txtStockName.setTextColor(zhangfuColor);
        holder.txtTypeName.setTextColor(zhangsuColor);
        holder.txtValue.setTextColor(context.getResources().getColor(R.color.dxjl_chakan_txt_color));
        holder.txtValue.setOnClickListener(this);
        // The row index is stored on the label so onClick can find the row's data.
        holder.txtValue.setTag(position);
        return convertView;
    }

    /**
     * Only swaps the arrays; the list shows them once the adapter is notified or relaid out.
     */
    public void update(String[][] values, int[][] colors) {
        mValues = values;
        mColors = colors;
    }

    public class BankuaiViewHolder {
        public TextView txtTime;

        public TextView txtStockName;

        public TextView txtTypeName;

        public TextView txtValue;

        public View bottomDivider;

        public BankuaiViewHolder(View v) {
            txtTime = (TextView) v.findViewById(R.id.txt_time);
            txtStockName = (TextView) v.findViewById(R.id.txt_show_stock_name);
            txtTypeName = (TextView) v.findViewById(R.id.txt_show_type_name);
            txtValue = (TextView) v.findViewById(R.id.txt_show_value);
            bottomDivider = v.findViewById(R.id.bottom_divider);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before navigating, then drops the reference so a later tap does not dismiss
        // again.
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismissWithAnimation();
            mDialogPlus = null;
        }

        // Row index set on the label in getView.
        int indexTag = (Integer) v.getTag();
        String stockName = mValues[INDEX_STOCKNAME][indexTag];
        String stockCode = mValues[INDEX_STOCKCODE][indexTag];
        String marketId = mValues[INDEX_MARKET][indexTag];
        EQHQStockInfo equityInfo = new EQHQStockInfo(stockName, stockCode, marketId);
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2242);
        RuntimeParam param = new RuntimeParam(1, equityInfo);
        // Asks for the target frame to be pushed onto the stack directly, carrying the stock info
        // through the runtime param.
        action.setAddToStackDirect(true);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
}
