/*
 * Drives the title bar above the market table: it shows the saved market name and sort subtitle,
 * shows the up and down arrows, and sends clicks to the sign-in request, a fixed request packet or
 * the owning MarketTableContainer. initViews wires the child views once the layout has inflated.
 * Each onForeground posts PostUpdateTask, which calls isSortButtonVisible. That method reads and
 * seeds the shared "_sp_hexin_table" preferences, fills marketName and marketOrderByName, and
 * decides whether the left button shows. onBackground closes the container's popup and sets a flag
 * so onForeground can reopen it. setmContainer must be called before any click or background or
 * foreground callback, because those calls use the container directly.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.ImageDownTask;
import unnamed.ImageUpTask;
import unnamed.PageLifecycle;
import unnamed.TitleBar;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.PrefUtil;
import unnamed.RequestSender;

/**
 * The static getters below let the nested Runnables read private fields without holding an outer
 * instance.
 */
public class MarketOrderNaviBar extends RelativeLayout implements View.OnClickListener, PageLifecycle, TitleBar {
	private Button rightButton, leftButton;
	private LinearLayout titleLayout;
	private TextView titleView, subheadView;
	private ImageView downImage, upImage;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the bar, normally the UI thread.
	 */
	private Handler handler = new Handler();
	private Context context;
	private MarketTableContainer container;
	/**
	 * Filled by isSortButtonVisible from preferences or default strings, then read by
	 * PostUpdateTask and ShowTitleTask.
	 */
	private String marketOrderByName, marketName;
	/**
	 * Set when onBackground closes the container's popup, and cleared once onForeground has
	 * reopened it.
	 */
	private boolean popupDismissed = false;
	



	public MarketOrderNaviBar(Context context) {
		super(context);
	}



