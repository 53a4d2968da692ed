/*
 * Shows one alert item as an HTML page inside a `Browser` view, and swiping right on it goes back.
 * After inflation, `init` finds the browser, makes this page its touch listener, and adds a
 * zero-size `StockInfoParse` child. That child's `parseRuntimeParam` takes an `MDataModel` and
 * stores its title for sharing. It then passes the model to `gotoMessagePageByGJYJ`, which fills
 * the HTML template and loads it. The foreground and background callbacks bind the browser to the
 * title bar and unbind it. `onTouch` tracks the finger so that a long rightward swipe runs a back
 * action.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Date;

import unnamed.DateUtil;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.ShareConstants;
import unnamed.TitleStruct;

/**
 * 资讯wap页面
 */
public class NewsWarningContentPage extends LinearLayout implements ComponentContainer, OnTouchListener {
	public static final String TAG = "NewsZXContentPage"; 
	/**
	 * The `{time}` and `{content}` placeholders are filled with `String.replace` in
	 * `gotoMessagePageByGJYJ`; the rest of the markup is loaded unchanged.
	 */
	public static final String TEMPLATE_CONTENT_GJYJ = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>\n"
			+ "<html xmlns='http://www.w3.org/1999/xhtml'>\n"
			+ "<head>\n"
			+ " <meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n"
			+ "<meta http-equiv='pragma' content='no-cache' />"
			+ "<style type='text/css'>\n"
			+ "*{margin: 0; padding: 0;}\n"
			+ "body{ background:#fff; }\n"
			+ "a{ color:#003399;}\n"
			+ "a:hover{ color:#CC0000;}\n"
			+ " .mb5{ margin-bottom:5px;}\n"
			+ "img{ border:0}\n"
			+ ".content{ padding:5px 7px;}\n"
			+ ".content blockquote{margin-top:5px;margin-bottom:5px;text-align:center; color:#797979;  }\n"
			+ ".content .hot_entry { background:#e4faff;height:34px;  overflow:hidden; padding:0 5px 0 15px;}\n"
			+ ".content .content_in p{ margin-bottom:5px;}\n"
			+ ".pages{ margin-bottom:3px;border-top:1px dotted #999999}\n"
			+ ".pages a{margin-right:15px;padding-left:15px}\n"
			+ ".up{ text-align:left}\n"
			+ ".content{word-break:break-all;}\n"
			+ ".hot_entry2{background: none repeat scroll 0 0 #E4FAFF;overflow: hidden;}\n"
			+ "body{ font-size:16px; line-height:1.3em }\n"
			+ " </style>\n"
			+ "\n"
			+ "</head><body>\n"
			+ "<div class='all' id='other'>\n"
			+ "<div class='content'>\n"
			+ "<blockquote> 来源:示例财经   发布时间："
			+ "{time}"
			+ "</blockquote>\n"
			+ "<div class='content_in' id='content_in'>\n"
			+ "<div class='pages up'></div>\n"
			+ "{content}\n"
			+ "</div>\n"
			+ "</div>\n" + "</div>\n" + "</body>\n" + "</html>";

	/**
	 * Both title and summary are set from the model title in `parseRuntimeParam` and used only as
	 * share text.
	 */
	public String mTitleStr = null;
	public String mSummaryInfoStr;
	/**
	 * Starts empty and is passed through `mBrowser.getLoadUrl` to build the shared link.
	 */
	public String mUrl = "";
	public Browser mBrowser;
	
	/**
	 * Set only on `ACTION_DOWN`, so the direction and swipe distance are measured from the
	 * touch-down point, not from the previous move.
	 */
	public float mLastMotionX;
	public float mLastMotionY;

	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_LEFT = 2;
	/**
	 * Overwritten on every `ACTION_MOVE` and read on `ACTION_UP`; it holds whichever side of the
	 * down point the last move was on.
	 */
	public int mDirection;

	public NewsWarningContentPage(Context context) {
		super(context);
	}

