/*
 * Shows a list of message-box columns and refreshes it each time the page comes to the foreground.
 * The refresh reads the user's phone number, then runs one task on a thread pool. When qsType is
 * 1, that task first fetches the column ids the user may access. It then fetches the column list
 * and parses the nested JSON into child-column entries, flattening them into a single list. The
 * list is posted to the RecyclerView adapter on the UI thread, and each raw response body is
 * cached in the runtime data manager. Tapping a row opens frame 2936 for that column.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ClientMode;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.PushChildForumStruct;
import unnamed.PushForumStruct;
import unnamed.PushRequestParams;
import unnamed.RuntimeDataManager;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;

/**
 * MessageBoxPage
 * 消息盒子页面
 */
public class MessageBoxPage extends MLinearLayout {
    /**
     * Created in onPageFinishInflate; requestForums posts its results here, so inflation must
     * finish before the first foreground refresh completes.
     */
    public MessageBoxRvAdapter adapter;
    /**
     * Built once from the phone number on the first refresh with a phone; later refreshes reuse it
     * and its forum-list parameters.
     */
    public PushRequestParams mPushPair;
    public static final String stationType = "SJ";// 站点类型
    public static final String msgtype = "I"; // 消息大类
    public static final String cshow = "0";
    // 权限分割参数，有权限
    public static final int HASAUTHORITY = 1;
    // 权限分割参数，无权限
    public static final int NOAUTHORITY = 0;
    /**
     * Read state that parseJsonString assigns to every child column it builds.
     */
    public static final String READANDUNREAD = "-1";
    // 用户有权限的栏目fid，逗号分隔
    public String hasAuthorityFids= "";
    /**
     * Status field of the forum-list response; parseJsonString reads it with KEY_FAIL as the
     * default, so a missing field counts as failure.
     */
    public static final String KEY_R = "r";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";
    public static final String KEY_FID = "fid";
    public static final String KEY_FNAME = "fname";
    public static final String KEY_CFORUM = "cforum";
    public static final String KEY_PATH = "path";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MSGTITLE = "msgtitle";
    public static final String KEY_MSG_TITLE = "msgtitle";
    public static final String KEY_MSG_TIME = "msgtime";
    public static final String KEY_MSGID = "msgid";
    public static final String KEY_INPUT_TIME = "inputTime";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ID = "id";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_CV = "cv";
    public static final String KEY_ANNEX = "annex";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SOURCE = "source";
    public static final String UNREAD = "0";
    public static final String KEY_READ = "read";
    public static final String KEY_PAGE = "page";
    public static final String KEY_TOTALPAGE = "totalpage";
    public static final int KEY_FAIL = -1;
    public static final int KEY_SUCSS = 1;
    public static final String KEY_TOTALELEM = "totalelem";
    public static final String KEY_CREATETIME = "createtime";
    /**
     * Bound in onPageFinishInflate with a vertical LinearLayoutManager and the adapter above.
     */
    public RecyclerView rvMsgBox;
    /**
     * 券商类型，为1时需请求权限
     */
    public int qsType;
    /**
     * 用户手机号
     */
    public String phone;
    /**
     * 消息盒子请求URL
     */
    public String requestUrl;
    /**
     * Read from a boolean resource; when true, counts above 99 show "..." instead of "99+" in the
     * unread badge.
     */
    public boolean isShowDot;

