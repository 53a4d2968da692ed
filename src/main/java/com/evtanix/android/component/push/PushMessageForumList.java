package com.evtanix.android.component.push;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BadgeView;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ClientMode;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.PushChildForumStruct;
import unnamed.PushForumStruct;
import unnamed.PushRequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

/**
 * 消息中心：推送消息论坛列表
 */
public class PushMessageForumList extends MLinearLayout implements AdapterView.OnItemClickListener {
    public static final String QUERY_TODAY_FORUM = HexinApplication.getHxApplication().getResources().getString(R.string.push_query_today_forum);
    public static final int WHAT_SHOW_DIALOG = 1;
    public static final String TAG = "PushMessage";
    public static final String KEY_CV = "cv";
    public static final String KEY_READ = "read";
    public static final String UNREAD = "0";
    public static final String READANDUNREAD = "-1";
    public static final String KEY_MSG = "msg";
    public static final String KEY_PAGE = "page";
    public static final String KEY_TOTALPAGE = "totalpage";
    public static final String KEY_TOTALELEM = "totalelem";

    public static final String KEY_RID = "rid";
    public static final String KEY_FNAME = "fname";
    public static final String KEY_FID = "fid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_CREATETIME = "createtime";
    public static final String KEY_ANNEX = "annex";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_MSGID = "msgid";

    public static final String KEY_R = "r";
    public static final int KEY_SUCSS = 1;
    public static final int KEY_FAIL = -1;
    public static final String KEY_DATA = "data";
    /**
     * 二级论坛列表
     */
    public static final String KEY_CFORUM = "cforum";
    public static final String MSG_NO_UNREAD = "0";
    public static final String KEY_UNREADNUM = "number";
    /**
     * 某一消息论坛下面的最新未读消息内容
     */
    public static final String KEY_NOREADMSGTIME = "curnoreadmsgcreatetime";
    public static final String KEY_NOREADMSGTITLE = "curnoreadmsgtitle";
    public static final String DEFAULT_FORUM = "消息列表";
    public static final String DEFAULT_UNREAD = "未读";
    public static final String DEFAULT_ALL = "全部";

    public String requestUrl;

    public Dialog dialog;
    /**
     * 列表的适配器
     */
    public MsgForumAdapter msgForumAdapter;
    /**
     * 券商类型，为1时需要请求论坛权限
     */
    public int qsType;
    /**
     * 请求参数
     */
    public PushRequestParams mPushPair;
    /**
     * 论坛列表
     */
    public ArrayList<PushForumStruct> flist = new ArrayList<PushForumStruct>();

    /**
     * 未真实登录的用户是否也可以获取消息
     */
    public boolean isTempInfoCanGetMessage;

    public boolean hasRequestForum = false;
    public static final int HASAUTHORITY = 1;
    public static final int NOAUTHORITY = 0;
    public String hasAuthorityFids = "";

    public TextView tvSearch;
    public ListView lvMsgForum;

    public boolean isShowHq = false;
    public String goToParamForum = "";
    public String goToParamPForum = "";

    public boolean isNeedCheckLoginForForum;

