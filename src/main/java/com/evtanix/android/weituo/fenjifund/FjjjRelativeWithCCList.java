/*
 * Shows the user's holdings as a table and hosts a separate operation area below it.
 * parseRuntimeParam picks a CCListController by node id and passes it both the parameter and the
 * notifier. onForeground then places the controller's view into optLayout. Row clicks go to the
 * controller. Through ViewChangeNotifier the controller can re-request the holdings or hide and
 * show the list section. Table results switch between the list and a no-data message.
 */
package com.evtanix.android.weituo.fenjifund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;
import unnamed.ViewHolder;

/**
 * 分级基金持仓列表页面
 * 管理持仓列表，点击持仓后交由下方的操作区处理
 *
 */
public class FjjjRelativeWithCCList extends MTabRelativeLayoutC {
	
	/**
	 * Column ids read from each table row. Index i pairs with ccItemIds[i], so both arrays must
	 * keep the same length and order (eight entries each).
	 */
	public static int[] showIds = {2103,2125, 2147, 3616, 2117, 2121, 2122, 2124};
	public static int[] ccItemIds = {R.id.result0, R.id.result1, R.id.result2, R.id.result3, R.id.result4, R.id.result5, R.id.result6, R.id.result7};
	
	/**
	 * Controller of the operation area, chosen in parseRuntimeParam. It is null until a matching
	 * node id arrives, and again after node 3939.
	 */
	public CCListController ccRC;
	
	/**
	 * Container for the controller's view. It is assigned in onFinishInflate, so onForeground
	 * relies on inflation having finished.
	 */
	public RelativeLayout optLayout;
	
	/**   
	 * 供操作Layout控制持仓List的可见性及刷新请求
	 */
	public ViewChangeNotifier notifyView = new ViewChangeNotifier(){
		
		@Override
		public void refreshCCListView() {
			initRequest();
		}
		@Override
		public void viewChangeToInvisiable() {
			inVisibleCCViews();
		}
		@Override
		public void viewChangeToVisiable() {
			visibleCCViews();
		}
	};
	public FjjjRelativeWithCCList(Context context, AttributeSet set) {
		super(context, set);
	}
	/**
	 * 
	 * 初始化标题栏文字和分隔线的颜色
	 */
	private void initViews(){
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		TextView tv = (TextView) findViewById(R.id.shizhi);
		TextView yingkui = (TextView) findViewById(R.id.yingkui);
		TextView chicangandcanuse = (TextView) findViewById(R.id.chicangandcanuse);
		TextView chengbenandnewprice = (TextView) findViewById(R.id.chengbenandnewprice);
		tv.setTextColor(color);
		yingkui.setTextColor(color);
		chicangandcanuse.setTextColor(color);
		chengbenandnewprice.setTextColor(color);
		// line1  
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		// line2 
		findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		// middle line
		findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		
		findViewById(R.id.titlebar_layout).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
	}
	
