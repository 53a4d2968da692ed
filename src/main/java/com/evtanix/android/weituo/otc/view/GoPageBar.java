/*
 * Shows a grid of page entries, each with a title and an icon, and opens the matching page when
 * one is tapped. A caller fills GoPageItem objects and then calls one of the init overloads. init
 * picks the column count and the item layout from function values. It installs an adapter that
 * sizes each cell to a quarter of the usable screen width, and a click listener that maps each
 * item's pageId to a navigation call. Nothing is shown until init has run with a non-empty list.
 */
package com.evtanix.android.weituo.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.PageNavigator;
import unnamed.ScreenUtils;
import unnamed.ViewHolder;

/**
 * 场外 二级菜单控件
 */

public class GoPageBar extends GridView{

	public GoPageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Uses one column per item, so all items share a single row; items must not be null here,
	 * because its size is read before the empty check runs.
	 */
	public void init(Context context, List<GoPageItem> items) {
		init(context, items, items.size());
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Does nothing for a null or empty list, which leaves any earlier adapter and listener in
	 * place.
	 */
	public void init(Context context, List<GoPageItem> items,int colums) {
		if (null == items || items.size() <= 0) {
			return;
		}
		
		// When otc_for_kcbp equals 10000, the grid has five columns whatever colums says.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("otc_for_kcbp", 0) == 10000) {
			setNumColumns(5);
		} else {
			setNumColumns(colums);
		}

		final int layerId;
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("wt_otc_is_hx", 0)==10000){
			layerId = R.layout.view_otc_bar_hx;
		}else{
			layerId = R.layout.view_otc_bar;
		}
		setGravity(Gravity.CENTER);
		setAdapter(new MListBaseAdapter<GoPageItem>(context, layerId, items) {
			@Override
			public void setValue(ViewHolder holder, GoPageItem item, int position) {
				holder.setText2(android.R.id.text1, (CharSequence) item.title);
				holder.setTextColor2(android.R.id.text1, ThemeManager.getColor(mContext, R.color.text_dark_color));
				holder.setImageResource2(android.R.id.icon, item.iconId);
				
	        //设置单个表格布局子元素大小
                int widthPixels = ScreenUtils.getScreenWidth();
                // Each cell takes a quarter of the screen width minus both side margins, whatever
                // the column count; for example, a 1080-pixel screen with 30-pixel margins gives
                // (1080 - 60) / 4 = 255 pixels.
                int itemWidth = (widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_node_margin_side) * 2) / 4;
                
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        itemWidth, mContext.getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));
                holder.getRootView().setLayoutParams(layoutParams);
			}
		});
		
		setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				GoPageItem item = (GoPageItem) parent.getAdapter().getItem(position);
				// pageId 3964 opens page 3645, 3663 opens 2640 and 3662 opens 2635, each with an
				// EQGotoParam of 5 holding an Integer. 3969 and 3970 open their own page with a
				// MenuItemData carrying the pageId, and every other pageId goes straight to
				// gotoPage.
				int pos = item.pageId;
				if(pos == 3964){
					EQGotoParam param = new EQGotoParam(5, Integer.valueOf(3645));
					PageNavigator.gotoPageWithParam(3645, param);
				} else if(pos == 3969 || pos == 3970){
					MenuListViewWeituo.MenuItemData mIntentDialog =
							new MenuListViewWeituo.MenuItemData(null,item. pageId,0);
					EQGotoParam param = new EQGotoParam(5, mIntentDialog);
					PageNavigator.gotoPageWithParam(item.pageId,param);
				} else if(pos == 3663){
					EQGotoParam param = new EQGotoParam(5, Integer.valueOf(3663));
					PageNavigator.gotoPageWithParam(2640,param);
				} else if(pos == 3662){
					EQGotoParam param = new EQGotoParam(5, Integer.valueOf(3662));
					PageNavigator.gotoPageWithParam(2635,param);
	            }else {
					PageNavigator.gotoPage(pos);
				}
			}
		});
	}
	/**
	 * The no-argument constructor leaves title empty and both pageId and iconId at -1, so callers
	 * set them before passing items to init.
	 */
	public static class GoPageItem {
		public String title;
		public int pageId;//跳转页面的pageId
		public int iconId;//图标

		public GoPageItem() {
			this.title = "";
			this.pageId = -1;
			this.iconId = -1;
		}
	}
	
}
