/*
 * Lists agreements in a four-column table and reports rows and clicks to a single listener. Column
 * headers and row cells are found by resource names built from an index, so the layout must use
 * matching names. doNoTableData and initArrayData switch between the list and a no-data text.
 * setTableData and onItemClick forward the data to the listener.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ViewHolder;

/**
 * OTC信息查询界面
 *
 */
public class OTCYqsxyTable extends MTabRelativeLayoutC {

	/**
	 * dataId and title pair up by index: cell column i is dataId[i] and header i is title[i]. init
	 * walks title and the adapter walks dataId, so the two arrays need the same length.
	 */
	public static final int[] dataId = {2606,2624,2196,2195};
	public static final String[] title = {"品种代码","协议金额","协议结束日期","协议签署日期"};
	public TextView nodataTv;



	public OTCYqsxyTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(){
		//设置表头
		int txtColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		for(int i = 0; i < title.length; i++){
			// Looks up the ids stock_list_header_title0 to 3 by name. getIdentifier returns 0 for
			// a name that does not exist.
			TextView tmp = (TextView) findViewById(getContext().getResources().getIdentifier("stock_list_header_title"+i, "id", getContext().getPackageName()));
			tmp.setText(title[i]);
			tmp.setTextColor(txtColor);
		}

		//无数据显示的文本
		nodataTv = (TextView) this.findViewById(R.id.nodata_tv);
		nodataTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		findViewById(R.id.stock_list_header).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_fenlei_title_bar_bg));

	}

	@Override
	public void initRequest() {

	}

	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		MTableAdapter adapter = new MTableAdapter(getContext(), R.layout.view_chicang_stock_list_item5){
			@Override
			public void setValue(ViewHolder holder, MTableAdapter.TableRow2 item, int position) {
				// 设置背景图片
				View chicangView = holder.getItemView();
				chicangView.setBackgroundResource(ThemeManager.getDrawableRes(OTCYqsxyTable.this.getContext(),R.drawable.weituo_firstpage_menu_item_seletor));
				StringBuilder sb = new StringBuilder();

				for (int i = 0 ; i < dataId.length; i++){
					TextView textview = (TextView) holder.findView(OTCYqsxyTable.this.getContext().getResources().getIdentifier("result"+i, "id", OTCYqsxyTable.this.getContext().getPackageName()));
					sb.setLength(0);
					// Each cell text comes from the table by row and data id, and each colour
					// comes from that cell's row value id.
					sb.append(mTable.getCell(position, dataId[i]));
					textview.setText(sb);
					//设置颜色
					textview.setTextColor(HexinUtils.getTransformedColor(mTable.getRowValueId(position,dataId[i]),OTCYqsxyTable.this.getContext()));

				}
			}
		};
		return adapter;
	}


	@Override
	public void doNoTableData() {
		tableListView.setVisibility(View.GONE);
		nodataTv.setVisibility(View.VISIBLE);
	}

	//有数据时就将控件设置为可见
	@Override
	public void initArrayData(MTableAdapter.TableStruct tmpTable, int start) {
		// Only a positive start shows the list. A start of 0 leaves the current visibility
		// unchanged.
		if (start > 0) {
			tableListView.setVisibility(View.VISIBLE);
			nodataTv.setVisibility(View.GONE);
		}
	}


	@Override
	public void onPageFinishInflate(HXUIController machine) {
		super.onPageFinishInflate(machine);

	}


	/**
	 * Both setTableData and onItemClick call this directly, so it must be set through
	 * addXyTableListner before data arrives or a row is clicked.
	 */
	public XyTableListener listener;

	public interface XyTableListener{
		//item点击
		void notifyItemSelectXy(String inagent, String xybh);

		void notifyReceiveDataXy(MTableAdapter.TableStruct tableStruct);



	}


	//添加监听器
	public void addXyTableListner(XyTableListener listener){
		this.listener = listener;

	}


	//取消监听器
	public void removeXyTableListner(){
		listener = null;
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		// Passes the row's 2606 cell (product code) and 2624 cell (agreement amount) to the
		// listener.
		MTableAdapter adapter = ((MTableAdapter) parent.getAdapter());
		//点击监听
		listener.notifyItemSelectXy(adapter.mTable.getCell(position,2606),adapter.mTable.getCell(position,2624));


	}

	public void request(int page, int instanceId) {
		request0(page, instanceId, "");
	}

	//重写父类setTableData方法，当数据回来时触发事件，
	@Override
	public void setTableData(MTableAdapter.TableStruct tmpTable){
		// The superclass stores the table first, and only then is the listener told.
		super.setTableData(tmpTable);
		listener.notifyReceiveDataXy(tmpTable);//发送事件


	}

}
