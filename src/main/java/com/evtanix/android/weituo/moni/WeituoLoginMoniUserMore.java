/*
 * Shows the current user's simulated-trading competition accounts as swipeable rows and lets the
 * user log into one, open a web page for an ended one, or delete or withdraw from one. On
 * foreground, MoniDasaiListNetClient sends a request carrying the URL-encoded user name through
 * MiddlewareProxy. A success reply goes to parseMoniAccounts, which rebuilds mMoniAccountList,
 * stores a copy in the runtime data manager and posts a UI refresh. MySwipeAdapter draws rows from
 * that same list, and onItemClick and removeDefaultMoni also read or change it. A confirmed delete
 * or withdraw sends a MatchDeleteExit request whose success refetches the list.
 */
package com.evtanix.android.weituo.moni;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.swipe.HXListViewAdapter;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChiCangComponentListener;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MoniAccount;
import unnamed.MoniResponse;
import unnamed.ResponseParser;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

/**
 * Acts as a page component through the Component lifecycle callbacks, and receives row taps from
 * mListView because initView registers this object as its item-click listener.
 */
public class WeituoLoginMoniUserMore extends RelativeLayout implements Component, ChiCangComponentListener {

    /**
     * yybid value for the default account: rows carrying it never enter the list directly but
     * become tmpMoniAccount and the manager's pending account.
     */
    public static final String MONI_YYBID = "1";
    /**
     * yybid value for the row that, when present, goes to index 0 of the list in place of the
     * default account.
     */
    public static final String TRACE_YYBID = "27515";
    /**
     * Reply code both receivers treat as success; any other code, including null, takes the error
     * path.
     */
    public static final String RESULT_SUCCESS_CODE = "0";

    /**
     * Shared by parsing, the adapter, item clicks and removeDefaultMoni; initData creates it if
     * still null before the adapter is attached.
     */
    public ArrayList<MoniAccount> mMoniAccountList; // 列表数据

    public HXMoniSlideScrollView mScrollView;
    public HXMoniSlideListView mListView;

    /**
     * Created when the view is built, so posts to it run on the thread that constructed the view;
     * MoniDasaiListNetClient uses it to parse replies and change the list there.
     */
    public Handler mHandler = new Handler();

    /**
     * Null until the empty-state hint first overrides the layout height; it then holds the
     * original height so a later non-empty list can restore it.
     */
    private Integer mDefaultHeight; // 显示无赛事提示前的布局高度

    public WeituoLoginMoniUserMore(Context context) {
        super(context);
    }

    public WeituoLoginMoniUserMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解析 控件
     */
    private void initView() {
        mScrollView = (HXMoniSlideScrollView) findViewById(R.id.scrollview);
        mListView = (HXMoniSlideListView) findViewById(R.id.match_list);
        // Stays hidden until the first parsed list arrives; the refresh posted by
        // parseMoniAccounts makes it visible.
        mScrollView.setVisibility(View.GONE);

        // Routes row taps to onItemClick.
        mListView.setOnHXSlideOnItemClickListener(this);
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Must run after initView because it uses mListView; the list is created first since the
     * adapter's getCount and getItem dereference it without a null check.
     */
    private void initData() {
        if (mMoniAccountList == null) {
            mMoniAccountList = new ArrayList<MoniAccount>();
        }
        mListView.setAdapter(new MySwipeAdapter());
        mListView.notifyAllDataChanged();
    }

    /**
     * 无赛事的时候需要设置高度
     */
    private void initNoMessageHeight() {
        // Acts only when the list exists and is empty: it swaps every row for a hint view and
        // shrinks this layout to the sum of two dimension resources.
        if (mMoniAccountList != null && mMoniAccountList.size() == 0 && mListView != null) {
            //没有赛事的时候 显示提示
            View view3 = LayoutInflater.from(getContext()).inflate(R.layout.page_moni_match_nomessage, null);
            view3.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
            TextView no_match_message = (TextView) view3.findViewById(R.id.no_match_message);
            TextView no_match_message2 = (TextView) view3.findViewById(R.id.no_match_message2);
            TextView no_match = (TextView) view3.findViewById(R.id.no_match);
            no_match_message.setTextColor(ThemeManager.getColor(getContext(), R.color.dark_textcolor));
            no_match_message2.setTextColor(ThemeManager.getColor(getContext(), R.color.dark_textcolor));
            no_match.setTextColor(ThemeManager.getColor(getContext(), R.color.dark_textcolor));
            // Existing rows are removed so the hint is the only child.
            mListView.removeAllViews();
            mListView.addView(view3);

            //高度
            int dimen1 = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.moni_match_manager_no_message);
            int dimen2 = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.moni_match_button_layout_height);
            // For example, dimensions of 200 px and 96 px give a height of 296 px for this layout.
            int height = dimen1 + dimen2 ;
            // The original height is captured only once, so a second empty result cannot overwrite
            // it with the already shrunken value.
            if (mDefaultHeight == null) {
                // Needs non-null layout params, that is, this view must already sit inside a
                // parent.
                mDefaultHeight = getLayoutParams().height;
            }
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView has to come first because initData sets the adapter on mListView, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onForeground() {
        //主题
        initTheme();
        // Each return to the foreground reapplies the theme and refetches the list, always without
        // auto-login.
        new MoniDasaiListNetClient(false).request();
    }


    @Override
    public void onRemove() {
        // Drops the login callback that onItemClick may have installed, so it cannot post
        // navigation after the page is gone.
        WeituoLoginMoniManager.getInstance().clearLoginCallback();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * 解析模拟大赛列表
     *
     * @param isAutoLogin 是否自动登录
     */
    private void parseMoniAccounts(MoniResponse result, final boolean isAutoLogin) {
        // A null result changes nothing; the old list and stored data stay as they were.
        if (result == null) {
            return;
        }

        // Every client constructed in this code passes false, so this branch and the auto-login
        // further down run only for callers that pass true.
        if (isAutoLogin) {
            WeituoLoginMoniManager.getInstance().showDialog(null);
        }

        // The old list is cleared and then filled from the rows and any fallback account, so an
        // empty response leaves an empty list.
        if (mMoniAccountList != null) {
            mMoniAccountList.clear();
        }

        Vector<HashMap<String, String>> vector = result.rows; // 列表数据以Vector<HashMap<String,
        // String>>形式返回
        if (vector == null || vector.size() == 0 ) {  // 没有数据时清空列表
            RuntimeDataManager emptyDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (emptyDataManager != null) {
                emptyDataManager.setMoniDasaiList(new ArrayList<MoniAccount>());
                emptyDataManager.setMoniAccount(null);
            }
            vector = new Vector<HashMap<String, String>>();
        }

        // The two special accounts each pass the value built for the previous matching row back
        // into fillAccount; on the first match that value is null.
        MoniAccount tmpMoniAccount = null;
        MoniAccount traceMoniAccount = null;
        MoniAccount showListMoniAccount = null;
        int vectorSize = vector.size();
        for (int i = 0; i < vectorSize; i++) {
            HashMap<String, String> map = vector.get(i);
            String yybID = map.get("yybid");
            if (MONI_YYBID.equals(yybID)) {
                tmpMoniAccount = WeituoLoginMoniManager.fillAccount(tmpMoniAccount, map);
                // The pending account is updated on every default row, so after the loop it holds
                // the value from the last such row.
                WeituoLoginMoniManager.getInstance().setPendingAccount(tmpMoniAccount);
            } else if (TRACE_YYBID.equals(yybID)) {
                traceMoniAccount = WeituoLoginMoniManager.fillAccount(traceMoniAccount, map);
            } else {
                // Each ordinary row gets a fresh MoniAccount and is appended in reply order.
                MoniAccount account = WeituoLoginMoniManager.fillAccount(new MoniAccount(), map);
                if (mMoniAccountList == null) {
                    mMoniAccountList = new ArrayList<MoniAccount>();
                }
                mMoniAccountList.add(account);
            }
        }

        // 跟踪模拟账号显示点
        if (traceMoniAccount == null) { // 使用默认模拟账号
            // Fallback: without a trace row the default account fills the first slot. For example,
            // rows with yybid 1, 5 and 7 give the list [account 1, account 5, account 7].
            traceMoniAccount = tmpMoniAccount;
        }

        // When neither special row exists, nothing is inserted and, unless the reply was empty,
        // the runtime data manager keeps its previous list and account.
        if (traceMoniAccount != null) { // 必须存在性跟踪点
            showListMoniAccount = traceMoniAccount;
            if (mMoniAccountList == null) {
                mMoniAccountList = new ArrayList<MoniAccount>();
            }
            // Inserted at index 0 so it is drawn as the first row.
            mMoniAccountList.add(0, showListMoniAccount);
            // 保存模拟大赛列表到runtimeDataManager中
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                // A shallow copy is stored, so later clear or remove calls on mMoniAccountList do
                // not change the stored list, though both share the same account objects.
                runtimeDataManager.setMoniDasaiList((ArrayList<MoniAccount>) mMoniAccountList.clone());
                MoniAccount curMoniAccount = runtimeDataManager.getMoniAccount();
                // The membership test relies on MoniAccount.equals; a current account missing from
                // the new list is reset to null, and a null current account is simply set to null
                // again.
                if (!mMoniAccountList.contains(curMoniAccount)) { // 更新当前账号
                    runtimeDataManager.setMoniAccount(null);
                }
            }
            if (isAutoLogin) {
                WeituoLoginMoniManager.getInstance().loginMoniAccount(traceMoniAccount);
            }
        }

        // UI changes go through the view's message queue. removeDefaultMoni runs before the size
        // check, so a list whose only entry it removes still shows the empty hint.
        post(new Runnable() {

            @Override
            public void run() {
                if (mScrollView.getVisibility() != View.VISIBLE) {
                    mScrollView.setVisibility(View.VISIBLE);
                }

                removeDefaultMoni();
                // Clears all children before either branch, including any hint added on an earlier
                // empty result.
                mListView.removeAllViews();
                if (mMoniAccountList != null) {
                    if (mMoniAccountList.size() == 0) {//如果没有账号   则显示提示
                        initNoMessageHeight();
                    } else {
                        // Undoes the shrink applied by initNoMessageHeight once accounts are
                        // available again.
                        if (mDefaultHeight != null) {
                            getLayoutParams().height = mDefaultHeight;
                            requestLayout();
                        }
                        mListView.notifyAllDataChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (mMoniAccountList != null) {
            // The position comes from the list view; the account is read from the shared list at
            // the same index the adapter used to draw the row.
            final MoniAccount account = mMoniAccountList.get(position);
            if (account == null) {
                return;
            }
            // Any flagEnd other than "1", including null, starts a login. An ended match opens a
            // web page keyed by its yybId instead.
            if (!"1".equals(account.flagEnd)) {//报名者可以点击进入大赛
                // Replaces any callback already set on the shared manager; onRemove clears it.
                WeituoLoginMoniManager.getInstance().setLoginCallback(new WeituoLoginMoniManager.LoginCallback() {

                    @Override
                    public void notifyShowDialog(String content, String title) {

                    }

                    @Override
                    public void notifyLoginStat(int loginStat, MoniResponse moniResponse) {
                        // Only login state 5 navigates, to frame 5001; other states are ignored.
                        // The action is posted to this view's queue so it runs on the UI thread.
                        if (loginStat == 5) {
                            final EQGotoFrameAction eqgotoFrameAction = new EQGotoFrameAction(1, 5001);

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    MiddlewareProxy.executorAction(eqgotoFrameAction);
                                }
                            });

                        }
                    }
                });
                WeituoLoginMoniManager.getInstance().loginMoniAccount(account);
            } else {//报名者不能点击进入大赛
                String yybName = account.yybId;
                // The URL is a string resource followed by the account's yybId, so a yybId of "42"
                // ends the URL with "42", and a null yybId appends the text "null".
                String url = HexinApplication.getHxApplication().getString(R.string.moni_item_jump_url)
                        + yybName;
                jumpToWebViewWithNoTitleBar(url);
            }
            // Both events are logged after either branch, for example "g_moni.bslist_3" for the
            // fourth row.
            CbasTracker.logCurrentPageEvent(String.format("g_moni.bslist_%s", position));
            CbasTracker.logCurrentPageEvent(String.format("g_moni.yybID.%s", account.yybId));
        }
    }


    /**
     * 弹出         提示删除比赛或者退赛的对话框
     *
     * @param type 类型  1 为删除  2 为退赛
     * @param zjzh 资金账户id   用来传递给服务器
     */
    public void showDeleteDialog(final String zjzh, final int type, final int position) {
        // Type 0 is ignored, type 1 uses the delete text, and any other value uses the withdraw
        // text and is later treated like that type in MatchDeleteExit.
        if (type == 0) {

            return;
        }

        String content = null;
        if (type == 1) {
            content = getContext().getString(R.string.dialog_delete_match);//删除比赛
        } else {
            content = getContext().getString(R.string.dialog_exit_match);//退赛
        }
        String title = getContext().getString(R.string.dialog_title_tishi);
        String btnTxt1 = getContext().getString(R.string.moni_cancle);
        String btnTxt2 = getContext().getString(R.string.moni_sure);
        // The dialog is shown first and its buttons are then looked up by id in the layout
        // DialogFactory supplies.
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, btnTxt1, btnTxt2);
        dialog.show();

        //确定删除比赛或者退赛
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirmation sends a new one-shot request and then closes the dialog; the
                // dialog does not wait for the reply.
                MatchDeleteExit exit = new MatchDeleteExit(type, zjzh);
                exit.request();
                dialog.dismiss();
            }
        });
        //取消删除比赛或者退赛
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 删除比赛或者退赛的网络数据
     */
    public class MatchDeleteExit implements DataReceiver {
        public static final int TYPE_DELETE = 1;//删除报名赛事
        public static final int TYPE_EXIT = 2;//退赛
        public String zjzh;//资金账号
        public int type;//类型

