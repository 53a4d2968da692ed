/*
 * Lists Level-2 trade detail rows (time, price and value) for a ListView-style widget. getView
 * reuses a given row view, or inflates a new one and caches its three text views in a holder kept
 * in the tag. It then fills them from the TradeDetailModel at that position, taking the price and
 * value colors from the model and mapping them through HexinUtils. setDataModels only replaces the
 * list reference, so the caller has to notify the adapter.
 */
package com.evtanix.android.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.TradeDetailModel;

public class Level2TradeDetailListAdapter extends BaseAdapter {

	public List<TradeDetailModel> dataModels;
	public Context context;

	public Level2TradeDetailListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataModels == null ? 0 : dataModels.size();
	}

	public List<TradeDetailModel> getDataModels() {
		return this.dataModels;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing; getView then leaves the row as it
		// is.
		if (dataModels != null && position < dataModels.size()) {
			return dataModels.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_level2_tradedetail_list_item, null);
			holder = new ViewHolder();
			holder.setTime((TextView) convertView.findViewById(R.id.txt_time));
			holder.setPrice((TextView) convertView.findViewById(R.id.txt_price));
			holder.setValue((TextView) convertView.findViewById(R.id.txt_value));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time color is a fixed theme color, while the price and value colors come from the
		// model.
		TradeDetailModel model = (TradeDetailModel) getItem(position);
		if (model != null && holder != null) {
			holder.getTime().setText(model.getTime());
			holder.getTime().setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			holder.getPrice().setText(model.getPrice());
			holder.getPrice().setTextColor(
					HexinUtils.getTransformedColor(model.getPriceColor(),
							context));
			holder.getValue().setText(model.getValue());
			holder.getValue().setTextColor(
					HexinUtils.getTransformedColor(model.getValueColor(),
							context));
			// Both branches set a background, so a reused row never keeps the highlight of the row
			// it showed before.
			if (model.isSelected()) {
				convertView.setBackgroundColor(ThemeManager.getColor(context, R.color.level2_mingxi_item_selected_color));
			} else {
				convertView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
			}
		}
		return convertView;
	}

	public void setDataModels(List<TradeDetailModel> dataModels) {
		this.dataModels = dataModels;
	}

	/**
	 * Caches the three text views of one row so getView can skip findViewById when a row view is
	 * reused; each setter returns the view it stored.
	 */
	public class ViewHolder {

		public TextView getTime() {
			return timeView;
		}

		public TextView getPrice() {
			return priceView;
		}

		public TextView getValue() {
			return valueView;
		}

		public TextView setTime(TextView tv) {
			timeView = tv;
			return timeView;
		}

		public TextView setPrice(TextView tv) {
			priceView = tv;
			return priceView;
		}

		public TextView setValue(TextView tv) {
			valueView = tv;
			return valueView;
		}

		public TextView timeView;
		public TextView priceView;
		public TextView valueView;
	}
}
