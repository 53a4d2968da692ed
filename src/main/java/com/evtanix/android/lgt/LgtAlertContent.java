/*
 * Shows one post with its comments and lets the signed-in user reply. parseRuntimeParam passes an
 * EQBasicStockInfo to parseParam, which reads the stock name, code and numeric postid. initData
 * then sends message 17 to a background HandlerThread, which fetches and parses the post and
 * returns message 0 to mainHandler for afterRequestAlertPost. Tapping the post or a comment stores
 * a CommentRequest as the edit box tag; the send button passes it to the worker as message 11,
 * which answers with 15 or 12. initView must run first, since it creates both handlers; release
 * quits the thread and saves the draft.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StatUrlBuilder;
import unnamed.MessageFactory;
import unnamed.LgtHelper;
import unnamed.LgtDataModel;
import unnamed.StringUtils4;
import unnamed.LgtItem;

/**
 * Implements the page lifecycle callbacks plus three listener interfaces so the post view and its
 * comment view report comment loads and taps back here; handleMessage runs on the main looper
 * through mainHandler.
 */
public class LgtAlertContent extends RelativeLayout implements Component, Handler.Callback
        , CommentView.CommentLoadFinishedListener, PostView.CommentBtnClickListener, CommentView.CommentClickListener {
    public static final String TAG = "LgtAlertContent";
	public ReFreshCompleteInfoLayout reFreshCompleteInfoLayout;

	public String mUserId; // 用户id
	public String mUserName; // 用户Name

	public PostView mPostView; // 帖子显示view
	public LgtDataModel mLgtDataModel;
	public String mCurrentStockName;
	public String mCurrentStockCode;
	public RelativeLayout mCommentLayout; // 发布评论栏
	public LgtEditText mCommentEdit; // 发布评论框
	public Button mCommentSendBtn; // 发布评论提交按钮
	/**
	 * dispatchTouchEvent, onBackground and the edit box back listener each read this flag to
	 * decide whether to close the comment bar.
	 */
	public boolean mIsCommentEditShow = false; // true时显示editlayout,否则隐藏editlayout
	public ScrollView mScrollView; // 滑动View
	public ProgressBar mProgressBar;
    /**
     * Lets showCommentEdit restore the saved draft only on the first opening for this instance, so
     * later openings keep whatever the box currently holds.
     */
    public boolean isFirstShowCommentEdit = true;
	public String mUserNickName;
	public View mFocusView;

	/**
	 * mainHandler delivers results to handleMessage on the UI thread while mWorkHandler runs the
	 * blocking requests on mHandlerThread; all three are created in initView and nulled in
	 * release.
	 */
	public Handler mainHandler;
	public Handler mWorkHandler;
	public HandlerThread mHandlerThread;

	public EQBasicStockInfo mStockInfo;

	/**
	 * -1 means no post id was parsed; initData only requests the post when the id is above zero.
	 */
	public long mPid = -1;

	public LgtAlertContent(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LgtAlertContent(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
		// initView runs here because the child views it looks up by id exist only once inflation
		// has finished.
		initView();
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

    /**
     * Makes the container itself take focus a short time after the page comes to the foreground.
     */
    public Runnable mFocusRunnable = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

	@Override
	public void onForeground() {
		initTheme();
		initUserInfo();
        // Any pending focus run is removed first so repeated foreground calls leave only one
        // queued.
        removeCallbacks(mFocusRunnable);
        postDelayed(mFocusRunnable, 300);
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

	@Override
	public void onBackground() {
		// Does the same steps as hideCommentEdit(false): the keyboard is hidden, the bar is
		// collapsed to zero height and the edit box stops taking focus.
		if (mIsCommentEditShow) {
			LgtHelper.toggleKeyboard(false, mCommentEdit);
			setViewVisible(mCommentLayout, false);
			mCommentEdit.setFocusable(false);
			mCommentEdit.setFocusableInTouchMode(false);
			mIsCommentEditShow = false;
		}
	}

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

	@Override
	public void onRemove() {
    	// Clears the flag read by isHasDealBack before release tears down the handlers and saves
    	// any draft.
    	RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
    	if (runtimeData != null) {
    		runtimeData.setLgtAlertFromShouYe(false); 
    	}
		release();
		StatUrlBuilder.recordEvent("mlgt_page_out","");
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if (arg0 != null) {
			int type = arg0.getValueType();
			Object value = arg0.getValue();
			// Only value type 1 carries the stock info; the page-enter event is still recorded for
			// any non-null parameter, even when parsing is skipped.
			if (type == 1 && value != null) {
				parseParam(value);
			}
			StatUrlBuilder.recordEvent("mlgt_page_enter","");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A back press that isHasDealBack handles returns true and stops here; otherwise the
			// key falls through to the default view handling.
			ret = isHasDealBack();
			break;
		default:
			break;
		}
		if (!ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the comment bar is open, a touch outside the bar closes it and is consumed, so it
		// does not also reach the view underneath; touches inside the bar are dispatched normally.
		if (mIsCommentEditShow) {
			View view = LgtHelper.findTouchedChild(LgtAlertContent.this,
					ev);
			if (view == null || view.getId() != R.id.commentsendlayout) {
				hideCommentEdit(false);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null)
			return false;
		// Handles results on the main thread: 0 carries the parsed model, 6 a comment list JSON
		// with the item index in arg1 and the code of a timeout message in arg2, 12 and 13 a send
		// failure, 15 a send response. Every non-null message returns true, including unlisted
		// codes.
		switch (msg.what) {
		// 设置解析返回的LgtItem
		case 0:
			mLgtDataModel = (LgtDataModel) msg.obj;
			afterRequestAlertPost();
			break;
		// 搜索昵称
		case 1:
		case 2:
			updateUserInfo();
			break;
		// 评论返回
		case 6:
			String jsonString = (String) msg.obj;
			if (mLgtDataModel != null) {
				LgtItem item = mLgtDataModel.getItemAt(msg.arg1);
				if (item != null) {
					removeTimeOutMsg(msg);
					item.clearComments();
					// A null or empty body switches the item to display mode 6 and redraws; a body
					// that parses with code 0 shows every loaded comment, code 2 also falls back
					// to mode 6, and any other code leaves mode 7 set without a redraw.
					if ((jsonString != null) && (!"".equals(jsonString))) {
						item.setDisplayMode(7);
						int code = MessageFactory.parseCommentList2(mLgtDataModel, item.getTotalCount(), jsonString);
						if (code == 0) { 
							// Shows every loaded comment.
							item.setVisibleCount(item.getCommentCount());
							updateCommentView();
						} else if (code == 2) {
							item.setDisplayMode(6);
							updateCommentView();
						}
					} else {
						Logger2.error(TAG, "handleMessage():WHAT_INIT_COMMENT_jsonString=" + jsonString);
						item.setDisplayMode(6);
						updateCommentView();
					}
				}
			}
			break;
		case 12:
		case 13:
			showInfo(getResources().getString(R.string.lgt_send_comment_fail));
			break;
		// 发送评论返回
		case 15:
			afterSendNewComment(1, (MessageFactory.CommentRequest) msg.obj);
			break;
		}
		return true;
	}

	/**
	 * 对View进行初始化，显示在Activity上
	 */
	public void initView() {
		// Looks up the child views, wires the back, send and text listeners and starts the worker
		// thread; the other methods assume these fields are already set.
		reFreshCompleteInfoLayout = (ReFreshCompleteInfoLayout) findViewById(R.id.show_info_layout);
		((ImageView) findViewById(R.id.backimg)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image uses the same redirect check as the hardware back key and
				// performs a plain back action only when isHasDealBack did nothing.
				if (!isHasDealBack()) {
					MiddlewareProxy.executorAction(new EQBackAction(1));
				}
			}
		});

		mCommentLayout = (RelativeLayout) findViewById(R.id.commentsendlayout);
		mCommentEdit = (LgtEditText) findViewById(R.id.comment_edit);
		mCommentSendBtn = (Button) findViewById(R.id.comment_sendmsg);
		mCommentSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending needs a connection, a CommentRequest tag left by showCommentEdit, a live
				// worker handler and non-empty text; without a connection the network hint is
				// shown, and any other missing piece shows the send-failure hint.
				if (!HXNetworkManager.isNetworkConnected()) {
					showInfo(getResources().getString(R.string.network_connect_fail));
					return;
				}
				if (mCommentEdit != null) {
					Object tag = mCommentEdit.getTag();
					if (tag != null) {
						MessageFactory.CommentRequest cr = (MessageFactory.CommentRequest) tag;
						String content = mCommentEdit.getText().toString();
						if (mWorkHandler != null && (content != null) && !TextUtils.isEmpty(content)) {
							// The typed text is copied into the request object itself, which
							// travels to the worker as message 11 and comes back as message 15.
							cr.content = content;
							Message msg = Message.obtain();
							msg.what = 11;
							msg.obj = cr;
							mWorkHandler.sendMessage(msg);
							// The bar closes but keeps its text; afterSendNewComment clears the
							// box only after a successful send.
							hideCommentEdit(false);
							return;
						}
					}
					showInfo(getResources().getString(R.string.lgt_send_comment_fail));
				}
			}
		});
		// Stays disabled until the text watcher sees at least one character.
		mCommentSendBtn.setEnabled(false);
		setCommentEditTxtChangeListener();

		mFocusView = findViewById(R.id.focusview);
		mFocusView.setFocusable(true);

		mPostView = (PostView) findViewById(R.id.lgt_postview);
		mPostView.setVisibility(GONE);
		mScrollView = (ScrollView) findViewById(R.id.lgt_tixing_scroll);
		mProgressBar = (ProgressBar) findViewById(R.id.lgt_alert_progress);
		// Passing this as the callback routes worker results into this class's handleMessage.
		mainHandler = new Handler(this);
		mHandlerThread = new HandlerThread("Comment Requst Thread");
		mHandlerThread.start();
		// Runs on mHandlerThread, so the blocking calls in requestUserNickName, sendNewComment and
		// requestAlertPost hold up only that thread; returning false lets the Handler fall through
		// to its own handleMessage.
		mWorkHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg == null)
					return false;
				switch (msg.what) {
				// 获取用户昵称
				case 16:
					// mUserId is read when the message is handled, not when it was sent.
					requestUserNickName(mUserId);
					break;
				// 跟帖评论
				case 11:
					sendNewComment((MessageFactory.CommentRequest) msg.obj, mainHandler);
					break;
				case 17:
					String url = (String) msg.obj;
					requestAlertPost(url);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Reapplies the theme drawables on each foreground; the title bar gets the VIP background when
	 * HexinUtils.isUserVIP accepts the signed-in user's sid.
	 */
	private void initTheme() {
		mFocusView.setFocusable(true);
		View pageTitle = findViewById(R.id.page_title);
		ImageView backImg = (ImageView) findViewById(R.id.backimg);
		backImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		backImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && HexinUtils.isUserVIP(userInfo.getSid())) {
			pageTitle.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_vip_bg_img));
		} else {
			pageTitle.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
		}
	}
	
	/**
	 * Redirects only when runtimeData.isLgtAlertFromShouYe() is true and the stock info has extra
	 * parameters. The flag is cleared before the market id, code and name are checked, so a failed
	 * check returns false and the next back press goes back normally. On success, a new stock info
	 * is sent to frame 2205 with tabid 5, the post id and tabtopmode 1.
	 */
	private boolean isHasDealBack() {
		boolean ishas = false;
    	RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeData != null && runtimeData.isLgtAlertFromShouYe()) {
			EQBasicStockInfo basicStockInfo = mStockInfo;
			if (basicStockInfo != null) {
				HashMap<String, String> map = basicStockInfo.getMoreParams();
	        	if (map != null) {
	        		runtimeData.setLgtAlertFromShouYe(false);
	        		String marketId = map.get("marketid");
	        		if (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(mCurrentStockCode) || TextUtils.isEmpty(mCurrentStockName)) {
	        			return false;
	        		}
			        EQBasicStockInfo sf = new EQBasicStockInfo(mCurrentStockName, mCurrentStockCode, marketId);
			        map.put("tabid", "5");
			        // mPid is sent as text, so it becomes "-1" when no post id was parsed.
			        map.put("postid", mPid + "");
			        map.put("tabtopmode", "1");
	        		sf.setMoreParams(map);
			        EQGotoParam cusParam = new EQGotoParam(1, sf );  
			        EQAction drAction = new EQGotoUnknownFrameAction(1, 2205, (byte)1, marketId);
			        drAction.setParam(cusParam);
			        MiddlewareProxy.executorAction(drAction);  
			        ishas = true;
	        	}
			}
    	}
		return ishas;
	}

	/**
	 * A temporary user or an empty security token counts as signed out: the cached nickname is
	 * dropped, an EQGotoActivityAction is executed, and the caller must stop.
	 */
	private boolean isLogined() {
		boolean needShowLogin = MiddlewareProxy.isUserInfoTemp();
		boolean notLogin = TextUtils.isEmpty(LgtHelper.getSecurityToken());
		if (needShowLogin || notLogin) {
			mUserNickName = null;
			MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
			return false;
		}
		return true;
	}

	private void initData() {
		// The post is requested only with a connection, a stock name and code, and a post id above
		// zero; the id is formatted into the request URL resource and sent to the worker as
		// message 17. Every other path shows a hint and hides the spinner, since no response will
		// arrive to hide it.
		mFocusView.requestFocus();
		if (HXNetworkManager.isNetworkConnected()) {
			if (!TextUtils.isEmpty(mCurrentStockName) && !TextUtils.isEmpty(mCurrentStockCode)
					&& (mPid != -1 && mPid > 0)) {
				String postUrl = String.format(getResources().getString(R.string.lgt_request_reply_post_url), mPid);
				if (mWorkHandler != null) {
					Message msg = Message.obtain();
					msg.what = 17;
					msg.obj = postUrl;
					mWorkHandler.sendMessage(msg);
					return;
				}
			}
			showInfo(getResources().getString(R.string.lgt_post_request_fail));
			hideProgressBar();
		} else {
			showInfo(getResources().getString(R.string.network_connect_fail));
			hideProgressBar();
		}
	}
	
	/**
	 * 根据setlayoutParam:true 显示评论栏, setlayoutParam:false 隐藏评论栏
	 * 
	 * @param setlayoutParam
	 */
	private void setViewVisible(View view, boolean setlayoutParam) {
		// Shows or hides by layout height instead of visibility: WRAP_CONTENT shows, 0 collapses.
		// The cast requires the view to sit in a RelativeLayout.
		if (view != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
			if (setlayoutParam) {
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				param.height = 0;
			}
			view.setLayoutParams(param);
		}
	}

	/**
	 * Always renders item 0 of the model at comment view position 0; the comment list is marked
	 * visible when there are spanned lines or a positive stats total.
	 */
	private void updateCommentView() {
		if (mPostView != null && mLgtDataModel != null) {
			mPostView.getCommentView().setDataModel(mLgtDataModel);
			mPostView.getCommentView().setPosition(0);
			LgtItem item = mLgtDataModel.getItemAt(0);
			if (item != null) {
				List<SpannableString> contents = item.getSpannedLines();
				int commentState = item.getDisplayState();
				boolean isVisible = false;
				if (contents.size() > 0 || item.getStatsTotal() > 0) {
					isVisible = true;
				}
				mPostView.getCommentView().onCommentClickListener(this);
				mPostView.getCommentView().showComments(contents, commentState, isVisible, item.getComments());
				mPostView.getCommentView().setBackgroundResource(R.drawable.lgt_comment_bg);
			}
		}
	}

	/**
	 * Requires mLgtDataModel to be non-null; only the post view and the item are checked here.
	 */
	private void updateUserInfo() {
		LgtItem item = mLgtDataModel.getItemAt(0);
		if (mPostView == null || item == null) {
			return;
		}
		// The post's author (its forum object) carries the avatar.
		LgtItem.UserInfo2 userInfo = item.getAuthor();
		if (userInfo != null) {
			mPostView.setAvatorUrl(userInfo.getAvatarUrl());
		}
	}

	private void setCommentEditTxtChangeListener() {
		if (mCommentEdit != null) {
			mCommentEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					// Sets both the enabled state and the text color of the send button on every
					// edit, so emptying the box disables sending again.
					if (mCommentEdit.getText().length() <= 0) {
						mCommentSendBtn.setEnabled(false);
						mCommentSendBtn.setTextColor(getResources().getColor(R.color.lgt_post_send_default_color));
					} else {
						mCommentSendBtn.setEnabled(true);
						mCommentSendBtn.setTextColor(getResources().getColor(R.color.lgt_post_close_color));
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			// A back key while typing closes the bar but keeps the text.
			mCommentEdit.setOnBackKeyListener(new LgtEditText.OnBackKeyListener() {
				@Override
				public void onBack() {
					if (mIsCommentEditShow) {
						hideCommentEdit(false);
					}
				}
			});
		}
	}

	/**
	 * 隐藏底部editlayout
	 */
	private void hideCommentEdit(boolean clearText) {
		// Both views must exist; otherwise nothing changes, including the flag.
		if (mCommentLayout != null && mCommentEdit != null) {
			if (clearText) {
				mCommentEdit.setText("");
			}
			LgtHelper.toggleKeyboard(false, mCommentEdit);
			setViewVisible(mCommentLayout, false);
			mCommentEdit.setFocusable(false);
			mCommentEdit.setFocusableInTouchMode(false);
			mIsCommentEditShow = false;
		}
	}

	private void afterRequestAlertPost() {
		// The spinner is hidden first so every outcome, including a null model, leaves it off.
		hideProgressBar();
		// -111 is only a default matching neither 0 nor -4, so a null model falls into the generic
		// failure branch; type 0 shows the post and -4 shows the no-posts hint.
		int code = -111;
		if (mLgtDataModel != null) {
			code = mLgtDataModel.getType();
		}
		if (mPostView == null) {
			return;
		}
		// The comment view shows 20 comments by default, and the item's threshold is set to the
		// same count.
		int cCount = 20;
		mPostView.getCommentView().setDefaultShowNum(cCount);
		mPostView.getCommentView().setCommentLoadFinishedListener(this);
		mPostView.setCommentBtnListener(this);
		if (code == 0) {
			if (mLgtDataModel != null) {
				LgtItem item = mLgtDataModel.getItemAt(0);
				if (item != null) {
					item.setThreshold(cCount);
					mPostView.setPost(item);
					// item.getIndex() is used as the author's user id for the nickname lookup, the
					// same value onClick uses as the reply target.
					mPostView.getUsername().setText(mLgtDataModel.getNicknameById(item.getIndex()));
					mPostView.setContentViewText(item.buildSpannableContent());
					mPostView.getTimeandfrom().setText(item.getHeaderText());
					updateUserInfo();
					updateCommentView();
					mPostView.setVisibility(VISIBLE);
				}
			}
		} else if (code == -4) {
			mPostView.setVisibility(GONE);
			showInfo(getResources().getString(R.string.lgt_refresh_no_posts));
		} else {
			mPostView.setVisibility(GONE);
			showInfo(getResources().getString(R.string.lgt_post_request_fail));
		}
	}
   
	/**
	 * Ignores values that are not EQBasicStockInfo and stock infos without a code. A postid such
	 * as "12345" sets mPid to 12345; a value that fails StringUtils4.isNumeric leaves mPid as it
	 * was, -1 on a fresh page, so initData shows the failure hint.
	 */
	private void parseParam(Object o) {
		if (o instanceof EQBasicStockInfo) {
			mStockInfo = (EQBasicStockInfo) o;
			if ((mStockInfo != null)) {
				String stockcode = mStockInfo.mStockCode;
				if (stockcode != null) {
					mCurrentStockName = mStockInfo.mStockName;
					mCurrentStockCode = stockcode;
					HashMap<String, String> moreParams = mStockInfo.getMoreParams();
					if (moreParams != null) {
						String mPidStr = moreParams.get("postid");
						if (StringUtils4.isNumeric(mPidStr)) {
							mPid = Long.parseLong(mPidStr);
						}
					}

					TextView tv = (TextView) findViewById(R.id.lgt_title_stock_name);
					if (tv != null) {
						tv.setText(mCurrentStockName);
					}
					initData();
				}
			}
		}
	}

	/**
	 * 显示评论提示框
	 * 
	 * @param name
	 * @param dr
	 */
	private void showCommentEdit(String name, MessageFactory.CommentRequest dr) {
		// On the first opening, text returned by LgtHelper.popLastContent for the key release
		// saves drafts under is restored with the cursor at its end. The reply name becomes a hint
		// only while the box is empty, so a restored draft hides it.
		if (mCommentLayout != null && mCommentEdit != null) {
            if (isFirstShowCommentEdit) {
                // 初始化保留的备份
                String lastTxt = LgtHelper.popLastContent("last_comment_alert_key");
                if (!TextUtils.isEmpty(lastTxt)) {
                    mCommentEdit.setText(lastTxt);
                    int len = lastTxt.length();
                    mCommentEdit.setSelection(len);
                }
                isFirstShowCommentEdit = false;
            }

			setViewVisible(mCommentLayout, true);
			if ((name != null) && TextUtils.isEmpty(mCommentEdit.getText().toString())) {
				mCommentEdit.setHint("回复：" + name);
			}
			// The request is kept as the tag for the send button to read; each opening replaces
			// the previous target.
			mCommentEdit.setTag(dr);
			mCommentEdit.setFocusable(true);
			mCommentEdit.setFocusableInTouchMode(true);
			mCommentEdit.requestFocus();
			LgtHelper.toggleKeyboard(true, mCommentEdit);
			mIsCommentEditShow = true;
		}
	}

	/**
	 * 提示用户发送评论成功或者失败
	 * @param what
	 * @param cr
	 */
	private void afterSendNewComment(int what, MessageFactory.CommentRequest cr) {
		// Parses the JSON the worker stored in cr.json. A success with a positive comment id and a
		// known user id builds a local Comment from the request and adds it to the model so it
		// appears without reloading; a success without those, or with no model, shows nothing.
		MessageFactory.ResponseStatus result = MessageFactory.parseStatus(cr.json, cr.postId);
		String message = result.errorMsg;
		int code = result.errorCode;
		if (code == 0) {
			int commentId = result.result;
			String userId = mUserId;
			if (commentId > 0 && !TextUtils.isEmpty(userId)) {
				// Comment holds the post id in likeCount, the target user in replyCount, the reply
				// type in state and the target name in avatar, as MessageFactory fills them.
				LgtItem.Comment ci = new LgtItem.Comment();
				ci.setLikeCount(cr.postId);
				ci.setUserId(cr.senderId);
				ci.setCommentId(commentId);
				ci.setTime(System.currentTimeMillis());
				ci.setText(cr.content);
				ci.setState(cr.replyId);
				ci.setReplyCount(cr.targetUserId);
				// Names fall back in order: the model nickname, then this user's nickname or
				// display name for the sender, then the numeric id as text; sender 42 with no
				// known name becomes "42".
				String fromName = null;
				String toName = null;
				if (mLgtDataModel != null) {
					fromName = mLgtDataModel.getNicknameById(cr.senderId);
					if (fromName == null || fromName.trim().length() <= 0) {
						// This fallback may also start a background nickname fetch through
						// getUserNickName.
						fromName = getUserNickName();
					}
					toName = mLgtDataModel.getNicknameById(cr.targetUserId);
				}
				if (fromName == null) {
					fromName = "" + cr.senderId;
				}
				if (toName == null) {
					toName = "" + cr.targetUserId;
				}
				ci.setNickname(fromName);
				ci.setAvatar(toName);
				if (mLgtDataModel != null) {
					mLgtDataModel.addReply(ci);
					if (mLgtDataModel != null) {
						updateCommentView();
						if (mCommentEdit != null) {
							mCommentEdit.setText("");
						}
						if (mScrollView != null) { 
							mScrollView.scrollTo(0, 0);
						}
						showInfo(TextUtils.isEmpty(message) ? getResources()
								.getString(R.string.lgt_send_comment_success) : message);
						return;
					}
				}
			}
		} else if (code == -4) {
			showInfo(TextUtils.isEmpty(message) ? getResources().getString(R.string.lgt_refresh_no_posts) : message);
		} else {
			showInfo(TextUtils.isEmpty(message) ? getResources().getString(R.string.lgt_send_comment_fail) : message);
		}
	}

	/**
	 * 输入框的位置重新调整
	 */
	private void mesureEditTextLocation(View anchorView) {
		if (anchorView == null) {
			return;
		}
		// Scrolls by the distance from getTranslateY so the tapped view ends just above the edit
		// box.
		int offsetY = getTranslateY(anchorView);
		if (mScrollView != null) {
			mScrollView.scrollBy(0, offsetY);
		}
	}

	/**
	 * 输入框固定的位置是输入法边缘，需要计算评论的view下边缘到该处的距离
	 * 
	 * @param anchorView
	 * @return
	 */
	private int getTranslateY(View anchorView) {
		int[] loc1 = new int[2];
		if (mCommentEdit != null) {
			mCommentEdit.getLocationInWindow(loc1);
		}
		int[] loc2 = new int[2];
		anchorView.getLocationInWindow(loc2);
		// Distance from the edit box's top to the anchor's bottom in window coordinates, plus 3
		// pixels: an anchor at y=900 with height 60 and the box at y=800 gives 900+60-800+3 = 163.
		// Without the edit box its coordinates stay 0.
		return (anchorView.getHeight() + loc2[1] - loc1[1]) + 3;
	}

	@Override
	public void onClick(View replyButton, LgtItem item) {
		// Replying to the post targets its author with replyId 0 and getTotalCount() as post id; a
		// null mUserId becomes sender 0, and a non-numeric id makes Integer.valueOf throw
		// NumberFormatException.
		if (!isLogined())
			return;
		final View view = replyButton;
		if (item != null) {
			MessageFactory.CommentRequest cr = new MessageFactory.CommentRequest();
			String userId = mUserId;
			cr.senderId = Integer.valueOf(userId == null ? "0" : userId);
			cr.postId = item.getTotalCount();
			cr.replyId = 0;
			cr.targetUserId = item.getIndex();
			String name = null;

			if (mLgtDataModel != null) {
				name = mLgtDataModel.getNicknameById(item.getIndex());
			}
			showCommentEdit(name == null ? ("" + item.getIndex()) : name, cr);
			// Measured 400 ms later, after showCommentEdit has expanded the bar and requested the
			// keyboard.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mesureEditTextLocation(view);
				}
			}, 400);
		}
	}

	private void showInfo(String info) {
		if (reFreshCompleteInfoLayout != null) {
			reFreshCompleteInfoLayout.show(info);
		}
	}

	@Override
	public void onCommentClick(int position, final LgtItem.Comment commentItem, final View view) {
		if (commentItem == null) {
			return;
		}
		if (!isLogined()) {
			return;
		}
		// Replying to a comment takes the post id from getLikeCount and the reply type from
		// getState, and targets the comment's author; an unknown author name becomes an empty
		// string, so the hint still reads "回复：".
		MessageFactory.CommentRequest cr = new MessageFactory.CommentRequest();
		String userId = mUserId;
		cr.senderId = Integer.valueOf(userId == null ? "0" : userId);
		cr.targetUserId = commentItem.getUserId();
		cr.postId = commentItem.getLikeCount();
		cr.replyId = commentItem.getState();
		String toName = null; 
		if (mLgtDataModel != null) {
			toName = mLgtDataModel.getNicknameById(cr.targetUserId);
		}
		showCommentEdit(toName == null ? "" : toName, cr);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mesureEditTextLocation(view);
			}
		}, 400);
	}

	@Override
	public void notifyCommentLoadFinish(int commentCount) {
		// Any finished comment load redraws the comments from the model.
		updateCommentView();
	}

	/**
	 * 向服务器请求帖子数据，解析结果交给主线程处理
	 */
	private void requestAlertPost(String postUrl) {
		// Runs on the worker thread; the parsed model, possibly null, goes to mainHandler as
		// message 0 and is dropped once release has nulled the handler.
		if (!TextUtils.isEmpty(postUrl)) {
			String result = HexinUtils.requestJsonString(postUrl);
			LgtDataModel lgtModel = MessageFactory.parseResponse(0, result);
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = lgtModel;
			if (mainHandler != null) {
				mainHandler.sendMessage(msg);
			}
		} else {
			hideProgressBar();
		}
	}

	/**
	 * 发送评论，结果通过handler返回
	 * @param cr
	 * @param handler
	 */
	public void sendNewComment(final MessageFactory.CommentRequest cr, final Handler handler) {
		// Runs on the worker; the same CommentRequest is changed and sent back, carrying the
		// response JSON and the current user id for afterSendNewComment.
		if (handler == null) {
			return;
		}
		String token = LgtHelper.getSecurityToken();
		String requestTxt = LgtHelper.buildReplyUrl(mCurrentStockCode, cr.postId, cr.replyId, cr.senderId,
				cr.targetUserId, cr.content, token);
		// The worker posts "what" 12 when the URL cannot be built. handleMessage shows the send
		// failure for 12.
		if (requestTxt == null) {
			Message errorMsg = Message.obtain();
			errorMsg.what = 12;
			cr.content = cr.content;
			errorMsg.obj = cr;
			handler.sendMessage(errorMsg);
		} else {
			String result = HexinUtils.requestJsonString(requestTxt);
			Message msg = Message.obtain();
			msg.what = 15;
			cr.json = result;
			cr.userId = mUserId;
			msg.obj = cr;
			handler.sendMessage(msg);
		}
	}
	
	private void requestUserNickName(String userId) {
		// Blocking fetch on the worker; a non-blank result is cached in mUserNickName for later
		// getUserNickName calls, and a null or empty id does nothing.
		if (userId == null || userId.length() <= 0) {
			return;
		}
		String url = String.format(getResources().getString(R.string.lgt_request_user_info_url), userId);
		String result = HexinUtils.requestJsonString(url);
		String nickName = MessageFactory.parseNickname(result);
		// Only a nickname that is not blank is accepted.
		if (nickName != null && nickName.trim().length() > 0) {
			mUserNickName = nickName;
		}
	}

	private String getUserNickName() {
		// Until a nickname is cached, returns the display name and asks the worker to fetch one
		// with message 16, so the first send may show the display name and later ones the
		// nickname.
		if (mUserNickName == null) {
			if (mWorkHandler != null) {
				mWorkHandler.sendEmptyMessage(16);
			}
			return mUserName;
		}
		return mUserNickName;
	}

	
	private void hideProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(GONE);
		}
	}
	
	/**
	 * arg2 of the comment message holds the code of the timeout message, which is removed so it
	 * does not fire after the response has arrived.
	 */
	private void removeTimeOutMsg(Message msg) {
		if (msg == null) {
			return;
		}

		if (mainHandler != null) {
			mainHandler.removeMessages(msg.arg2);
			Logger2.debug(TAG, "handleMessage():WHAT_INIT_COMMENT()_remove timeout msg,what=" + msg.arg2);
		}
	}

	/**
	 * Drops both handlers and quits the worker thread, so a later send sees a null mWorkHandler
	 * and shows the failure hint. An unsent draft is written to the lgt_save_last_content
	 * preferences under last_comment_alert_key for the next showCommentEdit. Must run on the main
	 * thread after initView.
	 */
	public void release() {
		if (mWorkHandler != null) { // 从handler中取消消息
			mWorkHandler.removeCallbacksAndMessages(null);
			mWorkHandler = null;
		}
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler = null;

		if (mLgtDataModel != null) { 
			mLgtDataModel.clear();
		}
		if (mHandlerThread != null) { 
			mHandlerThread.quit();
			mHandlerThread = null;
		}
		String commentContent = null;
		if (mCommentEdit != null) { 
			commentContent = mCommentEdit.getText().toString();
		}
        // 保存当前未提交的评论
        if (!TextUtils.isEmpty(commentContent)) {
            SharedPreferences msp = getContext().getSharedPreferences("lgt_save_last_content",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = msp.edit();
            if (!TextUtils.isEmpty(commentContent)) {
                editor.putString("last_comment_alert_key", commentContent);
            }
            // commit writes the preferences synchronously on the calling thread.
            editor.commit();
        }
        mPostView = null;
		mLgtDataModel = null;
		BitmapCacheManager.getInstance().recycleBitmap(2);
	}

	/**
	 * 获取用户信息
	 */
	public void initUserInfo() {
		// Refreshes id and display name on each foreground; a null user info keeps the previous
		// values, which the reply handlers then use as the sender id.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			mUserId = userInfo.getUserId();
			mUserName = userInfo.getDisplayUserName();
		}
	}
}
