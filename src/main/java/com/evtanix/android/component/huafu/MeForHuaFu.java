/*
 * Builds a profile-style page with a login label and head icon at the top and a grid of entries
 * read from four parallel resource arrays. Each tap on a grid entry becomes a frame-jump action
 * run through MiddlewareProxy. When an entry needs the account login, the page sends the user to
 * the login frame with the target page wrapped inside and registers with EventCenter. It then
 * keeps the target id from parseRuntimeParam and replays it in update. User-info callbacks reach
 * the label through a Handler, server text replies in receive become confirmation dialogs whose OK
 * is handled by dialog type, and a guide popup gated by a shared-preference flag is shown over the
 * grid after layout while the page is in the foreground.
 */
package com.evtanix.android.component.huafu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.GuideViewPop;
import com.evtanix.android.view.LineExpandAllGridView;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.ListParentPage;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.FrameIdProvider;
import unnamed.RuntimeParam;
import unnamed.EventCenter;
import unnamed.EventObserver;
import unnamed.ActionStatistics;
import unnamed.TitleStruct;
import unnamed.SharedPrefUtils;
import unnamed.ShareConstants;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

/**
 * Listens to user-info name changes and loads, clicks on its own header views, and EventCenter
 * updates; the login-redirect replay depends on the last.
 */