    /**
     * Only passes the attributes through; views, URL and flags are set up later in
     * onPageFinishInflate.
     */
    public MessageBoxPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct () {
        TitleStruct struct = new TitleStruct();
        boolean isShowSetting = getResources().getBoolean(R.bool.is_show_message_setting);
        if (isShowSetting) {
            View settingView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.sys_setting);
            settingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                    if (uiManager != null) {
                        uiManager.navigate(new EQGotoFrameAction(0, 2112).buildHXIntent());
                    }
                }
            });
            struct.addRightView(settingView);
        }
        struct.setTitle(getContext().getResources().getString(R.string.message_box));
        return struct;
    }

    @Override
    public void onForeground () {
        super.onForeground();
        getForumList();
    }

    @Override
    public void initRequest () {
        // Sets the inherited frame id that identifies this page.
        FRAME_ID = 2935;
    }

    @Override
    public void onPageFinishInflate (HXUIController hxuiController) {
        // URL and qsType are read once here; qsType defaults to 10000 when the function flag is
        // unset, so the authority request is skipped.
        requestUrl = getContext().getResources().getString(R.string.push_forum_url);
        qsType = MiddlewareProxy.getFunctionManager().getInt("qs_type", 10000);
        rvMsgBox = findViewById(R.id.rv_msg_box);
        adapter = new MessageBoxRvAdapter();
        rvMsgBox.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMsgBox.setAdapter(adapter);
        isShowDot = getResources().getBoolean(R.bool.is_msg_number_more_than_99_show_dot);
    }

    /**
     * 在后台线程请求消息盒子栏目列表
     */
    private void getForumList () {
        phone = getPhoneNum();
        if (phone != null) {
            if (mPushPair == null) {
                mPushPair = new PushRequestParams(phone);
            }
            ThreadPoolManager.getExecutor().execute(new ForumRequestTask());
        }
    }

    /**
     * A non-MT user gets the trimmed user name; an MT user gets the untrimmed name only when
     * is_check_hq_login equals 10000; otherwise, or with no user info, the result is null.
     */
    private String getPhoneNum () {
        String phone = null;
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            if (!info.isMtUser()) {
                phone = info.getUserName();
                if (phone != null && !"".equals(phone)) {
                    phone = phone.trim();
                }
            } else {
                int is_check_hq_login = MiddlewareProxy.getFunctionManager().getInt("is_check_hq_login", 0);
                int VIEW_OPEN = 10000;
                if (VIEW_OPEN == is_check_hq_login) {
                    phone = info.getUserName();
                }
            }
        }
        return phone;
    }

    /**
     * Runs the authority request first so hasAuthorityFids is filled before requestForums parses
     * child columns and marks their authority; both calls are synchronous on the same worker
     * thread.
     */
    public class ForumRequestTask implements Runnable {
        private ForumRequestTask() {}

        @Override
        public void run () {
            if (qsType == 1) { // 券商类型为1时，先请求权限
                requestAuthority();
            }
            requestForums();
        }
    }

    /**
     * 方法描述：获取用户可用的消息模块情况
     */
    private void requestAuthority () {
        String value = null;
        try {
            PostRequest postRequest = HttpRequestFactory.post(getResources().getString(R.string.push_forum_user_url));
            postRequest.params("phone", getPhoneNum());
            postRequest.params("stationtype", stationType);

            value = (String) postRequest.execute().getBody();
            paraseAuthority(value);
            RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
            if (dataManager != null) {
                dataManager.setProductAuthority(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：获取消息栏目列表并刷新界面
     */
    private void requestForums () {
        String value = null;
        try {
            // GET request carrying the shared headers plus the forum-list parameters from
            // mPushPair.
            GetRequest getRequest = (GetRequest) HttpRequestFactory.get(requestUrl).headers(HeaderProvider.getHeaders());
            getRequest.params(mPushPair.getForumListParams());
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            boolean compatMode = ClientMode.isCompatMode();
            String saleId = ClientMode.getSaleId();
            // saleid is sent only when a sale id exists and is enabled, and then only outside
            // compatibility mode or while logged in. Example: compatibility mode and logged out
            // means it is omitted.
            if (saleId != null && ClientMode.isSaleIdEnabled() && ((dataManager.isLoginState() && compatMode) || !compatMode)) {
                getRequest.params("saleid", saleId);
            }

            value = (String) getRequest.execute().getBody();
            // Parent columns are not shown themselves; their children are appended in parent
            // order, giving one row per child column.
            final ArrayList<PushForumStruct> mPushForumList = parseJsonString(value);
            final ArrayList<PushChildForumStruct> forums = new ArrayList<>();
            for (PushForumStruct forum : mPushForumList) {
                forums.addAll(forum.getChildForums());
            }
            // Adapter changes must happen on the UI thread, so the finished list is handed over
            // through the helper.
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    adapter.setDatas(forums);
                }
            });
            // Reached only if parsing succeeded; a failure anywhere above leaves both the
            // displayed list and the cached body unchanged.
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setProductList(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：解析用户有权限的栏目fid
     * @throws JSONException
     */
    private void paraseAuthority (String value) throws JSONException {
        Logger2.log("devlog", "authority=" + value);
        if (value == null || "".equals(value)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(value);
        JSONArray dataArray = jsonObject.optJSONArray(KEY_DATA);
        if (dataArray != null && dataArray.length() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.optJSONObject(i);
                if (object != null) {
                    String fid = object.optString(KEY_FID);
                    builder.append(fid);
                    builder.append(",");
                }
            }
            // 去掉最后一个逗号
            builder.deleteCharAt(builder.length() - 1);
            hasAuthorityFids = builder.toString();
        }
    }

    /**
     * 方法描述：数据解析
     * @throws JSONException
     */
    private ArrayList<PushForumStruct> parseJsonString (String jsonData) throws JSONException {
        ArrayList<PushForumStruct> mForumsList = new ArrayList<>();
        if (jsonData == null || "".equals(jsonData)) {
            return mForumsList;
        }
        JSONObject jsonObject = new JSONObject(jsonData);
        // Example: {"r":-1} or a body without "r" yields an empty list; any other value is treated
        // as success.
        int res = jsonObject.optInt(KEY_R, KEY_FAIL);
        if (res != KEY_FAIL) {
            // optString returns the array's JSON text, which is parsed again. getJSONObject throws
            // on a non-object element, which aborts the whole parse and reaches the catch in
            // requestForums.
            String dataStr = jsonObject.optString(KEY_DATA);
            JSONArray dataArray = new JSONArray(dataStr);
            for (int i = 0; i < dataArray.length(); i++) {
                PushForumStruct mPushForumStruct = new PushForumStruct();
                JSONObject forumObject = dataArray.getJSONObject(i);
                String fid = forumObject.optString(KEY_FID);
                mPushForumStruct.setFid(fid);
                mPushForumStruct.setFname(forumObject.optString(KEY_FNAME));
                // Starts from any children the new struct already holds and falls back to a fresh
                // list when that is null.
                ArrayList<PushChildForumStruct> childForums = mPushForumStruct.getChildForums();
                if (childForums == null) {
                    childForums = new ArrayList<>();
                }
                String cforumStr = forumObject.optString(KEY_CFORUM);
                // An absent or empty cforum field leaves the column with no children, so it
                // contributes no rows.
                if (!TextUtils.isEmpty(cforumStr)) {
                    JSONArray childsArray = new JSONArray(cforumStr);
                    for (int j = 0; j < childsArray.length(); j++) {
                        PushChildForumStruct childForumStruct = new PushChildForumStruct();
                        JSONObject childObject = childsArray.getJSONObject(j);
                        String childFid = childObject.optString(KEY_FID);
                        // Authority is set only for qsType 1, matching when requestAuthority ran;
                        // otherwise the struct keeps its default authority.
                        if (qsType == 1) {
                            if (hasAuthorityFids.contains(childFid)) {
                                childForumStruct.setAuthority(HASAUTHORITY);
                            } else {
                                childForumStruct.setAuthority(NOAUTHORITY);
                            }
                        }
                        childForumStruct.setFid(childObject.optString(KEY_FID));
                        childForumStruct.setFname(childObject.optString(KEY_FNAME));
                        // Keeps the parent column's fid so a row click can pass it on as "pid".
                        childForumStruct.setParentFid(fid);
                        childForumStruct.setReadState(READANDUNREAD);
                        childForumStruct.setMsgTime(childObject.optString(KEY_MSG_TIME));
                        childForumStruct.setMsgTitle(childObject.optString(KEY_MSGTITLE));
                        childForumStruct.setPath(childObject.optString(KEY_PATH));
                        childForumStruct.setNumber(childObject.optString(KEY_NUMBER));
                        childForumStruct.setInputTime(childObject.optString(KEY_INPUT_TIME));
                        childForums.add(childForumStruct);
                    }
                }
                mPushForumStruct.setChildForums(childForums);
                mForumsList.add(mPushForumStruct);
            }
        } else {
            jsonObject.getString(KEY_MSG);
        }
        return mForumsList;
    }

    /**
     * Holds whatever list setDatas receives and rebinds every row on each update; a null list
     * counts as zero rows.
     */
    public class MessageBoxRvAdapter extends RecyclerView.Adapter<MessageBoxRvAdapter.ViewHolder> {
        public List<PushChildForumStruct> datas;
        /**
         * Pattern comes from a resource with the China locale; it formats msgtime read as epoch
         * milliseconds.
         */
        public SimpleDateFormat sdf = new SimpleDateFormat(getContext().getResources().getString(R.string.push_message_column_time_style), Locale.CHINA);
        public String DEFAULT_DESC_TIP = getResources().getString(R.string.message_box_desc_empty_tip);

        @Override
        public int getItemCount () {
            return datas == null ? 0 : datas.size();
        }

        public void setDatas (List<PushChildForumStruct> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder (ViewHolder holder, final int position) {
            Glide.with(getContext())
                            .load(datas.get(position).getIconUrl())
                            .placeholder(R.drawable.icon)
                            .error(R.drawable.icon)
                            .into(holder.ivItem);
            holder.tvTitle.setText(datas.get(position).getFname());
            String readType = datas.get(position).getDesc();
            String read = datas.get(position).getUnreadCount();
            // The unread count is parsed with 0 as the default, and it drives both the description
            // fallback and the badge.
            int readNumber = NumberParser.parseIntOrDefault(read, 0);
            if (TextUtils.isEmpty(readType) && readNumber == 0) {
                readType = DEFAULT_DESC_TIP;
                holder.tvTime.setVisibility(View.INVISIBLE);
            } else {
                holder.tvTime.setVisibility(View.VISIBLE);
            }
            holder.tvDesc.setText(readType);
            // An empty message time clears the text so a recycled row does not show an earlier
            // row's time.
            if (!TextUtils.isEmpty(datas.get(position).getMsgTime())) {
                holder.tvTime.setText(sdf.format(Long.parseLong(datas.get(position).getMsgTime())));
            } else {
                holder.tvTime.setText("");
            }
            // Badge example: "5" shows "5"; "150" shows "99+", or "..." when isShowDot is set; an
            // empty count or 0 hides it with GONE.
            if (!TextUtils.isEmpty(read) && readNumber > 0) {
                holder.tvDot.setVisibility(View.VISIBLE);
                if (readNumber > 99) {
                    String showNumber = "99+";
                    if (isShowDot) {
                        showNumber = "...";
                    }
                    holder.tvDot.setText(showNumber);
                } else {
                    holder.tvDot.setText(read);
                }
            } else {
                holder.tvDot.setVisibility(View.GONE);
            }
            // A new listener is set on each bind; it opens frame 2936 with the parent fid, fid and
            // column name in a bundle wrapped as goto parameter 12.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQAction action = new EQGotoFrameAction(1, 2936);
                    Bundle b = new Bundle();
                    b.putString("pid", datas.get(position).getParentFid());
                    b.putString("fid", datas.get(position).getFid());
                    b.putString("fname", datas.get(position).getFname());
                    action.setParam(new EQGotoParam(12, b));
                    MiddlewareProxy.executorAction(action);
                }
            });
            // 修改主题。
            holder.tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.message_box_title));
            // Colors are set again on every bind, so rebinding after a theme switch picks up the
            // new palette.
            holder.tvDesc.setTextColor(ThemeManager.getColor(getContext(), R.color.message_box_desc));
            holder.tvTime.setTextColor(ThemeManager.getColor(getContext(), R.color.message_box_desc));
            holder.lineBottom.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
        }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int i) {
            // The row is inflated with attachToRoot false because RecyclerView attaches the item
            // view itself.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_message_box_item, viewGroup, false));
        }

        /**
         * Looks up the row's child views once per holder so binding does not search the view tree
         * again; the title id comes from a different R class than the others.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivItem;
            public TextView tvTitle;
            public TextView tvDesc;
            public TextView tvTime;
            public TextView tvDot;
            public View lineBottom;

            public ViewHolder (View inflate) {
                super(inflate);
                ivItem = inflate.findViewById(R.id.iv_item);
                tvTitle = inflate.findViewById(com.evtanix.zzyq.R.id.tv_title);
                tvDesc = inflate.findViewById(R.id.tv_desc);
                tvTime = inflate.findViewById(R.id.tv_time);
                tvDot = inflate.findViewById(R.id.tv_dot);
                lineBottom = inflate.findViewById(R.id.line_bottom);
            }
        }
    }
}