        public MatchDeleteExit(int type, String zjzh) {
            this.zjzh = zjzh;
            this.type = type;
        }

        /**
         * 构造请求的报文
         */
        private String createRequestText() {
            // Type 1 yields the request
            // "host=trade\r\nurl=verify?reqtype=my_bisai_mobile_del&p_usrid=" plus zjzh, type 2
            // uses the withdraw request with p_type=1, and any other type yields an empty string.
            // zjzh is appended as is, without URL encoding.
            StringBuilder requestText = new StringBuilder();
            if (type == TYPE_DELETE) {
                requestText.append("host=trade\r\nurl=verify?reqtype=my_bisai_mobile_del&p_usrid=").append(zjzh);
            } else if (type == TYPE_EXIT) {
                requestText.append("host=trade\r\nurl=verify?reqtype=hzpt_bisai_ts&p_type=1&p_usrid=").append(zjzh);
            }

            return requestText.toString();
        }

        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) wl;
                MoniResponse result = new MoniResponse();
                ResponseParser.parse(new ByteArrayInputStream(struct.getBuffer()), result);
                // On success the list is refetched without auto-login, which redraws the rows; on
                // failure only a non-empty error message is shown as a toast.
                if (RESULT_SUCCESS_CODE.equals(result.code)) {
                    //删除成功后重新获得大赛列表
                    new MoniDasaiListNetClient(false).request();
                } else {
                    if (!TextUtils.isEmpty(result.errorMsg)) {
                        ToastUtil.makeText(getContext(), result.errorMsg, 2000, 1).show();
                    }
                }
            }
            // Unregisters even for reply types other than StuffResourceStruct, so the registry
            // slot is always released after one reply.
            InstanceRegistry.unregister(this);
        }

        /**
         * 获取instanceid
         *
         * @return instanceid
         */
        public int getInstanceid() {
            // Stays -1 when the registry is full; the exception is only printed and -1 is still
            // sent with the request.
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void request() {
            String requestText = createRequestText();
            // Uses the same two request ids as the list fetch; only the request text differs.
            MiddlewareProxy.request(2110, 1101, getInstanceid(), requestText);
        }

    }


    /**
     * 初始化模拟大赛列表
     */
    public class MoniDasaiListNetClient implements DataReceiver {
        /**
         * Passed through to parseMoniAccounts once a successful reply has been parsed.
         */
        public boolean isAutoLogin;

        public MoniDasaiListNetClient(boolean isAutoLogin) {
            this.isAutoLogin = isAutoLogin;
        }

        /**
         * Returns null when there is no user info or no user name, and request then sends nothing
         * and registers nothing. The trimmed name is UTF-8 URL-encoded, so "a b" becomes "a+b".
         */
        private String getMoniDasaiListRequestText() {
            String requestText = null;
            UserInfo userinfo = MiddlewareProxy.getUserInfo();
            if (userinfo != null) {
                String name = userinfo.getUserName();
                if (name != null) {
                    try {
                        name = URLEncoder.encode(name.trim(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform supports UTF-8, so this branch is not expected to
                        // run; if it did, the untrimmed, unencoded name would be sent.
                        e.printStackTrace();
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("host=trade").append("\r\n");
                    builder.append("url=verify?");
                    builder.append("reqtype=qry_usr_bisai_mobile");
                    builder.append("&name=").append(name);
                    requestText = builder.toString();
                }
            }
            return requestText;
        }

        @Override
        public void receive(final StuffBaseStruct wl) {
            if (wl instanceof StuffResourceStruct) {
                // Parsing and the list update are posted to mHandler, while the unregister call
                // below runs at once, before the posted work.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        final MoniResponse result = new MoniResponse();
                        ResponseParser.parse(new ByteArrayInputStream(((StuffResourceStruct) wl).getBuffer()), result);
                        if (!RESULT_SUCCESS_CODE.equals(result.code)) {//状态码有问题
                            // An empty error message falls back to the generic data-error text, so
                            // some toast always appears on a failure code.
                            if (!"".equals(result.errorMsg)) {
                                ToastUtil.makeText(getContext(), result.errorMsg, 2000, 0).show();
                            } else {
                                ToastUtil.makeText(getContext(), getResources().getString(R.string.data_error_tips), 2000, 0).show();
                            }
                            return;
                        }

                        // Only a reply with the success code reaches the list rebuild; errors
                        // leave the current list on screen.
                        parseMoniAccounts(result, isAutoLogin);
                        return;
                    }

                });
            }
            // Runs for every reply, so this client cannot receive a second one.
            InstanceRegistry.unregister(this);
        }

        /**
         * 获取instanceid
         */
        public int getInstanceid() {
            // Same registry rule as MatchDeleteExit: -1 is returned when the queue is full.
            int i = -1;
            try {
                i = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return i;

        }

        @Override
        public void request() {
            String requestText = getMoniDasaiListRequestText();
            // Registration happens only when a request is actually sent, so a missing user name
            // leaves no registered receiver behind.
            if (requestText != null) {
                MiddlewareProxy.request(2110, 1101, getInstanceid(), requestText);
            }
        }

    }

    /**
     * 比赛列表的适配器
     */
    public class MySwipeAdapter implements HXListViewAdapter {

        /**
         * Holds the row's child views in the row's tag so recycled rows skip the id lookups.
         */
        public class ViewHolder {
            public ImageView logo; // logo图片
            public TextView matchName; // 比赛名称
            public TextView accountName; // 比赛账户名称
            public TextView state; // 比赛状态
            public TextView deleteText; // 删除或者退出比赛
        }

        @Override
        public int getCount() {
            // Relies on initData having created the list before this adapter was attached.
            return mMoniAccountList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mMoniAccountList.get(arg0);
        }

        @Override
        public View createOrUpdateItemView(final int position, View convertView) {
            ViewHolder viewHolder;
            // A new row is inflated, themed and tagged only when nothing is recycled; otherwise
            // the stored holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_moni_match_manager_swipteview, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
                ImageView logo = (ImageView) convertView.findViewById(R.id.moni_item_logo); // logo图片
                TextView matchName = (TextView) convertView.findViewById(R.id.moni_item_match_name); // 比赛名称
                TextView accountName = (TextView) convertView.findViewById(R.id.moni_item_account_name); // 比赛账户名称
                TextView state = (TextView) convertView.findViewById(R.id.moni_item_state); // 比赛状态
                TextView deleteText = (TextView) convertView.findViewById(R.id.txt_delete);// 删除或者退出比赛

                viewHolder = new ViewHolder();
                viewHolder.logo = logo;
                viewHolder.matchName = matchName;
                viewHolder.accountName = accountName;
                viewHolder.state = state;
                viewHolder.deleteText = deleteText;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MoniAccount account = mMoniAccountList.get(position);
            // A null entry leaves a recycled row showing its previous contents.
            if (account != null) {

                final String moniStatus = account.flagEnd;
                final String joinMatch = account.flagStart;//是否参加比赛
                // flagEnd "1" means ended, with the delete label; otherwise flagStart "1" means
                // running and anything else means not started, and both of those get the withdraw
                // label.
                if("1".equals(moniStatus)){//模拟大赛已经结束
                    viewHolder.state.setText(HexinApplication.getHxApplication().getString(R.string.match_stat_ended));
                    viewHolder.state.setTextColor(ThemeManager.getColor(getContext(),R.color.dark_textcolor));
                    viewHolder.deleteText.setText(HexinApplication.getHxApplication().getString(R.string.match_delete_text));
                }else{
                    if("1".equals(joinMatch)){//模拟大赛进行中
                        viewHolder.state.setText(HexinApplication.getHxApplication().getString(R.string.match_stat_ing));
                        viewHolder.state.setTextColor(ThemeManager.getColor(getContext(),R.color.feedback_reply_content_color));
                        //退赛
                        viewHolder.deleteText.setText(HexinApplication.getHxApplication().getString(R.string.match_exit_text));
                    }else{
                        viewHolder.state.setText(HexinApplication.getHxApplication().getString(R.string.match_stat_no_start));
                        viewHolder.state.setTextColor(HexinApplication.getHxApplication().getResources().getColor(R.drawable.yyb_tel_btn_color_normal));
                        //退赛
                        viewHolder.deleteText.setText(HexinApplication.getHxApplication().getString(R.string.match_exit_text));
                    }
                }
                // 处理比赛账户名称
                final String accountID = account.capitalAccount; // 账户ID
                String accountID_str;
                // The label is a string resource followed by the capital account, for example the
                // prefix plus "123456"; a null account shows "null".
                accountID_str = getResources().getString(R.string.moni_zjzh) + accountID;
                viewHolder.accountName.setText(accountID_str);
                viewHolder.accountName.setTextColor(ThemeManager.getColor(getContext(), R.color.dark_textcolor));
                //处理比赛logo和赛事名称
                final String yybName = account.yybId; // 营业部id
                // Both special yybid values share one logo; every other value uses the ordinary
                // competition logo.
                if (MONI_YYBID.equals(yybName)) {
                    //主赛
                    viewHolder.logo.setImageResource(R.drawable.moni_logo_image);
                } else if (TRACE_YYBID.equals(yybName)) {
                    //跟踪赛
                    viewHolder.logo.setImageResource(R.drawable.moni_logo_image);
                } else {
                    //普通大赛
                    viewHolder.logo.setImageResource(R.drawable.monidasai_logo_image);
                }
                //处理赛事名称
                String d = account.yybName;//赛事名字
                // The row title comes from the account's yybName field.
                viewHolder.matchName.setText(d);

               //删除或者退赛的时候用  退赛是2    删除是1
                int typeJudge = 2;
                if("1".equals(moniStatus)){//该比赛已结束   即为删除
                    typeJudge = 1;
                }else{
                    typeJudge = 2;
                }
                final int typeJudgeFinal = typeJudge;

                //退赛按钮的监听
                viewHolder.deleteText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The capital account is sent as zjzh, and this row's position and type
                        // are captured when the row is bound.
                        showDeleteDialog(accountID, typeJudgeFinal, position);
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * 跳转浏览器  不带标题栏
     *
     * @param url
     */
    private void jumpToWebViewWithNoTitleBar(String url) {
        // Opens frame 2808 with the URL carried as runtime parameter 19.
        EQGotoFrameAction eqgotoFrameAction = new EQGotoFrameAction(1, 2808);
        eqgotoFrameAction.setParam(new RuntimeParam(19, url));
        MiddlewareProxy.executorAction(eqgotoFrameAction);

    }

    /**
     * 将默认的模拟从后台传回的集合中移除
     */
    private void removeDefaultMoni() {
        // Removes at most one entry: the first whose yybId equals the moni_yybid string resource.
        // The break also avoids skipping the element that moves into the removed index.
        if (mMoniAccountList != null) {
            for (int i = 0; i < mMoniAccountList.size(); i++) {
                MoniAccount accountTemp = mMoniAccountList.get(i);
                if (accountTemp != null) {
                    if (getResources().getString(R.string.moni_yybid).equals(accountTemp.yybId)) {
                        mMoniAccountList.remove(i);
                        break;
                    }
                }
            }
        }
        return;
    }

}
