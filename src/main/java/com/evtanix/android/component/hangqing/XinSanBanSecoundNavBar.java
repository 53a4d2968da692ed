/*
 * A horizontal bar of three tabs that is shown under a first-level page and whose labels, icons
 * and visibility depend on which page is active. The bar is filled in onFinishInflate, which
 * inflates the child layout and wires the three tab containers to onClick. Callers then pick a
 * page row with setFrameIdToFirstItem and repaint with initTheme or switchTitleColor; both read
 * the row from mFirstItem, so the row must be set first. A click reports only the tab index 0 to 2
 * to the registered SecoundItemChangeListener and does not change the highlight itself.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.QsInfoManager;

public class XinSanBanSecoundNavBar extends FrameLayout implements View.OnClickListener {
	public static final String TAG = "XinSanBanSecoundNavBar";
	public LinearLayout mItemll1, mItemll2, mItemll3;
	public TextView mItemtv1, mItemtv2, mItemtv3;
	public ImageView mItemiv1, mItemiv2, mItemiv3;
	/**
	 * Label table indexed as [mFirstItem][tab position]; all 11 rows hold exactly three entries,
	 * so the row index must stay in 0 to 10 and the column in 0 to 2.
	 */
	public int[][] TvString = new int[][] {
			{
				R.string.xsb_all,
				R.string.xsb_zs,
				R.string.xsb_jhjj
			},
			{
				R.string.xsb_all,
				R.string.xsb_zs,
				R.string.xsb_jhjj
			},      	
			{
				R.string.xsb_all,
				R.string.xsb_cx,
				R.string.xsb_jc
			},
			{
				R.string.xsb_all,
				R.string.xsb_cx,
				R.string.xsb_jc
			},
			{
				R.string.xsb_all,
				R.string.xsb_cx,
				R.string.xsb_jc
			},
			{
				R.string.xsb_all,
				R.string.xsb_cx,
				R.string.xsb_jc
			},
			{
				R.string.xsb_all,
				R.string.xsb_cx,
				R.string.xsb_jc
			},
			{
				R.string.xsb_all,
				R.string.xsb_cx,
				R.string.xsb_jc
			},
			{
				R.string.xsb_all,
				R.string.xsb_all,
				R.string.xsb_all
			},
			{
				R.string.xsb_all,
				R.string.xsb_xjfx,
				R.string.xsb_sgfx
			},
			{
				R.string.xsb_all,
				R.string.xsb_all,
				R.string.xsb_all
			},
	};
	
	/**
	 * Icon table with the same 11 by 3 shape as TvString; rows 0 and 1 use the zs and jhjj icons,
	 * and every other row uses the cx and jc icons, including rows whose labels differ.
	 */
	public int[][] IvSelected = new int[][] {
		{
			R.drawable.xsb_all_selected,
			R.drawable.xsb_zs_selected,
			R.drawable.xsb_jhjj_selected
		},	
		{
			R.drawable.xsb_all_selected,
			R.drawable.xsb_zs_selected,
			R.drawable.xsb_jhjj_selected
		},				
  	    {
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
		{
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
  	    {
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
  	    {
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
	    {
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
		{
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
		{
		R.drawable.xsb_all_selected,
		R.drawable.xsb_cx_selected,
		R.drawable.xsb_jc_selected
		},
	    {
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
		{
			R.drawable.xsb_all_selected,
			R.drawable.xsb_cx_selected,
			R.drawable.xsb_jc_selected
		},
	};
	
	/**
	 * Unselected counterpart of IvSelected, read with the same row and column; the two tables must
	 * keep the same shape.
	 */
	public int[][] IvUnSelected = new int[][] {
		{
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_zs_unselected,
			R.drawable.xsb_jhjj_unselected
		},	
		{
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_zs_unselected,
			R.drawable.xsb_jhjj_unselected
		},			
  	    {
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
		{
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
  	    {
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
		{
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
	    {
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
		{
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
  	    {
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
	    {
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
		{
			R.drawable.xsb_all_unselected,
			R.drawable.xsb_cx_unselected,
			R.drawable.xsb_jc_unselected
		},
	};
	
	/**
	 * Page row used by switchTitleColor for all three tables; it starts at row 0 and changes only
	 * through setFrameIdToFirstItem.
	 */
	public int mFirstItem = 0;
	
	public XinSanBanSecoundNavBar(Context context) {
		super(context);
	}

	public XinSanBanSecoundNavBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public XinSanBanSecoundNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflated child holding the whole bar; it is null until initView runs, so initTheme and
	 * switchTitleColor must not be called before onFinishInflate.
	 */
	public LinearLayout mLayout;//root view
	/**
	 * The divider lookups go through this view and reach into mLayout only because initView has
	 * already added it as a child; firstFrameId is passed on as the highlighted tab position, not
	 * as a page id.
	 */
	public void initTheme(int firstFrameId) {
		mLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
			
		View mSplitView1 = findViewById(R.id.split);
		View mSplitView2 = findViewById(R.id.split2);
		mSplitView1.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.divide_bg));
		mSplitView2.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.divide_bg));
		switchTitleColor(firstFrameId);
	}

	public void initView() {
		// The layout is inflated without a parent and attached by the addView call at the end of
		// this method, after every child reference has been looked up.
		mLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_hangqing_xinsanban_secound_navbar_layout, null);
		mItemll1 = (LinearLayout) mLayout.findViewById(R.id.item1_ll);
		mItemll2 = (LinearLayout) mLayout.findViewById(R.id.item2_ll);
		mItemll3 = (LinearLayout) mLayout.findViewById(R.id.item3_ll);
		mItemtv1 = (TextView) mLayout.findViewById(R.id.item1_tv);
		mItemtv2 = (TextView) mLayout.findViewById(R.id.item2_tv);
		mItemtv3 = (TextView) mLayout.findViewById(R.id.item3_tv);
		mItemiv1 = (ImageView) mLayout.findViewById(R.id.item1_iv);
		mItemiv2 = (ImageView) mLayout.findViewById(R.id.item2_iv);
		mItemiv3 = (ImageView) mLayout.findViewById(R.id.item3_iv);
		// When the flag is off the icons take no space, but switchTitleColor still sets their
		// images.
		if(!QsInfoManager.getInstance().isSanBanHangQingListShowTabIcon){
			mItemiv1.setVisibility(View.GONE);
			mItemiv2.setVisibility(View.GONE);
			mItemiv3.setVisibility(View.GONE);
		}
		mItemll1.setOnClickListener(this);
		mItemll2.setOnClickListener(this);
		mItemll3.setOnClickListener(this);
		addView(mLayout);
	}
	
	
	
	@Override
	public void onClick(View v) {
		// i starts at 0, so a click from any view other than the three containers is reported as
		// tab 0.
		int i = 0;
		switch(v.getId()){
		case R.id.item1_ll:
			i = 0;
			break;
		case R.id.item2_ll:
			i =1;
			break;
		case R.id.item3_ll:
			i =2;
			break;
		}
		secoundItemChangeListener.onSecoundItem(i);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		// The bar is hidden when the function manager returns 0 for this key, and 0 is also the
		// default passed in; switchTitleColor checks the same flag again, so it cannot show the
		// bar later.
		isHideNaviBar = MiddlewareProxy.getFunctionManager().getIntValue("zxqygz_is_for_new",0)==0;
		if(isHideNaviBar){
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a page id to a row of the tables, for example 3018 gives row 9; an id outside the 11
	 * listed ones leaves mFirstItem unchanged.
	 */
	public void setFrameIdToFirstItem(int frameId) {
		if(frameId == 2990) {
			mFirstItem = 0;
		}else if(frameId == 2991) {
			mFirstItem = 1;
		}else if(frameId == 2992) {
			mFirstItem = 2;
		}else if(frameId == 2993) {
			mFirstItem = 3;
		}else if(frameId == 2994) {
			mFirstItem = 4;
		}else if(frameId == 2887) {
			mFirstItem = 5;
		}else if(frameId == 4501) {
			mFirstItem = 6;
		}else if(frameId == 4502) {
			mFirstItem = 7;
		}
		else if(frameId == 3015) {
			mFirstItem = 8;
		}else if(frameId == 3018) {
			mFirstItem = 9;
		}
		else if(frameId == 3031) {
			mFirstItem = 10;
		}
	}
	public SecoundItemChangeListener secoundItemChangeListener;
	public boolean isHideNaviBar;
	public void setSecoundItemChangeListener(
			SecoundItemChangeListener secoundItemChangeListener) {
		this.secoundItemChangeListener = secoundItemChangeListener;
	}
	
	/**
	 * The argument is compared with each tab position, so only a value from 0 to 2 turns one tab
	 * red with its selected icon; any other value leaves all three unselected. For example, with
	 * mFirstItem 9 and argument 1, the second tab shows xsb_xjfx in red with xsb_cx_selected.
	 */
	public void switchTitleColor(int frameId) {
		// Only views[0].length is read from the container row; it fixes the loop at three tabs.
		View[][] views = {
				{mItemll1, mItemll2, mItemll3},
				{mItemtv1, mItemtv2, mItemtv3},
				{mItemiv1, mItemiv2, mItemiv3},
		};

		for (int i = 0; i < views[0].length; i++) {
			boolean flag = (frameId == i);//当前tab是否为选中项
			((TextView) views[1][i]).setTextColor(ThemeManager.getColor(
					getContext(), flag ? R.color.red_E93030
							: R.color.systemsetting_status_text));
			((TextView) views[1][i]).setText(getContext().getResources().getString(TvString[mFirstItem][i]));
			((ImageView) views[2][i]).setImageResource(ThemeManager.getDrawableRes(getContext(),flag?IvSelected[mFirstItem][i]:IvUnSelected[mFirstItem][i]));
		}
		// Rows 3, 4, 6, 7, 8 and 10 always hide the bar; every other row shows it unless
		// isHideNaviBar is set.
		if(isHideNaviBar|| mFirstItem== 4 || mFirstItem== 3|| mFirstItem== 6|| mFirstItem== 7|| mFirstItem== 8|| mFirstItem== 10)//这些一级页面不显示二级导航栏
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}

	/**
	 * Receives only the tapped tab position from 0 to 2; the listener field has to be set before
	 * the first click.
	 */
	public interface SecoundItemChangeListener{
		public void onSecoundItem(int i);
	}
}