	public NewsWarningContentPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onComponentContainerForeground() {
		Logger2.log("AM_NEWS", "NewsZXContentPage onComponentContainerForeground()");
		// Binding gives the title bar this page's browser while the page is shown;
		// `onComponentContainerBackground` unbinds it so the bar does not keep a hidden page's
		// browser.
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().bindBrowser(mBrowser);
		}
	}

	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().unbindBrowser();
		}
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem paramMenuItem) {
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		// One listener serves both right-side title images and tells them apart by view id.
		OnClickListener onClickListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == R.id.title_bar_right1) {
					showWeixinDialog();
					
				} else if(arg0.getId() == R.id.title_bar_right2) {// 字体设置
					MiddlewareProxy.showFontSettingDialog(NewsWarningContentPage.this.getContext());
				}
			}
		};
		title.setRightView(TitleBarViewBuilder.buildRightTwoImages(getContext(), R.drawable.weixin_share, R.drawable.textsize_setting_img,onClickListener));
		return title;
	}
	
	private void showWeixinDialog(){
		// Records the behavior string before opening the share UI.
		MiddlewareProxy.saveBehaviorStr("share_zx");
		MiddlewareProxy.handleClientShare(NewsWarningContentPage.this.getContext(), ShareConstants.WEB_PAGE_SHARE, mTitleStr, mSummaryInfoStr, null, mBrowser.getLoadUrl(mUrl),null, "zx");
	}

	/**
	 * 重载方法，页面初始化。申明Browser控件，绑定事件。
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// `init` must run after `super.onFinishInflate`, since it looks up the inflated
		// `R.id.browser` child.
		init();
	}

	/**
	 * 初始化Browser控件
	 */
	private void init() {
		// 初始化Browser控件
		mBrowser = (Browser) findViewById(R.id.browser);
		// 申明Browser控件onTouch事件
		mBrowser.setOnTouchListener(this);
		// Inner-class instance, so its `parseRuntimeParam` can write this page's fields and load
		// the browser. Zero width and height keep it from taking visible space.
		StockInfoParse stockInfoParse = this.new StockInfoParse(getContext());// 解析参数用
		stockInfoParse.setHeight(0);
		stockInfoParse.setWidth(0);
		addView(stockInfoParse);
	}

	public class StockInfoParse extends TextView implements Component {

		public StockInfoParse(Context context) {
			super(context);
		}

		@Override
		public void lock() {

		}

		@Override
		public void unlock() {

		}

		/**
		 * 解析传递过来的参数
		 */
		@Override
		public void parseRuntimeParam(RuntimeParam param) {
			Logger2.log("AM_NEWS", "NewsZXContentPage parseRuntimeParam()");
			// Only value type 37 carrying an `MDataModel` is handled; a null param, any other type
			// or any other value leaves the browser unloaded.
			if (param != null && param.getValueType() == 37) {
				Object obj = param.getValue();
				if (obj instanceof MDataModel) {
						MDataModel dModel = (MDataModel) obj;
						mTitleStr = dModel.title;
						mSummaryInfoStr = dModel.title;
						gotoMessagePageByGJYJ(dModel);
				}
			}
		}

		@Override
		public int OnNotifyProcess(String strProcess) {
			return 0;
		}

		@Override
		public void onActivity() {
			
		}

		@Override
		public void onPageFinishInflate(HXUIController paramHXUIController) {
			
		}

		@Override
		public void onForeground() {
			
		}

		@Override
		public void onBackground() {
			
		}

		@Override
		public void onRemove() {
			
		}

	}
	
	
	
	/**
     * 跳转到资讯详情
     */
    private void gotoMessagePageByGJYJ(MDataModel model) {
    	Logger2.log("AM_NEWS", "NewsZXContentPage gotoMessagePageByGJYJ()");
        String content = TEMPLATE_CONTENT_GJYJ;
        // `model.time` is scaled by 1000 as a `long`, so the product cannot overflow `int`:
        // 1,700,000,000 × 1000 is far above `Integer.MAX_VALUE`. If formatting returns null, the
        // current time is shown instead.
        String formattedTime = DateUtil.formatTime(model.time * 1000L, "MM-dd HH:mm");
        String contentTime = formattedTime == null ? DateUtil.formatTime(
                new Date().getTime(), "MM-dd HH:mm") : formattedTime;
        // A null title gives an empty body. Otherwise HTML-special characters are encoded first,
        // then four characters are percent-escaped. `%` goes first so the `%` added by later
        // escapes is not escaped again; e.g. `50%#` becomes `50%2525`… no: `50%25%23`.
        String contentStr = model.title == null ? "" : TextUtils.htmlEncode(model.title);
        contentStr = contentStr.replace("%", "%25");
        contentStr = contentStr.replace("#", "%23");
        contentStr = contentStr.replace("\\", "%5c");
        contentStr = contentStr.replace("?", "%3f");
        content = content.replace("{time}", contentTime);
        content = content.replace("{content}", contentStr);
        loadStrContent(content);
    }

	/**
	 * 将HTML内容在webView中显示出来
	 */
	public void loadStrContent(String data) {
		Logger2.log("AM_NEWS", "NewsZXContentPage loadStrContent()");
		// Declares the HTML as UTF-8 in both the MIME type and the encoding argument.
		mBrowser.loadData(data, "text/html; charset=UTF-8", "UTF-8");

	}

	/**
	 * 判断滑动是否合法
	 */
	private boolean isScroolValid(final float deltaX, final float deltaY) {
		// Returns true only for a mostly horizontal, rightward move longer than a quarter of the
		// screen width. For example, with width 1080 the threshold is 270: deltaX 300 with deltaY
		// 50 passes, while deltaX -300 or 200 fails. A width of zero or less always fails.
		boolean isLegle = false;
		float absX = Math.abs(deltaX);
		float absY = Math.abs(deltaY);

		if (absX <= absY)
			return false;

		int screenWidth = ScreenUtils.getScreenWidth();
		if (screenWidth <= 0)
			return false;

		double validWidth = (double) screenWidth / 4;
		if (deltaX > validWidth) {
			isLegle = true;
		}
		return isLegle;
	}

	/**
	 * Browser控件注册onTouch事件
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Always returns false, so the event is not consumed and the browser still scrolls and
		// handles taps itself.
		Logger2.log("AM_NEWS", "NewsZXContentPage onTouch()");
		final float xPos = arg1.getX();
		final float yPos = arg1.getY();
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指按下屏幕
			mLastMotionX = xPos;
			mLastMotionY = yPos;
			break;
		case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动
			if (xPos > mLastMotionX) {
				mDirection = DIRECTION_RIGHT;
			} else {
				mDirection = DIRECTION_LEFT;
			}
			break;
		case MotionEvent.ACTION_UP:// 手指离开屏幕
			// A gesture whose last move was leftward ends here without any distance check.
			if (mDirection != DIRECTION_RIGHT) {
				break;
			}
			if (isScroolValid(xPos - mLastMotionX, yPos - mLastMotionY)) {
				// Runs the back action through the middleware when the right swipe is long enough.
				EQAction gobacet = new EQBackAction(1);
				MiddlewareProxy.executorAction(gobacet);
				break;
			}
			break;
		}
		return false;
	}


}