	@Override
	public void doNoTableData() {
		// 无结果：隐藏持仓列表，显示无数据提示
		tableListView.setVisibility(View.GONE);
		findViewById(R.id.nodata_tv).setVisibility(VISIBLE);
	}
	@Override
	public void initArrayData(MTableAdapter.TableStruct arg0, int arg1) {
		// 有结果：显示持仓列表
		tableListView.setVisibility(View.VISIBLE);
		findViewById(R.id.nodata_tv).setVisibility(GONE);
	}
	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		// Each row fills eight text views. For i = 2, result2 gets the cell for column 2147 and is
		// coloured from that cell's value id.
		return new MTableAdapter(context,R.layout.view_chicang_stock_list_item) {
            @Override
            public void setValue(ViewHolder holder,TableRow2 rowItem, final int position) {
            	int i= 0;
    			for(int ccItemId : ccItemIds){
    				TextView ccResultItem = (TextView)holder.getView(ccItemId);
    				ccResultItem.setText(mTable.getCell(position,showIds[i]));
    				ccResultItem.setTextColor(
    						HexinUtils.getTransformedColor(mTable.getRowValueId(position,showIds[i]),FjjjRelativeWithCCList.this.getContext()));
    				i++;
    			}
    			holder.getItemView().setBackgroundResource(
    					ThemeManager.getDrawableRes(FjjjRelativeWithCCList.this.getContext(), 
    					R.drawable.fjjj_firstpage_row_item_background));
    			// The listener captures the row position. A click does nothing while no controller
    			// is set.
    			holder.getItemView().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (ccRC != null) {
							ccRC.onClickItem(mTable , position);
						}
					}
				});
            }
        };
	}
	
	@Override
	public void initRequest() {
		// Sent again each time a controller calls refreshCCListView.
		request0(3129, 22427, "");
	}
	@Override
	public void onBackground() {
		super.onBackground();
		if(null != ccRC){
			ccRC.onBackground();
		}
	}
	
    @Override
	public void onFinishInflate() {
    	super.onFinishInflate();
    	initViews();
		optLayout = (RelativeLayout)findViewById(R.id.opt_layout);
	}
	@Override
	public void onForeground() {
		// Clearing first leaves only the current controller's view in the area, since
		// parseRuntimeParam may have replaced ccRC since the last visit.
		optLayout.removeAllViews();
		if(ccRC != null){
			optLayout.addView(ccRC.getView());
		}
		super.onForeground();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		super.parseRuntimeParam(arg0);
		// Only value type 5 is read as a node id. Other types keep the current controller but
		// still reach it below.
		if (arg0.getValueType() == 5){
			int nodeId = (Integer) arg0.getValue();
			switch (nodeId) {
			case 3932:
				// Inflated with optLayout only for layout params, not attached. The root of this
				// layout must implement CCListController or the cast throws. The view is attached
				// in onForeground.
				ccRC = (CCListController)LayoutInflater.from(getContext()).inflate(
						R.layout.page_weituo_fjjj_mairu_wl, optLayout , false);
				break;
			case 3936:
			case 3937:
				final int tagFrameId = (Integer) arg0.getValue();
				// For these two nodes the operation area stays empty, because getView returns a
				// zero-size view. A row click instead jumps to the frame whose id equals the node
				// id, passing column 2102 of the clicked row.
				ccRC = new CCListController() {

					@Override
					public void setViewsController(ViewChangeNotifier notifyView) {
					}
					@Override
					public void parseRuntimeParam(
							RuntimeParam runtimeParams) {
					}
					@Override
					public void onBackground() {
					}
					@Override
					public View getView() {
						View view = new View(getContext());
						LayoutParams  params = new LayoutParams(0, 0);
						view.setLayoutParams(params);
						return view;
					}
					@Override
					public void onClickItem(MTableAdapter.TableStruct table, int position) {
						EQAction action = new EQGotoFrameAction(1,tagFrameId);
						EQGotoParam param = new EQGotoParam(6, table.getCell(position, 2102));
						action.setParam(param);
						MiddlewareProxy.executorAction(action);
					}};
				break;
			case 3964:
				ccRC = (CCListController)LayoutInflater.from(getContext()).inflate(
						R.layout.page_weituo_fjjj_mairu_wl, optLayout , false);
				break;
			case 3934:
			case 3935:
				ccRC = (CCListController)LayoutInflater.from(getContext()).inflate(
						R.layout.page_weituo_fjjj_rgsg_wl, optLayout , false);
				break;
			case 3939:
				// With no controller, row clicks are ignored and onForeground leaves the area
				// empty.
				ccRC = null;
				break;
			// Unknown node ids keep whichever controller was set before.
			default:
				break;
			}
		}
		// Every parameter, not only node ids, is forwarded to the current controller together with
		// the notifier.
		if(ccRC != null){
			ccRC.parseRuntimeParam(arg0);
			ccRC.setViewsController(notifyView);
		}
	}
	/**
	 * 供动态加载的操作View控制持仓列表
	 */
	public interface ViewChangeNotifier{
		
		void refreshCCListView();
		void viewChangeToInvisiable();
		void viewChangeToVisiable();
	}
	
	public interface CCListController{
		/**
		 * 获取放置到操作区的View
		 */
		View getView();
		
		void parseRuntimeParam(RuntimeParam runtimeParams);
		
		void onBackground();
		
		void setViewsController(ViewChangeNotifier notifyView);

		void onClickItem(MTableAdapter.TableStruct table, int position);
	}
	
	/**
	 * 持仓部分 不可见
	 */
	private void inVisibleCCViews(){
		// INVISIBLE rather than GONE, so the hidden views keep their space in the layout.
		findViewById(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
		tableListView.setVisibility(View.INVISIBLE);
	}
	/*
	 * 持仓部分可见
	 */
	private void visibleCCViews(){
		findViewById(R.id.titlebar_layout).setVisibility(View.VISIBLE);
		tableListView.setVisibility(View.VISIBLE);
	}
}
