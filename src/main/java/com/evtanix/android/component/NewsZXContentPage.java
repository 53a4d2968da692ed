/*
 * Shows a news or message page inside an embedded Browser, with a share/collect banner and a title
 * bar that is rebuilt from page flags. onFinishInflate binds the child views and registers this
 * page as listener on the Browser and on the ZXManager singleton. A zero-sized inner
 * StockInfoParse child receives the runtime parameter and picks how to load content: a jump-info
 * URL, a message-center letter, or a data-model URL. Collection requests go through
 * CollectionHelper and ZXManager, and their results come back through response(). A rightward
 * swipe that starts near the left edge fires a back action.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AccountChangeListener;
import unnamed.AppLogger;
import unnamed.BannerHost;
import unnamed.CollectionHelper;
import unnamed.NewsJumpInfo;
import unnamed.NewsLetter;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StatUtils;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;

public class NewsZXContentPage extends RelativeLayout implements
		ComponentContainer
		, AccountChangeListener, OnTouchListener, BannerHost, Browser.OnCustomUrlViewListener, Browser.OnRefreshTitleBarListener,
		ZXManager.ResponseListener2, Browser.OnPageStartListener {
	/**
	 * Added by init as a 0x0 child so the page framework can deliver Component callbacks to it;
	 * each callback works on the outer page's fields.
	 */
	public class StockInfoParse extends TextView implements Component {
		public StockInfoParse(Context context) {
			super(context);
		}

		@Override
		public int OnNotifyProcess(String result) {
			return 0;
		}

		@Override
		public void lock() {

		}

		@Override
		public void onPageFinishInflate(HXUIController pageController) {
			//换肤的时候需要刷新颜色
			ThemeManager.addThemeChangeListener(mBrowser);
		}

		@Override
		public void onActivity() {
		}

		@Override
		public void onBackground() {

		}
		
		
		@Override
        public void onForeground() {
            mBrowser.reload();
        }

		@Override
		public void onRemove() {
			ThemeManager.removeThemeChangeListener(mBrowser);
			// Clears whichever listener ZXManager currently holds, whether it is this page or the
			// one-shot listener from filterErrorCollection.
			ZXManager.getInstance().removeResponseListener();
		}

		@Override
		public void parseRuntimeParam(RuntimeParam param) {
            //各种情况出现页面的时候需要清空mActionkeyFromCollection进行过滤
            mActionkeyFromCollection = null;
			AppLogger.log("AM_NEWS", "NewsZXContentPage parseRuntimeParam()");
			// Value type 24 carries a NewsJumpInfo. Its URL is loaded directly, so it never gets
			// the account suffix that loadZXByUrl adds.
			if (param != null && param.getValueType() == 24) {
				NewsJumpInfo newsJumpInfo = (NewsJumpInfo) param.getValue();
                if (newsJumpInfo != null) {
                    mTitleStr = newsJumpInfo.getTitle();
                    mSummaryInfoStr = newsJumpInfo.getDescription();
                    mIsShowCustomTitle = newsJumpInfo.isShowCustomTitle();
                    mIsShowFontSetting = newsJumpInfo.isShowFontSetting();
                    mUrl = newsJumpInfo.getUrl();
                    mSeq = newsJumpInfo.getSeq();
					mIsTitleBarShowShare = newsJumpInfo.isTitleBarShowShare();
                    AppLogger.log("AM_NEWS", "NewsZXContentPage initData() mUrl=" + mUrl);
					mBrowser.loadCustomerUrl(mUrl);
				}
			} else if (param != null && param.getValueType() == 37) {
				// Value type 37 may carry a NewsLetter or an MDataModel. Any other object leaves
				// the page as it was, apart from the cleared collection key.
				Object obj = param.getValue();
				if (obj instanceof NewsLetter) {
					msgCenterModel = (NewsLetter) param.getValue();
					mTitleStr = getResources().getString(R.string.hexin_share_title);
					mSummaryInfoStr = msgCenterModel.summary;
					mSeq = msgCenterModel.messageSeq;
					initMsgData();
				}else if(obj instanceof MDataModel){
					MDataModel dataModel = (MDataModel) obj;
					if(dataModel.getMoreParams() !=null){
						// Kept so that filterErrorCollection can delete the stored entry under
						// this key.
						String params = dataModel.getMoreParams().get("actionKey");
						mActionkeyFromCollection = params;
					}
					mTitleStr = getResources().getString(R.string.hexin_share_title);
					mSummaryInfoStr = dataModel.title;
					String url = dataModel.url;
					// An empty or missing URL loads nothing, and mUrl keeps its old value.
					if(url !=null && !"".equals(url)){
						loadZXByUrl(dataModel.url);
					}
				}
			}
		}

		@Override
		public void unlock() {

		}
	}

	/**
	 * Swipe directions recorded by onTouch on each move event.
	 */
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_LEFT = 2;
	public static final int MESSAGE_SHOW_BANNER = 1001;
	public static final int NEWS_TYPE_ZX = 1;
	public static final int NEWS_TYPE_F10 = 2;
	public static final int NEWS_TYPE_MSGCENTER = 3;
	public static final int NEWS_TYPE_BANKUAI = 4;
	public static final int NEWS_TYPE_SHOWTITLE = 5;

    public static final String TAG = "NewsZXContentPage";

    public Browser mBrowser;
    public TextView mShareButton;
	public TextView mCollectButton;
    public RelativeLayout mShareAndCollectContainer;
	public LinearLayout line;

    /**
     * Used as the title bar fallback and as the share title.
     */
    public String mTitleStr = null;
    public String mSummaryInfoStr;

    public String mCollectionTitle = null;
    public String mUrl;   // 展示页面的url
    public String mSeq;
    /**
     * Filled by updateCustomUrlView from the Browser; it is the URL that gets shared and
     * collected.
     */
    public String mShareUrl = null;
    public String mActionKey = null;
	/**
	 * Coordinates of the last ACTION_DOWN. onTouch measures the whole swipe from this point.
	 */
	public float mLastMotionX;
	public float mLastMotionY;
	public int mDirection;

	public NewsLetter msgCenterModel = null;
    public boolean mIsShowCustomTitle = false;
    public boolean mIsShowFontSetting = true;
	public boolean mIsTitleBarShowShare = false;
	public String mActionkeyFromCollection = null;

	/**
	 * Page skeleton for pushed letters; gotoMessagePageByGJYJ replaces {time} and then {content}.
	 */
	public static final String TEMPLATE_CONTENT_GJYJ = ""
			+ "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>\n"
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
			+ ".content .hot_entry" + " { background:#e4faff;height:34px;" + "  overflow:hidden; padding:0 5px 0 15px;}\n"
			+ ".content .content_in p{ margin-bottom:5px;}\n"
			+ ".pages{ margin-bottom:3px;border-top:1px dotted #999999}\n"
			+ ".pages a{margin-right:15px;padding-left:15px}\n"
			+ ".up{ text-align:left}\n"
			+ ".content{word-break:break-all;}\n"
			+ ".hot_entry2{background: none repeat scroll 0 0 #E4FAFF;overflow: hidden;}\n"
			// 设置行间距为1.3倍
			+ "body{ font-size:16px; line-height:1.3em }\n" + " </style>\n\n" + "</head>" + "<body>\n"
			+ "<div class='all' id='other'>\n" + "<div class='content'>\n"
			+ "<blockquote> 来源:示例财经   发布时间：{time}</blockquote>\n"
			+ "<div class='content_in' id='content_in'>\n" + "<div class='pages up'></div>\n" + "{content}\n"
			+ "</div>\n" + "</div>\n" + "</div>\n" + "</body>\n" + "</html>";

	/**
	 * Builds a new TitleStruct on every call, so flag changes show up at the next refresh. With a
	 * custom title, the centre text is the screen width minus four left-slot widths: 1080 px minus
	 * 4 × 120 px gives 600 px. When the Browser shows a close button, the text is also capped at 9
	 * ems. The font-setting icon and the share icon are never shown together.
	 */
	public TitleStruct createTitleStruct() {
		TitleStruct rightTitleStruct = new TitleStruct();

		if (mIsShowCustomTitle) {
			TextView tv = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), mTitleStr);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
			lp.width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4;
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setSingleLine(true);
			if (mBrowser != null && mBrowser.isShowCloseOnTitleBar()) {
				tv.setMaxEms(9);
			}
			rightTitleStruct.setCenterView(tv);

		} else {
			rightTitleStruct.setTitle(mTitleStr);
		}
		if (mIsShowFontSetting && !mIsTitleBarShowShare) {
			View fontSettingImg = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.textsize_setting_img);
			fontSettingImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MiddlewareProxy.showFontSettingDialog(getContext());
				}
			});
			rightTitleStruct.addRightView(fontSettingImg);
		}

		if (mIsTitleBarShowShare) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_25), getResources().getDimensionPixelSize(R.dimen.dp_25));
			// The right margin uses a dimension from another library's resources.
			param.setMargins(0, 0, getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10), 0);

			final View shareView = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.share_white, param);
			shareView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showShareDialog();
				}
			});

			rightTitleStruct.addRightView(shareView);
		}
		// The Browser can supply its own left view, for example for back or close; otherwise the
		// default left side is kept.
		if (mBrowser != null) {
			final View leftView = mBrowser.getTitleBarLeft();
			if (leftView != null) {
				rightTitleStruct.setLeftView(leftView);
			}
		}

		return rightTitleStruct;
	}

	public NewsZXContentPage(Context context) {
		super(context);
	}

	public NewsZXContentPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsZXContentPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public TitleStruct getTitleStruct() {
		return createTitleStruct();
	}

	/**
	 * Registers a one-shot listener first so it is in place when the insert reports back. On a
	 * successful add (type 2, state 0) it marks the collect icon and removes itself. It then
	 * replaces the entry stored under mActionkeyFromCollection with the current share URL, title
	 * and action key.
	 */
	public void filterErrorCollection() {
		ZXManager.getInstance().setResponseListener(new ZXManager.ResponseListener2() {
			@Override
			public void response(int responseState, int type) {
				if (type == 2 && responseState == 0) {
					CollectionHelper.setCollectionIcon(mCollectButton, true);
					ZXManager.getInstance().removeResponseListener();
				}
			}
		});
		ZXManager.getInstance().deleteNewsInfo(mActionkeyFromCollection);
		ZXManager.getInstance().insertNewsInfo(mShareUrl, mCollectionTitle, mActionKey);
	}

	/**
	 * Compares two URLs while ignoring anything after the last '?', found at an index above 0. For
	 * example, "a/b?x=1" and "a/b?y=2" are equal. url must be non-null; a null otherUrl gives
	 * false.
	 */
	public boolean isSameUrl(String url, String otherUrl) {
		int queryIndex = url.lastIndexOf("?");
		int otherQueryIndex = otherUrl == null ? -1 : otherUrl.lastIndexOf("?");
		if (queryIndex > 0 && queryIndex <= url.length()) {
			url = url.substring(0, queryIndex);
		}
		String otherPath = otherQueryIndex > 0 && otherQueryIndex <= otherUrl.length() ? otherUrl.substring(0, otherQueryIndex) : otherUrl;
		return url != null && url.equals(otherPath);
	}

	/**
	 * Runs from onFinishInflate, after the child views exist. It makes this page the ZXManager
	 * response listener and wires the Browser callbacks.
	 */
	private void init() {
		mBrowser = (Browser) findViewById(R.id.browser);
		mShareButton = (TextView) findViewById(R.id.share);
		Drawable shareDraw=getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),
				R.drawable.share_icon));
		mShareButton.setCompoundDrawablesWithIntrinsicBounds(shareDraw, null, null, null);
		mCollectButton = (TextView) findViewById(R.id.collect);
		mShareAndCollectContainer = (RelativeLayout) findViewById(R.id.share_collect_banner);
		line = (LinearLayout) findViewById(R.id.line);
		mShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		ZXManager.getInstance().setResponseListener(this);

		mCollectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The one-shot listener from filterErrorCollection removes itself, which leaves no
				// listener; the page registers itself again so this click's result still arrives.
				if(ZXManager.getInstance().getResponseListener()==null){
					ZXManager.getInstance().setResponseListener(NewsZXContentPage.this);
				}
				StatUtils.logStockEventWithSwitch(1,
						"webpage_shoucang." + (mSeq == null ? mActionKey : mSeq), (EQBasicStockInfo) null,false);
                if (CollectionHelper.toggleNewsInfo(mCollectionTitle, mShareUrl, mActionKey)) {
					// Stays disabled until response() re-enables it, which blocks double toggles
					// while a request is pending.
					mCollectButton.setEnabled(false);
				}
			}
		});

		mBrowser.setLoadFinishedListener(this);
		mBrowser.setOnTouchListener(this);
		mBrowser.setCustomUrlViewListener(this);
		mBrowser.setRefreshTitleBarListener(this);
		mBrowser.setOnpageStartListener(this);
		// Zero height and width keep this helper invisible while it still receives Component
		// callbacks.
		StockInfoParse infoParse = new StockInfoParse(getContext());
		infoParse.setHeight(0);
		infoParse.setWidth(0);
		addView(infoParse);

	}

	private void initCurrentTheme() {
		mShareAndCollectContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.collection_banner));
		mShareButton.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
		mCollectButton.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
		line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
	}

	/**
	 * Picks the loader by operation type. ZNX loads the letter's link URL. PUSH with push type 1
	 * or 2 renders the letter into the HTML template. Every other case loads the message-center
	 * page by seq.
	 */
	private void initMsgData() {
		AppLogger.log("AM_NEWS", "NewsZXContentPage initMsgData()");
		if (msgCenterModel.getOperaType() == MessageCenterNew.OPERATYPE_ZNX) {
			gotoMessagePageByURL(msgCenterModel.getLinkUrl(), msgCenterModel.getExtra());
		} else if (msgCenterModel.getOperaType() == MessageCenterNew.OPERATYPE_PUSH) {
			if (msgCenterModel.getPushType() == 1 || msgCenterModel.getPushType() == 2) {
				gotoMessagePageByGJYJ(msgCenterModel);
			} else {
				gotoMessagePage(msgCenterModel.getSeq(), "G037.08.55.1.32",
						msgCenterModel.getExtra());
			}
		} else {
			gotoMessagePage(msgCenterModel.getSeq(), "G037.08.55.1.32", msgCenterModel
					.getExtra());
		}
	}

	/**
	 * Shows a toast when the seq is missing. Otherwise it formats the push_msgcenter_url resource
	 * with the seq and the fixed code. Nothing loads when getUiManager() is null. Unlike
	 * loadZXByUrl, it uses loadUrl and adds no account.
	 */
	private void gotoMessagePage(String param1, String param2, String param3) {
		AppLogger.log("AM_NEWS", "NewsZXContentPage gotoMessagePage()");
		if (param1 == null || param1.equals("")) {
			Toast.makeText(getContext(), "错误seq数据！！" + param1, Toast.LENGTH_SHORT).show();
		} else {
			if (null != MiddlewareProxy.getUiManager()) {
				String url = String.format(MiddlewareProxy.getActivity().getString(R.string.push_msgcenter_url), param1, param2);
				mUrl = url;
				mBrowser.loadUrl(mUrl);
			}
		}
	}

	private void gotoMessagePageByGJYJ(NewsLetter param) {
		AppLogger.log("AM_NEWS", "NewsZXContentPage gotoMessagePageByGJYJ()");
		String strContent = TEMPLATE_CONTENT_GJYJ;
		// {time} is filled before {content}, so a literal "{time}" inside the letter body is left
		// as it is.
		strContent = strContent.replace("{time}", param.getPublishTime());

		String content = param.getContent();
		if (content == null) {
			content = "";
		}
		// Escapes characters that loadData would read as URL syntax. '%' must go first, or the '%'
		// in later escapes would be escaped again. "50%?" becomes "50%25%3f", but the reverse
		// order would give "50%253f".
		content = content.replace("%", "%25");
		content = content.replace("#", "%23");
		content = content.replace("\\", "%5C");
		content = content.replace("?", "%3f");
		strContent = strContent.replace("{content}", content);
		// 这里可以加载字符串
		loadStrContent(strContent);
	}

	/**
	 * Loads only a non-empty link; the extra argument is not used here.
	 */
	private void gotoMessagePageByURL(String param1, String param2) {
		AppLogger.log("AM_NEWS", "NewsZXContentPage gotoMessagePageByURL()");
		if (param1 != null && !param1.equals("")) {
			loadZXByUrl(param1);
		}
	}

	public void loadStrContent(String content) {
		AppLogger.log("AM_NEWS", "NewsZXContentPage loadStrContent()");
		mBrowser.loadData(content, "text/html; charset=UTF-8", "UTF-8");
	}
	
	/**
	 * When the URL ends with "account=" and a user name is known, it appends the trimmed name,
	 * URL-encoded: a name "a b " gives "account=a+b". mUrl takes the final URL so onLoadFinished
	 * can match it. If encoding fails, nothing loads and mUrl is unchanged.
	 */
	public void loadZXByUrl(String url){
		AppLogger.log("AM_NEWS", "NewsZXContentPage loadZNX()");
		try {
			UserInfo info = MiddlewareProxy.getUserInfo();
			if (url.endsWith("account=") && info!= null && info.getUserName() != null) {
				url += URLEncoder.encode(info.getUserName().trim(), "UTF-8");
			}
			mUrl = url;
			mBrowser.loadCustomerUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the shared title bar back to other pages by detaching this Browser and re-centring the
	 * title.
	 */
	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().detachBrowser();
			TitleBarHelper.centerTitleLayout(MiddlewareProxy.getTitleBar());
		}
	}

	@Override
	public void onComponentContainerForeground() {
		AppLogger.log("AM_NEWS", "NewsZXContentPage onComponentContainerForeground()");

		// The background is applied even when no title bar exists.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		TitleBar titlebar = MiddlewareProxy.getTitleBar();
		if (titlebar == null) {
			return;
		}
		titlebar.attachBrowser(mBrowser);
		TitleBarHelper.limitTitleWidth(titlebar);
	}

	/**
	 * Drops the Browser callbacks so they no longer reach this page after removal.
	 */
	@Override
	public void onComponentContainerRemove() {
		if (mBrowser != null) {
			mBrowser.setCustomUrlViewListener(null);
			mBrowser.removeAllListener();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run first, because initCurrentTheme colours the views that init looks up.
		init();
		initCurrentTheme();
	}

	/**
	 * Only a load of exactly mUrl updates the title; other finished URLs, such as inner links,
	 * leave it alone. finishedUrl must be non-null.
	 */
	@Override
	public void onLoadFinished(String finishedTitle, String finishedUrl) {
		if (finishedUrl.equals(mUrl)) {
			refreshTitleBar(finishedTitle);
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public void onPageStart() {
		// Guards against a page start that arrives before init has bound the banner.
		if(mShareAndCollectContainer==null){
			return;
		}
		if(mShareAndCollectContainer.getVisibility()!=View.GONE){
			mShareAndCollectContainer.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Tracks a swipe from ACTION_DOWN to ACTION_UP. The direction comes from each move compared
	 * with the down point, not with the previous move. It returns false so the Browser still
	 * scrolls and clicks normally.
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		AppLogger.log("AM_NEWS", "NewsZXContentPage onTouch()");
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE: {
				if (x > mLastMotionX) {
					// left to right;
					mDirection = DIRECTION_RIGHT;
				} else {
					mDirection = DIRECTION_LEFT;
				}

			}
			break;
			case MotionEvent.ACTION_UP:
				if (mDirection == DIRECTION_RIGHT) {
					float scrollx = x - mLastMotionX;
					float scrolly = y - mLastMotionY;
					// Both the distance and the start point must pass before the back action
					// fires.
					if (isScroolValid(scrollx, scrolly) && isDownXValid(mLastMotionX)) {
						MiddlewareProxy.executorAction(new EQBackAction(1));
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * The swipe must start in the leftmost sixth of the screen: with a 1080 px width, down x must
	 * be below 180. A non-positive width always fails.
	 */
	private boolean isDownXValid(float downX) {
		boolean isDownXValid = false;
		int widthPixels = ScreenUtils.getScreenWidth();
		if (widthPixels > 0) {
			isDownXValid = (Math.abs(downX) < widthPixels / 6.0);
		}
		return isDownXValid;

	}

	/**
	 * The swipe must be more horizontal than vertical and move right by over a quarter of the
	 * width. With 1080 px, that is more than 270 px, so a leftward swipe fails.
	 */
	private boolean isScroolValid(float scrollx, float scrolly) {
		boolean isScroolValid = false;

		float deltax = Math.abs(scrollx);
		float deltay = Math.abs(scrolly);

		if (deltax > deltay) {
			int widthPixels = ScreenUtils.getScreenWidth();
			if (widthPixels > 0) {
				isScroolValid = (scrollx > widthPixels / 4.0);
			}
		}

		return isScroolValid;
	}

	/**
	 * Called by the Browser; it rebuilds the struct and uses mTitleStr as the title.
	 */
	@Override
	public void refreshTitleBar() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().updateTitleBar(createTitleStruct(), mTitleStr);
		}
	}

	/**
	 * Type 2 is an add result and type 3 a removal result; state 0 means success. For adds, states
	 * -2 and -1 show their own messages. The button is re-enabled for every response, undoing the
	 * disable from the collect click.
	 */
	@Override
	public void response(int responseState, int type) {
		if (type == 2) {
			if (responseState == 0) {
				CollectionHelper.setCollectionIcon(mCollectButton, true);
				CollectionHelper.showToast(getContext(),
						getContext().getString(R.string.collection_successful));
			} else if (responseState == -2) {
				CollectionHelper.showToast(getContext(),
						getContext().getString(R.string.collection_error));
			} else if (responseState == -1) {
				CollectionHelper.showToast(getContext(),
						getContext().getString(R.string.collection_manaey_msg));
			} else {
				CollectionHelper.showToast(getContext(),
						getContext().getString(R.string.collection_back_error));
			}
		} else if (type == 3) {
			if (responseState == 0) {
				CollectionHelper.setCollectionIcon(mCollectButton, false);
				CollectionHelper.showToast(getContext(),
						getContext().getString(R.string.collection_cancel));
			} else {
				CollectionHelper.showToast(getContext(),
						getContext().getString(R.string.collection_back_error));
			}
		}
		mCollectButton.setEnabled(true);

	}

	/**
	 * Prefers the seq as the share key and falls back to the action key, the same as the collect
	 * stat.
	 */
	public void showShareDialog() {
		String shareKey = (mSeq == null ? mActionKey : mSeq);
		StatUtils.logStockEventWithSwitch(1, "webpage.share." + shareKey, (EQBasicStockInfo) null,false);
		MiddlewareProxy.handleWebShare(getContext(), mTitleStr, mSummaryInfoStr, mShareUrl, "zx", shareKey);
	}

	@Override
	public void updateCustomUrlView(String sinaUrl) {
		mShareUrl = sinaUrl;
	}

	/**
	 * A non-empty page title replaces the struct title. An empty or null one falls back to
	 * mTitleStr.
	 */
	public void refreshTitleBar(String title) {
		if (MiddlewareProxy.getTitleBar() != null) {
			TitleStruct titleStruct = createTitleStruct();
			if(!TextUtils.isEmpty(title)){
				titleStruct.setTitle(title);
				MiddlewareProxy.getTitleBar().updateTitleBar(titleStruct,title);
			}else{
				MiddlewareProxy.getTitleBar().updateTitleBar(createTitleStruct(), mTitleStr);
			}
		}

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Reports every menu item as handled, without taking any action.
		return true;
	}

	@Override
	public boolean getBottomVisiable() {
		// Keeps the bottom bar hidden while this page is shown.
		return false;
	}

	@Override
	public void displayBanner(int iconType, String desc, String subDesc, String gotoPageId) {

	}
}