public class MeForHuaFu extends ListParentPage implements UserInfoListener, UserInfo.UserInfoLoadListener,
        View.OnClickListener, EventObserver {

    /**
     * Target frame for a grid tap with page id 0, and for grid items carrying this id, which also
     * get their title passed as a type-9 parameter.
     */
    public static final int PAGE_HUAFU_TEMP_PAGEID = 6002;
    public static final int KFSJJ_PAGE_ID = 2037;      // 开放式基金
    public static final int KFSJJ_CHICANG_PAGEID = 2637;

    /**
     * Only handler message code; both user-info callbacks use it so the label refresh runs on the
     * handler's thread.
     */
    public static final int WHAT_NAME_CHANGE = 0;
    /**
     * Dialog types passed to showDialog and read back in handleDialogClickOk to decide what OK
     * does.
     */
    public static final int TYPE_HANGQING_LOGIN_OUT = 1;
    public static final int TYPE_KFSJJ_FXPC = 2;
    public static final int TYPE_JJKH = 3;


    public TextView mTvLogin;
    public ImageView mIvHeadIcon;
    public GridView mLineGridView;
    public LineGridViewAdapter mLineGridViewAdapter;
    /**
     * Set in onForeground and cleared in onBackground; the guide popup is created only while true.
     */
    public boolean mOnForeground;
    /**
     * At most one guide popup is kept; each new one destroys and replaces the previous.
     */
    public GuideViewPop mGuideViewPop;


    public MeForHuaFu(Context context) {
        super(context);
    }

    public MeForHuaFu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    private void initView() {
        mIvHeadIcon = (ImageView) findViewById(R.id.hf_me_headicon);
        mIvHeadIcon.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.hf_me_login);
        mTvLogin.setOnClickListener(this);
        mLineGridView = (LineExpandAllGridView) findViewById(R.id.hf_me_linegridview);
        // Global layout fires on every layout pass, not once, so each pass while the flag is unset
        // rebuilds the popup; destroying the old one first keeps only one alive.
        mLineGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mOnForeground
                        && !SharedPrefUtils.getBoolean(getContext(), "_sp_addtechguid_tip", "sp_me_wt_yindao", false)) {
                    if (mGuideViewPop != null) {
                        mGuideViewPop.destroy();
                    }
                    // Anchored to the grid's third child, which exists only after the adapter's
                    // views are laid out, hence the layout listener.
                    mGuideViewPop = new GuideViewPop(mLineGridView.getChildAt(2));
                    mGuideViewPop.showDelayed();
                }
            }
        });
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onForeground() {
        // Refreshes the label on each return to the foreground, since the user may have logged in
        // or out while the page was hidden.
        setLoginBtnText();
        mOnForeground = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first so mLineGridView exists when createMePage sets its adapter, and
        // mTvLogin exists before setLoginBtnText.
        initView();
        createMePage();
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (null != info) {
            // Registering both listeners feeds onNameChanged and onLoadUserInfoFinish; with no
            // user info yet, the label keeps its layout text until onForeground.
            info.addListener(this);
            info.setLoadListener(this);
            setLoginBtnText();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Removal destroys the popup for good, whereas onBackground only cancels it.
        if (mGuideViewPop != null) {
            mGuideViewPop.destroy();
        }
    }

    public void setLoginBtnText() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            // An isMtUser account shows the login prompt instead of a name, and so does null user
            // info; any other account shows its user name.
            boolean isMtUser = userInfo.isMtUser();
            String userName = isMtUser ? getResources().getString(R.string.me_login_text) : userInfo
                    .getUserName();
            mTvLogin.setText(userName);
        } else {
            mTvLogin.setText(getResources().getString(R.string.me_login_text));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvLogin || v == mIvHeadIcon) {
            // 切换用户dialog
            if (!hangQingLogin()) {
                showDialog(null, getResources().getString(R.string.hangqing_exit_dialog_tip), null, null, null, null,
                        TYPE_HANGQING_LOGIN_OUT, false, true);
            }
        }
    }

    @Override
    public void onLoadUserInfoFinish() {
        // Sent without obj; the handler never reads obj and rereads the name from UserInfo.
        handler.sendEmptyMessage(WHAT_NAME_CHANGE);
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // Posting instead of calling setLoginBtnText directly moves the TextView update onto the
        // handler's Looper thread, since the callback's thread is not known here.
        Message msg = Message.obtain();
        msg.what = WHAT_NAME_CHANGE;
        msg.obj = newName;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * Built with the no-arg constructor, so it binds to the Looper of the thread that constructs
     * the page.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_NAME_CHANGE) {
                setLoginBtnText();
            }
        }

    };

    /**
     * One grid cell, filled from the same index of the four resource arrays in createMePage.
     */
    public class GridItem {
        /**
         * 标题文字
         */
        public String title;
        /**
         * 前面的图标
         */
        public int iconId;
        /**
         * 页面id
         */
        public int pageId;
        /**
         * item的副标题，可为空
         */
        public String subtitle;
    }

    /**
     * Stored in each cell view's tag so recycled views skip findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView mainTitle;
        public TextView subTitle;
    }

    /**
     * 创建grid布局的页面
     */
    private void createMePage() {
        // The four arrays are parallel: entry i of each describes cell i. The loop runs over
        // titles, so the other arrays need at least as many entries or indexing throws.
        String[] titles = getResources().getStringArray(R.array.me_linegridview_item_title);
        String[] subtitles = getResources().getStringArray(R.array.me_linegridview_item_subtitle);
        String[] icons = getResources().getStringArray(R.array.me_linegridview_item_icon);
        int[] ids = getResources().getIntArray(R.array.me_linegridview_item_id);

        ArrayList<GridItem> items = new ArrayList<GridItem>();
        for (int i = 0; i < titles.length; i++) {
            GridItem item = new GridItem();
            item.title = titles[i];
            item.pageId = ids[i];
            // The icon array holds drawable names resolved to ids at runtime; getIdentifier
            // returns 0 for an unknown name, leaving that cell without an image.
            item.iconId = getResources().getIdentifier(icons[i], "drawable", getContext().getPackageName());
            item.subtitle = subtitles[i];
            items.add(item);
        }
        mLineGridViewAdapter = new LineGridViewAdapter(items);
        mLineGridView.setAdapter(mLineGridViewAdapter);
    }

    /**
     * 该类是Grid的adapter，在该类中可设置item的icon，标题，等。
     */
    public class LineGridViewAdapter extends BaseAdapter {

        public ArrayList<GridItem> items = null;

        public LineGridViewAdapter(ArrayList<GridItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than throwing.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public GridItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh view gets its holder built and tagged; a recycled view reuses the tagged
            // holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.hf_me_datacenter_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.datacentericon);
                holder.mainTitle = (TextView) convertView.findViewById(R.id.maintitletext);
                holder.subTitle = (TextView) convertView.findViewById(R.id.subtitletext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding is skipped for an out-of-range position or a null item, leaving a recycled
            // view's old content.
            if (items != null && items.size() > 0 && position < items.size() && items.get(position) != null) {
                GridItem item = items.get(position);
                String title = item.title;
                String subtitle = item.subtitle;
                setTitle(holder.mainTitle, holder.subTitle, title, subtitle);
                holder.icon.setImageResource(item.iconId);

                // A cell with an empty title is kept but made invisible, so it still takes its
                // grid slot and the other cells keep their positions.
                if (!TextUtils.isEmpty(item.title)) {
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.firstpage_node_bg_select));
                } else {
                    convertView.setVisibility(View.INVISIBLE);
                }
            }
            // A new listener is set on every getView call so it captures this position, replacing
            // the one a recycled view carried for its previous position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items != null && items.size() > 0 && position < items.size() && items.get(position) != null) {
                        GridItem item = getItem(position);
                        // Default action; the branches below may add a parameter, replace it, or
                        // return without running it.
                        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, item.pageId);
                        int pageId = item.pageId;
                        if (pageId == PAGE_HUAFU_TEMP_PAGEID) {
                            gotoFrameAction.setParam(new EQGotoParam(9, item.title));
                        } else if (pageId == 4999) {
                            if (!ptLoginState()) { //如果资金账号 未登录 跳资金账号登录页
                                gotoFrameAction = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
                                EQAction action = new EQGotoFrameAction(7501, 6001);
                                action.setParam(new EQGotoParam(5, item.pageId));
                                gotoFrameAction.setParam(new EQGotoParam(53, action));
                                EventCenter.getInstance().register(MeForHuaFu.this);
                                //返回上一tabId页
                                gotoFrameAction.setGoback2LastTab(true);
                            }
                        } else if (getResources().getString(R.string.string_regex_two).equals(item.title)) {
                            // Opens the browser frame with the open-account URL from resources,
                            // then returns because this action replaces the default one.
                            EQAction action = new EQGotoFrameAction(1, item.pageId);
                            action.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(item.title,
                                    getResources().getString(R.string.hf_open_account_url_new), "no")));
                            MiddlewareProxy.executorAction(action);
                            return;
                        } else if (getResources().getString(R.string.string_regex_three).equals(item.title)) {
                            ActionStatistics.jumpSdkByName("business_online_sdk");
                            // This item opens the online business sdk instead of a frame.
                            return;
                        }
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    }
                }
            });
            return convertView;
        }
    }

    private void setTitle(TextView mainTitleView, TextView subTitleView, String title, String subtitle) {
        // The literal text "null" counts as missing, for title and subtitle alike; with no title
        // the views are left untouched.
        if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
            // Dimensions are pixel values, hence COMPLEX_UNIT_PX in the setTextSize calls.
            float titleSize = getResources().getDimensionPixelOffset(R.dimen.weituo_font_size_larger);
            int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            // Without a subtitle the main title stretches to the full cell height; with one it
            // gets a fixed height and the subtitle is shown below it.
            if (TextUtils.isEmpty(subtitle) || "null".equals(subtitle)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainTitleView.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                mainTitleView.setLayoutParams(params);
            } else {
                int height = getResources().getDimensionPixelOffset(R.dimen.first_node_datacentertextview_height);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainTitleView.getLayoutParams();
                params.height = height;
                mainTitleView.setLayoutParams(params);

                subTitleView.setVisibility(View.VISIBLE);
                float subTitleSize = getResources().getDimensionPixelOffset(R.dimen.weituo_font_size_medium);
                int subTitleColor = getResources().getColor(R.color.label_more_color);
                subTitleView.setText(subtitle);
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
                subTitleView.setTextColor(subTitleColor);
            }
            mainTitleView.setText(title);
            mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mainTitleView.setTextColor(titleColor);
        }
    }

    @Override
    public void handleDialogClickOk(Object data, int type) {
        switch (type) {
            // Both server-dialog types carry their EQGotoFrameAction as the dialog data, and OK
            // runs it.
            case TYPE_JJKH:
            case TYPE_KFSJJ_FXPC:
                if (data instanceof EQGotoFrameAction) {
                    MiddlewareProxy.executorAction(((EQGotoFrameAction) data));
                }
                break;
            case TYPE_HANGQING_LOGIN_OUT:
                // Sign-out clears the user's data first, then resets the trading state.
                MiddlewareProxy.clearUserAllMsg();//退出账号
                MiddlewareProxy.resetWeituoStatte();
                break;

            default:
                break;
        }
    }

    public void handleGridItemClick(int pageId, MenuListViewWeituo.MenuItemData itemData) {
        // Page id 0 goes to the 6002 frame without any login check.
        if (pageId == 0) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, PAGE_HUAFU_TEMP_PAGEID));
        } else if (ptLoginState()) {
            EQGotoFrameAction gotoFrameAction = null;
            // 2605 uses the navigation action built by FrameIdProvider instead of a plain jump.
            if (pageId == 2605) {
                gotoFrameAction = FrameIdProvider.buildNaviAction(pageId);
            } else if (pageId == KFSJJ_CHICANG_PAGEID) {
                // The holdings entry sends a request instead of navigating; receive handles text
                // replies with id 3058 or 3049 by jumping to the 2637 frame.
                MiddlewareProxy.request(2604, KFSJJ_PAGE_ID, getInstanceid(), "");
                return;
            } else {
                gotoFrameAction = new EQGotoFrameAction(1, pageId);
            }
            // 返回上一tabId页
            gotoFrameAction.setGoback2LastTab(true);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else {
            // Not logged in: go to the login frame carrying a nested action whose type-5
            // RuntimeParam holds the target id, the same type parseRuntimeParam reads. Registering
            // with EventCenter lets update replay the jump. Example: a tap on 2605 while logged
            // out sends 2605 inside the nested action.
            EQGotoFrameAction frameAction = new EQGotoFrameAction(
                    1,
                    FrameIdProvider.getLoginFrameId());
            EQAction action = new EQGotoFrameAction(
                    7501,
                    6001);
            action.setParam(new RuntimeParam(5, Integer.valueOf(pageId)));
            frameAction.setParam(new EQGotoParam(53, action));
            frameAction.setGoback2LastTab(true);
            EventCenter.getInstance().register(this);
            MiddlewareProxy.executorAction(frameAction);
        }
    }

    @Override
    public boolean onGridViewItemClick(MenuListViewWeituo.MenuItemData itemData) {
        // Both grid and list clicks return true so the caller treats them as handled.
        handleGridItemClick(itemData.frameId, itemData);
        return true;
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData itemData) {
        handleItemClick(itemData.frameId, itemData);
        return true;
    }

    @Override
    public void handleItemClick(int pageId, MenuListViewWeituo.MenuItemData itemData) {
        EQGotoFrameAction gotoFrameAction = null;

        // An item whose title equals string_regex_one opens the share sheet with resource texts
        // instead of a frame; every other item jumps to its frameId.
        if (getResources().getString(R.string.string_regex_one).equals(itemData.title)) {
            String shareappTitle = getResources().getString(R.string.share_app_title);
            String shareappContentFriend = getResources().getString(R.string.share_app_content_friend);
            String shareappContentFriends = getResources().getString(R.string.share_app_content_friends);
            String url = getResources().getString(R.string.share_app_url);
            MiddlewareProxy.handleClientShare(getContext(), ShareConstants.SHARE_TYPE, shareappTitle, shareappContentFriend, shareappContentFriends, null, url, null, "10jqka", ShareConstants.SHARE_ICON);
        } else {
            gotoFrameAction = new EQGotoFrameAction(1, itemData.frameId);
        }
        if (gotoFrameAction != null) {
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    @Override
    public void update(int type) {
        // Type 1 discards the pending page, type 0 replays it, and any other type does nothing.
        if (type == 1) {
            mGoPageid = 0;
        } else if (type == 0) {
            if (mGoPageid != 0) {
                int pageId = mGoPageid;
                // Cleared before replaying, because handleGridItemClick may redirect to login and
                // register again. Example: mGoPageid 2605 becomes 0, then
                // handleGridItemClick(2605, null) runs once.
                mGoPageid = 0;
                handleGridItemClick(pageId, null);
            }
        }

    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Cancel rather than destroy: the layout listener rebuilds the popup once the page is back
        // in the foreground.
        mOnForeground = false;
        if (mGuideViewPop != null) {
            mGuideViewPop.cancel();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        // Only a type-5 Integer value is taken as the pending page id; anything else leaves
        // mGoPageid unchanged.
        if (paramEntity != null && paramEntity.getValueType() == 5
                && paramEntity.getValue() instanceof Integer) {
            mGoPageid = (Integer) paramEntity.getValue();
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }

    @Override
    public String getUserLicense() {
        return "MeForHuaFu";
    }

    /**
     * 公用的接收一个文本框的方法
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Non-text structs are ignored. Each branch posts to the view's message queue so the
        // dialog or jump happens on the UI thread, and id, caption and content are final so the
        // runnables can use them.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            final int id = stuffTextStruct.getId();
            final String caption = stuffTextStruct.getCaption();
            final String content = stuffTextStruct.getContent();
            if (id == 3073 || id == 3074) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2642);
                        // Both ids open the same frame, and the type-5 parameter picks the inner
                        // page: 3073 gives 2642, 3074 gives 2668.
                        eqGotoFrameAction.setParam(new EQGotoParam(5, id == 3073 ? 2642 : 2668));
                        eqGotoFrameAction.setGoback2LastTab(true);
                        String btnOk = getContext().getResources().getString(R.string.button_ok);
                        String btnCancel = getContext().getResources().getString(R.string.button_cancel);
                        // The action is passed as the dialog data with type TYPE_KFSJJ_FXPC, so
                        // handleDialogClickOk runs it on OK.
                        showDialog(caption, content, null, btnOk, btnCancel, eqGotoFrameAction, TYPE_KFSJJ_FXPC, false, true);
                    }
                });
            } else if (id == 3100) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 3100 uses the TYPE_JJKH dialog, whose OK also runs the stored action,
                        // here a jump to 3008.
                        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 3008);
                        eqGotoFrameAction.setGoback2LastTab(true);
                        String btnOk = getContext().getResources().getString(R.string.button_ok);
                        String btnCancel = getContext().getResources().getString(R.string.button_cancel);
                        showDialog(caption, content, null, btnOk, btnCancel, eqGotoFrameAction, TYPE_JJKH, false, true);
                    }
                });
            } else if (id == 3058 || id == 3049) {
                //持仓查询
                post(new Runnable() {
                    @Override
                    public void run() {
                        // These ids jump straight to the holdings frame without a dialog.
                        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, KFSJJ_CHICANG_PAGEID);
                        eqGotoFrameAction.setGoback2LastTab(true);
                        MiddlewareProxy.executorAction(eqGotoFrameAction);
                    }
                });
            }
        }
    }
}
