/*
 * Binds the rows of a BanKuaiFundFlowData to list items showing name, code and a signed percentage
 * colored per cell. A price cell is filled only when the type is 1 and hidden otherwise. Callers
 * pass data in through setModel and then call notifyDataSetChanged, because the count is read from
 * the model's rowCount.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BanKuaiFundFlowData;

/**
 * 行情listview适配器
 *
 */
public class ListAdapter extends BaseAdapter {

	/**
	 * 1 shows the price cell; any other value hides it on every bound row.
	 */
	public int mType;

	public Context mContext;

	public BanKuaiFundFlowData model = null;

	public ListAdapter(Context context, int type) {
		this.mContext = context;
		this.mType = type;
	}
	
	public void setModel(BanKuaiFundFlowData model) {
		this.model = model;
	}
	
	public BanKuaiFundFlowData getModel() {
		return this.model;
	}

	@Override
	public int getCount() {
		// With no model the list reports zero rows.
		if (this.model == null) {
			return 0;
		}
		return this.model.rowCount;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.model == null) {
			return null;
		}
		ListItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hq_listview_item, parent, false);
			holder = new ListItemHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.stockname);
			holder.stockCode = (DigitalTextView) convertView.findViewById(R.id.stockcode);
			holder.price = (DigitalTextView) convertView.findViewById(R.id.price);
			holder.risePercent = (DigitalTextView) convertView.findViewById(R.id.risepercent);
			
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		
		// Positions at or past rowCount skip binding, so the returned view keeps any previous
		// content.
		if (this.model != null && this.model.rowCount > position) {
			holder.stockName.setText(this.model.getData(position, 55));
			holder.stockCode.setText(this.model.getData(position, 4));
			// The raw cell value goes through HexinUtils.signValue with a fresh StringBuffer
			// before display.
			String str = HexinUtils.signValue(this.model.getData(position, 34818), new StringBuffer());
			holder.risePercent.setText(str);
			int color = this.model.getColor(position, 34818);
			// A color of -1 from the model is replaced by a fixed fallback color, here and for the
			// price cell.
			color = color == -1 ? -7829368 : color;
			holder.risePercent.setTextColor(color);

			if (mType == 1) {
				holder.price.setText(this.model.getData(position, 10));
				color = this.model.getColor(position, 10);
				color = color == -1 ? -7829368 : color;
				holder.price.setTextColor(color);
			} else {
				// INVISIBLE keeps the price cell's space, so the row keeps its layout.
				convertView.findViewById(R.id.price).setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public static class ListItemHolder {
		

		public TextView stockName;
		

		public DigitalTextView stockCode;
		

		public DigitalTextView price;
		

		public DigitalTextView risePercent;
	}
}
