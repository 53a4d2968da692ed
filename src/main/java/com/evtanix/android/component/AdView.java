/*
 * Shows an ad page in a WebView and switches it between visible and hidden on a timed cycle.
 * showAd builds the ad URL for a page id and either loads it or re-decides on the loaded one. When
 * a page finishes without error, the AdSetting bridge is initialised; on error the view drops back
 * to the ready state. Once the view is told the ad may show, StateChangedRunnable alternates show
 * and hide on the main Handler, and an optional DetectionThread re-checks the allowed time slice
 * each minute and posts show or hide when it changes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

/**
 * 广告View
 */
public class AdView extends WebViewEx {
	
	public static final String TAG = AdView.class.getSimpleName();
	/**
	 * 广告状态，初始状态
	 */
	public static final int AD_NEW_STATE = 0;

	/**
	 * 广告状态，准备好可以显示的状态
	 */
	public static final int AD_READY_STATE = 1;

	/**
	 * 广告状态，显示状态
	 */
	public static final int AD_SHOW_STATE = 2;

	/**
	 * 广告状态，隐藏状态
	 */
	public static final int AD_HIDDEN_STATE = 3;

	/**
	 * 广告状态，销毁状态
	 */
	public static final int AD_DESTROY_STATE = 4;

	/**
	 * 可以显示广告的时间段标记
	 */
	public static final int FLAG_AD_ENABLE_SHOW_TIME_INTERVAL = 0;

	/**
	 * 无效状态，默认值，在AdView分析过setting之前显示该值
	 */
	public static final int FLAG_AD_UNSET_SHOW_TIME_INTERVAL = -1;

	/**
	 * 不可以显示广告的时间段标记
	 */
	public static final int FLAG_AD_DISABLE_SHOW_TIME_INTERVAL = 1;

	/**
	 * 初始化结束Message.what
	 */
	public static final int INIT_FINISH_WHAT = 0;

	/**
	 * 跳转网页Message.what
	 */
	public static final int BROWSE_URL_WHAT = 1;

	/**
	 * 状态监控Thread
	 */
	public DetectionThread detectionThread;

	/**
	 * Holds one of the three FLAG_AD_*_SHOW_TIME_INTERVAL values. DetectionThread writes it under
	 * a lock on this view, and decideShowAd reads it under the same lock.
	 */
	public int currentTimeIntervalFlag;

	/**
	 * 背景颜色
	 */
	public int backgroundColor;

	/**
	 * 当前状态
	 */
	public int currentState;

	/**
	 * 显示
	 */
	public Animation showAnimation;

	/**
	 * 隐藏
	 */
	public Animation hiddenAnimation;

