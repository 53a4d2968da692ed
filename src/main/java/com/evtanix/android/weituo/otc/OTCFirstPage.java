/*
 * Shows the OTC first page: a paged grid of menu entries built from resource arrays, above a
 * product list filled from a JSON table reply. initRequest either switches on hx mode or, when the
 * static cache is empty, sends request 22251. handleResourceDataReply parses the reply into a
 * TableStruct and passes it to setTableData. setTableData stores a copy in OtcDataCache and loads
 * the table adapter. In hx mode a two-button bar re-sends 22251 with the chosen button's value,
 * and onRemove clears the cache.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RoundedCornerBar;
import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayout;
import com.evtanix.android.weituo.otc.view.GoPageBar;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.OtcDataIds;
import unnamed.PageJumper;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.QsInfoManager;
import unnamed.ViewHolder;

public class OTCFirstPage extends MTabRelativeLayout implements RoundedCornerBar.OnSelectedChangeListener {

	public static final String TAG = OTCFirstPage.class.getSimpleName();
	/**
	 * Columns per menu grid page when the column switch is set; read from a string resource in
	 * init.
	 */
	public int numColumns;
	/**
	 * Column ids left out of each product row's grid; passed to getRowPairsExcluding.
	 */
	public int[] dataId;
	/**
	 * Menu entries per page, so it decides how many pages the menu bar gets.
	 */
	public int maxItems;
	public ViewScrollerWithIndex menuBar;
	public boolean isHx = false;

	public OTCFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		// A value of 10000 turns on hx mode and sends nothing here; otherwise the first request
		// goes out only when no table is cached.
		int PZZH = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"wt_otc_is_hx", 0);
		if (PZZH == 10000) {
			isHx = true;
		} else {
			// 缓存为空时请求首页数据
			if (OtcDataCache.firstPageTable == null) {
				RequestParams params = RequestParamFactory.create();
				params.put(36637, "1");
				request0(22251, params.parseString());
			}

		}
	}
	
	/**
	 * Puts the selected value under key 3000 and returns the request string that onSelectedChange
	 * sends with 22251.
	 */
	private String getRequestStrs(String ww) {
		RequestParams params = RequestParamFactory.create();
		params.put(3000, ww);
		return params.parseString();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Runs from onFinishInflate, so the child views looked up by id already exist; a non-numeric
	 * count resource throws NumberFormatException.
	 */
	private void init() {
		Resources res = getContext().getResources();
		maxItems = Integer.parseInt(getResources().getString(
				R.string.otc_max_items_per_page));
		numColumns = Integer.parseInt(getResources().getString(
				R.string.otc_num_per_column));
		dataId = res.getIntArray(R.array.otc_firstpage_show_id);
		String[] titleArr = res.getStringArray(R.array.otc_firstpage);
		String[] drawableResNameArr = res
				.getStringArray(R.array.otc_firstpage_drawableResIds);
		int[] frameIdArr = res.getIntArray(R.array.otc_firstpage_frameIds);
		// Each drawable name is resolved to an id in this package, giving 0 when no drawable has
		// that name; the name array must be at least as long as the frame id array.
		int[] drawableIdArr = new int[frameIdArr.length];
		for (int i = 0; i < drawableIdArr.length; i++) {
			drawableIdArr[i] = getResources().getIdentifier(
					drawableResNameArr[i], "drawable",
					getContext().getPackageName());
		}

		List<GoPageBar.GoPageItem> dataCahces = new ArrayList<GoPageBar.GoPageItem>();
		int len = titleArr.length;
		// One entry per title, so the frame id and drawable arrays must be at least as long as the
		// title array.
		for (int i = 0; i < len; i++) {
			GoPageBar.GoPageItem data = new GoPageBar.GoPageItem();
			data.title = titleArr[i];
			data.pageId = frameIdArr[i];
			data.iconId = drawableIdArr[i];
			dataCahces.add(data);
		}

		menuBar = (ViewScrollerWithIndex) findViewById(R.id.menuBar);
		menuBar.setCurrentColor(-0x737374);
		menuBar.setDefaultColor(-0x333334);
		int numDatas = dataCahces.size();
		List<View> datas = new ArrayList<View>();
		// Ceiling division: 10 entries with maxItems 8 gives 10 / 8 = 1 with remainder 2, so 2
		// pages.
		int pageCount = numDatas / maxItems;
		if (numDatas % maxItems != 0) {
			pageCount++;
		}
		//只有一个页签时空出顶部小点
		if(pageCount == 1){
			menuBar.setPageIndexsetVisibility(View.GONE);
		}

		// A value of 0 keeps GoPageBar's default layout; any other value uses numColumns and adds
		// vertical spacing.
		int  switchId = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"otc_firstpage_setting_menu_columns", 0);

		for (int i = 0; i < pageCount; i++) {
			int start = i * maxItems;
			int end = (i + 1) * maxItems;
			// The last page is clamped: with 10 entries and maxItems 8, page 1 has start 8 and end
			// 16, cut to 10, so it holds 2 entries.
			if (end >= numDatas) {
				end = numDatas;
			}
			List<GoPageBar.GoPageItem> cacheData = dataCahces.subList(start, end);
			GoPageBar view = new GoPageBar(getContext(), null);
			//配置了列数时按列数显示
			if(switchId == 0){
				view.init(getContext(), cacheData);
			}else{
				view.init(getContext(), cacheData, numColumns);
				view.setVerticalSpacing(getResources().getDimensionPixelOffset(
                        R.dimen.firstpage_entrylist_gridview_item_spaceing));
			}
			datas.add(view);
		}

		OtcMenuViewPagerAdapter adapter = new OtcMenuViewPagerAdapter(datas);
		menuBar.setAdapter(adapter);
		View moreView = findViewById(R.id.more);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "more" button opens frame 3642 without parameters.
				PageJumper.gotoFrame(3642);
			}
		});
		moreView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_buy_bg));
		// isHx is read from the wt_otc_is_hx switch here as well, so the product bar is set up
		// whether or not initRequest has already run.
		isHx = isHx || MiddlewareProxy.getFunctionManager().getFunctionValue(
				"wt_otc_is_hx", 0) == 10000;
		// The bar is set up only in hx mode, and this page is registered as its listener, so each
		// selection goes to onSelectedChange.
		if (isHx) {
			RoundedCornerBar rcBar1 = (RoundedCornerBar) findViewById(R.id.product_bar);
			rcBar1.addSelecteChangeListener(this);
			List<RoundedCornerBar.ButtonData> btnDatas = new ArrayList<RoundedCornerBar.ButtonData>();
			btnDatas.add(rcBar1.new ButtonData("非滚动产品", "otc_cx_fgdcp"));
			btnDatas.add(rcBar1.new ButtonData("滚动产品", "otc_cx_gdcp"));
			rcBar1.setDatas(btnDatas);
		}
	}

	/**
	 * Sizes the menu bar to fit numDatas items at numColumns per row; 7 items in 4 columns give 2
	 * rows, which is 2 item heights plus one top margin. A pageCount of 0 leaves the layout
	 * unchanged.
	 */
	private void setMenuBarHeight(int numDatas, int pageCount,
			ViewScrollerWithIndex menuBar) {
		if(pageCount == 0){
			return;
		}
		int line = numDatas % numColumns;
		int rows = numDatas / numColumns;
		if (line != 0) {
			rows++;
		}
		int itemHeight = getResources().getDimensionPixelSize(
				R.dimen.firstpage_node_entrylist_item_width);
		int paddingTop = getResources().getDimensionPixelSize(
				R.dimen.firstpage_node_entrylist_node_margin_top);

		int height = rows * itemHeight;
		if (rows > 0) {
			height += (rows - 1) * paddingTop;
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);

		menuBar.setLayoutParams(lp);
	}

	@Override
	public void handleResourceDataReply(StuffResourceStruct stuffResourceStruct) {
		// The buffer is GBK text holding a JSON object with comma-separated "titles" and "dataID"
		// strings and "data", a JSON array of row arrays. Any failure is caught and printed, and
		// the table is then not updated.
		byte[] byteValue = stuffResourceStruct.getBuffer();
		try {
			String strValue = new String(byteValue, "GBK");
			JSONObject result = new JSONObject(strValue);
			MTableAdapter.TableStruct mTableStruct = new MTableAdapter.TableStruct();
			// 设置标题集合
			mTableStruct.header = new MTableAdapter.TableHeader();
			String titels = result.getString("titles");
			String[] titels_array = titels.split(",");
			mTableStruct.header.names = titels_array;

			// 设置ID值
			String ids = result.getString("dataID");
			String[] ids_array = ids.split(",");
			int[] idArray = new int[ids_array.length];
			for (int i = 0; i < ids_array.length; i++) {
				// Drops the first two characters of each id: "ab1012" becomes 1012. An id shorter
				// than two characters, or a non-numeric rest, throws and is caught below.
				idArray[i] = Integer.valueOf(ids_array[i].substring(2));  //去掉前两位前缀
			}
			mTableStruct.header.ids = idArray;
			// Every column flag is Color.BLACK, and each row's ids below get the same values.
			int[] idsType = new int[idArray.length];
			for (int i = 0; i < idArray.length; i++) {
				idsType[i] = Color.BLACK;
			}
			mTableStruct.header.flags = idsType;

			String data = result.getString("data");
			JSONArray rows = new JSONArray(data);
			int rowCount = rows.length();
			int columnCount = idArray.length;
			int valueCount = idArray.length;
			List<MTableAdapter.TableRow2> mDatas = new ArrayList<MTableAdapter.TableRow2>();
			for (int row = 0; row < rowCount; ++row) {
				// Each row takes as many cells as there are header ids: extra cells are ignored,
				// and optString fills missing ones with an empty string.
				JSONArray rowData = (JSONArray) rows.opt(row);
				MTableAdapter.TableRow2 mTableRow = new MTableAdapter.TableRow2();
				mTableRow.values = new String[valueCount];
				mTableRow.ids = new int[valueCount];
				for (int i = 0; i < valueCount; i++) {
					mTableRow.values[i] = rowData.optString(i);
					mTableRow.ids[i] = idsType[i];
				}
				mDatas.add(mTableRow);
			}
			mTableStruct.rows = mDatas;

			// The table goes to the cache and adapter before initData gets the row and column
			// counts.
			setTableData(mTableStruct);

			initData(mTableStruct, rowCount, columnCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public MTableAdapter initMTableAdapter(Context mContext) {
		// hx mode picks a separate row layout; the colors are looked up once and captured by the
		// adapter.
		int layoutId = isHx ? R.layout.view_otc_product_list_item_hx
				: R.layout.view_otc_product_list_item;
		final int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		final int secondTextColor = ThemeManager.getColor(getContext(),
				R.color.new_red);
		final int secondTextColor2 = ThemeManager.getColor(getContext(),
				R.color.new_blue);
		final int itambkground = ThemeManager.getDrawableRes(getContext(),
				R.drawable.item_backgroud);
		final int bejiangCorlor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		final int fengeV = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);

		MTableAdapter mTableAdapter = new MTableAdapter(getContext(), layoutId) {
			public void setValue(ViewHolder holder, TableRow2 rowData,
					final int position) {
				StringBuilder sb = new StringBuilder();
				// In hx mode the name shows only column 2607; otherwise, values A and B in columns
				// 2607 and 2606 show as "A(B)".
				if (isHx) {
					sb.append(mTable.getValue(position, 2607));
				} else {
					sb.append(mTable.getValue(position, 2607)).append("(")
							.append(mTable.getValue(position, 2606)).append(")");
				}
				holder.setText2(R.id.name, sb);

				holder.setText2(R.id.return_rate,
						(CharSequence) mTable.getValue(position, 1012));
				holder.setText2(R.id.return_mode, (CharSequence) mTable.getColumnName(1012));
				holder.getItemView().setBackgroundResource(itambkground);

				if (isHx) {
					holder.setTextColor2(R.id.name, secondTextColor2);
					holder.setTextColor2(R.id.return_mode, bejiangCorlor);
					holder.setTextColor2(R.id.return_rate, secondTextColor);
					holder.setTextColor2(R.id.return_rate_text,secondTextColor);
					holder.setBackgroundColor2(R.id.divide2, fengeV);
				} else {
					holder.setTextColor2(R.id.name, secondTextColor);
					holder.setTextColor2(R.id.return_rate, secondTextColor);
					holder.setTextColor2(R.id.return_mode, textColor);
					holder.setBackgroundColor2(R.id.divide2, fengeV);
				}
				TextView moreView = (TextView) holder.getView(R.id.more);
				List<String> products = mTable.getRowPairsExcluding(position, dataId);
				GridView gridView = (GridView) holder.getView(R.id.gridView);
				//缩略显示1行时只显示一个参数
				if("85".equals(QsInfoManager.getInstance().qsId)){
					gridView.setNumColumns(1);
				}else {
					gridView.setNumColumns(2);
				}
				gridView.setAdapter(new ArrayAdapter<String>(OTCFirstPage.this.getContext(),
						R.layout.view_otc_cc_gridview_text, products) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View mView = super.getView(position, convertView,
								parent);
						if (mView instanceof TextView) {
							((TextView) mView).setTextColor(textColor);
						}
						return mView;
					}
				});

				// Builds a one-row table that shares the header, so the detail frame gets only the
				// tapped row.
				final TableStruct table = new TableStruct();
				table.header = ta.mTable.header;
				table.rows.add(ta.mTable.getRow(position));
				final EQGotoParam gotoParam = new EQGotoParam(
						6, table);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						PageJumper.gotoFrame(3643,
								gotoParam);
					}
				};
				// In hx mode the product area opens detail frame 3643 and the "more" button picks
				// its frame from column 2000. Otherwise the button shows column 2002 and the whole
				// row opens 3643.
				if (isHx) {
					moreView.setBackgroundResource(ThemeManager
							.getDrawableRes(OTCFirstPage.this.getContext(),
									R.drawable.yellow_btn_bg));
					holder.getView(R.id.product_ll).setOnClickListener(listener);
					moreView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int pageId = -1;
							// The target frame is picked from column 2000 of the tapped row. If
							// that value is neither "gdcp" nor "fgdcp", pageId stays -1.
							if ("gdcp".equals(mTable.getValue(position, 2000))) {
								pageId = 3655;
							} else if ("fgdcp".equals(mTable.getValue(position,
									2000))) {
								pageId = 3654;
							}
							PageJumper.gotoFrame(pageId, gotoParam);
						}
					});
				} else {
					moreView.setText(mTable.getValue(position, 2002));
					moreView.setBackgroundResource(ThemeManager
							.getDrawableRes(OTCFirstPage.this.getContext(),
									R.drawable.jiaoyi_btn_buy_bg));
					holder.getRootView().setOnClickListener(listener);
				}
			}
		};
		return mTableAdapter;
	}
	@Override
	public void onForeground() {
		super.onForeground();
		// menuBar is set in init, so this needs the view to have been inflated first.
		menuBar.requestFocus();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Clears every cache field, so the next initRequest on a new page sends the first request
		// again.
		OtcDataCache.firstPageTable = null;
		OtcDataCache.cachedB = null;
		OtcDataCache.cachedC = null;
	}

	@Override
	public void setTableData(MTableAdapter.TableStruct table) {
		// The cache gets a new row list holding the same row objects, so later changes to the list
		// of table.rows leave the cached list as it is.
		MTableAdapter.TableStruct cache = new MTableAdapter.TableStruct();
		cache.header = table.header;
		cache.rows.addAll(table.rows);
		OtcDataCache.firstPageTable = cache;
		ta.setTableStruct(table);
		ta.replaceAll(table.rows);
        // Rows are sorted by column 1012 before filtering. Outside hx mode they are then filtered
        // on column 2010 by OtcDataIds.otcProductFilter.
        ta.sort(0, 1012);
        if (!isHx) {
             ta.getFilter(new int[] { 2010 }).filter(OtcDataIds.otcProductFilter + "",
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // otcProductFilterShowCount is parsed as an integer, and when more
                            // rows pass the filter than that, ta.clear(0,3) is called.
                            int maxCount = Integer.valueOf(OtcDataIds.otcProductFilterShowCount);
                            if(count>maxCount){
                                ta.clear(0,3);
                            }
                        }
                    });
        }
	}

	@Override
	public void onSelectedChange(int buttonIdx, String date) {
		// Re-sends request 22251 with the selected button's value; the reply goes through
		// handleResourceDataReply as before.
		request0(22251, getRequestStrs(date));
	}

	/**
	 * 首页产品表缓存，页面移除时清空
	 */
	static class OtcDataCache {
		/**
		 * Static, so shared by every instance of the page; setTableData writes it and initRequest
		 * checks it.
		 */
		static MTableAdapter.TableStruct firstPageTable;
		static MTableAdapter.TableStruct cachedB;
		static MTableAdapter.TableStruct cachedC;
	}

}
