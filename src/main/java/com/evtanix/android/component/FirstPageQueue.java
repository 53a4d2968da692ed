/*
 * Holds the home page and, when allowed, an ad page inside one ViewScroller, deciding at inflation
 * time whether the ad appears. onFinishInflate calls initAdQueue, which reads the stored ad time
 * and verify flag from preferences and inflates the home page with or without the ad page. When a
 * later check is needed, a one-shot task runs checkAdLoad on a scheduler thread after 15 seconds.
 * That task posts LoadAdViewTask back to the UI thread to attach the ad page. onViewChange starts
 * loading the ad URL once the user scrolls to the ad page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evtanix.android.view.ViewScroller;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.PrefUtil;
import unnamed.ViewChangeListener;

public class FirstPageQueue extends RelativeLayout implements ViewChangeListener {
	
	/**
	 * 广告出现间隔，以毫秒为单位，现在是12个小时
	 */
	private long adIntervalMillis = 43200000L;

	/**
	 * 初始显示页面的索引
	 */
	private int viewIndex = 0;
	
	/**
	 * 检测次数计数
	 */
	private int pageCounter = 0;
	
	/**
	 * 是否已经显示了广告
	 */
	private boolean adShown = false;
	
	/**
	 * 是否允许加载广告内容
	 */
	private boolean adAllowed = false;
	
	/**
	 * 页面的滚动容器
	 */
	private ViewScroller scroller;
	
	/**
	 * 首页
	 */
	private FirstPage firstPage;
	
	/**
	 * 页面广告
	 */
	private ADWebView adWebView;

	public FirstPageQueue(Context context) {
		super(context);
	}
	
	public FirstPageQueue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FirstPageQueue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 用于定时检测广告的线程池
	 */
	private ScheduledExecutorService scheduler = null;
	
	/**
	 * 检测广告的延迟时间，实际就是15秒
	 */
	private long initialDelay = 15L;
	
	/**
	 * 检测广告的延迟时间的单位
	 */
	private TimeUnit timeUnit = TimeUnit.SECONDS;
	
	/**
	 * 保存广告出现时间
	 * @param context 调用本函数服务的Context
	 * @param adTime 以毫秒表示的时间值
	 */
	private void saveAdTime(Context context, String adTime) {
		PrefUtil.putString(context, "_sp_ad_time_record", "ad_time", adTime);
	}
	
	/**
	 * 取得广告出现时间
	 * @param context 调用本函数服务的Context
	 * @return 广告出现时间
	 */
	private String getAdTime(Context context) {
		// initAdQueue treats a null result as "no record yet" and shows the ad.
		return PrefUtil.getString(context, "_sp_ad_time_record", "ad_time");
	}
	
	/**
	 * 保存广告的认证结果
	 * @param context 调用本函数的服务的Context
	 * @param verify 该认证结果
	 */
	private void saveAdVerify(Context context, boolean verify) {
		PrefUtil.putBoolean(context, "_sp_ad_time_record", "ad_verify", verify);
	}
	
	/**
	 * 取得广告的认证结果
	 * @param context 调用本服务的Context
	 * @return 广告的认证结果，true表示认证通过
	 */
	private boolean getAdVerify(Context context) {
		return PrefUtil.getBoolean(context, "_sp_ad_time_record", "ad_verify", false);
	}
	
	/**
	 * 加载页面及其内容
	 * @param loadAd true表示同时加载页面广告
	 */
	private void inflateViews(boolean loadAd) {
		// 设置页面部分
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent; if the scroller is null, the views are still created but
		// never attached.
		this.firstPage = (FirstPage) inflater.inflate(R.layout.first_page, null);
		if (loadAd) {
			this.adWebView = (ADWebView) inflater.inflate(R.layout.page_ad_webview, null);
		}
		if (scroller != null) {
			scroller.setViewChangeListener(this);
			scroller.addView(this.firstPage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			if (loadAd) {
				scroller.addView(adWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
			// Called after every child is added, so the workspace sees both pages; viewIndex 0
			// starts on the home page.
			scroller.initWorkspace(viewIndex);
		}
	}
	
	/**
	 * 初始化广告相关属性
	 */
	private void initAdQueue() {
		// 首先确定容器
		this.scroller = (ViewScroller) findViewById(R.id.queue_scroller);
		
		// 读取广告的认证结果和记录的时间
		boolean verify = getAdVerify(getContext());
		String time = getAdTime(getContext());
		// 表示能否显示广告
		boolean showAd = false;
		// 表示是否需要定时检测广告
		boolean needLoad = false;
		// No record shows the ad and schedules a check. An unparsable record leaves t at 0, which
		// is before now, so there is no ad but a check is scheduled. With a 12 h interval, a
		// record 13 h ahead shows the ad with no check, and a record 2 h ahead shows it and still
		// schedules a check.
		if (time == null) {
			showAd = true;
			needLoad = true;
		} else {
			long t = 0;
			try {
				t = Long.parseLong(time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Long now = new Date().getTime();
			// 记录的时间已经过去，则不显示广告，但需要重新检测
			if (t < now) {
				showAd = false;
				needLoad = true;
			} else if (t - now > adIntervalMillis) {
				showAd = true;
				needLoad = false;
			} else {
				showAd = true;
				needLoad = true;
			}
		}
		
		// Both the stored verify flag and the time decision must allow the ad; otherwise only the
		// home page is added.
		if (verify && showAd) {
			adShown = true;
			// 加载页面及其内容
			inflateViews(true);
		} else {
			adShown = false;
			// 加载页面及其内容
			inflateViews(false);
		}
		if (needLoad) {
			// 启动线程定时检测广告
			if (null == scheduler || scheduler.isShutdown()) {
				scheduler = Executors.newSingleThreadScheduledExecutor();
			}
			// Runs once, not periodically, initialDelay units (15 s) after inflation.
			scheduler.schedule(new AdCheckTask(), initialDelay, timeUnit);
			// The pending check still runs; the thread ends once it has run.
			scheduler.shutdown();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.initAdQueue();
	}
	
	protected void checkAdLoad() {
		// A child count of 2 means the ad page is already attached, which prevents adding it
		// twice.
		if (!adShown && adAllowed && scroller.getChildCount() != 2) {
			loadAdView();
		}
	}
	
	/**
	 * 定时检测广告的任务
	 */
	private class AdCheckTask implements Runnable {

		@Override
		public void run() {
			checkAdLoad();
		}
		
	}

	@Override
	public void onViewLocked(boolean lock) {
	}

	@Override
	public void onViewChange(int index) {
		// 切换到广告页时，如果广告还未加载完成则加载
		if (index == 1) {
			// Index 1 is the ad page, the second child added to the scroller.
			if (adWebView != null && !adWebView.isFinishLoadADURL()) {
				adWebView.loadCustomerUrl();
			}
		}
	}
	
	private void loadAdView() {
		// checkAdLoad runs on the scheduler thread, so the view work is queued onto the UI thread
		// via post.
		if (!adShown) {
			// 只有未加载过广告的才需要这么干
			post(new LoadAdViewTask());
		}
	}
	
	/**
	 * 在界面线程中加载广告页面
	 *
	 */
	class LoadAdViewTask implements Runnable {

		@Override
		public void run() {
			adWebView = (ADWebView) LayoutInflater.from(getContext()).inflate(R.layout.page_ad_webview, null);
			if (scroller != null) {
				scroller.addView(adWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				scroller.initWorkspace(viewIndex);
			}
		}
		
	}
	
}
