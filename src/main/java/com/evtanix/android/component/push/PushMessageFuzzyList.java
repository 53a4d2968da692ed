/*
 * Runs a fuzzy search over push messages and shows the results as one list of forum rows and
 * message rows. A keyword from the search view reaches notifyRequest, which either clears the list
 * or sends a blocking POST on a pool thread. The JSON reply is parsed into fresh lists that are
 * swapped into listData and messageStructs on mHandler's thread before the adapter is told to
 * refresh. FuzzyAdapter reads those shared lists directly and opens other frames when a row is
 * tapped. onFinishInflate must run before any search, because it creates the handler and adapter;
 * once the container is removed, any results still in flight are dropped.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.http.request.base.Request;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClientMode;
import unnamed.RuntimeDataManager;
import unnamed.TextHighlighter;
import unnamed.RuntimeParam;
import unnamed.HttpRequestFactory;
import unnamed.TitleStruct;
import unnamed.SearchRequest;
import unnamed.PreferenceHelper;
import unnamed.SearchObserver;
import unnamed.PushChildForumStruct;
import unnamed.PushRequestParams;
import unnamed.HeaderProvider;
import unnamed.ThreadPoolManager;

public class PushMessageFuzzyList extends MLinearLayout implements SearchObserver, View.OnClickListener {
    /**
     * Caps how many message rows go into listData; messageStructs keeps every parsed message, and
     * the header's more link appears only when that full count exceeds this cap.
     */
    public static final int MSG_CONTENT_SIZE = 5;
    public static final int DAYBEFORE = 3;
    /**
     * Filled with a forum's number when that number is above 1, and shown in place of the forum's
     * latest message text.
     */
    public static String MSG_RECORDS = "%s条相关的标题记录";
    public TextView closeBtn;
    public MessageSearchView messageSearchView;
    public LinearLayout messageSearchLay;
    public RecyclerView msgFuzzyList;
    public FuzzyAdapter msgFuzzyAdapter;
    /**
     * Rows of mixed types: String section headers, PushChildForumStruct forums and PushMessage2
     * messages; the adapter picks each row's view type from its runtime class.
     */
    public List<Object> listData = new ArrayList<Object>();
    /**
     * Every message from the latest accepted response, uncapped; its elements are the same objects
     * as the message rows in listData, so a state change made through one list shows in the other.
     */
    public List<PushMessageList.PushMessage2> messageStructs = new ArrayList<PushMessageList.PushMessage2>();
    /**
     * Created in initView and set to null on removal; parseJsonResponse posts through it only
     * while it is non-null, so results that arrive after removal are never shown.
     */
    public CustomHandler mHandler;
    /**
     * The latest keyword. requestFuzzyMsg compares against it to drop stale replies, and the
     * adapter uses it for highlighting and passes it to the frames it opens.
     */
    public String searchText;
    /**
     * Built lazily on the first request and then reused, with only keyword reassigned per search,
     * so the phone number and start date stay those of the first search.
     */
    public PushRequestParams mPushPair;
    /**
     * Refreshed each time the container comes to the foreground; while false, parsing skips forums
     * whose type is 1.
     */
    public boolean isWeituoLogin = false;

    public PushMessageFuzzyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title bar is hidden; messageSearchLay gets the title bar background in initView
        // instead.
        TitleStruct title = new TitleStruct();
        title.setTitleBarVisible(false);
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        // No bottom bar is shown for this screen.
        return false;
    }

    @Override
    public void initRequest() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            // Kept false when no runtime data manager is available.
            isWeituoLogin = MiddlewareProxy.getmRuntimeDataManager().isLoginState();
        }
        // Read ids are stored as one comma-joined string per user id. A message counts as read
        // when its whole id is one of them.
        String readids = PreferenceHelper.getString(getContext(), "_sp_readed_push_msgids",
                "_key_readed_push_msgid_" + MiddlewareProxy.getUserId());
        if (null != readids) {
            for (int i = 0; i < listData.size(); i++) {
                // Wrapping both sides in commas forces a whole-id match: for readids "12,345", id
                // 34 tests ",34," against ",12,345," and fails, while id 345 matches. Only rows in
                // listData are checked, so messages past the capped five are not marked here.
                if (listData.get(i) instanceof PushMessageList.PushMessage2 && ("," + readids + ",").contains("," + ((PushMessageList.PushMessage2) listData.get(i)).getMsgId() + ",")) {
                    ((PushMessageList.PushMessage2) listData.get(i)).setReadState(1);
                }
            }
            if (msgFuzzyAdapter != null) {
                // Posted to the view's queue so the refresh runs on the UI thread after the
                // marking loop has finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        msgFuzzyAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        if (null != mHandler) {
            // Drops pending clear messages and posted result runnables; nulling the field then
            // makes later parses skip posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views can be looked up only after inflation has added the children.
        initView();
    }

    private void initView() {
        // The no-argument Handler binds to the looper of the thread running inflation, which is
        // where the adapter refresh later runs.
        mHandler = new CustomHandler();
        closeBtn = findViewById(R.id.close_btn);
        messageSearchView = findViewById(R.id.message_search);
        messageSearchLay = findViewById(R.id.message_search_lay);
        if (messageSearchLay != null) {
            // The drawable depends on VIP status and is then resolved through the current theme.
            int color_bd = HexinUtils.isUserVIP() ? R.drawable.titlebar_vip_bg_img : R.drawable.titlebar_normal_bg_img;
            messageSearchLay.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), color_bd));
        }
        // Registering this object routes keyword changes into notifyRequest.
        messageSearchView.setSearchObserver(this);
        closeBtn.setOnClickListener(this);
        msgFuzzyList = findViewById(R.id.rv_message_fuzzy_list);
        msgFuzzyAdapter = new FuzzyAdapter();
        msgFuzzyList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        msgFuzzyList.setAdapter(msgFuzzyAdapter);
        // The keyboard opens at once so the user can type without tapping the field.
        messageSearchView.showSoftInput();
    }

    @Override
    public void notifyRequest(final SearchRequest request) {
        // searchText is set before the request starts, so a newer keyword overrides an older one
        // and the older reply fails the check in requestFuzzyMsg.
        searchText = request.keyword;
        // An empty keyword clears the list with no network call.
        if (TextUtils.isEmpty(searchText)) {
            clearData();
        } else {
            // The request body executes synchronously, so it runs on a pool thread instead of the
            // caller's thread.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //网络请求数据
                    requestFuzzyMsg(request.keyword);
                }
            });
        }
    }

    private void requestFuzzyMsg(String msg) {
        String pushUrl = getContext().getString(R.string.push_serach_fuzzy_url);
        try {
            if (mPushPair == null) {
                // Created only once; the constructor arguments are kept for later searches.
                mPushPair = new PushRequestParams(getPhoneNum(), getStartDate(), 20, 1);
            }
            // 每次搜索以新的关键字查询消息
            mPushPair.keyword = msg;
            // A POST to the fuzzy search URL, carrying the shared headers and the form parameters
            // built from mPushPair.
            Request request = (PostRequest) ((PostRequest) HttpRequestFactory.post(pushUrl)
                    .headers(HeaderProvider.getHeaders())).params(mPushPair.getForumMessagesParams());
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            boolean isNeedLoginSuccess = ClientMode.isLoginRequired();

            String sid = ClientMode.getSaleId();
            if (sid != null && ClientMode.isSaleIdEnabled()) {
                // The condition reduces to "login not required, or the user is logged in"; in both
                // cases saleid is added only when a sale id exists and is enabled.
                if ((runtimeDataManager.isLoginState() && isNeedLoginSuccess) || !isNeedLoginSuccess) {
                    request.params("saleid", sid);
                }
            }
            // Blocks this pool thread until the reply arrives.
            String response = (String) request.execute().body();
            // Stale replies are dropped: if "ab" then "abc" is typed, the reply for "ab" arrives
            // after searchText became "abc" and is ignored.
            if (response != null && msg.equals(searchText)) {
                parseJsonResponse(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the pool thread and touches only local lists until the final post, which does the
     * swap on the handler's thread.
     */
    public void parseJsonResponse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Only result code 1 goes on; a missing "r" reads as -1 and the reply is ignored with no
        // change to the list.
        if (jsonObject.optInt(PushMessageKeys.KEY_RESULT_CODE, PushMessageKeys.FLAG_MINUS_ONE) == PushMessageKeys.FLAG_ONE) {
            // A new message list is built while parsing, so it holds only the current response.
            final List<PushMessageList.PushMessage2> newMessages = new ArrayList<PushMessageList.PushMessage2>();
            String dataStr = jsonObject.optString(PushMessageKeys.KEY_DATA);
            // optString returns an array value as its JSON text, so this parses whether data holds
            // an array or a string with one. A missing data field gives an empty string, which
            // throws here.
            JSONArray dataArray = new JSONArray(dataStr);
            List<PushChildForumStruct> listForum = new ArrayList<>();
            // Index 0 must hold the forum list and index 1 the message list; with fewer than two
            // entries both stay empty, and the empty result is still posted, which clears the
            // list.
            if (dataArray.length() >= 2) {
                // 0标题列表
                JSONObject object = dataArray.getJSONObject(0);
                // 标题列表
                JSONArray forumArray = object.getJSONArray(PushMessageKeys.KEY_FORUM_LIST);
                //获取字版块列表
                for (int i = 0; i < forumArray.length(); i++) {
                    // Forums of type 1 are left out while the user is not logged in.
                    if (!isWeituoLogin && forumArray.getJSONObject(i).optInt("type") == 1) {
                        continue;
                    }
                    PushChildForumStruct childForumStruct = new PushChildForumStruct();
                    childForumStruct.setFid(forumArray.getJSONObject(i).optString(PushMessageKeys.KEY_FID));
                    childForumStruct.setFname(forumArray.getJSONObject(i).optString(PushMessageKeys.KEY_FNAME));
                    childForumStruct.setPid(forumArray.getJSONObject(i).optString(PushMessageKeys.KEY_PID));
                    childForumStruct.setNumber(forumArray.getJSONObject(i).optString(PushMessageKeys.KEY_NUMBER));
                    // The count picks the text: number "7" gives "7条相关的标题记录" with a blank time,
                    // while number "1" or "0" shows the forum's newmsg and msgcreatetime. A
                    // non-numeric count throws and ends the whole parse.
                    if (Integer.parseInt(childForumStruct.getNumber()) > PushMessageKeys.FLAG_ONE) {
                        childForumStruct.setNewMsg(String.format(MSG_RECORDS, childForumStruct.getNumber()));
                        childForumStruct.setMsgCreateTime("");
                    } else {
                        childForumStruct.setNewMsg(forumArray.getJSONObject(i).optString(PushMessageKeys.KEY_NEW_MSG));
                        childForumStruct.setMsgCreateTime(forumArray.getJSONObject(i).optString(PushMessageKeys.KEY_MSG_CREATE_TIME));
                    }
                    listForum.add(childForumStruct);
                }
                // 1内容列表
                JSONObject object2 = dataArray.getJSONObject(1);
                JSONArray messageArray = object2.getJSONArray(PushMessageKeys.KEY_MESSAGE_LIST);
                //获取内容列表
                for (int j = 0; j < messageArray.length(); j++) {
                    // Each entry maps to one message; optString and optLong give empty strings and
                    // 0 for missing fields instead of throwing.
                    PushMessageList.PushMessage2 pushMessageStruct = new PushMessageList.PushMessage2();
                    JSONObject pushObject = messageArray.getJSONObject(j);
                    pushMessageStruct.setRid(pushObject.optString(PushMessageKeys.KEY_RID));
                    // 消息id
                    pushMessageStruct.setMsgId(pushObject.optString(PushMessageKeys.KEY_MSG_ID));
                    // 标题
                    pushMessageStruct.setTitle(pushObject.optString(PushMessageKeys.KEY_TITLE));
                    // 作者
                    pushMessageStruct.setAuthor(pushObject.optString(PushMessageKeys.KEY_AUTHOR));
                    // 来源
                    pushMessageStruct.setSource(pushObject.optString(PushMessageKeys.KEY_SOURCE));
                    // 发送方
                    pushMessageStruct.setSender(pushObject.optString(PushMessageKeys.KEY_SENDER));
                    // 发送时间
                    pushMessageStruct.setCreateTime(pushObject.optLong(PushMessageKeys.KEY_CREATE_TIME));
                    // 是否已读
                    pushMessageStruct.setReadState(pushObject.optInt(PushMessageKeys.KEY_READ));
                    pushMessageStruct.setCv(pushObject.optString(PushMessageKeys.KEY_CV));
                    // 消息内容
                    pushMessageStruct.setContent(pushObject.optString(PushMessageKeys.KEY_CONTENT));
                    // 附件
                    pushMessageStruct.setAnnex(pushObject.optString(PushMessageKeys.KEY_ANNEX));
                    // 板块
                    pushMessageStruct.setForum(pushObject.optString(PushMessageKeys.KEY_FORUM));
                    // 父板块
                    pushMessageStruct.setParentForum(pushObject.optString(PushMessageKeys.KEY_PFORUM));
                    pushMessageStruct.setIntro(pushObject.optString(PushMessageKeys.KEY_INTRO));
                    pushMessageStruct.setExpress(pushObject.optString(PushMessageKeys.KEY_EXPRESS));
                    // 扩展字段
                    pushMessageStruct.setExt(pushObject.optString(PushMessageKeys.KEY_EXT));
                    // Every message is kept here; only the display list is capped.
                    newMessages.add(pushMessageStruct);
                }
            }
            //构建数据源除标题外，最多显示5条消息
            final List<Object> newListData = new ArrayList<Object>();
            // Each section gets its header string only when it has rows. For example, 3 forums and
            // 8 messages give 1 + 3 + 1 + 5 = 10 rows, while messageStructs holds all 8.
            if (listForum.size() > 0) {
                newListData.add("标题");
                newListData.addAll(listForum);
            }
            if (newMessages.size() > 0) {
                newListData.add("内容");
                // Only the first MSG_CONTENT_SIZE messages, in reply order, become rows.
                if (newMessages.size() > MSG_CONTENT_SIZE) {
                    for (int i = 0; i < MSG_CONTENT_SIZE; i++) {
                        newListData.add(newMessages.get(i));
                    }
                } else {
                    newListData.addAll(newMessages);
                }
            }
            // 请求完成后通知更新list
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are replaced in the same runnable just before the refresh, so
                        // the adapter sees them in step with each other.
                        messageStructs.clear();
                        messageStructs.addAll(newMessages);
                        listData.clear();
                        listData.addAll(newListData);
                        msgFuzzyAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Clears both lists on the calling thread, then asks the handler to refresh the adapter
     * through message 0.
     */
    private void clearData() {
        listData.clear();
        messageStructs.clear();
        if (null != mHandler) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Handles only message 0, which refreshes the adapter; other codes are ignored.
     */
    public class CustomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                msgFuzzyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the outer listData and messageStructs directly. View types: 0 for a header string, 1
     * for a forum and 2 for a message.
     */
    public class FuzzyAdapter extends RecyclerView.Adapter<FuzzyViewHolder> {

        /**
         * Shared by every binding; its time zone is set again before each use in the message case.
         */
        public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * Read once when the adapter is built; the value 10000 selects the light time color and
         * any other value selects the dark one.
         */
        public int timeColorType = 0;

        public FuzzyAdapter() {
            final FunctionManager instance = MiddlewareProxy.getFunctionManager();
            if (null != instance) {
                timeColorType = instance.getInt("message_time_color", 0);
            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any row that is neither a message nor a forum, in practice a header string, gets
            // type 0.
            if (listData.get(position) instanceof PushMessageList.PushMessage2) {
                return 2;
            } else if (listData.get(position) instanceof PushChildForumStruct) {
                return 1;
            } else {
                return 0;
            }
        }

        @NonNull
        @Override
        public FuzzyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View lyout = null;
            switch (viewType) {
                case 0:
                    lyout = LayoutInflater.from(getContext()).inflate(R.layout.view_fuzzy_item_title, null);
                    break;
                case 1:
                    lyout = LayoutInflater.from(getContext()).inflate(R.layout.view_push_msg_forum_item, null);
                    break;
                case 2:
                    lyout = LayoutInflater.from(getContext()).inflate(R.layout.view_push_msg_item, null);
                    break;
                default:
            }
            if (lyout != null) {
                return new FuzzyViewHolder(lyout);
            }
            // A view type outside 0 to 2 has no layout and yields null.
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final FuzzyViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            switch (getItemViewType(position)) {
                case 0:
                    holder.tvItemTitle.setText((String) listData.get(position));
                    holder.tvItemTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                    holder.tvItemMore.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                    // The more link is shown only on the header that is followed by a message,
                    // which is the "内容" header, and only when the full message count is above the
                    // cap. With 8 messages it appears there and not on "标题", whose next row is a
                    // forum.
                    if (messageStructs.size() > MSG_CONTENT_SIZE && listData.get(position + 1) instanceof PushMessageList.PushMessage2) {
                        holder.tvItemMore.setVisibility(View.VISIBLE);
                        holder.tvItemMore.setOnClickListener(
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens frame 2120 with the keyword and key type "2";
                                        // forum taps open the same frame with key type "1" plus
                                        // the forum's ids.
                                        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2120);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("searchText", searchText);
                                        bundle.putString("searchKeyType", "2");
                                        gotoFrameAction.setParam(new EQGotoParam(12, bundle));
                                        MiddlewareProxy.executorAction(gotoFrameAction);
                                    }
                                });
                    } else {
                        holder.tvItemMore.setVisibility(View.GONE);
                    }
                    // Every header except the first row gets a divider that separates it from the
                    // section above.
                    if (position != 0) {
                        holder.itemDivider.setVisibility(View.VISIBLE);
                        holder.itemDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
                    } else {
                        holder.itemDivider.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    final PushChildForumStruct forumStruct = (PushChildForumStruct) listData.get(position);
                    // Consecutive forum rows share no divider; only the last forum before another
                    // kind of row, or at the end, shows one.
                    if (listData.size() > position + 1 && listData.get(position + 1) instanceof PushChildForumStruct) {
                        holder.itemDivider.setVisibility(View.GONE);
                    } else {
                        holder.itemDivider.setVisibility(View.VISIBLE);
                    }
                    holder.tvItemTitle.setText(forumStruct.getFname());
                    holder.tvItemTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                    String subTitle = "";
                    // A forum with no latest message text shows "暂无最新消息" instead.
                    if (TextUtils.isEmpty(forumStruct.getNewMsg())) {
                        subTitle = "暂无最新消息";
                    } else {
                        subTitle = forumStruct.getNewMsg();
                    }
                    holder.tvItemTime.setText(forumStruct.getMsgCreateTime());
                    holder.ivItemIcon.setImageDrawable(getResources().getDrawable(R.drawable.forum_item_default_icon));
                    // Highlighting applies only when the forum shows its own latest message
                    // (number at most 1); the count summary is never highlighted.
                    if (!TextUtils.isEmpty(searchText) && Integer.parseInt(forumStruct.getNumber()) <= 1) {
                        holder.tvItemSubTitle.setText(TextHighlighter.applyForegroundMatch(subTitle, searchText, ThemeManager.getColor(getContext(), R.color.new_red)));
                    } else {
                        holder.tvItemSubTitle.setText(subTitle);
                    }
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2120);
                            Bundle bundle = new Bundle();
                            bundle.putString("pid", forumStruct.getPid());
                            bundle.putString("fid", forumStruct.getFid());
                            bundle.putString("fname", forumStruct.getFname());
                            bundle.putString("searchText", searchText);
                            bundle.putString("searchKeyType", "1");
                            gotoFrameAction.setParam(new EQGotoParam(12, bundle));
                            MiddlewareProxy.executorAction(gotoFrameAction);
                        }
                    });
                    break;
                case 2:
                    final PushMessageList.PushMessage2 struct = (PushMessageList.PushMessage2) listData.get(position);
                    // A message row shows its content, not its title field, as the main text.
                    String title = struct.getContent();
                    if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(title)) {
                        holder.tvItemTitle.setText(TextHighlighter.applyForegroundMatch(title, searchText, ThemeManager.getColor(getContext(), R.color.new_red)));
                    } else {
                        holder.tvItemTitle.setText(title);
                    }
                    // Times are always shown in GMT+8, whatever the device zone; createtime is
                    // read as epoch milliseconds, so a missing value of 0 shows as 1970-01-01
                    // 08:00:00.
                    mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    holder.tvItemTime.setText(mDateFormat.format(new Date(struct.getCreateTime())));
                    if (timeColorType == 10000) {
                        holder.tvItemTime.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    } else {
                        holder.tvItemTime.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    }
                    int readstate = struct.getReadState();
                    // Read state 1 dims the text and 0 uses black; any other value leaves whatever
                    // color the recycled holder last had.
                    if (readstate == 1) {
                        holder.tvItemTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    } else if (readstate == 0) {
                        holder.tvItemTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                    }
                    holder.itemView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens frame 2103 with the selected messages.
                            EQAction action = new EQGotoFrameAction(1, 2103);
                            // Messages from the clicked one to the end of the result list
                            ArrayList<PushMessageList.PushMessage2> pushMessageList = new ArrayList<PushMessageList.PushMessage2>();
                            // The list passed on runs from the clicked message to the end of the
                            // full result. Tapping the third of 8 messages passes messages 3 to 8.
                            int index = messageStructs.indexOf(struct);
                            for (int i = index; i < messageStructs.size(); i++) {
                                pushMessageList.add(messageStructs.get(i));
                            }
                            // The clicked message is the first element of the new list, so this
                            // index comes out as 0.
                            int position = pushMessageList.indexOf(struct);
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", position);
                            bundle.putSerializable("list", pushMessageList);
                            RuntimeParam runtimeParam = new RuntimeParam(12, bundle);
                            action.setParam(runtimeParam);
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                    break;
                default:
            }
        }
    }

    /**
     * Looks up every field by id for all three layouts; an id missing from a layout leaves its
     * field null, and each bind case uses only the fields it needs.
     */
    public class FuzzyViewHolder extends RecyclerView.ViewHolder {
        public View itemDivider;
        public LinearLayout llItemIcon;
        public ImageView ivItemIcon;
        public TextView tvItemTitle;
        public TextView tvItemSubTitle;
        public TextView tvItemTime;
        public TextView tvItemMore;

        public FuzzyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemDivider = itemView.findViewById(R.id.view_item_divider);
            ivItemIcon = itemView.findViewById(R.id.iv_item_icon);
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);
            llItemIcon = itemView.findViewById(R.id.ll_item_icon);
            tvItemSubTitle = itemView.findViewById(R.id.tv_item_sub_title);
            tvItemTime = itemView.findViewById(R.id.tv_item_time);
            tvItemMore = itemView.findViewById(R.id.tv_item_more);
        }
    }

    private String getPhoneNum() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String phoneNum = null;
        // No user, or a user for whom isMtUser is true, gives null.
        if (userInfo != null && !userInfo.isMtUser()) {
            phoneNum = userInfo.getUserName();
            // Only a non-null, non-empty name is trimmed; an empty name is returned as it is.
            if (phoneNum != null && !"".equals(phoneNum)) {
                phoneNum = phoneNum.trim();
            }
        }
        return phoneNum;
    }

    /**
     * Date three months before today, as yyyyMMdd.
     *
     * @return String
     */
    private String getStartDate() {
        // Formatted with Locale.CHINA as eight digits, year then month then day.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        GregorianCalendar gc = new GregorianCalendar();
        // Subtracting the months rolls back into the previous year when needed; for example,
        // January minus 3 gives October of the previous year. DAYBEFORE is applied to months
        // here, not days.
        gc.add(Calendar.MONTH, -DAYBEFORE);
        return mFormat.format(gc.getTime());
    }

    /**
     * Only the close button is handled; it runs a back action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // The back action is built with 1 and handed to the middleware to execute.
                EQAction action = new EQBackAction(1);
                MiddlewareProxy.executorAction(action);
                break;
            default:
                break;
        }
    }

    /**
     * Field names read from the search reply, plus bundle keys and flag values; a result code "r"
     * of 1 is treated as success in parseJsonResponse.
     */
    public final static class PushMessageKeys {
        public static final String KEY_TYPE = "type";
        public static final String KEY_RID = "rid";
        public static final String KEY_MSG_ID = "msgid";
        public static final String KEY_TITLE = "title";
        public static final String KEY_AUTHOR = "author";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_SENDER = "sender";
        public static final String KEY_CREATE_TIME = "createtime";
        public static final String KEY_READ = "read";
        public static final String KEY_CV = "cv";
        public static final String KEY_CONTENT = "content";
        public static final String KEY_ANNEX = "annex";
        public static final String KEY_PAGE = "page";
        public static final String KEY_TOTAL_PAGE = "totalpage";
        public static final String KEY_TOTAL_ELEM = "totalelem";
        public static final String KEY_MSG = "msg";
        public static final String KEY_FORUM = "forum";
        public static final String KEY_PFORUM = "pforum";
        public static final String KEY_INTRO = "intro";
        public static final String KEY_EXPRESS = "express";
        public static final String KEY_CSHOW = "cshow";
        public static final String KEY_EXT = "ext";
        public static final int FLAG_ONE = 1;
        public static final int FLAG_MINUS_ONE = -1;
        public static final int FLAG_ONE_B = 1;
        public static final int FLAG_ONE_C = 1;
        public static final String STR_ZERO_A = "0";
        public static final String STR_ONE = "1";
        public static final int INT_ZERO = 0;
        public static final String STR_TWO = "2";
        public static final String STR_ZERO_B = "0";
        public static final String KEY_FROM_FUZZY = "from_fuzzy";
        public static final String KEY_SHOW_CONTENT = "show_content";
        public static final String KEY_SEARCH_TEXT = "searchText";
        public static final String KEY_SEARCH_KEY_TYPE = "searchKeyType";
        public static final String CODE_SJ = "SJ";
        public static final String CODE_I = "I";
        public static final String KEY_RESULT_CODE = "r";
        public static final String KEY_DATA = "data";
        public static final String KEY_FNAME = "fname";
        public static final String KEY_FID = "fid";
        public static final String KEY_PID = "pid";
        public static final String KEY_NUMBER = "number";
        public static final String KEY_PATH = "path";
        public static final String KEY_LEF = "lef";
        public static final String KEY_CUR_NOREAD_CREATE_TIME = "curnoreadmsgcreatetime";
        public static final String KEY_CUR_NOREAD_MSG_ID = "curnoreadmsgid";
        public static final String KEY_CUR_NOREAD_TITLE = "curnoreadmsgtitle";
        public static final String KEY_FORUM_LIST = "forumList";
        public static final String KEY_MESSAGE_LIST = "messageList";
        public static final String KEY_NEW_MSG = "newmsg";
        public static final String KEY_NUMBER_ALT = "number";
        public static final String KEY_MSG_CREATE_TIME = "msgcreatetime";
        public static final String KEY_CFORUM = "cforum";
        /**
         * Built when the class is first loaded from the application's cache directory, so an
         * application instance must exist by then; the path ends with a separator so file names
         * can be appended directly.
         */
        public static final String CACHE_DIR = HexinApplication.getHxApplication().getCacheDir()
                .getAbsolutePath()
                + File.separator + "msgcenter" + File.separator;
    }
}
