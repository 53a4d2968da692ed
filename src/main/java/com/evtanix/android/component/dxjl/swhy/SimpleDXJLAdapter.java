/*
 * Adapts a list of DxjlDataModel items into rows that show a time, a stock name, a coloured type
 * label and a value. setDataModels replaces the list and the label index together. getView
 * inflates a row only when it has nothing to recycle, and it keeps the row's child views in a
 * ViewHolder stored as the view tag. onClick reads a position from the clicked view's tag, builds
 * stock info from the model at that position and executes a goto-frame action that carries that
 * info as its parameter.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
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

import unnamed.RuntimeParam;
import unnamed.DxjlDataModel;

public class SimpleDXJLAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public List<DxjlDataModel> dataModels;
    public int currentLabel; //当前标签栏
    public DxjlDataModel mCurrentSelectDataModel;

    /**
     * Caches a row's text and divider views so that findViewById runs only when a row is first
     * inflated. The static accessors take the holder explicitly, and each setter returns the view
     * it just stored.
     */
    public static class ViewHolder {
        public TextView timeView;
        public TextView stockNameView;
        public TextView typeView;
        public TextView valueView;
        public View dividerView;
        public TextView extraView;

        public static TextView getTimeView(ViewHolder holder) {
            return holder.timeView;
        }

        public static TextView getStockNameView(ViewHolder holder) {
            return holder.stockNameView;
        }

        public static TextView getTypeView(ViewHolder holder) {
            return holder.typeView;
        }

        public static TextView getValueView(ViewHolder holder) {
            return holder.valueView;
        }

        public static View getDividerView(ViewHolder holder) {
            return holder.dividerView;
        }

        public static TextView setTimeView(ViewHolder holder, TextView view) {
            holder.timeView = view;
            return holder.timeView;
        }

        public static TextView setStockNameView(ViewHolder holder, TextView view) {
            holder.stockNameView = view;
            return holder.stockNameView;
        }

        public static TextView setTypeView(ViewHolder holder, TextView view) {
            holder.typeView = view;
            return holder.typeView;
        }

        public static TextView setValueView(ViewHolder holder, TextView view) {
            holder.valueView = view;
            return holder.valueView;
        }

        public static View setDividerView(ViewHolder holder, View view) {
            holder.dividerView = view;
            return holder.dividerView;
        }

    }

    public SimpleDXJLAdapter(Context context) {
        this.context = context;
    }

    public List<DxjlDataModel> getDataModels() {
        return dataModels;
    }

    public void setSelectDataModel(DxjlDataModel selectedDataModel) {
        mCurrentSelectDataModel = selectedDataModel;
    }

    /**
     * Only the references are stored here. An attached list redraws only after
     * notifyDataSetChanged is called, so callers need to call it after setting new data.
     */
    public void setDataModels(List<DxjlDataModel> dataModels, int currentLabel) {
        this.dataModels = dataModels;
        this.currentLabel = currentLabel;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return dataModels != null ? dataModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no list or the position is past the end.
        // For example, with 3 items, position 3 returns null.
        if (dataModels == null || dataModels.size() <= position) {
            return null;
        }
        return dataModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating without a parent drops the root's XML layout params. In that case
            // getLayoutParams gives null and the else branch creates new params. Either branch
            // ends with a row height of dp_44.
            view = LayoutInflater.from(context).inflate(R.layout.dxjl_item_gg, null);
            ViewHolder.setTimeView(holder,(TextView) view.findViewById(R.id.txt_time));
            ViewHolder.setStockNameView(holder,(TextView) view.findViewById(R.id.txt_show_stock_name));
            ViewHolder.setTypeView(holder,(TextView) view.findViewById(R.id.txt_show_type_name));
            ViewHolder.setValueView(holder,(TextView) view.findViewById(R.id.txt_show_value));
            ViewHolder.setDividerView(holder,view.findViewById(R.id.bottom_divider));

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.height = context.getResources().getDimensionPixelSize(
                        R.dimen.dp_44);
            } else {
                params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.dp_44));
            }
            view.setTag(holder);
            view.setLayoutParams(params);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        DxjlDataModel item = (DxjlDataModel) getItem(position);

        // When the item is null, the recycled row keeps its old texts, and only the background and
        // description below are refreshed.
        if (item != null && null != holder) {
            int typeColorId = item.getColorId();
            // One colour, derived from the model's colour id, is used both for the type label's
            // background and for the value text.
            int typeColor = HexinUtils.getTransformedColor(typeColorId, context);

            TextView timeView = ViewHolder.getTimeView(holder);
            timeView.setText(item.getTime());
            int timeColor = ThemeManager.getColor(
                    context, R.color.dxjl_stockname_txt_color);
            timeView.setTextColor(timeColor);

            TextView stockNameView = ViewHolder.getStockNameView(holder);
            String stockNameText = item.getShowStockName();
            stockNameText = HexinUtils.processForStockNameExpand(stockNameText, 2 * 2);
            stockNameView.setText(stockNameText);
            stockNameView.setTextColor(ThemeManager.getColor(context, R.color.dxjl_stockname_txt_color));

            TextView typeView = ViewHolder.getTypeView(holder);
            typeView.setText(item.getTypeName());
            // The label's text takes the item-background colour, while its own background takes
            // the type colour.
            typeView.setTextColor(ThemeManager.getColor(context, R.color.dxjl_item_background));
            typeView.setBackgroundColor(typeColor);

            TextView valueView = ViewHolder.getValueView(holder);
            valueView.setText(item.getValue());
            valueView.setTextColor(typeColor);

            View divideView = ViewHolder.getDividerView(holder);
            divideView.setBackgroundColor(ThemeManager.getColor(context, R.color.gray_F5F5F5));

        }
        // This runs for every row, including one with a null item, and the colour is resolved
        // through the application context.
        view.setBackgroundColor(ThemeManager.getColor(
                HexinApplication.getHxApplication(), R.color.item_background));
        // The list description is formatted with the row position, so for position 2 the
        // placeholder receives 2.
        view.setContentDescription(String.format(
                context.getString(R.string.list_description), position));
        return view;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must be an Integer position; any other tag type fails this cast.
        Integer pos = (Integer) view.getTag();
        DxjlDataModel model = (DxjlDataModel) getItem(pos);

        EQHQStockInfo mHQStockInfo = new EQHQStockInfo(model.getStockName(), model.getStockCode(), model.getMarketId());
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2242);
        // The stock info built from the model's name, code and market id travels as the action's
        // RuntimeParam.
        RuntimeParam param = new RuntimeParam(1, mHQStockInfo);
        gotoFrameAction.setAddToStackDirect(true);
        gotoFrameAction.setParam(param);
        MiddlewareProxy.executorAction(gotoFrameAction);

    }
}