	public MarketOrderNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the only constructor that stores context, and isSortButtonVisible reads that
		// field for its default strings; layout inflation uses this two-argument form.
		this.context = context;
	}



	public MarketOrderNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}



	/**
	 * Runs from onFinishInflate, so the children exist; every id must be present in the inflated
	 * layout, or the setOnClickListener calls fail on null.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.market_order_navi_title);
		rightButton = (Button) findViewById(R.id.market_order_navi_right_btn);
		rightButton.setOnClickListener(this);
		leftButton = (Button) findViewById(R.id.market_order_navi_left_btn);
		leftButton.setOnClickListener(this);
		titleLayout = (LinearLayout) findViewById(R.id.navi_title);
		titleLayout.setOnClickListener(this);
		subheadView = (TextView) findViewById(R.id.navi_subhead);
		downImage = (ImageView) findViewById(R.id.down);
		downImage.setOnClickListener(this);
		upImage = (ImageView) findViewById(R.id.up);
		upImage.setOnClickListener(this);
		
		// A value of exactly 10000 for either of these settings hides the left button;
		// isSortButtonVisible and changeTitle apply the same two checks.
		if(RequestSender.getSettings().getInt("zengzhifuwu", 0) == 10000) {
			leftButton.setVisibility(View.INVISIBLE);
		}
		
		if(RequestSender.getSettings().getInt("jcmm_xgmm", 0) == 10000) {
			leftButton.setVisibility(View.INVISIBLE);
		}
	}

	private void showTitle(String sub, boolean down) {
		// post queues the task on the view's UI thread, so changeTitle may be called from any
		// thread.
		post(new ShowTitleTask(this, sub, down));
	}


    public static boolean isOrderSortable(MarketOrderNaviBar t){
    	return t.isSortButtonVisible();
    }
    
    public static Button getLeftButton(MarketOrderNaviBar t){
    	return t.leftButton;
    }

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		if (container.getPopupView() != null
				&& container.getPopupView().isShowing()) {
			container.getPopupView().dismiss();
			popupDismissed = true;
		}
	}

	@Override
	public void onClick(View v) {
		// The left button opens sign-in or the container's frame, the right button sends a fixed
		// packet, and the title area or either arrow all lead to refreshTitles.
		if (v == leftButton) {
			// Signed out: send the delayed request (the sign-in page); otherwise hand navigation to
			// the container.
			if (!RequestSender.isLoggedIn()) {
				final DelayedRequest req = new DelayedRequest(1, 0, false);
				RequestSender.send(req);
			} else {
				container.gotoFrame();
			}
		} else if (v == rightButton) {
			RequestSender.send(new RequestPacket(1, 2299));
		} else if(v == titleLayout || v == downImage || v == upImage){
			container.refreshTitles();
		}
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onForeground() {
		// Labels and left-button visibility are refreshed first. The arrow is reset to down unless
		// a popup closed in onBackground needs reopening.
		postUpdate();
		if (!popupDismissed) {
			// The arrow is reset only when no popup was closed in onBackground; if one was and it
			// is no longer showing, refreshTitles reopens it and the flag is cleared.
			setImageDown();
		} else if (container.getPopupView() != null
				&& !container.getPopupView().isShowing()) {
			// reopen the popup that was dismissed when going to background
			container.refreshTitles();
			popupDismissed = false;
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void unlock() {
	}
	
	
	
	private void postUpdate() {
		handler.post(new PostUpdateTask(this));

	}


    public static String getMarketOrderByName(MarketOrderNaviBar t){
    	return t.marketOrderByName;
    }
	/**
	 * Besides deciding visibility, this writes preferences. If no market id is saved, it takes
	 * zjlx_gg_market_id or else marketIds[0][0], stores that as gg_market_id, and sets the default
	 * names only when the id is 0, so the name fields otherwise keep their earlier values. If an
	 * id is saved, missing names fall back to the default strings and are saved.
	 */
	private boolean isSortButtonVisible() {
		boolean visible = true;
		int currentMarket = PrefUtil.getInt(getContext(), "_sp_hexin_table", "gg_market_id", -1);
		if (currentMarket == -1) {
			currentMarket = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_market_id", -1);
			if (currentMarket == -1) {
				currentMarket = AppConstants.marketIds[0][0];
			}

			if (currentMarket == 0) {
				marketOrderByName = context.getResources().getString(R.string.market_sort_default_sub_title);
				PrefUtil.putString(getContext(), "_sp_hexin_table", "market_order_by_name",
						marketOrderByName);

				marketName = getContext().getResources().getString(R.string.market_sort_default_title);
				PrefUtil.putString(getContext(), "_sp_hexin_table", "market_name", marketName);
			}

			PrefUtil.putInt(getContext(), "_sp_hexin_table", "gg_market_id", currentMarket);

		} else {

			marketOrderByName = PrefUtil.getString(getContext(), "_sp_hexin_table", "market_order_by_name");
			marketName = PrefUtil.getString(getContext(), "_sp_hexin_table", "market_name");

			if (marketOrderByName == null) {
				marketOrderByName = context.getResources().getString(R.string.market_sort_default_sub_title);
				PrefUtil.putString(getContext(), "_sp_hexin_table", "market_order_by_name",
						marketOrderByName);
			}
			if (marketName == null) {
				marketName = getContext().getResources().getString(R.string.market_sort_default_title);
				PrefUtil.putString(getContext(), "_sp_hexin_table", "market_name", marketName);
			}
		}

		// markets configured with -1 as second value have no sort button
		if (AppConstants.marketIds != null && AppConstants.marketIds.length > 0) {
			int mlen = AppConstants.marketIds.length;
			for (int i = 0; i < mlen; i++) {
				if (AppConstants.marketIds[i] != null && AppConstants.marketIds[i].length == 2) {
					if (currentMarket == AppConstants.marketIds[i][0] && AppConstants.marketIds[i][1] == -1) {
						visible = false;
						break;
					}
				}
			}
		}
		
		// Either setting at 10000 hides the sort button whatever the market table says.
		if(RequestSender.getSettings().getInt("zengzhifuwu", 0) == 10000) {
			visible = false;
			return visible;
		}
		
		if(RequestSender.getSettings().getInt("jcmm_xgmm", 0) == 10000) {
			visible = false;
			return visible;
		}
		return visible;
	}


   public static TextView getSubheadView(MarketOrderNaviBar t){
    	return t.subheadView;
    }
   public static String getMarketName(MarketOrderNaviBar t){
   	return t.marketName;
   }  
   public static TextView getTitleView(MarketOrderNaviBar t){
   	return t.titleView;
   }  
   
   public static ImageView getDownImage(MarketOrderNaviBar t){
   	return t.downImage;
   } 
   public static ImageView getUpImage(MarketOrderNaviBar t){
   	return t.upImage;
   } 

	@Override
	public void changeTitle(int sortId, String titleName, boolean shown) {
		if(RequestSender.getSettings().getInt("zengzhifuwu", 0) == 10000) {
			shown = false;
		}
		
		if(RequestSender.getSettings().getInt("jcmm_xgmm", 0) == 10000) {
			shown = false;
		}

		showTitle(titleName, shown);
	}
	
	public void setImageDown(){
		// Both arrow tasks are posted, so they run on the UI thread after any task already queued.
		post(new ImageDownTask(upImage, downImage));
	}
	
	public  void setImageUp(){
    	post(new ImageUpTask(upImage, downImage));
    }
	
	/**
	 * Must be set before clicks or lifecycle callbacks, which dereference the container without a
	 * check.
	 */
	public void setmContainer(MarketTableContainer mContainer) {
		this.container = mContainer;
	}


	

	/**
	 * 界面线程中显示标题：市场名称、排序子标题，down为true时显示下拉箭头
	 */
	static class ShowTitleTask implements Runnable {
		private MarketOrderNaviBar bar;
		private String sub;
		private boolean down;

		ShowTitleTask(MarketOrderNaviBar bar, String sub, boolean down) {
			this.bar = bar;
			this.sub = sub;
			this.down = down;
		}

		@Override
		public void run() {
			// A null market name keeps the previous title, but the subhead is always replaced. The
			// up arrow is always hidden here.
			String marketName = getMarketName(bar);
			if (marketName != null) {
				getTitleView(bar).setText(marketName);
			}
			getSubheadView(bar).setText(sub);
			getDownImage(bar).setVisibility(down ? View.VISIBLE : View.GONE);
			getUpImage(bar).setVisibility(View.GONE);
		}
	}

	/**
	 * 界面线程中按保存的市场和排序方式刷新标题栏，不可排序的市场隐藏左侧按钮
	 */
	static class PostUpdateTask implements Runnable {
		private MarketOrderNaviBar bar;

		PostUpdateTask(MarketOrderNaviBar bar) {
			this.bar = bar;
		}

		@Override
		public void run() {
			// Must run before the getters below, because isOrderSortable is what fills marketName
			// and marketOrderByName; the preference reads and writes happen on the UI thread.
			boolean sortable = isOrderSortable(bar);
			getLeftButton(bar).setVisibility(sortable ? View.VISIBLE : View.INVISIBLE);
			getTitleView(bar).setText(getMarketName(bar));
			getSubheadView(bar).setText(getMarketOrderByName(bar));
		}
	}
}
