/*
 * Plays web video inside a WebView: it loads page URLs, drives the page's first <video> element by
 * injecting javascript: URLs built in private helpers, and pauses or resumes that video when the
 * view is hidden, shown or navigated back. The clients, settings, inflater and mUrlIntent are only
 * set up by the two-argument constructor, which loadContent and the client callbacks depend on.
 * MyWebViewClient sends each navigation through mUrlIntent and mHandler, and runs one-shot page
 * callbacks after a load. Both the hardware back key and the title-bar back action go through
 * gobackByCustom, which pauses the video before stepping back in history.
 */
package com.evtanix.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.pay.MobileSecurePayer;

import unnamed.MessageDispatcher;
import unnamed.DialogUtil;
import unnamed.Logger2;
import unnamed.WebViewUtils;

public class VideoPlayWebView extends WebViewEx implements TitleBar.BackActionListener {
    /**
     * Action codes that controlVideo switches on; any value outside 1 to 5 injects nothing.
     */
    public static final int ACTION_VIDEO_CONTINUE = 3;
    public static final int ACTION_VIDEO_PAUSE = 2;
    public static final int ACTION_VIDEO_PLAY = 1;
    public static final int ACTION_VIDEO_PLAY_OR_PAUSE = 5;//在当前播放中则暂停，在当前暂停中则播放
    public static final int ACTION_VIDEO_RELOAD = 4;
    /**
     * Substring that whetherHandleUrlBySystem looks for to hand a URL to an external activity on
     * old API levels.
     */
    public static final String FLAG_URL = "playvideo.html?videoid=";
    public static final byte LOAD_PAGE_PROGRESS_LIMIT = 10;
    /**
     * Read once when the class loads; every API-level check in this class compares against it.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    public static final String TAG = "VideoPlayWebView";
	public LayoutInflater mInflater;
    /**
     * Stored by onShowCustomView and invoked by onHideCustomView; it stays null until a custom
     * view has been shown.
     */
    public WebChromeClient.CustomViewCallback mCustomeViewCallback;
    public HxURLIntent mUrlIntent;
    /**
     * True only between a HONEYCOMB+ onWebViewPause and the next onWebViewResume, so a resume
     * without a matching pause does nothing.
     */
    public boolean isWebViewPause = false;

    /**
     * Unlike the two-argument constructor, this one sets up no settings, clients, inflater or
     * mUrlIntent.
     */
    public VideoPlayWebView(Context context) {
		super(context);
	}

