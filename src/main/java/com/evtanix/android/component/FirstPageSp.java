/*
 * Shows the first page as a grid of twelve entries, whose names, icons and frame ids are parallel
 * arrays indexed by grid position. onFinishInflate sets the title, reads a URL property, copies
 * the icon bitmaps and hooks a FirstPageSpAdapter and this click listener to the grid. A click
 * sends a RequestPacket for the entry's frame id. onRemove recycles the copied bitmaps, and
 * onForeground makes sure the background task manager is running.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackgroundTaskManager;
import unnamed.AccountManager;
import unnamed.FirstPageSpAdapter;
import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.RuntimeDataManager;
import com.evtanix.middleware.MiddlewareProxy;

public class FirstPageSp extends LinearLayout implements AdapterView.OnItemClickListener, PageLifecycle {

	private GridView gridView;

	private TextView titleView;
	
	/**
	 * Private copies owned by this page, created in loadBitmaps and recycled in onRemove.
	 */
	private Bitmap[] bitmaps = null; 

	public FirstPageSp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onActivity() {
	}
	
	@Override
	public void onForeground() {
		BackgroundTaskManager btm = BackgroundTaskManager.getInstance();
		// The running check keeps repeated foregrounding from starting the manager a second time.
		if (!btm.isRunning()) {
			btm.start();
		}
	}
	
	@Override
	public void onBackground() {
	}
	
	public final static String ITEM_IMAGE = "ItemImage";

	public final static String ITEM_TEXT = "ItemText";

	/**
	 * Position i here matches RESOURCEIDS[i] and FRAME_IDS[i]; all three arrays have twelve
	 * entries.
	 */
	public final static String[] SELECT_NAME = { "系统设置", "我的自选", "委托交易", "我的持仓", "大盘走势",
			"分类排名", "热门板块", "其它市场", "实时资讯", "决策密码", "Level-2", "选股模型" };

	public final static int[] RESOURCEIDS = { R.drawable.xitongshezhi, R.drawable.sy_myself,
		R.drawable.weituojiaoyi,
		R.drawable.mychicang, R.drawable.dapanzoushi, R.drawable.fenleipaiming,
		R.drawable.bankuaifenxi, R.drawable.qitashichang,
		R.drawable.zixunzhongxin, R.drawable.juecemima, R.drawable.level, R.drawable.xuangumoxing };

	public final static int[] FRAME_IDS = { 2282, 2201, 2602, 2250, 2202, 2203, 2204,
		2271, 2708, 2784, 2785, 2781 };

	public String URL = "http://i.portal.example/mobile/index.php?platform=gphone";

	@Override
	protected void onFinishInflate() {

		titleView = (TextView) findViewById(R.id.navi_title);
		if (titleView != null) {
			titleView.setText(getContext().getResources().getString(
			R.string.sp_first_page_title));
		}
		// Replaces the default with whatever RequestSender returns for property "343".
		URL = RequestSender.getProperty("343");

		gridView = (GridView) findViewById(R.id.firstpagegrid);

		loadBitmaps();
		gridView.setVerticalSpacing(15);

		FirstPageSpAdapter saImageItems = new FirstPageSpAdapter(this);
		gridView.setAdapter(saImageItems);
		gridView.setOnItemClickListener(this);
	}
	
	private void loadBitmaps() {
		// 判断是否无需加载
		if (bitmaps == null || bitmaps.length != 12) {
			if (bitmaps == null) {
				this.bitmaps = new Bitmap[RESOURCEIDS.length];
			}
			Resources res = this.getResources();
			BitmapDrawable bd;
			Bitmap bmp;
			for (int i = 0; i < RESOURCEIDS.length; i++) {
				bd = (BitmapDrawable) res.getDrawable(RESOURCEIDS[i]);
				bmp = bd.getBitmap();
				// A copy: the drawable's bitmap is the Resources' cached one, which the grid's icons
				// and other pages share, and onRemove recycles what this array holds.
				bmp = bmp.copy(bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888, false);
				this.bitmaps[i] = bmp;
			}
		}
	}
	
	public int OnNotifyProcess(String strNotify) {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		RequestPacket request = new RequestPacket(1, 2790);
		// Positions outside FRAME_IDS keep the default frame 2790.
		if (FRAME_IDS.length > position) {
			request = new RequestPacket(1, FRAME_IDS[position]);
			// Position 1 is "我的自选"; when the trade account is logged in it opens frame 2680 instead
			// of 2201.
			if (position == 1) {
				RuntimeDataManager holder = MiddlewareProxy.getmRuntimeDataManager();
				if (holder != null && holder.isLoginState()) {
					request = new RequestPacket(1, 2680);
				}
			}
		}
		RequestSender.sendRequest(request);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * 释放在本类中定义的资源
	 */
	@Override
	public void onRemove() {
		// Nulling the array after recycling lets loadBitmaps rebuild it instead of reusing
		// recycled bitmaps.
		if (bitmaps != null) {
			for (Bitmap one : bitmaps) {
				if (one != null) {
					one.recycle();
				}
			}
			bitmaps = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}
}
