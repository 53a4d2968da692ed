/*
 * Shows a product list as a table that a sort bar can reorder and a search box can filter. Table
 * data comes from the static TableCache, which all instances share, or, when that is still empty,
 * from a request whose JSON reply handleResourceDataReply parses. Every table handed to
 * setTableData is written back into that cache. The chosen sort is kept in selectSortOrder and
 * selectDataId so it can be reapplied after each filter. Each row is drawn by the adapter from
 * initMTableAdapter, and a row click passes that single row on to frame 3643.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SortBar;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppModeChecker;
import unnamed.EventDispatcher;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.ViewHolder;

public class OTCCPLB extends MTabLinearLayout {
	/**
	 * Column ids read from otc_firstpage_show_id; getRowPairsExcluding leaves these columns out of
	 * each row's grid.
	 */
	public int[] dataId;

	public OTCCPLB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run before initTheme, which styles the search field that init assigns; both
		// need the inflated children, hence after super.onFinishInflate.
		init();
		initTheme();
	}

	private void init() {
		Resources resources = getContext().getResources();
		dataId = resources.getIntArray(R.array.otc_firstpage_show_id);

		String[] sortNames = resources.getStringArray(R.array.otc_lb_sort);
		int[] sortKeys = resources.getIntArray(R.array.otc_lb_sort_frameIds);

		List<SortBar.SortItem> sortItemList = new ArrayList<SortBar.SortItem>();
		// Names and keys are paired by index, so otc_lb_sort_frameIds needs at least as many
		// entries as otc_lb_sort or this loop throws.
		for (int i = 0, len = sortNames.length; i < len; i++) {
			SortBar.SortItem sortItem = new SortBar.SortItem();
			sortItem.label = sortNames[i];
			sortItem.sortKey = sortKeys[i];
			sortItemList.add(sortItem);
		}

		SortBar sortBar = (SortBar) findViewById(R.id.sort_list);
		sortBar.init(getContext(), sortItemList);
		sortBar.setOnSortClickListener(new SortBar.SortClickListener() {
			@Override
			public void onSort(int sortOrder, int keyid) {
				// Remembered so onFilterComplete can redo the same sort on the filtered rows.
				selectSortOrder = sortOrder;
				selectDataId = keyid;
				ta.sort(sortOrder, keyid);
			}
		});
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change filters on columns 2606 and 2607. Filtering replaces the
				// visible rows, so the saved sort is reapplied when it completes. A selectDataId
				// of 0, the field default, means no sort was picked yet.
				ta.getFilter(new int[] { 2606, 2607 }).filter(s, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						if (selectDataId != 0) {
							ta.sort(selectSortOrder, selectDataId);
						}
					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The cache is static, so only an instance that finds it empty sends the request. It puts
		// 36637 = "1" into the shared parameter factory before calling request0(22251, ""); later
		// instances reuse the stored table.
		MTableAdapter.TableStruct tableData = TableCache.tableData;
		if (tableData == null) {
			RequestParamFactory.obtain().put(36637, "1");
			request0(22251, "");
		} else {
			setTableData(tableData);
		}
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int colorHint = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int colorText = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
		search.setTextColor(colorText);
		search.setHintTextColor(colorHint);
		search.setBackgroundResource(drawableRes);
	}

	@Override
	public void handleResourceDataReply(StuffResourceStruct data) {
		byte[] buffer = data.getBuffer();
		String json;
		try {
			// The reply bytes are decoded as GBK. Any failure here, such as a missing key, a
			// non-array row or a non-numeric id, is caught and printed, and the shown table is
			// left unchanged.
			json = new String(buffer, "GBK");
			JSONObject obj = new JSONObject(json);
			MTableAdapter.TableStruct tableStruct = new MTableAdapter.TableStruct();

			tableStruct.header = new MTableAdapter.TableHeader();
			String titles = obj.getString("titles");
			tableStruct.header.names = titles.split(",");
			String dataIds = obj.getString("dataID");
			String[] strDataIds = dataIds.split(",");
			int[] ids = new int[strDataIds.length];
			for (int i = 0; i < strDataIds.length; i++) {
				// The first two characters of each id are dropped before parsing, so an entry
				// written as "ab2606" becomes 2606.
				ids[i] = Integer.valueOf(strDataIds[i].substring(2));
			}
			tableStruct.header.ids = ids;
			int[] flags = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				flags[i] = Color.BLACK;
			}
			tableStruct.header.flags = flags;

			String dataObj = obj.getString("data");// 是一个二维List或数组
			JSONArray arr = new JSONArray(dataObj);
			int rowSize = arr.length();
			int dataSize = ids.length;
			List<MTableAdapter.TableRow2> rows = new ArrayList<MTableAdapter.TableRow2>();
			for (int i = 0; i < rowSize; i++) {
				Object obj2 = arr.opt(i);
				JSONArray row = (JSONArray) obj2;
				MTableAdapter.TableRow2 trow = new MTableAdapter.TableRow2();
				trow.values = new String[dataSize];
				trow.ids = new int[dataSize];
				// Each row is cut or padded to the header's column count; optString gives "" for a
				// missing cell. Every cell id is set to Color.BLACK from flags.
				for (int j = 0; j < dataSize; j++) {
					trow.values[j] = row.optString(j);
					trow.ids[j] = flags[j];
				}
				rows.add(trow);
			}
			tableStruct.rows = rows;

			setTableData(tableStruct);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initRequest() {

	}

	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		final int colorText = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		final int colorPercentText = ThemeManager.getColor(getContext(), R.color.new_red);
		final int backgroudText = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
		return new MTableAdapter(getContext(), R.layout.view_otc_product_list_item) {
			@Override
			public void setValue(ViewHolder holder, MTableAdapter.TableRow2 row, int position) {
				holder.getItemView().setBackgroundResource(backgroudText);
				// The name cell combines two columns as "<value of 2607>(<value of 2606>)".
				holder.setText2(R.id.name, mTable.getCell(position, 2607) + "(" + mTable.getCell(position, 2606) + ")");
				holder.setTextColor2(R.id.name, colorPercentText);
				holder.setText2(R.id.return_rate,
						mTable.getCell(position, 1012));
				holder.setTextColor2(R.id.return_rate, colorPercentText);
				holder.setText2(R.id.return_mode, mTable.getColumnName(1012));
				holder.setTextColor2(R.id.return_mode, colorText);
				holder.setTextColor2(R.id.percent_text, colorText);

				TextView textView = (TextView) holder.getView(R.id.more);
				textView.setText(mTable.getCell(position, 2002));
				textView.setBackgroundResource(ThemeManager.getDrawableRes(OTCCPLB.this.getContext(), R.drawable.jiaoyi_btn_buy_bg));

				// All of the row's columns except those in dataId become strings for the grid
				// below.
				List<String> list = mTable.getRowPairsExcluding(position, OTCCPLB.this.dataId);
				GridView gridView = (GridView) holder.getView(R.id.gridView);
				if ("85".equals(QsInfoManager.getInstance().qsId)) {// 券商85单列显示
					gridView.setNumColumns(1);
				}else{
                	gridView.setNumColumns(2);
				}
				gridView.setAdapter(new ArrayAdapter<String>(OTCCPLB.this.getContext(), R.layout.view_otc_cc_gridview_text, list) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						if (view instanceof TextView) {
							TextView tv = (TextView) view;
							tv.setTextColor(colorText);
						}
						return view;
					}
				});
				
				if(AppModeChecker.isEnabled()) {
					gridView.setAdapter(new ArrayAdapter<String>(OTCCPLB.this.getContext(), R.layout.view_otc_cc_gridview_text, list) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							if (view instanceof TextView) {
								TextView tv = (TextView) view;
								tv.setTextColor(colorText);
							}
							return view;
						}
					});
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored when the table has no column 2606.
		if (!ta.mTable.hasColumn(2606)) {
			return;
		}

		// A one-row table sharing the current header is sent with code 6, so the target frame sees
		// only the clicked row.
		MTableAdapter.TableStruct tableData = new MTableAdapter.TableStruct();
		tableData.header = ta.mTable.header;
		tableData.rows.add(ta.mTable.getRow(position));
		EventDispatcher.gotoFrameWithParam(3643, new EQGotoParam(6, tableData));
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Filtering with empty text clears the last search when the view is removed.
		if (ta != null && ta.getFilter() != null) {
			ta.getFilter().filter("");
		}
	}

	/**
	 * Both start at 0 until the sort bar is first used.
	 */
	public int selectSortOrder;
	public int selectDataId;

	public EditText search;

	/**
	 * Simple list adapter over a string list.
	 */
	public class MyArrayAdapter extends BaseAdapter {

		public List<String> list;

		public MyArrayAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty.
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public String getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			return null;
		}

	}

	@Override
	public void setTableData(MTableAdapter.TableStruct tableData) {
		// Caching here covers both paths, network replies and cached tables, so the next instance
		// skips the request.
		super.setTableData(tableData);
		TableCache.tableData = tableData;
	}

	/**
	 * 产品列表缓存：各 OTCCPLB 实例共用最近一次得到的产品列表
	 */
	public static class TableCache {
		/**
		 * Null until the first table is set; static, so every instance reads and overwrites the
		 * same value.
		 */
		public static MTableAdapter.TableStruct tableData;
	}
}