	public VideoPlayWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The privateBrowsing argument is not passed on.
	 */
	public VideoPlayWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle);
	}

	/**
	 * initWebViewSetting runs before mUrlIntent is assigned; the clients it installs only read
	 * mUrlIntent in callbacks, which fire after a load has started.
	 */
	public VideoPlayWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebViewSetting();
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mUrlIntent = new HxURLIntent();
	}

	public void initTheme() {
		// Construction never applies the theme, so the owner has to call this for the themed
		// background.
		setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.global_bg));
	}

	public void initWebViewSetting() {
		// JavaScript is enabled below because controlVideo and onPageFinished work only by
		// injecting javascript: URLs.
		this.setWebViewClient(new MyWebViewClient());
		this.setWebChromeClient(new MyWebViewChromeClient());
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，default is false

        setAllowContentAccess(true);// 是否可访问Content Provider的资源，default is true
        settings.setAllowFileAccess(true);//是否可访问本地文件，default is true
        settings.setLoadWithOverviewMode(true);//是否使用overview mode加载页面，default is false
        settings.setUseWideViewPort(true);//是否支持viewport属性，default is false

        settings.setDomStorageEnabled(true);//设置是否开启DOM存储API权限，default is false
        settings.setAppCacheEnabled(true);//设置是否开启应用缓存，default is false
        settings.setBuiltInZoomControls(true);// 设置是否开启内置的缩放机制，default is false
        settings.setSupportZoom(false);// 设置是否支持缩放， default is true

        // These two file-URL setters exist only from API 16, so older versions keep their platform
        // defaults.
        if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN) {
            // 设置是否允许通过file url加载的Javascript读取其他的本地文件，Android 4.1前默认允许，4.1+默认禁止
            settings.setAllowUniversalAccessFromFileURLs(false);
            // 设置是否允许通过file URL去访问其他的源（包括http和https），Android 4.1前默认允许，4.1+默认禁止。
            // 参数表示是否具备文件源去访问其他源的权限。如果setAllowUniversalAccessFromFileURLs允许的话那么将忽略此项的设定
            settings.setAllowFileAccessFromFileURLs(false);
        }
	}

    /**
     * Guards the API 11 setter so it is never called on older versions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setAllowContentAccess(boolean isAllow) {
        if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setAllowContentAccess(isAllow);
        }
    }

    private boolean isWebViewPause() {
        return isWebViewPause;
    }

	public void loadContent(String url) {
		// Null or empty URLs are ignored, so nothing is loaded.
		if (url == null || "".equals(url)) {
			return;
		}
		loadCustomerUrl(url);
	}

    private void loadCustomerUrl(String url) {
        // URLs that mUrlIntent recognises are rewritten by generateGphoneUrl before loading; all
        // others load unchanged.
        if (url != null && mUrlIntent.isHexinUrl(url)) {
            String newUrl = mUrlIntent.generateGphoneUrl(url);
            loadUrl(newUrl);
        } else if (url != null) {
            // 第三方资讯不做处理
            loadUrl(url);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when there is history to go back to; otherwise the default
		// WebView handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gobackByCustom()) {
                return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 设置当webView不可见的时候要暂停video解码
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onWebViewPause() {
        // The JavaScript pause is injected before WebView.onPause. Below HONEYCOMB nothing happens
        // and the flag stays false, so onWebViewResume also does nothing.
        if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            controlVideo(ACTION_VIDEO_PAUSE);
            onPause();
            isWebViewPause = true;
        }
    }

    /**
     * 要在webView又重新可见的时候恢复video的播放
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onWebViewResume() {
        // The continue script plays only a video whose currentTime is above 0, so a video that
        // never started stays stopped after resume.
        if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB && isWebViewPause()) {
            controlVideo(ACTION_VIDEO_CONTINUE);
            onResume();
            isWebViewPause = false;
        }
    }

    private boolean gobackByCustom() {
        // The current page's video is paused before goBack leaves the page.
        if (canGoBack()) {
            controlVideo(ACTION_VIDEO_PAUSE);
            goBack();
            return true;
        }
        return false;
    }

    @Override
	public boolean onBackAction() {
		// With no history, EQBackAction(1) is dispatched through MiddlewareProxy, so the page exit
		// is handled there rather than by the title bar.
		boolean rect = gobackByCustom();
		if (!rect) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		}
		//返回true表示已经处理了内部后页，那么titleBar不做任何处理了，如果是false，才由titleBar退出到上一页。
		return true;
	}

    /**
     * 控制video
     *
     * @param action 1: play, 2: pause, 3: continue, 4: reload, 5: 如果正在播放则暂停，否则播放
     */
    public void controlVideo(int action) {
        // Stays empty for unknown actions, and those actions inject nothing.
        String js = "";
        switch (action) {
            case ACTION_VIDEO_PLAY:
                js = buildJsCodeForPlayVideo();
                WebViewUtils.loadJavaScript(this, js);
                break;

            case ACTION_VIDEO_PAUSE:
                js = buildJsCodeForPauseVideo();
                WebViewUtils.loadJavaScript(this, js);

                break;

            case ACTION_VIDEO_CONTINUE:
                js = buildJsCodeForContinuePlayVideo();
                WebViewUtils.loadJavaScript(this, js);
                break;

            case ACTION_VIDEO_RELOAD:
                js = buildJsCodeForReloadVideo();
                WebViewUtils.loadJavaScript(this, js);
                break;

            case ACTION_VIDEO_PLAY_OR_PAUSE:
                js = buildJsCodeForPauseOrPlayVideo();
                WebViewUtils.loadJavaScript(this, js);
                break;

            default:
                break;
        }
    }

    /**
     * 构造“如果没有暂停，则暂停；否则，播放”的video执行代码
     */
    private String buildJsCodeForPauseOrPlayVideo() {
        // Like the other builders, this one targets only the first video element and does nothing
        // when the page has none.
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined){")
                .append("if(!videoObj.paused){")
                .append("videoObj.pause();")
                .append("} else {")
                .append("videoObj.play();")
                .append("}")
                .append("}").toString();
    }

    /**
     * 构造video继续播放（从上次暂停的地方接着播）的执行代码
     *
     * @return video继续播放的执行代码
     */
    private String buildJsCodeForContinuePlayVideo() {
        // The currentTime > 0 test limits this to a video that has already played, so an unstarted
        // video is not auto-started.
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined && videoObj.currentTime > 0){")
                .append("videoObj.play();")
                .append("}").toString();
    }

    /**
     * 构造video暂停播放的执行代码
     *
     * @return video暂停播放的执行代码
     */
    private String buildJsCodeForPauseVideo() {
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined){")
                .append("videoObj.pause();")
                .append("}").toString();
    }

    /**
     * 构造video重新load视频资源的执行代码
     *
     * @return video重新load视频资源的执行代码
     */
    private String buildJsCodeForReloadVideo() {
        // Unlike the other builders it uses the global _var_videoObj, and load() resets the
        // element and fetches its source again.
        return new StringBuffer("javascript:")
                .append("_var_videoObj = document.getElementsByTagName('video')[0];")
                .append("if(_var_videoObj !== undefined){")
                .append("_var_videoObj.load();")
                .append("}").toString();
    }

    /**
     * 构造video开始播放的执行代码
     *
     * @return video开始播放的执行代码
     */
    private String buildJsCodeForPlayVideo() {
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined){")
                .append("videoObj.play();")
                .append("}").toString();
    }

    /**
     * Besides page navigation, it reacts to a successful payment by loading the user-center URL.
     */
    public class MyWebViewClient extends WebViewClientEx implements MobileSecurePayer.PaySuccessListener {
        @Override
        public void onLoadResource(WebView view, String url) {
            Logger2.debug(TAG, "onLoadResource==>url" + url);
            // When mUrlIntent reports that it handled the resource, the default handling is
            // skipped.
            if (mUrlIntent.loadResource(view, view.getContext(), url, null)) {
                return;
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The flags set on mUrlIntent cause the page function to be called once with argument
            // 1 after the next page finishes loading. Each flag is then cleared, so it fires only
            // once per time it is set.
            if (mUrlIntent.isSupportClientCount()) {
                WebViewUtils.loadJavaScript(VideoPlayWebView.this, "javascript:" + mUrlIntent.getMethodName() + "(1)");
                mUrlIntent.setSupportClientCount(false);
            }
            if (mUrlIntent.isSupportAliPay()) {
                WebViewUtils.loadJavaScript(VideoPlayWebView.this, "javascript:" + mUrlIntent.getApilayMethodName() + "(1)");
                mUrlIntent.setSupportAliPay(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.debug(TAG, "shouldOverrideUrlLoading==>url" + url);
            // The method returns true on every path, so the WebView never navigates by itself.
            // Every URL goes either to an external activity or through mUrlIntent.urlLoading.
            if (whetherHandleUrlBySystem(url)) {
                return true;
            }

            // getContext() is cast to Activity, so this view must be created with an Activity
            // context. urlLoading receives mHandler to report results back.
            mUrlIntent.urlLoading(view, url, this, null, (Activity) getContext(), mHandler, true);
            return true;
        }

        @Override
        public void notifyPaySuccess() {
            loadUrl(MiddlewareProxy.getUserCenterUrl(getContext()));
        }
    }

    /**
     * 是否让系统来处理url对应的网络请求
     *
     * @param url url
     * @return true，由系统来处理url请求；否则，自行处理url请求
     */
    private boolean whetherHandleUrlBySystem(String url) {
        // Only on API 15 or lower. For example, a URL ending in playvideo.html?videoid=7 opens in
        // an external viewer if one resolves. If none resolves, false is returned and the WebView
        // path handles it.
        if (SDK_VERSION <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && url != null && url.contains(FLAG_URL)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent
                    .resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * The fullscreen view is not displayed; entering fullscreen instead pauses the inline video
     * and reloads it.
     */
    public class MyWebViewChromeClient extends WebChromeClientEx {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 存下callback，以便在onHideCustomView()方法中调用
            mCustomeViewCallback = callback;
            // pause play video
            controlVideo(ACTION_VIDEO_PAUSE);
            // load video
            controlVideo(ACTION_VIDEO_RELOAD);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The view is inflated without a parent and shown while the video buffers.
            return mInflater.inflate(com.evtanix.plat.android.R.layout.view_progressbar, null);
        }

		@Override
        public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
         }

        @Override
        public void onHideCustomView() {
            // This is null when onShowCustomView has not run yet, so hiding before any show is a
            // no-op.
            if (mCustomeViewCallback != null) {
                mCustomeViewCallback.onCustomViewHidden();
            }
        }
    }

    /**
     * Created on the constructing thread, so messages are handled on that thread's Looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Other what values are ignored.
            switch (msg.what) {
                case 3:
                    DialogUtil.showAlert(getContext(),
                            getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                            getContext().getResources().getString(com.evtanix.plat.android.R.string.order_request_fail));
                    break;
                case 8:
                    // The message is forwarded only while MiddlewareProxy has a current activity;
                    // otherwise it is dropped.
                    if (MiddlewareProxy.getActivity() != null) {
                        MessageDispatcher.getInstance().handleMessage(msg, MiddlewareProxy.getActivity());
                    }
                    break;
                case 23:
                    DialogUtil.showAlert(getContext(), getContext().getResources().getString(com.evtanix.plat.android.R.string.error),
                            getContext().getResources().getString(com.evtanix.plat.android.R.string.order_auth_error));
                    break;
            }
        }
    };
}
