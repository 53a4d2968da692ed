/*
 * Wraps a pull-to-refresh list whose content layout is picked by mCurrenttype.
 * createRefreshableView inflates the layout for that type, and when the inflated root is a
 * NewsBase, links it back through setPullToRefresh. onRefresh then hands each pull to that view's
 * requestWhenPullToFresh. As a ComponentContainer it records removal in mPageRemove, sets the
 * empty-view text for the self-code type, and derives title and bottom-bar visibility from one
 * DeviceUtil2 flag. The header's last-update text formats mRequestTimeBefore, which stays 0 until
 * setRequestTimeBefore is called.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;

import unnamed.DeviceUtil2;
import unnamed.TitleStruct;

public class NewsPullToRefreshComponent extends PullToRefreshExpandableListView
    implements PullToRefreshExpandableListView.OnRefreshListener, ComponentContainer {
	/**
	 * Values matched against mCurrenttype in createRefreshableView; any value without a case
	 * there, such as 0x0d, inflates nothing.
	 */
	public static final int BMSGTYPE_TOUTIAO = 0x05;
	
	public static final int BMSGTYPE_SELFCODE = 0x06;           // 自选股
	
	public static final int BMSGTYPE_JIEPAN = 0x07;             // 午盘-接盘侠
	
	public static final int BMSGTYPE_GUNDONG = 0x08;            // 午盘-滚动点睛

	public static final int BMSGTYPE_TZJH = 0x09;

	public static final int BMSGTYPE_XINWEN = 0x0a;              // 龙头研究-新闻  

	public static final int BMSGTYPE_YANBAO = 0x0b;              // 	龙头研究-研报研究

	public static final int BMSGTYPE_GONGGAO = 0x0c;             // 	龙头研究-公告

	public static final int BMSGTYPE_WLSX = 0x0e;

	public static final int BMSGTYPE_SJQD = 0x0f;

	public static final int BMSGTYPE_SCDJ = 0x10;               // 休盘-收盘点睛

	public static final int BMSGTYPE_LHGG = 0x11;               // 沪港通 - 龙虎榜，个股，机构信息
	
	public static final int BMSGTYPE_CJXW = 0x12;               // 沪港通 - 财经新闻
		
	public static final int BMSGTYPE_GSXW = 0x13;               // 	沪港通 - 公司新闻
	
	public static final int BMSGTYPE_DPFX = 0x14;               // 	沪港通 - 大盘分析
		
	public static final int BMSGTYPE_MJLS = 0x15;               // 	沪港通 - 买家论市
	
	public TextView emptyView;
	/**
	 * Stays null unless the inflated layout root is a NewsBase.
	 */
	public NewsBase baseListView;//列表所使用的view
	/**页面是否已移除*/
	public boolean mPageRemove = false;
	/**
	 * Month-day and time only, with no year, formatted in the default locale.
	 */
	public SimpleDateFormat mDateFormat1 = new SimpleDateFormat("MM-dd HH:mm");
	public long mRequestTimeBefore = 0;
	public NewsPullToRefreshComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public NewsPullToRefreshComponent(Context context, int type) {
		super(context, type);
	}

	public NewsPullToRefreshComponent(Context context) {
		super(context);
	}

	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		View container = null;
		switch (mCurrenttype) {
		case BMSGTYPE_TOUTIAO:
			container = LinearLayout.inflate(getContext(),
					R.layout.page_mrjx, null);
			break;
		case BMSGTYPE_SELFCODE://最新资讯-自选股
			container = LinearLayout.inflate(getContext(),R.layout.page_zx_zxg, null);
			break;	
		case BMSGTYPE_JIEPAN:// 最新资讯-午盘-接盘侠
			container = LinearLayout.inflate(getContext(),R.layout.page_news_jiepan, null);
			break;

		case BMSGTYPE_GUNDONG:// 最新资讯-午盘-滚动点睛
			container = LinearLayout.inflate(getContext(), R.layout.page_news_gundong, null);
			break;
		case BMSGTYPE_TZJH:
			container = LinearLayout.inflate(getContext(), R.layout.page_news_tzjh, null);
			break;
		case BMSGTYPE_XINWEN :// 最新资讯-龙头研究-新闻
			container = LinearLayout.inflate(getContext(), R.layout.page_zxg_xw, null);
			break;
		case BMSGTYPE_YANBAO: // 最新资讯-龙头研究-研报研究
			container = LinearLayout.inflate(getContext(),
					R.layout.page_zxg_yb, null);
			break;
		case BMSGTYPE_GONGGAO:// 最新资讯-龙头研究-公告
			container = LinearLayout.inflate(getContext(), R.layout.page_zxg_gg, null);
			break;	
		case BMSGTYPE_WLSX:
			container = LinearLayout.inflate(getContext(), R.layout.page_news_wlsx, null);
			break;	
		case BMSGTYPE_SJQD:
			container = LinearLayout.inflate(getContext(), R.layout.page_news_sjqd, null);
			break;	
		case BMSGTYPE_SCDJ:
			container = LinearLayout.inflate(getContext(), R.layout.page_news_scdj, null);
			break;
		case BMSGTYPE_LHGG:// 最新资讯-龙虎榜，个股，机构信息
			container = LinearLayout.inflate(getContext(), R.layout.page_news_lhgg, null);
			break;
		case BMSGTYPE_CJXW:// 最新资讯-财经新闻
			container = LinearLayout.inflate(getContext(), R.layout.page_news_cjxw, null);
			break;
		case BMSGTYPE_GSXW:// 最新资讯-公司新闻
			container = LinearLayout.inflate(getContext(), R.layout.page_news_gsxw, null);
			break;
		case BMSGTYPE_DPFX:// 最新资讯-大盘分析
			container = LinearLayout.inflate(getContext(), R.layout.page_news_dpfx, null);
			break;
		case BMSGTYPE_MJLS:// 最新资讯-买家论市
			container = LinearLayout.inflate(getContext(), R.layout.page_news_mjls, null);
			break;
		default:
			break;
		}

		// instanceof is false for null, so an unmatched type leaves baseListView unset without an
		// exception.
		if (container instanceof NewsBase) {
		    baseListView = (NewsBase) container;
		    baseListView.setPullToRefresh(this);
		}
		return container instanceof ListView ? (ListView) container : null;
	}
	@Override
	public void initTheme(){
		super.initTheme();
		if(emptyView != null){
			emptyView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		}
	}

	@Override
	public void onFinishInflate() {
	    // The empty view is looked up before the superclass finishes inflating, and only the
	    // self-code type attaches it as the list's empty view.
	    emptyView = (TextView) findViewById(R.id.empty_view);
	    if(mCurrenttype == BMSGTYPE_SELFCODE){
	        if (emptyView != null) {
	        	mRefreshableView.setEmptyView(emptyView);
	        	emptyView.setVisibility(View.VISIBLE);
	        }
	    }
	    super.onFinishInflate();
		// The component handles its own pull events, which onRefresh forwards to the list view.
		setOnRefreshListener(this);
		// Only the header pull triggers a refresh; pulling at the footer is turned off.
		isCanPullToFooterRefresh = false;
		mPageRemove = false;
	}

	@Override
	public void onComponentContainerForeground() {
		if (mCurrenttype == BMSGTYPE_SELFCODE&& emptyView != null) {
			// A non-null self-code list shows "无数据" (no data); a null list tells the user that no
			// self-selected stocks have been added yet.
			if(MiddlewareProxy.getSelfCodeList() != null){
				emptyView.setText("无数据");
			}else{
				emptyView.setText("您尚未添加自选股");
			}
		}
		
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {
		// Only sets the flag; no other method in this class reads it.
		mPageRemove = true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {}
	
	@Override
	public boolean getBottomVisiable() {
		// Uses the same flag as getTitleStruct, so the bottom bar shows exactly when the title's
		// left button is hidden, and the other way round.
		return !DeviceUtil2.isZixunTitleBottonHide(getContext());
	}
	
	@Override            
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setLeftVisible(DeviceUtil2.isZixunTitleBottonHide(getContext()));
		return titleStruct;
	}
	
	@Override
	public String getLastRequstTime() {
	    // Produces the fixed prefix "更新于：" followed by the time in MM-dd HH:mm form.
	    return "更新于：" + mDateFormat1.format(mRequestTimeBefore);
	}
	
	@Override
	public void onRefresh(int tradeOption) {
		// Also guards against null, so a pull on a layout whose root is not a NewsBase does
		// nothing.
		if(baseListView instanceof NewsBase ){
			baseListView.requestWhenPullToFresh();
		}
	}
	
	/**
	 * Callers set this after a request, so the next pull header shows that time.
	 */
	public void setRequestTimeBefore(long time) {
	    this.mRequestTimeBefore = time;
	}
}
