/*
 * Binds a list of DxjlDataModel entries to ListView rows, using one of two row layouts chosen by
 * the label given to setDataModels. Label 2 uses a layout with an extra clickable "chakan" text;
 * any other label uses the plain one. Row views are cached in a ViewHolder stored as the row's
 * tag. The chakan view keeps its row position as its own tag, and onClick reads that back to open
 * a frame for the row's stock. The row equal to the model set through setSelectDataModel gets a
 * pressed background.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.DxjlDataModel;
import unnamed.RuntimeParam;

public class SimpleDXJLAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public List<DxjlDataModel> dataModels;
    public int currentLabel;
    public DxjlDataModel mCurrentSelectDataModel;

    public SimpleDXJLAdapter(Context context) {
        this.context = context;
    }

    public void setSelectDataModel(DxjlDataModel model) {
        mCurrentSelectDataModel = model;
    }

    @Override
    public int getCount() {
        if (dataModels != null) {
            return dataModels.size();
        }

        return 0;
    }

    public List<DxjlDataModel> getDataModels() {
        return dataModels;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null list or an index at or past the end, rather than throwing.
        if (dataModels != null && i < dataModels.size()) {
            return dataModels.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View availableConvertView, ViewGroup viewGroup) {
        View convertView = availableConvertView;
        // Under label 2, a recycled row that was inflated for another label has no chakan view.
        // Such a row is dropped so a fresh label-2 row is inflated below.
        if (convertView != null && currentLabel == 2
                && ViewHolder.getChakanView((ViewHolder) convertView.getTag()) == null) {
            convertView = null;
        }
        //没有重用
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen when the row is created. A recycled row keeps the layout it was
            // inflated with, unless label 2 needs a chakan view that the row lacks.
            if (currentLabel != 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dxjl_item_gg_new, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.dxjl_item_bankuai_new, null);
                ViewHolder.setChakanView(holder, (TextView) convertView.findViewById(R.id.txt_chakan));
                ViewHolder.getChakanView(holder).setTextColor(ThemeManager.getColor(context, R.color.dxjl_chakan_txt_color));
                ViewHolder.getChakanView(holder).setOnClickListener(this);
            }
            ViewHolder.setTimeView(holder, (TextView) convertView.findViewById(R.id.txt_time));
            ViewHolder.setStockNameView(holder, (TextView) convertView.findViewById(R.id.txt_show_stock_name));
            ViewHolder.setTypeNameView(holder, (TextView) convertView.findViewById(R.id.txt_show_type_name));
            ViewHolder.setValueView(holder, (TextView) convertView.findViewById(R.id.txt_show_value));
            ViewHolder.setDividerView(holder, convertView.findViewById(R.id.bottom_divider));

            // Inflating with a null parent leaves no layout params, so new ones are normally made
            // here; either way the row height becomes dp_44.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            } else {
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_44));
            }
            convertView.setTag(holder);
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, because a recycled row's chakan view still carries the position
        // it was last bound to.
        if (currentLabel == 2) {
            ViewHolder.getChakanView(holder).setTag(Integer.valueOf(i));
        }
        DxjlDataModel dxjlDataModel = (DxjlDataModel) getItem(i);
        if (dxjlDataModel != null && holder != null) {
            // The model's count picks one colour, shared by the description and the tag columns.
            int color = HexinUtils.getTransformedColor(dxjlDataModel.getCount(), context);
            ViewHolder.getTimeView(holder).setText(dxjlDataModel.getTimeText());
            int timeColor = ThemeManager.getColor(context, R.color.dxjl_time_txt_color);
            ViewHolder.getTimeView(holder).setTextColor(timeColor);
            String maskNumber = HexinUtils.processForStockNameExpand(dxjlDataModel.getMaskedNumber(), 4);
            ViewHolder.getStockNameView(holder).setText(maskNumber);
            ViewHolder.getStockNameView(holder).setTextColor(ThemeManager.getColor(context, R.color.dxjl_stockname_txt_color));
            ViewHolder.getTypeNameView(holder).setText(dxjlDataModel.getDescription());
            ViewHolder.getTypeNameView(holder).setTextColor(color);
            // A tag that is empty or the literal text "null" is shown as blank.
            if (TextUtils.isEmpty(dxjlDataModel.getTag()) || "null".equals(dxjlDataModel.getTag())) {
                ViewHolder.getValueView(holder).setText("");
            } else {
                ViewHolder.getValueView(holder).setText(dxjlDataModel.getTag());
            }
            ViewHolder.getValueView(holder).setTextColor(color);
            ViewHolder.getDividerView(holder).setBackgroundColor(ThemeManager.getColor(context, R.color.dxjl_tab_divider));

        }

        //获取背景

        if (dxjlDataModel != null && dxjlDataModel.equals( mCurrentSelectDataModel)) {
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.list_item_pressed_bg));
        } else {
            convertView.setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.item_background));
        }

        return convertView;
    }

    /**
     * Only chakan views in label-2 rows have this listener, and their tag is the row position set
     * in getView. It builds an EQHQStockInfo from the model's number, name and owner and runs a
     * goto action through MiddlewareProxy.
     */
    @Override
    public void onClick(View v) {
        DxjlDataModel model = (DxjlDataModel) getItem((Integer) v.getTag());

        EQHQStockInfo stockInfo = new EQHQStockInfo(model.getNumber(), model.getName(), model.getOwner());
        EQGotoFrameAction eQGotoFrameAction =
                new EQGotoFrameAction(1,
                        2242);

        RuntimeParam runtimeParam = new RuntimeParam(1, stockInfo);
        eQGotoFrameAction.setAddToStackDirect(true);
        eQGotoFrameAction.setParam(runtimeParam);
        MiddlewareProxy.executorAction(eQGotoFrameAction);
    }

    /**
     * Swaps list and label together without notifying the ListView; the caller has to call
     * notifyDataSetChanged for rows to rebind.
     */
    public void setDataModels(List<DxjlDataModel> dataModels, int label) {
        this.dataModels = dataModels;
        currentLabel = label;
    }

    /**
     * Static get/set pairs over public fields; each setter returns the view it stored. chakanView
     * stays null in rows not built for label 2, and getView relies on that to spot rows to
     * rebuild.
     */
    public static class ViewHolder {
        public TextView timeView;
        public TextView stockNameView;
        public TextView typeNameView;
        public TextView valueView;
        public View dividerView;
        public TextView chakanView;

        public static TextView getTimeView(SimpleDXJLAdapter.ViewHolder holder) {
            return holder.timeView;
        }

        public static TextView getStockNameView(SimpleDXJLAdapter.ViewHolder holder) {
            return holder.stockNameView;
        }

        public static TextView getTypeNameView(SimpleDXJLAdapter.ViewHolder holder) {
            return holder.typeNameView;
        }

        public static TextView getValueView(SimpleDXJLAdapter.ViewHolder holder) {
            return holder.valueView;
        }

        public static View getDividerView(SimpleDXJLAdapter.ViewHolder holder) {
            return holder.dividerView;
        }

        public static TextView setTimeView(SimpleDXJLAdapter.ViewHolder holder, TextView timeView) {
            holder.timeView = timeView;
            return holder.timeView;
        }

        public static TextView setStockNameView(SimpleDXJLAdapter.ViewHolder holder, TextView stockNameView) {
            holder.stockNameView = stockNameView;
            return holder.stockNameView;
        }

        public static TextView setTypeNameView(SimpleDXJLAdapter.ViewHolder holder, TextView typeNameView) {
            holder.typeNameView = typeNameView;
            return holder.typeNameView;
        }

        public static TextView setValueView(SimpleDXJLAdapter.ViewHolder holder, TextView valueView) {
            holder.valueView = valueView;
            return holder.valueView;
        }

        public static View setDividerView(SimpleDXJLAdapter.ViewHolder holder, View dividerView) {
            holder.dividerView = dividerView;
            return holder.dividerView;
        }

        public static TextView getChakanView(SimpleDXJLAdapter.ViewHolder holder) {
            return holder.chakanView;
        }

        public static TextView setChakanView(SimpleDXJLAdapter.ViewHolder holder, TextView chakanView) {
            holder.chakanView = chakanView;
            return chakanView;
        }
    }
}
