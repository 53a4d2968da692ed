/*
 * Backs the stock discussion ("lgt") tab of a stock detail page: it loads pages of posts for the
 * current stock, inserts ad rows, shows them through an inner adapter, and lets a logged-in user
 * post, comment, reply and change a nickname. Every network call runs on a private HandlerThread.
 * The main thread posts numbered messages to mWorkHandler, and the worker posts numbered result
 * messages back to mMainHandler, whose handleMessage updates the model and the UI. The expected
 * order is onFinishInflate, then parseRuntimeParam, then onForeground, which calls onResume,
 * initData and requestRefresh. Delayed message 21 then starts requestPost(1). onBackground hides
 * popups and the floating views, and onRemove tears everything down through release.
 */
package com.evtanix.android.lgt;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.ad.HXLgtAdManager;
import com.evtanix.android.component.ad.LgtAdConfigModel;
import com.evtanix.android.component.fenshitab.FenshiFrameLayout;
import com.evtanix.android.component.fenshitab.FenshiOutScrollView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import unnamed.LgtDataModel;
import unnamed.LgtHelper;
import unnamed.LgtItem;
import unnamed.Logger2;
import unnamed.MessageFactory;
import unnamed.MessageFactory.CommentRequest;
import unnamed.MessageFactory.ResponseStatus;
import unnamed.RuntimeParam;
import unnamed.StatUrlBuilder;
import unnamed.AppConstants;
import unnamed.ToastUtil;
import unnamed.SharedPrefUtils;
import unnamed.UserInfo2;
import unnamed.CbasTracker;
import unnamed.ThreadPoolManager;
import unnamed.StringUtils4;

/**
 * Besides being a list page, the class handles its own handler messages, list clicks, comment and
 * reply taps, comment-load callbacks and ad-image callbacks. All of these funnel into the same
 * mLgtDataModel and the shared list refresh methods. The floating bottom bar and refresh button it
 * creates live in the enclosing FenshiFrameLayout, not in this view.
 */