	/**
	 * Handler对象
	 */
	public Handler handler = new Handler() {
		// Runs on the thread that created the view, so both cases can touch the view and start
		// activities. INIT_FINISH_WHAT starts the show decision; BROWSE_URL_WHAT expects msg.obj
		// to be a URL String and opens it with an ACTION_VIEW intent.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_FINISH_WHAT:// 初始化结束
				decideShowAd();
				break;
			case BROWSE_URL_WHAT:// 跳转Url
				String url = (String) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				getContext().startActivity(intent);
				break;
			}
		}
	};

	/**
	 * 状态改变处理类
	 */
	public StateChangedRunnable stateChangedRunnable;

	/**
	 * 设置
	 */
	public AdSetting setting;

	/**
	 * 触摸状态
	 */
	public boolean isTouch;

	/// 是否有加载错误
	public boolean isError;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AdView, defStyle, 0);
		// Styled attribute index 0 is read as the background color and index 2 as the show
		// animation. Without them the defaults are transparent and a 500 ms alpha fade.
		backgroundColor = typedArray.getColor(0, 0);

		int showAnimationId = typedArray.getResourceId(2, -1);
		if (showAnimationId != -1)
			showAnimation = AnimationUtils.loadAnimation(context,
					showAnimationId);
		else {
			showAnimation = new AlphaAnimation(0.0f, 1.0f);
			showAnimation.setDuration(500);
		}
		int hiddenAnimationId = typedArray.getResourceId(1, -1);

		if (hiddenAnimationId != -1)
			hiddenAnimation = AnimationUtils.loadAnimation(context,
					hiddenAnimationId);
		else {
			hiddenAnimation = new AlphaAnimation(1.0f, 0.0f);
			hiddenAnimation.setDuration(500);
		}

		typedArray.recycle();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// NEW has no case in changeState, so this only sets currentState. That is why it can run
		// before setting exists.
		changeState(AD_NEW_STATE);
		currentTimeIntervalFlag = FLAG_AD_UNSET_SHOW_TIME_INTERVAL;
		this.isError = false;
		// setting must be created before StateChangedRunnable and any DetectionThread, because
		// both copy getAdSetting() when they are constructed.
		setting = new AdSetting(this);
		stateChangedRunnable = new StateChangedRunnable(this);
		setBackgroundColor(backgroundColor);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A page that loads cleanly lets the setting read its configuration from the page.
				// A failed load instead stops the detection thread (READY), empties the setting
				// and resets isError for the next load.
				if (setting != null) {
					if (!isError)
						setting.initSettingOnLoad();
					else {
						changeState(AD_READY_STATE);
						setting.clear();
						isError = false;
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// onPageFinished still fires after an error, so the flag carries the failure over
				// to it.
				isError = true;
			}
		});

		WebSettings settings = getSettings();
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
			settings.setUserAgentString(settings.getUserAgentString()
					+ " "
					+ HexinUtils.getHexinUA(getContext()));

		}
		//为了防止同源策略的通路漏洞，禁用file url访问
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}		
		// Lets page script call the AdSetting object under the name adSettings.
		addJavascriptInterface(setting, "adSettings");
	}

	public AdSetting getAdSetting() {
		return setting;
	}

	/**
	 * 判断是否显示广告内容
	 */
	private void decideShowAd() {
		if (setting == null)
			return;
		// An empty or missing slice list means showing is always allowed. Otherwise the first call
		// fixes the flag from isAdShowTimeSlice and starts the one-minute monitor.
		List<Integer> adTimeSlice = setting.getAdTimeSlice();
		if (adTimeSlice == null || adTimeSlice.size() <= 0) {
			// 没有任何静默时间段说明随时都可以显示广告
			postAdShow();
		} else {
			// 广告时间段判断 FLAG_AD_ENABLE_SHOW_TIME_INTERVAL
			int currentIntervalFlag = currentTimeIntervalFlag;
			if (detectionThread == null) {
				if (currentTimeIntervalFlag == FLAG_AD_UNSET_SHOW_TIME_INTERVAL) {
					if (setting.isAdShowTimeSlice())// 当前为可显示广告时间段
						currentTimeIntervalFlag = FLAG_AD_ENABLE_SHOW_TIME_INTERVAL;
					else
						currentTimeIntervalFlag = FLAG_AD_DISABLE_SHOW_TIME_INTERVAL;
					currentIntervalFlag = currentTimeIntervalFlag;
				}
				// 启动一个监控线程
				detectionThread = new DetectionThread(this, "detectionThread");
				detectionThread.start();
			}
			synchronized (this) {
				// 在可显示广告时间内
				if (currentTimeIntervalFlag == FLAG_AD_ENABLE_SHOW_TIME_INTERVAL
						&& currentIntervalFlag == currentTimeIntervalFlag) {
					postAdShow();
				}
			}
		}
	}

	/**
	 * 切换到静默时显示
	 */
	public void postAdHidden() {
		// Cancels any pending show/hide cycle step before hiding, so the runnable cannot bring the
		// ad back at once.
		handler.removeCallbacks(stateChangedRunnable);
		handler.post(new Runnable() {
			@Override
			public void run() {
				adHidden();
			}
		});
	}

	/**
	 * 切换到显示广告状态
	 */
	public void postAdShow() {
		handler.post(stateChangedRunnable);
	}

	/**
	 * 切换到广告状态并显示
	 */
	public void adShow() {
		// Animates only on a real GONE to VISIBLE change, so repeated calls do not replay the
		// animation.
		if (getVisibility() == View.GONE) {
			startAnimation(showAnimation);
			setVisibility(AdView.VISIBLE);
		}
	}

	/**
	 * 切换到静默时显示。
	 */
	public void adHidden() {
		if (getVisibility() == View.VISIBLE) {
			startAnimation(hiddenAnimation);
			setVisibility(GONE);
		}
	}

	/**
	 * 切换网站页面时。
	 * 
	 * @param pageId
	 *            页面Id
	 */
	public void onPageJump(int pageId) {
		String sid = null;
		UserInfo ui = MiddlewareProxy.getUserInfo();
		if (ui != null) {
			sid = ui.getSid();
		}
		if (sid == null) {
			sid = "0000000000000000";
		}
		showAd(pageId, sid);
	}

	/**
	 * 显示广告View
	 */
	public void showAd(int pageId, String s_id) {
		// getAdId returns -1 when this page has no ad; that leaves the view in READY with the
		// monitor stopped. Example: pid 12 and s_id "abc" give "<base url>?pid=12&s_id=abc".
		int pid = setting.getAdId(pageId);
		postAdHidden();
		// Set directly, without changeState, so the next cycle step sees HIDDEN and moves to show.
		currentState = AD_HIDDEN_STATE;
		if (pid != -1) {
			String url = setting.getUrl();
			url += "?pid=" + pid + "&s_id=" + s_id;
			// If the same URL is already loaded, it is not fetched again and only the show
			// decision runs again.
			if (url.equals(setting.getCurrentAdUrl())) {

				decideShowAd();
			} else {
				setting.clear();
				setting.setCurrentAdUrl(url);
				loadUrl(url);
			}
		} else {
			currentState = AD_READY_STATE;// 处于等待状态
			changeState(currentState);
		}
	}

	/**
	 * 改变状态
	 * 
	 * @param newState
	 *            新状态
	 */
	public void changeState(int newState) {
		currentState = newState;
		switch (currentState) {
		case AD_SHOW_STATE:// 显示状态
			adShow();
			break;
		case AD_HIDDEN_STATE:
			adHidden();
			break;
		case AD_READY_STATE:
			// READY ends any time-slice monitoring. The running flag plus interrupt stops the
			// thread even while it sleeps.
			if (detectionThread != null) {
				detectionThread.running = false;
				detectionThread.interrupt();
				detectionThread = null;
			}
			break;
		case AD_DESTROY_STATE:// 销毁状态
			handler.removeCallbacks(stateChangedRunnable);
			if (detectionThread != null) {
				detectionThread.running = false;
				detectionThread.interrupt();
				detectionThread = null;
			}
			// After destroy, setting is null, and decideShowAd and the load callback both skip
			// their work.
			setting.clear();
			setting = null;
			break;
		}
	}

	/**
	 * 状态监控线程
	 * 
	 */
	public class DetectionThread extends Thread {
		public boolean running = false;

		/**
		 * With this 60000 ms default, a change of time slice is noticed up to one minute late.
		 */
		public int intervalMillis = 60000;// 每间隔1分钟时间，判断一次

		public AdView adView;

		public AdSetting adSetting;

		public DetectionThread(AdView adView) {
			this.adView = adView;
			adSetting = adView.getAdSetting();
			running = true;
		}

		public DetectionThread(AdView adView, String threadName) {
			super(threadName);
			this.adView = adView;
			adSetting = adView.getAdSetting();
			running = true;
		}

		@Override
		public void run() {
			while (running) {
				try {
					sleep(intervalMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
					running = false;
					break;
				}
				// The result is compared with the shared flag, and show or hide is posted only on
				// a transition. This keeps the thread from resetting the cycle every minute.
				int difference = !adSetting.isAdShowTimeSlice() ? FLAG_AD_DISABLE_SHOW_TIME_INTERVAL
						: FLAG_AD_ENABLE_SHOW_TIME_INTERVAL;
				synchronized (adView) {
					if (difference != adView.currentTimeIntervalFlag) {
						adView.currentTimeIntervalFlag = difference;
						if (difference == 0)
							adView.postAdShow();
						else
							adView.postAdHidden();
					}
				}
			}
		}
	}

	/**
	 * 状态改变处理
	 */
	public class StateChangedRunnable implements Runnable {

		public AdView adView;

		public AdSetting adSetting;

		public StateChangedRunnable(AdView adView) {
			this.adView = adView;
			adSetting = adView.getAdSetting();
		}

		@Override
		public void run() {
			// The runnable reschedules itself to alternate states. Example: with show interval
			// 5000 and hide interval 3000, it shows, posts itself after 5000 ms, hides, posts
			// after 3000 ms, and repeats. A hide interval of 0 or less leaves the ad shown for
			// good after one show.
			switch (adView.currentState) {
			case AD_SHOW_STATE:
				adView.changeState(AD_HIDDEN_STATE);
				adView.handler.postDelayed(this, adSetting.getHideInterval());
				break;
			case AD_READY_STATE:// 如果该广告还处于等待状态,
			case AD_HIDDEN_STATE:// 如果该广告还处于隐藏状态。也要看是否应该进入显示广告状态
				// With a show interval of 0 or less, an ad in READY or HIDDEN is never shown.
				if (adSetting.getShowInterval() <= 0) {// 如果显示的时间间隔小于等于0
					// 只要当前处于隐藏状态或等待状态都不需要再处理显示了
					break;
				}
				adView.changeState(AD_SHOW_STATE);
				if (adSetting.getHideInterval() > 0)
					adView.handler.postDelayed(this, adSetting.getShowInterval());
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed and super is not called, so the WebView never scrolls or follows
		// links by touch. DOWN turns on the press highlight.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Rect rect = new Rect();
			this.getDrawingRect(rect);
			// A release inside the view's bounds opens the current ad. Then, with no break, it
			// falls through to CANCEL to clear the highlight.
			if (rect.contains((int) event.getX(), (int) event.getY()))// 检测点击位置，是否在AdView的Rect内容内
				setting.browseCurrentUrl();
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// While pressed, a translucent color is painted over the page as touch feedback.
		if (isTouch)
			canvas.drawColor(0x22FFFFFF);
	}

	/**
	 * Stops the cycle and the monitor and releases the setting; the view should not show ads after
	 * this.
	 */
	public void destroyAd() {
		changeState(AD_DESTROY_STATE);
	}

	public void setShowAnimation(Animation showAnimation) {
		this.showAnimation = showAnimation;
	}

	public void setHiddenAnimation(Animation hiddenAnimation) {
		this.hiddenAnimation = hiddenAnimation;
	}
}