    public PushMessageForumList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        if (paramEntity instanceof EQGotoParam) {
            if (paramEntity.getValue() instanceof Bundle) {
                Bundle extra = (Bundle) paramEntity.getValue();
                goToParamPForum = extra.getString("pforum");
                goToParamForum = extra.getString("forum");
            }
        }
    }

    @Override
    public void onForeground() {
        if (needLogin() && !isShowHq) {
            isShowHq = true;
            EQAction action = new EQGotoActivityAction(1, 0, false);
            action.setParam(new EQGotoParam(97, 7));
            MiddlewareProxy.executorAction(action);
            return;
        } else if (needLogin() && isShowHq) {
            return;
        }
        getForumList();
    }


    /**
     * 获取论坛列表
     */
    private void getForumList() {
        String phone = getPhoneNum();
        if (phone != null) {
            if (mPushPair == null) {
                mPushPair = new PushRequestParams(phone);
            }
            ThreadPoolManager.getExecutor().execute(new ForumRequestTask());
        }

        hasRequestForum = true;

    }

    private String getPhoneNum() {
        String user = null;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            if (userInfo.isMtUser()) {
                if (10000 == MiddlewareProxy.getFunctionManager().getInt("is_check_hq_login", 0) || isTempInfoCanGetMessage) {
                    user = userInfo.getUserName();
                }
            } else {
                user = userInfo.getUserName();
                if (user != null && !"".equals(user)) {
                    user = user.trim();
                }
            }
        }
        return user;
    }

    private boolean needLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();

        if (userInfo == null) {
            return true;
        } else if (userInfo.isMtUser() && !isTempInfoCanGetMessage) {
            return true;
        }
        return false;
    }

    public class ForumRequestTask implements Runnable {
        private ForumRequestTask() {
        }

        @Override
        public void run() {
            // 请求权限
            if (qsType == HASAUTHORITY) {
                requestAuthority();
            }
            requestForums();
        }
    }

    private void requestAuthority() {
        try {
            String authority = HttpRequestFactory.<String>create(getResources().getString(R.string.push_forum_user_url))
                    .params("phone", getPhoneNum())
                    .params("stationtype", "SJ")
                    .execute().body();

            paraseAuthority(authority);

            //获取数据管理器，保存权限数据
            RuntimeDataManager rdm = AppContext.getInstance().getRuntimeDataManager();
            if (null != rdm) {
                rdm.setProductAuthority(authority);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先使用缓存的数据，没有缓存时发起请求
     */
    private void requestData() {
        //获取数据管理器
        RuntimeDataManager rdm = AppContext.getInstance().getRuntimeDataManager();
        String productListData = null;
        String authorityData = null;
        if (null != rdm) {
            //获取缓存中的数据
            productListData = rdm.getProductList();
            authorityData = rdm.getProductAuthority();
        }
        if (null != productListData && null != authorityData) {
            try {
                paraseAuthority(authorityData);
                ArrayList<PushForumStruct> list = parseJsonString(productListData);
                if (null == flist) {
                    flist = new ArrayList<PushForumStruct>();
                }
                flist.clear();

                ArrayList<PushChildForumStruct> forumList = new ArrayList<PushChildForumStruct>();
                if (null != list && list.size() > 0) {
                    flist.addAll(list);
                    for (PushForumStruct forum : flist) {
                        forumList.addAll(forum.getChildList());
                    }
                }

                if (msgForumAdapter.getForumList() == null) {
                    msgForumAdapter.setForumList(forumList);
                } else {
                    msgForumAdapter.getForumList().clear();
                    msgForumAdapter.getForumList().addAll(forumList);
                }

                post(new Runnable() {

                    @Override
                    public void run() {
                        msgForumAdapter.notifyDataSetChanged();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            ThreadPoolManager.getExecutor().execute(new ForumRequestTask());
        }
    }


    private void requestForums() {
        try {
            PostRequest<String> post = HttpRequestFactory.<String>post(requestUrl).headers(HeaderProvider.getHeaders());
            post.params(mPushPair.getForumListParams());
            RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
            boolean bool = ClientMode.isHqMode();
            String saleId = ClientMode.getSaleId();
            if (saleId != null && ClientMode.isSaleAvailable()
                    && ((runtimeManager.isLoginState() && bool) || (!bool))) {
                post.params("saleid", saleId);
            }
            String forums = post.execute().body();
            ArrayList<PushForumStruct> list = parseJsonString(forums);

            if (null == flist) {
                flist = new ArrayList<PushForumStruct>();
            }
            flist.clear();

            ArrayList<PushChildForumStruct> forumList = new ArrayList<PushChildForumStruct>();
            if (null != list && list.size() > 0) {
                flist.addAll(list);
                for (PushForumStruct forum : flist) {
                    forumList.addAll(forum.getChildList());
                }
            }

            if (msgForumAdapter.getForumList() == null) {
                msgForumAdapter.setForumList(forumList);
            } else {
                msgForumAdapter.getForumList().clear();
                msgForumAdapter.getForumList().addAll(forumList);
            }

            post(new Runnable() {

                @Override
                public void run() {
                    msgForumAdapter.notifyDataSetChanged();
                }
            });

            RuntimeDataManager rdm = AppContext.getInstance().getRuntimeDataManager();
            if (null != rdm) {
                rdm.setProductList(forums);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析数据
     */
    private ArrayList<PushForumStruct> parseJsonString(String json) throws JSONException {
        ArrayList<PushForumStruct> list = new ArrayList<PushForumStruct>();
        PushForumStruct rf;
        JSONArray array;
        JSONArray carray;
        JSONObject obj;
        JSONObject cobj;

        if (null != json || "".equals(json)) {
            obj = new JSONObject(json);
            int r = obj.optInt(KEY_R, -1);
            if (r == KEY_SUCSS) {

                String jsons = obj.optString(KEY_DATA);
                array = new JSONArray(jsons);
                for (int i = 0; i < array.length(); i++) {
                    rf = new PushForumStruct();
                    cobj = array.getJSONObject(i);

                    String fidStr = cobj.optString(KEY_FID);
                    rf.setFid(fidStr);
                    rf.setFname(cobj.optString(KEY_FNAME));

                    ArrayList<PushChildForumStruct> clist = rf.getChildList();
                    if (clist == null) {
                        clist = new ArrayList<PushChildForumStruct>();
                    }
                    String cString = cobj.optString(KEY_CFORUM);
                    carray = new JSONArray(cString);

                    for (int j = 0; j < carray.length(); j++) {
                        PushChildForumStruct rcf = new PushChildForumStruct();
                        JSONObject jobj = carray.getJSONObject(j);


                        String cfidStr = jobj.optString(KEY_FID);
                        if (qsType == HASAUTHORITY) {
                            if (hasAuthorityFids.contains(cfidStr)) {
                                rcf.setAuthority(HASAUTHORITY);
                            } else {
                                rcf.setAuthority(NOAUTHORITY);
                            }
                        }
                        rcf.setFid(jobj.optString(KEY_FID));
                        rcf.setFname(jobj.optString(KEY_FNAME));
                        rcf.setPForum(fidStr);
                        rcf.setReadFlag(READANDUNREAD);
                        rcf.setUnreadNum(jobj.optString(KEY_UNREADNUM));
                        rcf.setCurNoReadTime(jobj.optString(KEY_NOREADMSGTIME));
                        rcf.setCurNoReadTitle(jobj.optString(KEY_NOREADMSGTITLE));

                        clist.add(rcf);
                    }
                    rf.setChildList(clist);
                    list.add(rf);
                }
            }
        }
        return list;
    }

    /**
     * 解析论坛的权限
     */
    private void paraseAuthority(String json) throws JSONException {
        Logger2.d("ForumAuth", "authority=" + json);
        JSONArray array;
        JSONObject obj;

        if (null != json && !"".equals(json)) {
            obj = new JSONObject(json);
            array = obj.optJSONArray(KEY_DATA);

            if (array != null && array.length() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.optJSONObject(i);
                    if (jobj != null) {
                        String authorityFid = jobj.optString(KEY_FID);
                        builder.append(authorityFid);
                        builder.append(",");
                    }
                }
                hasAuthorityFids = builder.deleteCharAt(builder.length() - 1).toString();
            }
        }

    }

    public class ViewHolder {
        public TextView time;
        public TextView title;
        public TextView subTitle;
        public ImageView icon;
        public LinearLayout iconLayout;
        public BadgeView badge;
    }

    public class MsgForumAdapter extends BaseAdapter {
        public List<PushChildForumStruct> forumList;
        public ViewHolder vh;

        @Override
        public int getCount() {
            return forumList != null ? forumList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return forumList != null ? forumList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return forumList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_push_msg_forum_item, null);
                vh = new ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
                vh.title = (TextView) convertView.findViewById(R.id.tv_item_title);
                vh.time = (TextView) convertView.findViewById(R.id.tv_item_time);
                vh.subTitle = (TextView) convertView.findViewById(R.id.tv_item_sub_title);
                vh.iconLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_icon);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.title.setText(forumList.get(position).getFname());
            vh.title.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));

            vh.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.forum_item_default_icon));
            if (vh.badge == null) {
                vh.badge = new BadgeView(getContext());
                vh.badge.bindTarget(vh.iconLayout);
                vh.iconLayout.setTag(forumList.get(position).getUnreadNum());
            }

            vh.badge.setBadgeNumber(Integer.valueOf(formatUnReadNum(forumList.get(position).getUnreadNum())));
            if (!StringUtils2.isEmpty(forumList.get(position).getUnreadNum())
                    && !MSG_NO_UNREAD.equals(forumList.get(position).getUnreadNum())) {
                vh.badge.setVisibility(View.VISIBLE);
                vh.time.setText(forumList.get(position).getCurNoReadTime());
                if (StringUtils2.isEmpty(forumList.get(position).getCurNoReadTitle())) {
                    vh.subTitle.setText("暂无未读消息");
                } else {
                    vh.subTitle.setText(forumList.get(position).getCurNoReadTitle());
                }
            } else {
                vh.badge.setVisibility(View.GONE);
                vh.time.setText("");
                vh.subTitle.setText("暂无未读消息");
            }
            return convertView;
        }

        private BitmapCacheManager.DownloadRequest getBitmapDownloadObj(Handler outerHandler, int outerWhat, String url, boolean cacheToDisk) {
            BitmapCacheManager.DownloadRequest map = new BitmapCacheManager.DownloadRequest();
            map.callbackHandler = outerHandler;
            map.messageWhat = outerWhat;
            map.url = url;
            map.cacheToDisk = cacheToDisk;
            return map;
        }

        private Bitmap getBitmap(Handler outerHandler, int outerWhat, String url, String imgUrl, boolean cacheToDisk) {
            if (null == outerHandler || null == url || "".equals(url) || null == imgUrl || "".equals(imgUrl)) {
                return null;
            }
            BitmapCacheManager.DownloadRequest dRequest = getBitmapDownloadObj(outerHandler, outerWhat, imgUrl, cacheToDisk);
            return BitmapCacheManager.getInstance().getBitmap(getContext(), 2, url, dRequest);
        }

        /**
         * @return the forumList
         */
        public List<PushChildForumStruct> getForumList() {
            return forumList;
        }

        /**
         * @param forumList the forumList to set
         */
        public void setForumList(List<PushChildForumStruct> forumList) {
            this.forumList = forumList;
            if(!StringUtils2.isEmpty(goToParamPForum) && !StringUtils2.isEmpty(goToParamForum)){

                for(PushChildForumStruct struct : forumList){
                    if(struct.getPForum().equals(goToParamPForum) && struct.getFid().equals(goToParamForum)){
                        //直接跳转到消息列表
                        EQAction action = new EQGotoFrameAction(0, 2120);
                        Bundle b = new Bundle();
                        b.putString("pid", struct.getPForum());
                        b.putString("fid", struct.getFid());
                        b.putString("fname", struct.getFname());
                        action.setParam(new EQGotoParam(12, b));
                        MiddlewareProxy.executorAction(action);
                    }
                }
            }
        }

    }

    /**
     * 格式化未读数
     *
     * @param unread 当前传的未读数字符串
     * @return 格式化后的数字字符串
     */
    public String formatUnReadNum(String unread) {
        if (TextUtils.isEmpty(unread)) {
            return MSG_NO_UNREAD;
        }
        int unReadNum;
        try {
            unReadNum = Integer.parseInt(unread);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return MSG_NO_UNREAD;
        }
        if (unReadNum == 0) {
            return MSG_NO_UNREAD;
        }
        return unread;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (parent.getAdapter() instanceof MsgForumAdapter) {
            List<PushChildForumStruct> forumList = ((MsgForumAdapter) parent.getAdapter()).getForumList();
            EQAction action = new EQGotoFrameAction(0, 2120);
            Bundle b = new Bundle();
            b.putString("pid", forumList.get(position).getPForum());
            b.putString("fid", forumList.get(position).getFid());
            b.putString("fname", forumList.get(position).getFname());
            action.setParam(new EQGotoParam(12, b));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleS = new TitleStruct();
        titleS.setTitle("消息中心");
        return titleS;
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        requestUrl = getContext().getResources().getString(R.string.push_forum_url);

        qsType = MiddlewareProxy.getFunctionManager().getInt("qs_type", 10000);

        lvMsgForum = (ListView) findViewById(R.id.lv_msg_forum);
        lvMsgForum.setOnItemClickListener(this);
        msgForumAdapter = new MsgForumAdapter();
        lvMsgForum.setAdapter(msgForumAdapter);

        int drawableID = HexinUtils.isUserVIP() ? R.drawable.titlebar_vip_bg_img : R.drawable.titlebar_normal_bg_img;
        findViewById(R.id.fl_message_search_lay).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), drawableID));
        tvSearch = (TextView) findViewById(R.id.tv_message_search);
        tvSearch.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.message_searchview_bg));
        tvSearch.setTextColor(ThemeManager.getColor(getContext(), R.color.text_input_light_color));
        tvSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2121));
            }
        });

        isTempInfoCanGetMessage = getContext().getResources().getBoolean(R.bool.is_temp_info_can_read_message);

    }

    public void showConfirmDialog(Context context, String title, String message, OnClickListener onClickListener) {
        String okText = context.getResources().getString(R.string.button_ok);
        String close = context.getResources().getString(R.string.button_cancel);
        dialog = DialogFactory.createMessageDialog(context, title, (CharSequence) message, close, okText);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(onClickListener);

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
