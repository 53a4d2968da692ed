/*
 * Shows a first-page notice strip: a title or an icon, plus a text line that starts with a title
 * cached in preferences and is replaced by the joined titles of a fetched message list. requestWeb
 * first stores the entity's title, request address and icon address in fields and preferences.
 * requestCache reuses whatever address is already held. Both then start the same list fetch on a
 * thread pool and set the title or icon. Every view change from the fetch or the icon load is
 * posted back to the view's thread. A click opens either the new stock application screen or the
 * message list, as chosen by a string resource.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ImageLoader;
import unnamed.ThemeChangeListener2;
import unnamed.PreferenceHelper;
import unnamed.NodeDataCallback;
import unnamed.FirstpageNodeEntity;
import unnamed.AppContext;
import unnamed.ThreadPoolManager;

public class NoticeViewPagerQs extends AbsFirstpageNodeQs implements ImageLoader.BitmapDownloadListener,
        ThemeChangeListener2 {
    public static final String OPTYPE_NOTICE_MESSAGE = "message";
    public static final String OPTYPE_NOTICE_XGSG = "xgsg";
    public static final String NOTICE_CACHE = "NOTICE_INFO_CACHE";
    public static final String NOTICE_INFO_DEFAULT = "NOTICE_INFO_DEFAULT";
    public static final String NOTICE_REQ_URL_DEFAULT = "NOTICE_REQ_URL_DEFAULT";
    public static final String NOTICE_ICON_URL_DEFAULT = "NOTICE_ICON_URL_DEFAULT";
    public TextView noticeTitle;
    public ImageView noticeIcon;
    public TextView defaultNoticetv;
    public String defaultNotice;
    /**
     * Request address for the notice list; while it is null or empty no fetch is started.
     */
    public String url = null;
    public String iconUrl;


    /**
     * -1 means no notice has been picked; the click handler turns it into 0 before passing it on.
     */
    public int mCurrentIndex = -1;
    /**
     * Written on a pool thread by the fetch task and read by posted runnables and the click
     * handler; stays null until a non-empty list arrives, and a later empty result keeps the
     * previous list.
     */
    public ArrayList<PushMessageList.PushMessage2> allNotices;

    public NoticeViewPagerQs(Context context) {
        super(context);
    }

    public NoticeViewPagerQs(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public void onFinishInflate() {
        super.onFinishInflate();
        noticeTitle = (TextView) findViewById(R.id.notice_title);
        noticeIcon = (ImageView) findViewById(R.id.notice_icon);
        defaultNoticetv = (TextView) findViewById(R.id.default_notice);
        defaultNoticetv.setSelected(true);

        // Each getter reads preferences only while its field is empty, so here they load the
        // values saved by the last requestWeb.
        defaultNotice = getDefaultNotice();
        url = getDefaultReqUrl();
        iconUrl = getDefaultIconUrl();
        defaultNoticetv.setText(defaultNotice);

        initTheme();
        setOffsetTop(getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_top));
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The string resource fixes the click behaviour per build: "xgsg" opens new stock
                // application, "message" opens the list, and any other value makes the click do
                // nothing.
                String optype = getResources().getString(R.string.notice_click);
                if (OPTYPE_NOTICE_XGSG.equals(optype)) {
                    gotoNewStockApply();
                } else if (OPTYPE_NOTICE_MESSAGE.equals(optype)) {
                    // Without a loaded list the click is ignored.
                    if (allNotices != null && allNotices.size() > 0) {
                        if (mCurrentIndex == -1)
                            mCurrentIndex = 0;
                        EQAction eqaction = new EQGotoFrameAction(1, 2103);
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", mCurrentIndex);
                        // The whole list is sent as a Serializable together with the index, so the
                        // target screen gets both.
                        bundle.putSerializable("list", allNotices);
                        // The target is told to request again only when the function setting
                        // qs_type equals 1; the default is 10000.
                        if(MiddlewareProxy.getFunctionManager().getIntValue("qs_type",10000)==1) {
                            bundle.putBoolean("needRequest",true);
                        }
                        RuntimeParam runtimePrm = new RuntimeParam(12, bundle);
                        eqaction.setParam(runtimePrm);
                        MiddlewareProxy.executorAction(eqaction);
                    }
                }
            }
        });

        setViewParam();
    }

    /**
     * Returns the trimmed user name for a user that is not isMtUser, and null otherwise; an empty
     * name comes back as "". When the result is null, getReqListUrl's StringBuilder appends the
     * text "null".
     */
    public static String getPhoneNum() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String phoneNum = null;
        if (userInfo != null && !userInfo.isMtUser()) {
            phoneNum = userInfo.getUserName();

            if (phoneNum != null && !"".equals(phoneNum)) {
                phoneNum = phoneNum.trim();
            }
        }
        return phoneNum;
    }

    private void initTheme() {
        findViewById(com.evtanix.R.id.content).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        noticeTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        defaultNoticetv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public void gotoNewStockApply() {
        RuntimeDataManager mRuntimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        // A setting of 10000 picks 3021; any other value, including the default 0, picks 3848.
        int requestId = MiddlewareProxy.getFunctionManager().getIntValue("wt_use_xgsg_new",
                0) == 10000 ? 3021
                : 3848;
        // When logged out, it goes to frame 2602 and carries requestId as a type-5 param. When
        // logged in, it navigates straight to requestId through the UI manager, or does nothing if
        // there is none.
        if (!mRuntimeDataManager.isLoginState()) {
            //未登录状态下
            EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 2602);
            gotoAction.setParam(new EQGotoParam(5,
                    requestId));
            MiddlewareProxy.executorAction(gotoAction);
        } else {
            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, requestId);
                uiManager.navigate(eqGotoFrameAction.buildHXIntent());
            }
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            ThreadPoolManager.getInstance().execute(requstNoticeTask);
        }
        setNoticeIcon(entity.title);
    }

    private String getDefaultNotice() {
        if (TextUtils.isEmpty(defaultNotice)) {
            defaultNotice = PreferenceHelper
                    .getString(getContext(), NOTICE_CACHE, NOTICE_INFO_DEFAULT);
        }
        return defaultNotice;
    }

    private String getDefaultReqUrl() {
        if (TextUtils.isEmpty(url)) {
            url = PreferenceHelper
                    .getString(getContext(), NOTICE_CACHE, NOTICE_REQ_URL_DEFAULT);
        }
        return url;
    }

    private String getDefaultIconUrl() {
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = PreferenceHelper
                    .getString(getContext(), NOTICE_CACHE, NOTICE_ICON_URL_DEFAULT);
        }
        return iconUrl;
    }

    private void setDefaultNotice(String targetTitle) {
        // Only a non-empty title that differs ignoring case is stored and saved. Empty input keeps
        // the old value, and a null field becomes "" so later comparisons and setText get a
        // string.
        if (!TextUtils.isEmpty(targetTitle) && !targetTitle.equalsIgnoreCase(defaultNotice)) {
            defaultNotice = targetTitle;
            PreferenceHelper.putString(getContext(), NOTICE_CACHE, NOTICE_INFO_DEFAULT, defaultNotice);
        } else if (defaultNotice == null) {
            defaultNotice = "";
        }
    }

    private void setDefaultReqUrl(String targetUrl) {
        // Follows the same rule as setDefaultNotice, applied to the request address.
        if (!TextUtils.isEmpty(targetUrl) && !targetUrl.equalsIgnoreCase(url)) {
            url = targetUrl;
            PreferenceHelper.putString(getContext(), NOTICE_CACHE, NOTICE_REQ_URL_DEFAULT, url);
        } else if (url == null) {
            url = "";
        }
    }

    private void setDefaultIconUrl(String targetIconUrl) {
        // Follows the same rule as setDefaultNotice, applied to the icon address.
        if (!TextUtils.isEmpty(targetIconUrl) && !targetIconUrl.equalsIgnoreCase(iconUrl)) {
            iconUrl = targetIconUrl;
            PreferenceHelper.putString(getContext(), NOTICE_CACHE, NOTICE_ICON_URL_DEFAULT, iconUrl);
        } else if (iconUrl == null) {
            iconUrl = "";
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback callback) {
        // These run before the fetch so that it uses the new address, and so that requestCache
        // after a restart can reuse it.
        setDefaultNotice(entity.title);
        setDefaultReqUrl(entity.url);
        setDefaultIconUrl(entity.iconUrl);
        if (!TextUtils.isEmpty(url)) {
            ThreadPoolManager.getInstance().execute(requstNoticeTask);
        }
        setNoticeIcon(entity.title);
    }

    public Runnable requstNoticeTask = new Runnable() {
        @Override
        public void run() {
            // Locks on the Runnable itself, so two pool threads running this shared task take
            // turns and never overlap.
            synchronized (this) {
                // This is a blocking network call, which is why the whole task runs off the view's
                // thread.
                String listData = HexinUtils.requestJsonString(getReqListUrl(url));
                PushMessageList.ParseResult mlist = null;
                try {
                    // A parse failure leaves mlist null, and the check below then handles it like
                    // an empty list.
                    mlist = PushMessageList.parseJsonString(listData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On an empty or failed result, the cached default text is shown again and
                // allNotices is left unchanged.
                if (mlist == null || mlist.getItems() == null || mlist.getItems().size() == 0) {
                    if (!TextUtils.isEmpty(defaultNotice)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                defaultNoticetv.setText(defaultNotice);
                            }
                        });
                    }
                    return;
                }

                // The list is assigned before the post, so the posted runnable reads the new list.
                allNotices = mlist.getItems();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Titles are joined with no separator; for example "A" and "B" show as
                        // "AB".
                        StringBuilder sb = new StringBuilder();
                        for (PushMessageList.PushMessage2 item : allNotices) {
                            sb.append(item.getTitle());
                        }
                        defaultNoticetv.setText(sb.toString());
                    }
                });

            }
        }
    };

    private String getReqListUrl(String url) {
        // Every parameter starts with "&", so the stored address must already have a query part.
        // For example, "base?a=1" becomes
        // "base?a=1&cshow=100&page.size=20&page.page=1&starttime=<date>&phone=<number>".
        StringBuilder sb = new StringBuilder(url).append("&cshow=100").append("&page.size=20")
                .append("&page.page=1").append("&starttime=").append(getDate())
                .append("&phone=").append(getPhoneNum());
        return sb.toString();
    }


    /**
     * Returns today minus three months, as yyyyMMdd. Subtracting the months rolls back into the
     * previous year when needed; for example, February gives November of last year.
     */
    public static String getDate() {
        // The pattern is all digits, so for example a day three months back of 5 March gives
        // "20XX1205" with the year rolled back one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MONTH, -3);
        return sdf.format(calendar.getTime());
    }


    /**
     * The title is set only when the given title is non-empty. The icon load is skipped when there
     * is no icon address or the icon is already visible, so it succeeds at most once per view. A
     * null bitmap means the load is still pending; onBitmapDownloadComplete calls this again to
     * retry.
     */
    private void setNoticeIcon(final String title) {
        post(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(title))
                    noticeTitle.setText(title);
                if (TextUtils.isEmpty(iconUrl) || noticeIcon.getVisibility() == View.VISIBLE)
                    return;
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), iconUrl,
                        NoticeViewPagerQs.this, true);
                if (null != bitmap) {
                    // The bitmap is passed through the theme transform before display, and then
                    // replaces the title text.
                    bitmap = ThemeManager.getTransformedBitmap(bitmap);
                    noticeIcon.setImageBitmap(bitmap);
                    noticeIcon.setVisibility(VISIBLE);
                    noticeTitle.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onContentUpdate(Object obj) {

    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
        defaultNoticetv.setText(defaultNoticetv.getText().toString());
    }

    private void setViewParam() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) NoticeViewPagerQs.this
                .findViewById(com.evtanix.R.id.content).getLayoutParams();
        // Left gravity is applied to the text's parent only when the node is set to align left;
        // otherwise the layout is left as inflated.
        if (mFirstPageNodeAlignLeft) {
            ((LinearLayout) defaultNoticetv.getParent()).setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void onBitmapDownloadComplete() {
        // A null title skips the title step, so only the icon step runs again.
        setNoticeIcon(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch from child views, so the whole node acts as one click
        // target for the listener set in onFinishInflate.
        return true;
    }
}