public class LgtContent extends FenshiListBaseContent implements Component,
        Handler.Callback, View.OnClickListener,
        CommentView.CommentLoadFinishedListener, PostView.CommentBtnClickListener,
        CommentView.CommentClickListener, LgtAdPostView.AdImageDownloadFinishListener
{
    public static final String TAG = "LgtContent";

    // 同一只股票在此时间内重新进入页面时不重新请求
    public static final long REFRESH_INTERVAL_ONFORGROUND = 60 * 1000;

    /**
     * Appended to the post request URL only when the request starts from a specific post id
     * (mStartPostId > 0), as set up in requestPost for request type 1.
     */
    public static final String REQUEST_NEEDPID_PARAM = "&needpid=1";

    /**
     * 帖子数据;
     */
    public LgtDataModel mLgtDataModel;

    /**
     * 需要提示修改昵称的用户名前缀
     */
    public static final String USER_MX = "mx_";

    /**
     * 需要提示修改昵称的用户名前缀
     */
    public static final String USER_MO = "mo_";

    /**
     * 定时任务；
     */
    public ScheduledFuture<?> mTaskFuture = null;

    /**
     * 底部tabbar；
     */
    public LgtContentBottomView mBottomView;

    /**
     * 刷新按钮；
     */
    public ImageView mFreshButton;

    /**
     * The nearest FenshiFrameLayout ancestor, found by addPostBottomView. The bottom bar and
     * refresh button are added to it, so release must remove them from it.
     */
    public FenshiFrameLayout mFenFenshiFrameLayout;

    /**
     * The outer scroll view found inside mFenFenshiFrameLayout. gotoFirstItemPosition scrolls it
     * back to the top after a manual refresh or a new post.
     */
    public FenshiOutScrollView mParentScrollView;

    /**
     * Created once in initView and cleared in release. It reads mLgtDataModel directly, so
     * replacing the model and calling notifyAllDataChanged is enough to redraw the list.
     */
    public LgtListViewAdapter mAdapter;

    // 当前页码,就是翻到第几页了
    public int mCurrentPage = 0;

    /**
     * Handler on the UI thread that uses this object's handleMessage. Worker results, the delayed
     * refresh (21) and the delayed nickname prompt are all posted here.
     */
    public Handler mMainHandler;

    /** 用来处理请求 */
    public Handler mWorkHandler;

    /** 处理请求的线程 */
    public HandlerThread mHandlerThread;

    /**
     * Stock code used in every post, comment and reply URL. initData returns early while it is
     * null, so nothing is requested before a stock is known.
     */
    public String mCurrentStockCode;

    public String mCurrentStockName;

    /**
     * Passed to onResume by onForeground. initData maps -1 to 1, and initRuntimeParam resets it to
     * 1 for each new stock.
     */
    public int mCurrentPostType = 1;

    /**
     * A format pattern chosen by initRequestUrl. requestPost fills it with page index, stock code,
     * starting post id and user id, in that order.
     */
    public String mRequestPostUrl;

    /**
     * 用户昵称
     */
    public String mUserNickName;

    /**
     * 用户编号
     */
    public String mUserId;
    
    public String mUserName;

    public LgtPostPoup mPostPopup;

    /**
     * Together with the similar flags below, this makes a saved draft restore only on the first
     * creation of each popup in this view's life.
     */
    public boolean isFirstShowPostPoup = true;

    /**
     * 请求名称成功 才会显示请求昵称界面
     */
    public boolean isRequestNickNameSuccess = false;

    /**
     * 是否更新过昵称
     */
    public boolean isHasUpdateNickName = false;

    public LgtNickNamePoup mNickNamePoup;

    public boolean isFirstShowNickPoup = true;

    public LgtSendCommentPoup mSendCommentPoup;

    public boolean isFirstShowCommentEdit = true;

    /**
     * Set by notifyTopViewMode. The bottom bar and refresh button are visible only while this and
     * mIsSurport are both true.
     */
    public boolean mIsTopMode = false;

    /**
     * 是否是手动刷新
     */
    public boolean mIsFresh = false;

    /**
     * 当前股票是否支持论股,默认true;
     */
    public boolean mIsSurport = true;

    /** 最近刷新数据时间 */
    public long mLastForeGroundTime;

    /**
     * Stock code of the last refresh that got past the network check. initData compares it with
     * the current code to skip a reload within one minute. Error paths set it to null so the next
     * visit reloads.
     */
    public String mLastUsedStockCode;

    /**
     * Market id from the runtime stock info. It selects the history or new-post URL and the ad
     * configuration for the market.
     */
    public String mMarketId;

    /** 根据postid查询指定帖子 */
    public int mStartPostId = 0;

    /**
     * Stock info passed in the runtime param. It is kept for the statistics calls made on refresh,
     * post, comment and ad dismissal.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * Kept so gotoBindMobile and onPause can dismiss it, and so showBindMobileDialog does not
     * stack a second dialog while one is showing.
     */
    public Dialog mBindMobileDialog;

    /**
     * lgt广告配置，请求post数据的时候请求
     */
    public LgtAdConfigModel mLgtAdConfigModel = null;

    /**
     * The "not interested" popup shown under an ad's promotion view. Every list refresh dismisses
     * it, because its anchor row may be rebound.
     */
    public PopupWindow mLgtAdPoup;

    /**
     * An invisible view that takes focus when data is initialised. onPause makes it unfocusable
     * again.
     */
    public View mFocusView;

    public LgtContent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LgtContent(Context context)
    {
        super(context);
    }

    /**
     * Scrolls the enclosing page back to its top. It does nothing until addPostBottomView has
     * found the outer scroll view.
     */
    private void gotoFirstItemPosition()
    {
        if (mParentScrollView != null) {
            mParentScrollView.smoothScrollToTopMode(false);
        }
    }

    /**
     * Must run before any request: requestPost, the popups and
     * requestUserNickNameBeforeSendPostOrComment skip their work or fall back when mWorkHandler is
     * null.
     */
    private void initHandler()
    {
        mMainHandler = new Handler(this);
        // One dedicated thread serialises all post, comment, nickname and post-list requests. A
        // slow request therefore delays the ones queued after it.
        mHandlerThread = new HandlerThread("Comment Requst Thread");
        mHandlerThread.start();

        // Runs each request message on the worker thread. Each case takes its input from msg.obj
        // or msg.arg1 and sends its result to mMainHandler. The one exception is nickname lookup
        // (16), which writes the fields directly.
        mWorkHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg == null) {
                    return false;
                }
                switch (msg.what) {
                    case 11: {
                        // 评论任务
                        CommentRequest cR = (CommentRequest) msg.obj;
                        sendNewComment(cR, mMainHandler);
                    } break;
                    case 10: {
                        // 发帖任务
                        sendNewPost((String) msg.obj, mMainHandler);
                    } break;
                    case 22: {
                        // 请求post数据
                        requestPostInWorkerThread((String) msg.obj, msg.arg1);
                    } break;
                    case 16: {
                        // 请求获取用户信息,主要是昵称
                        requestUserNickName(mUserId);
                    } break;
                    case 18: {
                        // 更新用户昵称
                        String contentText = (String) msg.obj;
                        requestUpdateNickName(contentText, mMainHandler);
                    } break;
                    default:
                        break;
                }
                // Returning false tells the Handler the callback did not consume the message. No
                // handleMessage is overridden on this Handler, so nothing more happens with it.
                return false;
            }
        });
    }

    /**
     * Takes stock name, code and market from an EQBasicStockInfo value and ignores any other type.
     * A deep link to a single post is honoured only when tabid is "5" and postid is numeric.
     */
    private void initRuntimeParam(RuntimeParam runtimeParam)
    {
        Object object = runtimeParam.getValue();

        if (object instanceof EQBasicStockInfo) {
            mStockInfo = (EQBasicStockInfo) object;
            if (mStockInfo != null) {
                mCurrentStockName = mStockInfo.mStockName;
                mCurrentStockCode = mStockInfo.mStockCode;
                mCurrentPostType = 1;
                mMarketId = mStockInfo.mMarket;

                HashMap<String, String> moreParams = mStockInfo.getMoreParams();
                if (moreParams != null) {
                    String tatId = moreParams.get("tabid");
                    String postIdStr = moreParams.get("postid");
                    // The postid entry is removed after it is read, so reusing the same stock info
                    // later does not jump to that post again. For example, tabid " 5 " with postid
                    // "1234" sets mStartPostId to 1234.
                    if (tatId != null && tatId.trim().equals("5") && StringUtils4.isValidNumber(postIdStr)) {
                        mStartPostId = Integer.valueOf(postIdStr);
                        moreParams.remove("postid");
                    }
                }
            }
        }
    }

    /**
     * Must run after initRuntimeParam, because the choice depends on mMarketId. Hong Kong and US
     * markets use the history URL, and every other market uses the new-post URL.
     */
    private void initRequestUrl()
    {
        boolean isShouldUseHistoryUrl = isShouldUseHistoryUrl(mMarketId);
        if (isShouldUseHistoryUrl) {
            mRequestPostUrl = getResources().getString(R.string.lgt_history_url);
        }
        else {
            mRequestPostUrl = getResources().getString(R.string.lgt_newpost_url);
        }
    }

    private boolean isShouldUseHistoryUrl(String marketId)
    {
        return HexinUtils.isHKStockByMarket(marketId) || HexinUtils.isUSStockByMarket(marketId);
    }

    /**
     * Called from onFinishInflate, so the focus view must exist in the inflated layout and the
     * handler thread starts as soon as the view is inflated.
     */
    private void initView()
    {
        mFocusView = findViewById(R.id.focusview);
        mFocusView.setFocusable(true);
        initHandler();

        mAdapter = new LgtListViewAdapter();
        setAdapter(mAdapter);
    }

    /**
     * 添加主题色
     */
    private void initTheme()
    {
        // Called on inflate and on every foreground, so the page picks up theme changes made while
        // it was in the background.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        initeBottomViewAndRefreshViewTheme();
    }

    /**
     * 初始化或刷新底部和刷新按钮的主题色
     */
    private void initeBottomViewAndRefreshViewTheme()
    {
        // Only visible floating views are rethemed here. showOrHideBottomAndRefreshView calls this
        // again when it makes them visible.
        if (mBottomView != null && mBottomView.getVisibility() == VISIBLE) {
            mBottomView.initTheme();
        }
        if (mFreshButton != null && mFreshButton.getVisibility() == VISIBLE) {
            mFreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_bottom_refresh));
        }
    }

    /**
     * Returns 0 without doing anything with the data.
     */
    @Override
    public int OnNotifyProcess(String data)
    {
        return 0;
    }

    /**
     * UI-thread side of the protocol. 12 and 13 report that no send URL could be built. 14, 15 and
     * 19 carry server replies for post, comment and nickname. 20 reports a nickname URL failure. 0
     * and 9 carry parsed first and next pages. 6 carries comment JSON. 21 starts a delayed
     * refresh. Any other what is treated as a comment-load timeout for the post id in arg1.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg == null) return false;
        switch (msg.what) {
            case 13:
            {
                showInfo(getResources().getString(R.string.lgt_send_comment_fail));
            } break;
            // After the nickname update could not be sent, the prompt is scheduled again, so the
            // user can retry.
            case 20:
                showInfo(getResources().getString(R.string.lgt_send_new_nick_fail));
                showUpdateNickNamePoup();
                break;
            case 15: {
                // 有新评论情况
                afterSendNewComment(1, (CommentRequest) msg.obj);
            } break;
            case 12: {
                showInfo(getResources().getString(R.string.lgt_send_new_post_fail));
            } break;
            case 14: {
                // 有新发帖情况
                afterSendNewPost(1, (PostRequest) msg.obj);
            } break;
                // Nickname update replies reuse PostRequest, with content holding the requested
                // nickname and json the raw reply.
                case 19: {
                    afterUpdateNickName((PostRequest) msg.obj);
                }
                break;

            // The model is replaced even when the parse result is null or an error. A null model
            // is reported as -111, which afterInitPostData treats as a failure.
            case 0:
                mLgtDataModel = (LgtDataModel) msg.obj;
                int resultCode = -111;
                if (mLgtDataModel != null) {
                    resultCode = mLgtDataModel.getType();
                }
                afterInitPostData(resultCode);
                break;
            case 9:
                LgtDataModel requestLgtMore = (LgtDataModel) msg.obj;
                afterRequesMorePostData(requestLgtMore);
                break;
            // arg1 holds the post id and arg2 the what of a pending timeout message. Replies for
            // posts no longer in the model are dropped, and their timeout stays queued.
            case 6: {
                // 请求最新评论
                String jsonString = (String) msg.obj;
                if (mLgtDataModel != null) {
                    LgtItem item = mLgtDataModel.findItemById(msg.arg1);
                    if (item != null) {
                        // 要取消超时的消息
                        removeTimeOutMsg(msg);
                        int position = mLgtDataModel.indexOfItemById(msg.arg1);
                        // Old comments are cleared before parsing, so the item shows only what
                        // this reply contains.
                        item.clearComments();
                        if (jsonString == null || "".equals(jsonString)) {
                            Logger2.e(TAG,
                                    "handleMessage():WHAT_INIT_COMMENT_jsonString=" + jsonString);
                            item.setDisplayMode(6);
                            updateDataWidthPositonOrAll(position);
                        } else {
                            item.setDisplayMode(7);
                            // parseCommentList2 returns 0 on success, in which case the parsed comments
                            // become visible. 2 marks a failure. Any other value leaves display mode 7
                            // without touching the view.
                            int ret = MessageFactory.parseCommentList2(mLgtDataModel, msg.arg1,
                                    jsonString);
                            if (ret == 0) {
                                item.setVisibleCount(item.getCommentCount());
                                updateDataWidthPositonOrAll(position);
                            } else if (ret == 2) {
                                item.setDisplayMode(6);
                                updateDataWidthPositonOrAll(position);
                            }
                        }
                    }
                }
            } break;
            // Ad configuration for the market is read just before each first-page request, so
            // addLgtAdConfigModelToPosts works with current settings when the reply arrives.
            case 21:
                mLgtAdConfigModel = HXLgtAdManager.getInstance()
                        .getNeedShowLgtAdConfigModels(mMarketId);//获取广告配置，先添加要展示的
                requestPost(1);
                break;
            // Timeout handling: marks the matching post's comments with display mode 6 and redraws
            // only that row.
            default:
                Logger2.i(TAG, "超时消息：" + msg.arg2);
                if (mLgtDataModel != null) {
                    LgtItem item = mLgtDataModel.findItemById(msg.arg1);
                    if (item != null) {
                        item.setDisplayMode(6);
                        int position = mLgtDataModel.indexOfItemById(msg.arg1);
                        updateDataWidthPositonOrAll(position);
                    }
                }
                break;
        }
        // Always reports the message as handled, including unknown whats that fall into the
        // timeout branch.
        return true;
    }

    /**初始化最原始数据后调用*/
    private void afterInitPostData(int resultCode) {
        // A manual refresh scrolls back to the top once and then clears the flag, so later
        // automatic loads keep the scroll position.
        if (mIsFresh) {
            gotoFirstItemPosition();
            mIsFresh = false;
        }
        // 刷新请求成功
        if (resultCode == 0) {
            // Ads are merged into the new first page only on success. Error results keep the model
            // without ad rows.
            addLgtAdConfigModelToPosts(mLgtDataModel, 1);
        }
        else if (resultCode == -4) {
            // Result -4 disables the board for this stock: no further pages, and the floating
            // controls are hidden until a later initData sets mIsSurport back to true.
            String nodataString = getResources().getString(R.string.lgt_refresh_no_posts);
            showInfo(nodataString);
            setNodataInfoText(nodataString);
            mIsHasMoreData = false;
            mIsSurport = false;
            showOrHideBottomAndRefreshView(mIsTopMode && mIsSurport ? VISIBLE : INVISIBLE);
        }
        else if (resultCode != -8) {
            // Every result other than 0, -4 and -8 lands here, including -111 for a null reply.
            // Clearing mLastUsedStockCode makes the next initData reload instead of reusing the
            // one-minute window.
            mLastUsedStockCode = null;
            showInfo(getResources().getString(R.string.lgt_refresh_fail));
        }

        // Runs for every result, so the list always redraws and the pull-to-refresh indicator
        // always stops.
        notifyAllDataChanged();
        setRefreshComplete();

        // The special no-posts text set for -4 is kept, and every other outcome restores the
        // default empty-list text.
        if (resultCode != -4) {
            setNodataInfoText(getResources().getString(R.string.list_nodata_info));
        }
    }

    /**
     * Starts a background nickname lookup before a post or comment is sent when no nickname is
     * known yet. Worker messages run in order, so the lookup finishes before the send queued after
     * it.
     */
    private void requestUserNickNameBeforeSendPostOrComment() {
        if (TextUtils.isEmpty(mUserNickName) && mWorkHandler != null) {// 为空重新设置
            mWorkHandler.sendEmptyMessage(16);
        }
    }

    /**
     * The popup and its send listener are built only once. Later calls only show it again, and the
     * listener reads the popup's current text at click time.
     */
    private void showNickNamePopup() {
        if (mNickNamePoup == null) {
            mNickNamePoup = new LgtNickNamePoup(getContext());
            if (isFirstShowNickPoup) {
                String localDraft = LgtHelper.popLastContent("last_nick_key");
                if (!TextUtils.isEmpty(localDraft)) {
                    mNickNamePoup.setContentText(localDraft);
                }
                isFirstShowNickPoup = false;
            }
            TextView sendBtn = mNickNamePoup.getSendBtn();
            if (sendBtn != null) {
                sendBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The send button may be disabled by the popup, for example while the text
                        // is empty, and a disabled button ignores the click here as well.
                        if (!v.isEnabled()) {
                            return;
                        }
                        if (!HXNetworkManager.isNetworkAvailable()) {
                            showInfo(getResources().getString(R.string.network_not_avaliable));
                            return;
                        }
                        boolean isSucess = false;
                        if (mNickNamePoup != null) {
                            String contentText = mNickNamePoup.getContentText();
                            // The new nickname goes to the worker as message 18. The popup is
                            // dismissed at once, and the server reply arrives later as message 19
                            // or 20.
                            if (mWorkHandler != null && !TextUtils.isEmpty(contentText)) {
                                Message message = Message.obtain();
                                message.what = 18;
                                message.obj = contentText;
                                mWorkHandler.sendMessage(message);
                                isSucess = true;
                                if (mNickNamePoup != null) {
                                    mNickNamePoup.afterSended();
                                    mNickNamePoup.dismiss();
                                }
                            }
                        }
                        if (!isSucess) {
                            showInfo(getResources().getString(R.string.lgt_send_new_nick_fail));
                        }
                    }
                });
            }
        }
        // Shown anchored to this view. A second call while it is visible does nothing.
        if (!mNickNamePoup.isShowing()) {
            mNickNamePoup.show(this);
        }
    }

    /**
     * 是否需要提示用户修改昵称
     */
    private boolean isNeedChangeUserNickName() {
        // Prompts only after this session has got the user's own nickname, either from UserInfo in
        // onForeground or from the lookup on the worker.
        if (!isRequestNickNameSuccess) {
            // 还没有请求过自己的昵称，不将展示
            return false;
        }
        //最近是否更新的昵称,防此频繁更新昵称
        boolean isExpired = LgtHelper.isDifferentDay(SharedPrefUtils.getLong(getContext(),
                "_sp_selfcode_tip", LgtHelper.appendUserId("lgt_update_nickname_time")));
        // The last nickname change time is stored per user. A change earlier on the same day marks
        // the nickname as updated and suppresses the prompt.
        if (!isExpired) {
            // 最近是否更新过
            isHasUpdateNickName = true;
            return false;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // The prompt is wanted only for a default-looking nickname: one equal to the user name
        // that is all digits or starts with mo_ or mx_. For example, user name "mx_123" with
        // nickname "mx_123" returns true, and nickname "Lee" sets isHasUpdateNickName and returns
        // false.
        String userName = userInfo.getUserName();
        String nickName = mUserNickName;
        if (nickName != null && nickName.trim().length() > 0) {
            // 昵称与用户名相同时，需要进一步判断
            if (userName != null && userName.equals(nickName)) {
                if (StringUtils4.isValidNumber(nickName)) {
                    return true;
                }
                if (nickName.startsWith(USER_MO) || nickName.startsWith(USER_MX)) {
                    return true;
                }
                isHasUpdateNickName = true;
                return false;
            } else {
                isHasUpdateNickName = true;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 显示更新昵称提示
     */
    private void showUpdateNickNamePoup() {
        // Waits one second and checks again at run time. The prompt is skipped if the post popup
        // is open or a refresh is running when the delay ends.
        if (mMainHandler != null) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNeedChangeUserNickName() && (mPostPopup == null || !mPostPopup.isShowing())
                            && !isRefreshing()) {
                        showNickNamePopup();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 请求名称成功更新 将改变标志置为已更新
     */
    private void afterUpdateNickName(PostRequest request) {
        // A server error code of 0 counts as success. The success time is stored per user, so
        // isNeedChangeUserNickName stops prompting for the rest of the day.
        ResponseStatus parseResult = MessageFactory.parseErrorStatus(request.json);
        int code = parseResult.errorCode;

        if (code == 0) {
            isHasUpdateNickName = true;
            SharedPrefUtils.saveLong(getContext(), "_sp_selfcode_tip",
                    LgtHelper.appendUserId("lgt_update_nickname_time"),
                    System.currentTimeMillis());
            String succesTip = TextUtils.isEmpty(parseResult.errorMsg) ? getResources().getString(
                    R.string.lgt_send_new_nick_success) : parseResult.errorMsg;
            if (mNickNamePoup != null) {
                mNickNamePoup.afterSendSuccess();
            }
            showInfo(succesTip);
        } else {
            // The server's own message takes priority, then the specific text for -10, then the
            // generic failure text. Any failure schedules the prompt again.
            String failTip = getResources().getString(R.string.lgt_send_new_nick_fail);
            if (code == -10) {
                failTip = getResources().getString(R.string.lgt_send_new_nick_exist);
            }
            if (!TextUtils.isEmpty(parseResult.errorMsg)) {
                failTip = parseResult.errorMsg;
            }
            showInfo(failTip);
            showUpdateNickNamePoup();
        }
    }

    /**
     * Logs the post event for codes 0, -9 and -99, the three results where afterSendNewPost marks
     * the popup as sent.
     */
    private void sendCbasWhenSendTipSuccess(int code) {
        if (code == -99 || code == 0
                || code == -9) {
            CbasTracker.logStockEventWithSwitch(1, "fenshi_lungu.faxintie", mStockInfo,
                    false);
        }
    }

    /**
     * 发布帖子后刷新UI
     */
    private void afterSendNewPost(int actionIndex, PostRequest request) {
        // The reply is parsed as a post reply (type 1). On success, result holds the new post's
        // id.
        ResponseStatus parseResult = MessageFactory.parseStatus(request.json, 1);
        sendCbasWhenSendTipSuccess(parseResult.errorCode);

        String toastMessage = parseResult.errorMsg;
        int code = parseResult.errorCode;
        if (code == 0) {
            int newPostId = parseResult.result;
            // A local item is built only when the server returned a positive id and a user id is
            // known, so the post appears without reloading the page.
            if (newPostId > 0 && !TextUtils.isEmpty(mUserId)) {
                LgtItem newPost = new LgtItem();
                newPost.setContent(request.content);
                // Post time is stored in seconds.
                newPost.setTime(System.currentTimeMillis() / 1000);
                newPost.setSource("android");
                // LgtItem keeps the post id in totalCount and the author's user id in index, as
                // MessageFactory fills them.
                newPost.setTotalCount(newPostId);
                Logger2.i(TAG, "afterSendNewPost:newpostid:" + newPostId);
                int userId = 0;
                if (mUserId != null) {
                    // mUserId is parsed as a decimal int, and the same number is used for the
                    // item's author and the user table key.
                    userId = Integer.valueOf(mUserId);
                }
                newPost.setIndex(userId);
                // A new post is an ordinary post: it carries no ad config and is not marked as an
                // ad (selected).
                // A first post on an empty board builds a fresh model marked as successful, so the
                // adapter can show it.
                if (mLgtDataModel == null) {
                    mLgtDataModel = new LgtDataModel();
                    mLgtDataModel.setType(0);
                }

                if (mLgtDataModel != null) {
                    // The author is added to the user table only when missing, using
                    // getUserNickName. The adapter can then show a name for the new row straight
                    // away.
                    if (mLgtDataModel.getUserInfo(userId) == null) {
                        // The user table is keyed by code and names users by title.
                        UserInfo2 newUser = new UserInfo2();
                        newUser.setCode(userId);
                        newUser.setTitle(getUserNickName());
                        mLgtDataModel.addUserInfo(newUser);
                    }
                    mLgtDataModel.addItem(newPost);
                    notifyAllDataChanged();
                    if (mPostPopup != null) {
                        mPostPopup.afterSendSuccess();
                    }
                    if (TextUtils.isEmpty(toastMessage)) {
                        toastMessage = getResources().getString(R.string.lgt_send_new_post_success);
                    }
                    showInfo(toastMessage);
                    // After the local insert the page scrolls to the top. A user who has not
                    // changed the nickname this session may then get the delayed prompt.
                    gotoFirstItemPosition();
                    if (!isHasUpdateNickName) {
                        showUpdateNickNamePoup();
                    }
                    return;
                }
            }
        } else if (code == -4) {
            if (TextUtils.isEmpty(toastMessage)) {
                toastMessage = getResources().getString(R.string.lgt_refresh_no_posts);
            }
            showInfo(toastMessage);
        } else if (code == -9) {
            // 发言需要审核后发布
            if (mPostPopup != null) {
                mPostPopup.afterSendSuccess();
            }
            if (TextUtils.isEmpty(toastMessage)) {
                toastMessage = getResources().getString(R.string.lgt_posts_checking);
            }
            showInfo(toastMessage);
        } else if (code == -99) {
            if (mPostPopup != null) {
                mPostPopup.afterSendSuccess();
            }
            if (TextUtils.isEmpty(toastMessage)) {
                toastMessage = getResources().getString(R.string.lgt_bind_mobile_dialog_title);
            }
            // When the bind dialog is shown it replaces the toast. When it is suppressed for
            // today, or already showing, the message is toasted instead.
            if (showBindMobileDialog(toastMessage)) {
                return;
            }
            showInfo(toastMessage);
        } else {
            if (TextUtils.isEmpty(toastMessage)) {
                toastMessage = getResources().getString(R.string.lgt_send_new_post_fail);
            }
            showInfo(toastMessage);
        }
    }

    /**
     * Returns true only when it actually shows a new dialog. It is suppressed for the rest of the
     * day once the user picks "don't show again", because that choice stores a per-user time.
     */
    private boolean showBindMobileDialog(String message) {
        // 距上次选择不再显示是否已过期
        boolean isExpired = LgtHelper.isDifferentDay(SharedPrefUtils.getLong(getContext(),
                "_sp_selfcode_tip", LgtHelper.appendUserId("lgt_bindmobile_time")));
        if (isExpired) {
            // An already showing dialog is left alone and the method returns false, so the caller
            // falls back to a toast.
            if (mBindMobileDialog == null || !mBindMobileDialog.isShowing()) {
                mBindMobileDialog = LgtHelper.createBindMobileDialog(getContext(), message);
                if (mBindMobileDialog != null) {
                    Button onBind = (Button) mBindMobileDialog.findViewById(R.id.btn_bind_now);
                    Button onIgnore = (Button) mBindMobileDialog.findViewById(R.id.btn_bind_notshow);
                    onBind.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CbasTracker.logCurrentPageEvent("bangdingshouji");
                            gotoBindMobile();
                        }
                    });
                    onIgnore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the current time under the per-user key that the expiry check
                            // above reads.
                            SharedPrefUtils.saveLong(getContext(),
                                    "_sp_selfcode_tip",
                                    LgtHelper.appendUserId("lgt_bindmobile_time"),
                                    System.currentTimeMillis());
                            CbasTracker.logCurrentPageEvent("buzaixianshi");
                            if (mBindMobileDialog != null) {
                                mBindMobileDialog.dismiss();
                            }
                        }
                    });
                    Button cancelBtn = (Button) mBindMobileDialog.findViewById(R.id.cancel_btn);
                    cancelBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CbasTracker.logCurrentPageEvent("guanbi");
                            if (mBindMobileDialog != null) {
                                mBindMobileDialog.dismiss();
                            }
                        }
                    });
                    mBindMobileDialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dismisses the bind dialog and opens the common browser page with the bind-mobile URL and
     * title through the middleware action.
     */
    private void gotoBindMobile() {
        if (mBindMobileDialog != null && mBindMobileDialog.isShowing()) {
            mBindMobileDialog.dismiss();
        }
        EQAction gotoAction = new EQGotoFrameAction(0, 2804);
        EQGotoParam gotoParam = new EQGotoParam(19, null);
        String url = getContext().getResources().getString(R.string.zone_url_bindMobile);
        gotoParam.setValue(CommonBrowserLayout.createCommonBrowserEnity(getContext().getResources()
                .getString(R.string.mobile_bind_title), url, "no"));
        gotoAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(gotoAction);
    }

    /**
     * Every toast on this page goes through here, with a duration of 2000 and type 1.
     */
    private void showInfo(String info) {
        ToastUtil.makeText(getContext(), info, 2000, 1).show();
    }

    /**
     *  评论（回复，回复加@）后刷新UI
     */
    private void afterSendNewComment(int acitionIndex, CommentRequest request) {
        // The reply is parsed as a comment reply (type 2). On success, result holds the new
        // comment's id.
        ResponseStatus parseResult = MessageFactory.parseStatus(request.json, 2);
        String toastMsg = parseResult.errorMsg;
        int code = parseResult.errorCode;
        if (code == 0) {
            int commentId = parseResult.result;
            if (commentId > 0 && !TextUtils.isEmpty(mUserId)) {
                // 评论成功
                // Comment keeps the post id in likeCount, the reply id in state and the target user
                // in replyCount, as MessageFactory fills them.
                LgtItem.Comment comment = new LgtItem.Comment();
                comment.setText(request.content);
                comment.setUserId(request.senderId);
                comment.setCommentId(commentId);
                // Unlike posts, comment time is stored in milliseconds.
                comment.setTime(System.currentTimeMillis());
                comment.setLikeCount(request.postId);
                comment.setState(request.replyId);
                comment.setReplyCount(request.targetUserId);
                Logger2.i(TAG, "afterSendNewComment:newCommenId:" + commentId + "pid:"
                        + request.postId + " aid:" + request.senderId + " rid:" + request.replyId
                        + " tid:" + request.targetUserId);
                // The sender name comes from the user table, then from this user's own nickname,
                // then from the numeric id as text. For example, sender 42 with no table entry and
                // no nickname shows "42".
                String senderNickName = null;
                String targetNickName = null;
                if (mLgtDataModel != null) {
                    senderNickName = mLgtDataModel.getNicknameById(request.senderId);
                    if (senderNickName == null || senderNickName.trim().length() <= 0) {
                        senderNickName = getUserNickName();
                    }
                    targetNickName = mLgtDataModel.getNicknameById(request.targetUserId);
                }
                if (senderNickName == null) {
                    senderNickName = "" + request.senderId;
                }
                if (targetNickName == null) {
                    targetNickName = "" + request.targetUserId;
                }
                comment.setNickname(senderNickName);
                // The target user's nickname is stored through setAvatar on the comment.
                comment.setAvatar(targetNickName);
                if (mLgtDataModel != null) {
                    // Only the row of the post that owns the comment is redrawn. Its index is
                    // looked up by post id after the reply is added.
                    mLgtDataModel.addReply(comment);
                    int position = mLgtDataModel.indexOfItemById(request.postId);
                    updateDataWidthPositonOrAll(position);
                    if (mSendCommentPoup != null) {
                        mSendCommentPoup.afterSendSuccess();
                    }
                    String successTip = TextUtils.isEmpty(toastMsg) ? getResources().getString(
                            R.string.lgt_send_comment_success) : toastMsg;
                    showInfo(successTip);
                    if (!isHasUpdateNickName) {
                        showUpdateNickNamePoup();
                    }
                    return;
                }
            }
        } else if (code == -4) {
            if (TextUtils.isEmpty(toastMsg)) {
                toastMsg = getResources().getString(R.string.lgt_refresh_no_posts);
            }
            showInfo(toastMsg);
        } else if (code == -9) {
            // 发言需要审核后发布
            if (mSendCommentPoup != null) {
                mSendCommentPoup.afterSendSuccess();
            }
            if (TextUtils.isEmpty(toastMsg)) {
                toastMsg = getResources().getString(R.string.lgt_posts_checking);
            }
            showInfo(toastMsg);
        } else if (code == -99) {
            // 未绑定手机时提示
            if (mSendCommentPoup != null) {
                mSendCommentPoup.afterSendSuccess();
            }
            if (TextUtils.isEmpty(toastMsg)) {
                toastMsg = getResources().getString(R.string.lgt_bind_mobile_dialog_title);
            }
            if (showBindMobileDialog(toastMsg)) {
                return;
            }
            showInfo(toastMsg);
        }
        else {
            String successTip = TextUtils.isEmpty(toastMsg) ? getResources().getString(
                    R.string.lgt_send_comment_fail) : toastMsg;
            showInfo(successTip);
        }
    }

    /**
     * 发布帖子
     * @param content 发布即时贴内容
     */
    public void sendNewPost(String content, Handler mainWorkHandler) {
        // Runs on the worker thread and blocks on the network. The result, or message 12 when no
        // URL could be built, goes back to mainWorkHandler.
        if (mainWorkHandler == null) return;
        String token = LgtHelper.getSecurityToken();
        // mCurrentStockCode and mUserId are read on the worker thread at send time, not when the
        // user pressed send.
        String url = generateSendPostUrl(mCurrentStockCode, content, token);
        Logger2.i(TAG, "sendNewPost:hasUrl:" + (url != null));
        if (url == null) {
            Message msg = Message.obtain();
            msg.what = 12;
            PostRequest r = new PostRequest();
            r.content = content;
            msg.obj = r;
            mainWorkHandler.sendMessage(msg);
        } else {
            // The raw JSON, possibly null, is handed back unparsed. afterSendNewPost on the UI
            // thread parses it.
            String jsonResult = HexinUtils.requestJsonString(url);
            Message msg = Message.obtain();
            msg.what = 14;
            PostRequest r = new PostRequest();
            r.content = content;
            r.json = jsonResult;
            r.userId = mUserId;
            msg.obj = r;
            mainWorkHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the worker thread, making a blocking network call. The result, or message 13 when no
     * URL could be built, is posted to mainWorkHandler.
     */
    public void sendNewComment(CommentRequest r, Handler mainWorkHandler) {
        if (mainWorkHandler == null) return;
        String token = LgtHelper.getSecurityToken();
        // The reply URL carries the post id, the comment being replied to (0 for a direct reply to
        // a post), the sender and the target user.
        String url = LgtHelper.buildReplyUrl(mCurrentStockCode, r.postId, r.replyId,
                r.senderId, r.targetUserId, r.content, token);
        Logger2.i(TAG, "sendNewComment:hasUrl:" + (url != null));
        if (url == null) {
            Message msg = Message.obtain();
            msg.what = 13;
            r.content = r.content;
            msg.obj = r;
            mainWorkHandler.sendMessage(msg);
        } else {
            String jsonResult = HexinUtils.requestJsonString(url);
            Message msg = Message.obtain();
            msg.what = 15;
            r.json = jsonResult;
            r.userId = mUserId;
            msg.obj = r;
            mainWorkHandler.sendMessage(msg);
        }
    }

    /**
     * 生成发新帖的Url
     */
    private String generateSendPostUrl(String stockCode, String content, String token) {
        // 如果有其中一个为空，表示数据异常，都不应该走这里来了的
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(token)) return null;
        // The pattern takes stock code, encoded content and token, in that order.
        String sendnewpostUrlPattern = getResources().getString(R.string.lgt_send_newpost_url);
        try {
            // Content is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the query
            // string. If encoding throws, the raw text is used.
            content = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(sendnewpostUrlPattern, stockCode, content, token);
    }

    /**
     * A non-null close notice from LgtHelper puts the board into notice mode: ads are dropped and
     * the notice is shown as the empty-list text. Otherwise the default empty text is restored.
     */
    private boolean isLgtServerTending() {
        String serverTip = LgtHelper.getCloseNotice();
        if (serverTip != null) {
            mLgtAdConfigModel = null;
            setNodataInfoText(serverTip);
            notifyAllDataChanged();
            return true;
        }
        setNodataInfoText(getResources().getString(R.string.list_nodata_info));
        return false;
    }

    @Override
    public void onForeground() {
        // Theme is applied before the notice check, so even a closed board shows current colours.
        initTheme();
        // When the board is closed, nothing is requested and paging and the floating controls stay
        // disabled.
        boolean isLgtServerTending = isLgtServerTending();
        if (isLgtServerTending) {
            mIsSurport = false;
            mIsHasMoreData = false;
            return;
        }
        showOrHideBottomAndRefreshView(mIsTopMode && mIsSurport ? VISIBLE : INVISIBLE);
        // 读取昵称
        UserInfo info = MiddlewareProxy.getUserInfo();
        // A nickname already present in UserInfo counts as a successful lookup, which allows the
        // nickname prompt to run.
        if (info != null) {
            mUserNickName = info.getNickName();
            if (!TextUtils.isEmpty(mUserNickName)) {
                isRequestNickNameSuccess = true;
            }
        }
        onResume(mCurrentPostType, mCurrentStockName, mCurrentStockCode);
    }

    /**
     * Handles both the floating refresh button and the new-post button inside the bottom bar. Only
     * the refresh button is matched by identity.
     */
    @Override
    public void onClick(View v) {
        if (v == mFreshButton) {
            CbasTracker.logStockEventWithSwitch(1,
                    "fenshi_lungu.refresh", mStockInfo, false);
            // A press during a refresh is ignored. Otherwise the deep-link post id and the page
            // counter are reset, so the reload starts from the newest posts.
            if (!isRefreshing()) {
                mIsFresh = true;
                mStartPostId = 0;
                mCurrentPage = 0;
                requestRefresh();
            }
        } else if (v.getId() == R.id.addnewpostbtn) {
            // Posting needs a real login. isLogined opens the login screen when the user is not
            // logged in.
            if (!isLogined()) {
                return;
            }
            showSendPostPopup();
        }
    }

    /**
     * The stock code is required, and empty name or code arguments keep the current values.
     * Returning to the same stock within REFRESH_INTERVAL_ONFORGROUND only redraws. Any other case
     * re-enables the board and refreshes.
     */
    public void initData(int postType, String stockName, String stockCode) {
        // Takes focus onto the hidden focus view when data is set.
        mFocusView.requestFocus();
        mCurrentPage = 0;
        if (postType != -1) {
            mCurrentPostType = postType;
        } else {
            mCurrentPostType = 1;
        }
        if (!TextUtils.isEmpty(stockName)) {
            mCurrentStockName = stockName;
        }
        if (!TextUtils.isEmpty(stockCode)) {
            mCurrentStockCode = stockCode;
        }
        if (mCurrentStockCode == null)
            return;
        //同一只股票1分钟内再次进入页面不重新请求
        long currentTime = System.currentTimeMillis();
        // For example, a refresh at t=0 stores t=500 ms. Coming back to the same stock at t=40 s
        // gives 39.5 s, which is within 60 s, so nothing is requested. At t=70 s the page reloads.
        if (mCurrentStockCode.equals(mLastUsedStockCode) && currentTime - mLastForeGroundTime <= REFRESH_INTERVAL_ONFORGROUND) {
            notifyAllDataChanged();
        } else {
            mIsSurport = true;
            requestRefresh();
            // The stored time is 500 ms ahead, matching the delay of message 21, so the one-minute
            // window counts from about when the request is actually sent.
            mLastForeGroundTime = System.currentTimeMillis() + 500;
        }
    }

    /**
     * User info must be read before initData, because later sends and requestPost use mUserId.
     */
    public void onResume(int postType, String stockName, String stockCode) {
        initUserInfo();
        initData(postType, stockName, stockCode);
    }

    public void initUserInfo() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            mUserId = info.getUserId();
            mUserName = info.getUserName();
        }
    }

    /**
     * 包括评论和回复
     */
    @Override
    public void onCommentClick(int position, LgtItem.Comment comment, View v) {
        // Replying to a comment is blocked during a refresh and for users who are not logged in.
        if (comment != null && !isRefreshing()) {
            if (!isLogined()) {
                return;
            }
            CommentRequest r = new CommentRequest();
            // The reply keeps the comment's own post id and reply id (likeCount and state) and
            // targets the comment's author. An unknown target name becomes an empty hint.
            int senderId = mUserId != null ? Integer.valueOf(mUserId).intValue() : 0;
            r.senderId = senderId;
            r.targetUserId = comment.getUserId();
            r.postId = comment.getLikeCount();
            r.replyId = comment.getState();
            String targetNickName = null;
            if (mLgtDataModel != null) {
                targetNickName = mLgtDataModel.getNicknameById(r.targetUserId);
            }
            if (targetNickName == null) {
                targetNickName = "";
            }
            showSendCommentPopup(r, targetNickName);
        }
    }

    /**
     * The popup and its send listener are built once. The listener reads the request stored in the
     * popup at click time, so each show must store the current request.
     */
    private void showSendCommentPopup(CommentRequest request, String targetNickname) {
        // Closes the flash-order popup first, so the two popups do not overlap.
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
        if (mSendCommentPoup == null) {
            mSendCommentPoup = new LgtSendCommentPoup(getContext());
            mSendCommentPoup.setSendCommentModel(request);
            mSendCommentPoup.setContentHintText(targetNickname);
            if (isFirstShowCommentEdit) {
                String localDraft = LgtHelper.popLastContent("last_comment_key");
                if (!TextUtils.isEmpty(localDraft)) {
                    mSendCommentPoup.setContentText(localDraft);
                }
                isFirstShowCommentEdit = false;
            }
            TextView sendBtn = mSendCommentPoup.getSendBtn();
            if (sendBtn != null) {
                sendBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isEnabled()) {
                            return;
                        }
                        if (!HXNetworkManager.isNetworkAvailable()) {
                            showInfo(getResources().getString(R.string.network_not_avaliable));
                            return;
                        }
                        boolean isSucess = false;
                        if (mSendCommentPoup != null) {
                            String contentText = mSendCommentPoup.getContentText();
                            CommentRequest sendCommentModel = mSendCommentPoup
                                    .getSendCommentModel();
                            // A send needs the stored request, the worker handler and non-empty
                            // text. The text is copied into the request and queued as message 11,
                            // and the popup closes before the server answers.
                            if (sendCommentModel != null && mWorkHandler != null
                                    && !TextUtils.isEmpty(contentText)) {
                                CbasTracker.logStockEventWithSwitch(1,
                                        "fenshi_lungu.pinglun", mStockInfo, false);
                                requestUserNickNameBeforeSendPostOrComment();
                                sendCommentModel.content = contentText;
                                Message message = Message.obtain();
                                message.what = 11;
                                message.obj = sendCommentModel;
                                mWorkHandler.sendMessage(message);
                                isSucess = true;
                                if (mSendCommentPoup != null) {
                                    mSendCommentPoup.afterSended();
                                    mSendCommentPoup.dismiss();
                                }
                            }
                        }
                        if (!isSucess) {
                            showInfo(getResources().getString(R.string.lgt_send_new_post_fail));
                        }
                    }
                });
            }
        }
        // A new request replaces the stored one only while the popup is hidden. A tap on another
        // comment while it is open leaves the current reply target unchanged.
        if (!mSendCommentPoup.isShowing()) {
            mSendCommentPoup.setContentHintText(targetNickname);
            mSendCommentPoup.setSendCommentModel(request);
            mSendCommentPoup.show(this);
        }
    }

    /**
     * When no nickname is known, a background lookup (16) is queued and the user name is returned
     * in the meantime. mUserName may be null if initUserInfo found no user info.
     */
    private String getUserNickName() {
        if (mUserNickName == null) {
            if (mWorkHandler != null) {
                mWorkHandler.sendEmptyMessage(16);
            }
            mUserNickName = mUserName;
        }
        return mUserNickName;
    }

    /**
     * The user counts as logged out when the security token is empty or the account is temporary.
     * Logging out clears the cached nickname and opens the login activity.
     */
    private boolean isLogined()
    {
        boolean isTempUser = MiddlewareProxy.isUserInfoTemp();
        String token = LgtHelper.getSecurityToken();
        boolean isLogout = TextUtils.isEmpty(token) ? true : isTempUser;
        if (isLogout) {
            mUserNickName = null;// 重置用户昵称
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        }
        return !isLogout;
    }

    /**
     * Same once-built pattern as the other popups. The draft saved under last_post_key by release
     * is offered only on the first creation.
     */
    private void showSendPostPopup() {
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
        if (mPostPopup == null) {
            mPostPopup = new LgtPostPoup(getContext());
            if (isFirstShowPostPoup) {
                String localDraft = LgtHelper.popLastContent("last_post_key");
                if (!TextUtils.isEmpty(localDraft)) {
                    mPostPopup.setContentText(localDraft);
                }
                isFirstShowPostPoup = false;
            }
            TextView sendBtn = mPostPopup.getSendBtn();
            if (sendBtn != null) {
                sendBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isEnabled()) {
                            return;
                        }
                        if (!HXNetworkManager.isNetworkAvailable()) {
                            showInfo(getResources().getString(R.string.network_not_avaliable));
                            return;
                        }
                        boolean isSucess = false;
                        if (mPostPopup != null) {
                            String contentText = mPostPopup.getContentText();
                            // The post text goes to the worker as message 10, after an optional
                            // nickname lookup. The popup closes at once, and the server reply
                            // comes back as message 14 or 12.
                            if (mWorkHandler != null && !TextUtils.isEmpty(contentText)) {
                                requestUserNickNameBeforeSendPostOrComment();
                                Message message = Message.obtain();
                                message.what = 10;
                                message.obj = contentText;
                                mWorkHandler.sendMessage(message);
                                isSucess = true;
                                if (mPostPopup != null) {
                                    mPostPopup.afterSended();
                                    mPostPopup.dismiss();
                                }
                            }
                        }
                        if (!isSucess) {
                            showInfo(getResources().getString(R.string.lgt_send_new_post_fail));
                        }
                    }
                });
            }
        }
        if (!mPostPopup.isShowing()) {
            mPostPopup.show(this);
        }
    }

    /**
     * Tapping a post's comment button starts a direct reply to the post.
     */
    @Override
    public void onClick(View view, LgtItem post) {
        if (isRefreshing()) {
            return;
        }
        if (!isLogined()) {
            return;
        }
        if (post == null) {
            return;
        }
        CommentRequest r = new CommentRequest();
        int senderId = mUserId != null ? Integer.valueOf(mUserId).intValue() : 0;
        r.senderId = senderId;
        // Read through the model's field mapping: totalCount holds the post id and index holds the
        // author id. replyId 0 marks a reply to the post itself.
        r.postId = post.getTotalCount();
        r.replyId = 0;
        r.targetUserId = post.getIndex();
        String targetNickName = null;
        if (mLgtDataModel != null) {
            targetNickName = mLgtDataModel.getNicknameById(post.getIndex());
        }
        // With no known nickname, the author's numeric id becomes the hint text.
        if (targetNickName == null) {
            targetNickName = "" + post.getIndex();
        }
        showSendCommentPopup(r, targetNickName);
    }

    /** 网路请求帖子数据 */
    public void requestPost(int requestType) {
        // Without a stock code nothing is requested, and clearing mLastUsedStockCode forces a
        // reload next time.
        if (TextUtils.isEmpty(mCurrentStockCode)) {
            mLastUsedStockCode = null;
            return;
        }
        // For next pages, the oldest shown non-ad post is the starting point. Request type 1
        // overrides it below.
        int sincePost = getLastPostId();
        String srequetNeedPid = "";
        // Set before each request. Replies of -4 or -8, or the 1000-item cap, clear it again.
        mIsHasMoreData = true;
        int begin = 0;
        String userId = "";
        if (requestType == 1) {
            // The first page starts from the deep-link post when there is one, and in that case
            // adds the needpid flag.
            sincePost = mStartPostId > 0 ? mStartPostId : 0;
            if (mStartPostId > 0) {
                srequetNeedPid = REQUEST_NEEDPID_PARAM;
                // A stored time of -1 puts the one-minute check in initData always out of date, so
                // the next visit reloads the normal newest-first list.
                mLastForeGroundTime = -1;
            }
        } else if (requestType == 2) {
            // Next pages ask for page mCurrentPage + 1. For example, after the first page
            // (mCurrentPage 0) this sends 1, and a successful merge then sets mCurrentPage to 1.
            begin = mCurrentPage + 1;
        }
        // Temporary accounts send an empty user id.
        boolean isTempUser = MiddlewareProxy.isUserInfoTemp();
        if (!isTempUser) {//非临时账户传递账户名称
            userId = MiddlewareProxy.getUserId();
        }
        String url = String.format(mRequestPostUrl, begin, mCurrentStockCode, sincePost, userId) + srequetNeedPid;
        if (!TextUtils.isEmpty(url)) {
            if (mWorkHandler != null) {
                Message message = Message.obtain();
                message.what = 22;
                message.obj = url;
                message.arg1 = requestType;
                mWorkHandler.sendMessage(message);
            } else if (mMainHandler != null) {
                Message msg = Message.obtain();
                if (requestType == 1) {
                    msg.what = 0;
                } else if (requestType == 2) {
                    msg.what = 9;
                }
                msg.obj = null;
                if (mMainHandler != null) {
                    mMainHandler.sendMessage(msg);
                }
            }
        } else {
            mLastUsedStockCode = null;
        }
    }

    /**
     * 在工作线程请求帖子数据，结果发回主线程
     */
    private void requestPostInWorkerThread(String url, int requestType) {
        // Blocks the worker thread on the HTTP call, then parses the reply into a model. The
        // reply's type field carries the result code that the main thread checks.
        LgtDataModel lgtList = MessageFactory.parseResponse(0, HexinUtils.requestJsonString(url));
        Message msg = Message.obtain();
        if (requestType == 1) {
            msg.what = 0;
        } else if (requestType == 2) {
            msg.what = 9;
        }
        msg.obj = lgtList;
        // After release has nulled mMainHandler, the result is dropped.
        if (mMainHandler != null) {
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the post id (kept in totalCount) of the last row that is not an ad, walking back
     * from the end. It returns 0 for a missing or empty model or when every row is an ad.
     */
    private int getLastPostId() {
        if (mLgtDataModel != null) {
            List<LgtItem> items = mLgtDataModel.getItems();
            if (items != null) {
                int size = items.size();
                if (size > 0) {
                    LgtItem lastItem = null;
                    for (int i = size - 1; i >= 0; i--) {
                        lastItem = items.get(i);
                        if (!lastItem.isSelected()) {// 不是广告
                            return lastItem.getTotalCount();
                        }
                    }
                }
            }

        }
        return 0;
    }

    /**
     * Releases the page for good. Pending work is dropped, the worker looper is quit, unsent popup
     * texts are saved as drafts, and the floating views are taken out of the shared frame layout.
     */
    public void release() {
        ThreadPoolManager.cancelFuture(mTaskFuture, true);
        mTaskFuture = null;
        // Queues are cleared before the handlers are nulled. The worker can then no longer reach
        // mMainHandler through the field, though a task already running still holds the reference
        // it was given.
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        if (mLgtDataModel != null) {
            mLgtDataModel.clear();
            mLgtDataModel = null;
        }
        // The worker looper is quit before the thread reference is dropped.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
            setAdapter(null);
        }
        setOnItemClickListener(null);
        // Popup text is read before dismissal, so a half-written post, comment or nickname
        // survives into the next page instance.
        String postContent = null;
        String commentContent = null;
        String nickNameContent = null;
        if (mPostPopup != null) {
            postContent = mPostPopup.getContentText();
            dismissPoupWin(mPostPopup);
            mPostPopup = null;
        }
        if (mNickNamePoup != null) {
            nickNameContent = mNickNamePoup.getContentText();
            dismissPoupWin(mNickNamePoup);
            mNickNamePoup = null;
        }
        if (mSendCommentPoup != null) {
            commentContent = mSendCommentPoup.getContentText();
            dismissPoupWin(mSendCommentPoup);
            mSendCommentPoup = null;
        }
        // Drafts go to the private "lgt_save_last_content" preferences under the same keys the
        // popups pass to LgtHelper.popLastContent. Empty texts are not written.
        if (!TextUtils.isEmpty(commentContent) || !TextUtils.isEmpty(postContent) || !TextUtils.isEmpty(nickNameContent)) {
            SharedPreferences preferences = getContext().getSharedPreferences("lgt_save_last_content", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            if (!TextUtils.isEmpty(postContent)) {
                edit.putString("last_post_key", postContent);
            }
            if (!TextUtils.isEmpty(commentContent)) {
                edit.putString("last_comment_key", commentContent);
            }
            if (!TextUtils.isEmpty(nickNameContent)) {
                edit.putString("last_nick_key", nickNameContent);
            }
            // commit writes synchronously on the calling thread.
            edit.commit();
        }
        // The floating views belong to the frame layout, not to this view, so they must be removed
        // from it explicitly.
        if (mFenFenshiFrameLayout != null) {
            if (mBottomView != null) {
                mBottomView.setOnClickListener(null);
                mFenFenshiFrameLayout.removeView(mBottomView);
            }
            if (mFreshButton != null) {
                mFreshButton.setOnClickListener(null);
                mFenFenshiFrameLayout.removeView(mFreshButton);
            }
        }
        mFenFenshiFrameLayout = null;
        mBottomView = null;
        mFreshButton = null;
        mPostPopup = null;
        mSendCommentPoup = null;
        mParentScrollView = null;
        mBindMobileDialog = null;

        // Asks the shared bitmap cache to recycle its bitmaps for group 2.
        BitmapCacheManager.getInstance().recycleBitmap(2);
    }

    /**
     * 根据查询到的数据更新或者重新设置相关数据回显
     */
    @Override
    public void notifyAllDataChanged()
    {
        // The ad popup is anchored to a list row, so it is closed before rows are rebound.
        dismissPoupWin(mLgtAdPoup);
        super.notifyAllDataChanged();
    }

    /**
     * 关闭popupwindow
     */
    private void dismissPoupWin(PopupWindow poupWindow) {
        if (poupWindow != null && poupWindow.isShowing()) {
            poupWindow.dismiss();
        }
    }

    /**
     * Maps mLgtDataModel rows to views. Rows whose item isSelected are ads drawn by LgtAdPostView.
     * All others are posts drawn by PostView, with their comment block.
     */
    public class LgtListViewAdapter implements Adapter2 {
        @Override
        public int getCount() {
            // Zero rows while there is no model or item list, so the list shows its empty text.
            return mLgtDataModel != null && mLgtDataModel.getItems() != null ? mLgtDataModel.getItems().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mLgtDataModel == null ? null : mLgtDataModel.getItemAt(position);
        }

        @Override
        public View createOrUpdateItemView(int position, View convertView) {
            PostView postView = null;
            if (mLgtDataModel != null) {
                LgtItem lgtItem = mLgtDataModel.getItemAt(position);
                // Ad rows are the items MessageFactory marks as selected.
                boolean isAd = lgtItem != null ? lgtItem.isSelected() : false;

                // A reused view is replaced when its kind does not match the row. New post views,
                // and only those, get this object as comment-load and comment-button listener.
                if (convertView == null) {
                    if (isAd) {
                        postView = (LgtAdPostView) LayoutInflater.from(getContext()).inflate(
                                R.layout.view_lgt_list_ad_item, null);
                    } else {
                        postView = (PostView) LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_list_item, null);
                        postView.getCommentView().setCommentLoadFinishedListener(LgtContent.this);
                        postView.setCommentBtnListener(LgtContent.this);
                    }
                } else {
                    if (!isAd && convertView instanceof LgtAdPostView) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_list_item, null);
                        PostView newPostView = (PostView) convertView;
                        newPostView.getCommentView().setCommentLoadFinishedListener(LgtContent.this);
                        newPostView.setCommentBtnListener(LgtContent.this);
                    } else if (isAd && !(convertView instanceof LgtAdPostView)) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_list_ad_item, null);
                        LgtAdPostView adPostView = (LgtAdPostView) convertView;
                    }
                    postView = (PostView) convertView;
                }

                if (postView != null) {
                    postView.initTheme();
                }
                // Post rows take the author's nickname from the user table by author id (index),
                // the header text, and the spanned comment lines with their display state.
                if (!isAd) {
                    postView.setPost(lgtItem);
                    postView.getUsername().setText(mLgtDataModel.getNicknameById(lgtItem.getIndex()));
                    postView.setContentViewText(lgtItem.buildSpannableContent());
                    postView.getTimeandfrom().setText(lgtItem.getHeaderText());
                    // The post's author (its forum object) carries the avatar.
                    LgtItem.UserInfo2 userInfo2 = lgtItem.getAuthor();
                    if (userInfo2 != null) {
                        postView.setAvatorUrl(userInfo2.getAvatarUrl());
                    }

                    postView.getCommentView().setDataModel(mLgtDataModel);
                    postView.getCommentView().setPosition(position);
                    List<SpannableString> comments = lgtItem.getSpannedLines();
                    int commentState = lgtItem.getDisplayState();
                    // The comment area counts as present when there are rendered lines or the post
                    // reports a positive total, so a post whose comments are not loaded yet can
                    // still show that it has some.
                    boolean hasComment = comments.size() > 0 || lgtItem.getStatsTotal() > 0;
                    postView.getCommentView().onCommentClickListener(LgtContent.this);
                    // This object is also the comment click listener, so taps on a comment reach
                    // onCommentClick.
                    postView.getCommentView().showComments(comments, commentState, hasComment, lgtItem.getComments());
                } else {
                    // Ad rows take title, icon and image from the item's ad config. The config is
                    // stored on the promotion view as its tag for showLgtAdPoup.
                    LgtAdPostView adPostView = (LgtAdPostView) postView;
                    adPostView.setPost(lgtItem);
                    adPostView.setOnAdImageDownloadFinishListener(LgtContent.this);
                    if (adPostView != null && lgtItem != null) {
                        LgtAdConfigModel adConfigModel = lgtItem.getAdConfig();
                        if (adConfigModel != null) {
                            adPostView.getUsername().setText(adConfigModel.getTitle());
                            adPostView.setAvatorUrl(adConfigModel.getIconUrl());
                            adPostView.setLgtAdImgUrl(adConfigModel.getImgUrl());
                        }
                        //为推广view设置监听
                        View tuiGuangView = adPostView.getTuiGuangView();
                        tuiGuangView.setTag(adConfigModel);
                        tuiGuangView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLgtAdPoup(view);
                            }
                        });
                        adPostView.setLgtAdConfigModel(adConfigModel);
                        adPostView.setContentViewText(lgtItem.buildSpannableContent());
                        adPostView.getTimeandfrom().setText(lgtItem.getHeaderText());

                        // An ad statistic is sent every time an ad row is bound, including when it
                        // scrolls back into view.
                        StatUrlBuilder.sendAdStat(adConfigModel.getAdId(), adConfigModel.getType(), -1,
                                true);
                    }

                }
            }
            return postView;
        }
    }

    /**
     * Paging stops once the model holds 1000 items, counting ad rows.
     */
    @Override
    public void requestMore()
    {
        if (mLgtDataModel != null && mLgtDataModel.getItems() != null && mLgtDataModel.getItems().size() >= 1000) {
            showInfo(getResources().getString(R.string.lgt_load_more_end));
            setRefreshComplete();
            mIsHasMoreData = false;
            return;
        }
        requestPost(2);
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    /**
     * Applies one visibility to both floating views. Callers pass VISIBLE only when the page is in
     * top mode and the board is supported.
     */
    public void showOrHideBottomAndRefreshView(int showType) {
        if (mBottomView != null) {
            mBottomView.initTheme();
            mBottomView.setVisibility(showType);
        }
        if (mFreshButton != null) {
            mFreshButton.setVisibility(showType);
        }
        if (showType == VISIBLE) {//initTheme
            initeBottomViewAndRefreshViewTheme();
        }
    }

    /**
     * Walks up the parents of the given group until it meets a FenshiFrameLayout. It returns null
     * when the chain ends first, for example while the view is not yet attached.
     */
    private FenshiFrameLayout findFenShiFrameLayout(ViewGroup parent) {
        ViewParent parentView = parent.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parentView;
            if (parentGroup instanceof FenshiFrameLayout) {
                return (FenshiFrameLayout) parentGroup;
            } else {
                return findFenShiFrameLayout(parentGroup);
            }
        }
        return null;
    }

    /**
     * Retries every 200 ms until a FenshiFrameLayout ancestor exists, then adds the bottom bar and
     * refresh button to it. If mMainHandler is null, the retry stops.
     */
    private void addPostBottomView() {
        mFenFenshiFrameLayout = findFenShiFrameLayout(this);
        if (mFenFenshiFrameLayout == null) {
            if (mMainHandler != null) {
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addPostBottomView();
                    }
                }, 200);
            }
            return;
        }
        mParentScrollView = (FenshiOutScrollView) mFenFenshiFrameLayout.findViewById(R.id.fenshiScroll);
        mBottomView = (LgtContentBottomView) LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_content_bottom, null);
        // The bottom bar fills the width at the bottom of the frame. This view listens for clicks
        // on it, and onClick matches the new-post button by id.
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);
        bottomParams.bottomMargin = 0;
        bottomParams.rightMargin = 0;
        mBottomView.bringToFront();
        mBottomView.setOnClickListener(this);
        mFenFenshiFrameLayout.addView(mBottomView, bottomParams);

        int size = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_height);//宽和高
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
        int bottomOffset = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_bottom);
        // The refresh button sits above the top button: its bottom margin is its size plus the top
        // button margin plus 10 dp. For example, size 40 px, margin 20 px and density 2 give 80
        // px.
        int bottomheight = (int) (size + bottomOffset + 10 * AppConstants.density);

        params.bottomMargin = bottomheight;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_right);
        // The refresh button starts invisible, and the call below decides its real visibility from
        // the current mode.
        mFreshButton = new ImageView(getContext());
        mFreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_bottom_refresh));
        mFreshButton.bringToFront();
        mFreshButton.setVisibility(INVISIBLE);
        mFreshButton.setOnClickListener(this);
        mFenFenshiFrameLayout.addView(mFreshButton, params);
        showOrHideBottomAndRefreshView(mIsTopMode && mIsSurport ? VISIBLE : INVISIBLE);
    }

    /**
     * The URL choice depends on the market read just before it, so the two init calls must keep
     * this order.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null) {
            initRuntimeParam(runtimeParam);
            initRequestUrl();
            StatUrlBuilder.sendPageStat("mlgt_page_enter", "");
            StatUrlBuilder.sendPageStat("mlgt_post_new_enter", "mlgt_page_enter");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
        // Floating views are added after the handlers exist, because the retry in
        // addPostBottomView needs mMainHandler.
        addPostBottomView();
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
    }

    /**
     * Going to the background only pauses the page. Data and handlers are kept for a quick return.
     */
    @Override
    public void onBackground() {
        onPause();
    }

    /**
     * Clears any deep-link post id, so later first-page loads start from the newest posts.
     */
    @Override
    public void onActivity()
    {
        mStartPostId = 0;
    }

    /**
     * Nickname state is reset, so the next foreground reads it again. Every popup and dialog is
     * closed, the floating views are hidden, row avatars are recycled and any running refresh is
     * ended.
     */
    public void onPause() {
        isRequestNickNameSuccess = false;
        isHasUpdateNickName = false;
        mUserNickName = null;
        dismissPoupWin(mPostPopup);
        dismissPoupWin(mNickNamePoup);
        dismissPoupWin(mSendCommentPoup);
        dismissPoupWin(mLgtAdPoup);
        mFocusView.setFocusable(false);
        mFocusView.setFocusableInTouchMode(false);
        showOrHideBottomAndRefreshView(INVISIBLE);
        recyclePostHeadImage();
        if (isRefreshing()) {
            setRefreshComplete();
        }
        if (mBindMobileDialog != null && mBindMobileDialog.isShowing()) {
            mBindMobileDialog.dismiss();
        }
    }

    /**
     * Recycles avatar images of the post rows currently attached to the list layout. Ad rows are
     * recycled too only if they are PostView subclasses.
     */
    private void recyclePostHeadImage()
    {
        if (mContentListViewLayout != null) {
            int childCount = mContentListViewLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = mContentListViewLayout.getChildAt(i);
                if (view instanceof PostView) {
                    PostView postView = (PostView) view;
                    postView.recycleHeadImage();
                }
            }
        }
    }

    /**
     * Final teardown: release, then the base class teardown, then a page-exit statistic.
     */
    @Override
    public void onRemove() {
        release();
        destory();
        StatUrlBuilder.sendPageStat(
				 "mlgt_page_out", "");
    }

    @Override
    public void notifyTopViewMode(boolean isTopMode)
    {
        mIsTopMode = isTopMode;
        showOrHideBottomAndRefreshView(mIsTopMode && mIsSurport ? VISIBLE : INVISIBLE);
    }

    /**
     * Same reason as notifyAllDataChanged: a row redraw may rebind the ad popup's anchor.
     */
    @Override
    public boolean notifyDataChangedWidthPosition(int position)
    {
        dismissPoupWin(mLgtAdPoup);
        return super.notifyDataChangedWidthPosition(position);
    }

    /**
     * Called by a post's comment view when its comments finish loading. Only that row is redrawn.
     */
    @Override
    public void notifyCommentLoadFinish(int position)
    {
        updateDataWidthPositonOrAll(position);
    }

    /**
     * 刷新当前
     */
    private void requestRefresh ()
    {
        // Without network the request is abandoned at once. The list keeps the old stock's posts
        // only when the stock has not changed.
        boolean netServiceAvailable = HXNetworkManager.isNetworkAvailable();
        if (!netServiceAvailable) {
            if (!mCurrentStockCode.equals(mLastUsedStockCode)) {
                //最后使用股票请求与当前不一致时
                mLgtDataModel = null;
            }
            notifyAllDataChanged();
            showInfo(getResources().getString(R.string.network_not_avaliable));
            // An automatic load that failed offline clears the last stock, so the next visit
            // retries. A manual refresh keeps it.
            if (!mIsFresh) {
                //不是刷新操作
                mLastUsedStockCode = null;
            }
            return;
        }
        // Recorded before the request is sent. afterInitPostData clears it again on failure.
        mLastUsedStockCode = mCurrentStockCode;
        if (mMainHandler != null) {
            setPullRereshIng();
            // Pending refresh messages are removed first, so several refreshes within 500 ms
            // produce a single request.
            mMainHandler.removeMessages(21);
            Message message = Message.obtain();
            message.what = 21;
            mMainHandler.sendMessageDelayed(message, 500 );
        }
    }

    /**
     * 更新用户昵称
     * @param nickName 新昵称
     */
    private void requestUpdateNickName(String nickName, Handler mainWorkHandler) {
        // Runs on the worker thread. Message 20 means no URL could be built, and 19 carries the
        // raw reply in a PostRequest.
        if (mainWorkHandler == null) {
            return;
        }
        String token = LgtHelper.getSecurityToken();
        String url = LgtHelper.buildUpdateNicknameUrl(nickName, mUserId, token);
        if (url == null) {
            Message msg = Message.obtain();
            msg.what = 20;
            mainWorkHandler.sendMessage(msg);
        } else {
            String jsonResult = HexinUtils.requestJsonString(url);
            Message msg = Message.obtain();
            msg.what = 19;
            PostRequest r = new PostRequest();
            r.content = nickName;
            r.json = jsonResult;
            r.userId = mUserId;
            msg.obj = r;
            mainWorkHandler.sendMessage(msg);
        }
    }


    /**
     * 请求用户信息，主要是昵称
     * @param userId 为空将不处理 也不没有权利去处理
     *
     * @see R.string.lgt_request_user_info_url
     */
    private void requestUserNickName(String userId) {
        // Runs on the worker thread and blocks on the network. It changes nothing when the user id
        // is empty or the parsed nickname is blank.
        if (userId != null && userId.length() > 0) {
            String urlPattern = getResources().getString(R.string.lgt_request_user_info_url);
            String requestUrl = String.format(urlPattern, userId);
            String userInfo = HexinUtils.requestJsonString(requestUrl);
            String name = MessageFactory.parseNickname(userInfo);
            // A blank name leaves the previous state. A non-blank one is cached here, copied into
            // the shared UserInfo and unlocks the nickname prompt.
            if (name != null && name.trim().length() > 0) {
                mUserNickName = name;
                saveUserNickNameToUserInfo(mUserNickName);
                isRequestNickNameSuccess = true;
            }
        }

    }

    private void saveUserNickNameToUserInfo(String name)
    {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.setNickName(name);
        }
    }

    /**
     * The arg2 of a comment message names the what of its timeout message, which is removed here
     * so it cannot mark the post as failed later.
     */
    private void removeTimeOutMsg(Message msg) {
        if (msg == null)
            return;
        int removeMsgWhat = msg.arg2;
        if (mMainHandler != null) {
            mMainHandler.removeMessages(removeMsgWhat);
            Logger2.d(TAG, "handleMessage():WHAT_INIT_COMMENT()_remove timeout msg,what="
                    + removeMsgWhat);
        }
    }

	/**
	 * 加载更多数据返回后处理
	 */
    private void afterRequesMorePostData(LgtDataModel data) {
        // The generic error text stays for a null reply and for any code other than 0, -8 and -4.
        String showMessage = getContext().getString(R.string.data_request_error);
        if (data != null) {
            int errorCode = data.getType();
            if (errorCode == 0) {
                // The new page is merged into the existing model and the page counter moves
                // forward only here, on success.
                if (mLgtDataModel != null) {
                    int prePostSize = 0;
                    int lastPostSize = 0;
                    if (mLgtDataModel.getItems() != null) {
                        prePostSize = mLgtDataModel.getItems().size();
                    }
                    mLgtDataModel.mergeFrom(data);
                    mCurrentPage += 1;//分页数加1
                    addLgtAdConfigModelToPosts(mLgtDataModel, 2);
                    if (mLgtDataModel.getItems() != null) {
                        lastPostSize = mLgtDataModel.getItems().size();
                    }
                    // The changed range starts at the last row that was already shown. For
                    // example, 20 rows before and 40 after notifies rows 19 to 40.
                    prePostSize -= 1;
                    notifySelectionDataChanged(prePostSize, lastPostSize);
                } else {
                    mLgtDataModel = data;
                    addLgtAdConfigModelToPosts(mLgtDataModel, 2);
                    notifyAllDataChanged();
                }
                showMessage = getContext().getString(R.string.lgt_load_more_success);
            } else if (errorCode == -8) {
                mIsHasMoreData = false;
                showMessage = getContext().getString(R.string.lgt_no_more_post);
            }else if (errorCode == -4) {
                String nodataString = getContext().getString(R.string.lgt_refresh_no_posts);
                showMessage = nodataString;
                setNodataInfoText(nodataString);
                mIsSurport = false;
                mIsHasMoreData = false;
                showOrHideBottomAndRefreshView(mIsTopMode && mIsSurport ? VISIBLE : INVISIBLE);
            }
        }
        // Every path ends the loading indicator and shows one toast.
        setRefreshComplete();
        showInfo(showMessage);
    }

    /**
     * 在请求post数据结束之后，解析出lgtAdConfigModel
     */
    private void addLgtAdConfigModelToPosts(LgtDataModel lgtDataModel, int requestType)
    {
        // Without a current ad config nothing is inserted. After a user dismisses an ad type,
        // mLgtAdConfigModel stays null until the next refresh reads it again.
        if (lgtDataModel == null || mLgtAdConfigModel == null) {
            return;
        }
        List<LgtItem> lgtItems = lgtDataModel.getItems();
        // The first page and the next pages insert ads with different flags.
        if (requestType == 1) {
            MessageFactory.insertAdPosts(lgtItems, mLgtAdConfigModel, false);
        } else if (requestType == 2) {
            MessageFactory.insertAdPosts(lgtItems, mLgtAdConfigModel, true);
        }
    }

    /**
     * A finished ad image redraws the whole list, so the row shows the image.
     */
    @Override
    public void onAdImageDownloadFinish()
    {
        notifyAllDataChanged();
    }

    /**
     * Shows one "not interested" popup under the promotion view. While one is already showing,
     * further taps do nothing.
     */
    private void showLgtAdPoup(View anchorView)
    {
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
        if (mLgtAdPoup != null && mLgtAdPoup.isShowing()) {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(getResources().getString(R.string.lgt_ad_not_care));
        int resourceId = ThemeManager.getDrawableRes(getContext(),
            R.drawable.lgt_not_care_bg);
        tv.setBackgroundResource(resourceId);
        // The ad config was stored as the anchor's tag when the ad row was bound.
        final LgtAdConfigModel configModel = (LgtAdConfigModel) anchorView.getTag();
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissPoupWin(mLgtAdPoup);
                if (configModel != null) {
                    int adtype = configModel.getType();
                    // When ads of this type were removed, further ads are stopped for the page and
                    // the type is saved to the manager's local filter. The hate event and ad
                    // statistic are sent either way.
                    boolean isRemoveAd = filterLgtAdWidthAdType(adtype);
                    if (isRemoveAd) {
                        mLgtAdConfigModel = null;
                        HXLgtAdManager.getInstance()
                        .addAdTypeToFilterAdTypesMapAndSaveToLocal(adtype);
                        notifyAllDataChanged();
                    }
                    CbasTracker.logStockEventWithSwitch(1,
                            "fenshi_lungu.hate",
                            mStockInfo, false);
                    StatUrlBuilder.sendAdStat(configModel.getAdId(), adtype, 0,
                            false);
                }
            }
        });

        mLgtAdPoup = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLgtAdPoup.setFocusable(true);
        mLgtAdPoup.setOutsideTouchable(true);
        mLgtAdPoup.setTouchable(true);
        // Gives the popup a background drawable, which PopupWindow uses for outside-touch
        // dismissal on older platform versions.
        mLgtAdPoup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mLgtAdPoup.showAsDropDown(anchorView);
        // The arrow points up while the popup is open, and the dismiss listener turns it back
        // down.
        if (anchorView != null) {
            ImageView lgtArrowImageView = (ImageView) anchorView
                    .findViewById(R.id.lgt_ad_arrow_image);
            if (lgtArrowImageView != null) {
                lgtArrowImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.lgt_arrow_up));
            }
        }
        mLgtAdPoup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                if (anchorView != null) {
                    ImageView lgtArrowImageView = (ImageView) anchorView
                            .findViewById(R.id.lgt_ad_arrow_image);
                    if (lgtArrowImageView != null) {
                        lgtArrowImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.lgt_arrow_down));
                    }
                }
            }
        });
    }

    /**
     * 从列表中移除指定类型的广告
     * @param adType 广告类型
     * @return 是否移除了该类型的广告
     */
    private boolean filterLgtAdWidthAdType(int adType)
    {
        // Removes every ad row of the given type from the model. It stops and returns true at the
        // first removed ad whose display value is 1, and otherwise reports whether any row was
        // removed.
        boolean isJiLi = false;
        if (mLgtDataModel != null) {
            List<LgtItem> items = mLgtDataModel.getItems();
            if (items != null) {
                Iterator<LgtItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    LgtItem item = iterator.next();
                    if (item != null && item.isSelected()) {
                        LgtAdConfigModel configModel = item.getAdConfig();
                        if (configModel != null && configModel.getType() == adType) {
                            iterator.remove();
                            if (configModel.getDisplay() == 1) {
                                return true;
                            }
                            isJiLi = true;
                        }
                    }
                }
            }
        }
        return isJiLi;
    }

    /**
     * 发帖、改昵称请求：提交的内容，以及服务器返回的原始JSON和发起请求的用户id
     */
    public static class PostRequest {
        /**
         * For posts, the text sent. For nickname updates, the requested nickname.
         */
        public String content;
        public String json;
        public String userId;
    }
}
