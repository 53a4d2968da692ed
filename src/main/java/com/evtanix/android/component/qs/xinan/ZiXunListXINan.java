/*
 * Shows one news group in an XNJDZList under a title bar and decides whether a tapped item may be
 * opened. parseRuntimeParam receives the group model, sets the title, attaches a fresh adapter and
 * starts the list's first load. onItemClick opens items of base forums directly. For other forums,
 * items that AccessChecker marks as restricted require a logged-in user whose product forum ids
 * include the group id. Each failed check shows an alert whose positive button jumps to a frame.
 * init runs from onFinishInflate and needs an XNJDZList child with id lv_info.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.xinan.NewsGroupListAdapter;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccessChecker;
import unnamed.GoldIdeaGroupModel;
import unnamed.ProductInfo;
import unnamed.TimeFormatter;
import unnamed.TitleStruct;
import unnamed.NewsItemModel2;
import unnamed.ToastUtil;
import unnamed.XiNanUserInfo;
import unnamed.RuntimeParam;

public class ZiXunListXINan extends LinearLayout implements Component, View.OnClickListener, AdapterView.OnItemClickListener, ComponentContainer {
    public static final int HANDLER_LOGIN_FIRST = 6;
    public static String[] TITLES;
    public NewsGroupListAdapter ngla;
    public TextView mTitleTv = null;
    /**
     * Filled from XNConst in init; items in these forums skip all access checks.
     */
    public static String[] BASEFORUMID = new String[0];
    /**
     * Set by parseRuntimeParam; onItemClick reads its groupid, so it must be set before any click.
     */
    public GoldIdeaGroupModel zixungroupmodel = null;
    public XNJDZList mListView = null;

    /**
     * Shows the login-first toast for 4 s when a message with what 6 (HANDLER_LOGIN_FIRST)
     * arrives.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 6) {
                ToastUtil.makeText(ZiXunListXINan.this.getContext(), ZiXunListXINan.this.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            }
        }
    }

    public ZiXunListXINan(Context context) {
        super(context);
    }

    /**
     * The title view starts with empty text; parseRuntimeParam later fills in the group name.
     */
    private void init() {
        BASEFORUMID = XNConst.BASE_FORUM_IDS;
        this.mListView = (XNJDZList) findViewById(R.id.lv_info);
        this.mListView.setOnItemClickListener(this);
        this.mTitleTv = (TextView) TitleBarViewBuilder.createTitleView(getContext(), "");
    }

    /**
     * Exact, case-sensitive match; a null id or an empty array gives false.
     */
    private boolean isBaseForumid(String forumId) {
        for (String baseForumId : BASEFORUMID) {
            if (baseForumId.equals(forumId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The message is formatted with the user name and service level only when the level is
     * non-null; otherwise the raw resource text is shown. The button leads to frame 5011.
     */
    private void popTSSJDialog() {
        Resources resources = getResources();
        XiNanUserInfo xiNanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
        String string = resources.getString(R.string.xi_sjts);
        if (xiNanUserInfo != null) {
            String serviceLevel = xiNanUserInfo.getServiceLevel();
            String userName = xiNanUserInfo.getUserName();
            if (serviceLevel != null) {
                string = String.format(string, userName, serviceLevel);
            }
        }
        showAlertDialog(resources.getString(R.string.notice), string, resources.getString(R.string.jdz_wdjdz), 5011);
    }

    /**
     * Shown to logged-in users whose product info lacks forum ids; the button leads to frame 5027.
     */
    private void popWYJRDialog() {
        Resources resources = getResources();
        showAlertDialog(resources.getString(R.string.notice), resources.getString(R.string.xi_wsqts), resources.getString(R.string.button_ok), 5027);
    }

    /**
     * Shown when no user is logged in; frame 2602 gets an extra goto parameter in showAlertDialog.
     */
    private void popWeiTuoLoginDialog() {
        Resources resources = getResources();
        showAlertDialog(resources.getString(R.string.notice), resources.getString(R.string.xi_wdlts), resources.getString(R.string.wt_login), 2602);
    }

    /**
     * A frameId of 0 makes the positive button only dismiss the dialog. For 2602, an
     * EQGotoParam(5, 5024) is attached before the action runs. The AlertDialog.Builder setters
     * return the same builder, so title and message are one object. A null positiveText falls back
     * to the OK string, and the cancel button only dismisses.
     */
    private void showAlertDialog(String titleText, String messageText, String positiveText, final int frameId) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int targetFrame = frameId;
                if (targetFrame != 0) {
                    EQAction eQGotoFrameAction = new EQGotoFrameAction(0, targetFrame);
                    if (2602 == frameId) {
                        eQGotoFrameAction.setParam(new EQGotoParam(5, 5024));
                    }
                    MiddlewareProxy.executorAction(eQGotoFrameAction);
                }
            }
        };
        AlertDialog.Builder title = new AlertDialog.Builder(getContext()).setTitle(titleText);
        AlertDialog.Builder message = title.setMessage(messageText);
        if (positiveText == null) {
            positiveText = getResources().getString(R.string.button_ok);
        }
        message.setPositiveButton(positiveText, onClickListener);
        title.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        title.show();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void unlock() {
    }

    public ZiXunListXINan(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run after inflation so findViewById can reach lv_info.
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 12 is handled, and its value must be a GoldIdeaGroupModel. The work is
        // posted so the view updates run on the UI thread, and each call replaces the adapter and
        // restarts the load.
        if (runtimeParam != null && runtimeParam.getValueType() == 12) {
            post(new Runnable() {
                @Override
                public void run() {
                    ZiXunListXINan.this.zixungroupmodel = (GoldIdeaGroupModel) runtimeParam.getValue();
                    ZiXunListXINan.this.mTitleTv.setText(ZiXunListXINan.this.zixungroupmodel.groupName);
                    ZiXunListXINan ziXunListXINan = ZiXunListXINan.this;
                    ziXunListXINan.ngla = new NewsGroupListAdapter(ziXunListXINan.getContext());
                    ZiXunListXINan.this.mListView.setAdapter(ZiXunListXINan.this.ngla);
                    ZiXunListXINan.this.mListView.refresh(ZiXunListXINan.this.zixungroupmodel.groupid, TimeFormatter.monthsAgoDate(0));
                }
            });
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the list view's own adapter at the tapped position.
        NewsItemModel2 newsItemModel2 = (NewsItemModel2) adapterView.getAdapter().getItem(position);
        if (!isBaseForumid(this.zixungroupmodel.groupid)) {
            XiNanUserInfo xiNanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
            ProductInfo productInfo = XNUserInfoManager.getInstance().getProductInfo();
            // Checks proceed as follows: an unrestricted item opens at once. A restricted item
            // with no user shows the login dialog. A restricted item whose user lacks product
            // forum ids shows popWYJRDialog. A restricted item whose forum ids do not include the
            // group shows popTSSJDialog. Anything else opens.
            boolean restricted = AccessChecker.isRestricted(newsItemModel2.getCreateTime());
            int matched = 0;
            if (!restricted || xiNanUserInfo != null) {
                if (restricted && (productInfo == null || productInfo.getForumIds() == null)) {
                    popWYJRDialog();
                    return;
                }
                if (restricted) {
                    String[] forumIds = productInfo.getForumIds();
                    if (forumIds != null) {
                        // There is no break, so matched stays 1 once any id matches.
                        for (String forumId : productInfo.getForumIds()) {
                            if (forumId.equals(this.zixungroupmodel.groupid)) {
                                matched = 1;
                            }
                        }
                    }
                    if (matched == 0) {
                        popTSSJDialog();
                        return;
                    }
                }
            } else {
                popWeiTuoLoginDialog();
                return;
            }
        }
        // Opens frame 5023, passing the tapped item as a type-12 runtime parameter.
        EQAction eQGotoFrameAction = new EQGotoFrameAction(1, 5023);
        eQGotoFrameAction.setParam(new RuntimeParam(12, newsItemModel2));
        MiddlewareProxy.executorAction(eQGotoFrameAction);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title bar shows mTitleTv, so the group name set in parseRuntimeParam appears in its
        // middle.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setMiddleView(this.mTitleTv);
        return titleStruct;
    }
}
