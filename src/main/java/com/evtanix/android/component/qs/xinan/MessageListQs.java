/*
 * Shows a first-page list of message titles fetched over HTTP, and lets a row open only after
 * login and forum-membership checks pass. requestWeb builds the query and parses the response into
 * NewsItemModel2 items plus a total count. It hands them to the callback inside a Message, and
 * onContentUpdate feeds that Message's list into the NewsGroupListAdapter behind the ListView.
 * changeBackground uses the list view and adapter that onFinishInflate creates, while
 * onContentUpdate drops data until the adapter exists. Tapping a row either opens a detail frame
 * directly or shows one of three two-button dialogs whose right button jumps to another frame.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewStockParser;
import unnamed.RuntimeParam;
import unnamed.AccessChecker;
import unnamed.ProductInfo;
import unnamed.HttpRequestFactory;
import unnamed.TimeFormatter;
import unnamed.NewsItemModel2;
import unnamed.XiNanUserInfo;
import unnamed.NodeDataCallback;
import unnamed.FirstpageNodeEntity;

public class MessageListQs extends AbsFirstpageNodeQs {
    /**
     * Created in onFinishInflate and null before that, which is why onContentUpdate checks it.
     */
    public NewsGroupListAdapter ngla;
    /**
     * Copied unchanged into arg2 of each Message that requestWeb delivers.
     */
    public int groupPosition;
    /**
     * 首页数据加载后更新
     */
    public static final int UPDATEDATA = 100;

    public MessageListQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListQs(Context context) {
        super(context);
    }

    /**
     * Bound in onFinishInflate; changeBackground uses it without a null check.
     */
    public ListView messageListView;

    /**
     * Stored on each row view with setTag, so recycled rows skip the findViewById lookups.
     */
    public static class NewsItemViewHolder {
        public TextView titleText;
        public TextView sourceText;
    }

    /**
     * 分组列表适配器
     */
    public class NewsGroupListAdapter extends BaseAdapter {
        public final LayoutInflater layoutInflater;
        /**
         * Starts empty; setItems replaces this reference with the caller's list instead of copying
         * it, so the adapter and the caller share one list.
         */
        public List<NewsItemModel2> mXNZiXunInfoList = new ArrayList<>();

        public NewsGroupListAdapter() {
            this.layoutInflater = LayoutInflater.from(getContext());
        }

        /**
         * Replaces the backing list and asks the ListView to redraw; getCount and getItem treat a
         * null list as zero rows and a null item.
         */
        public void setItems(List<NewsItemModel2> items) {
            mXNZiXunInfoList = items;
            notifyDataSetChanged();
        }

        /**
         * Clears the current list in place, which also empties the list the caller passed to
         * setItems, since both are the same object.
         */
        public void clearItems() {
            mXNZiXunInfoList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mXNZiXunInfoList != null ? mXNZiXunInfoList.size() : 0;
        }

        @Override
        public NewsItemModel2 getItem(int position) {
            return mXNZiXunInfoList != null ? mXNZiXunInfoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is offered, then always rebinds the title, the
         * formatted creation time and the theme colours, so a recycled row never keeps stale text
         * or old theme colours. Reads the list directly, relying on getCount having reported a
         * non-null list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsItemViewHolder holderView;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.view_message_xinan_item, parent, false);
                holderView = new NewsItemViewHolder();
                holderView.titleText = convertView.findViewById(R.id.view_newsgroup_item_title);
                holderView.sourceText = convertView.findViewById(R.id.view_newsgroup_item_source);
                convertView.setTag(holderView);
            } else {
                holderView = (NewsItemViewHolder) convertView.getTag();
            }
            holderView.titleText.setText(mXNZiXunInfoList.get(position).getTitle());
            holderView.titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
            holderView.sourceText.setText(TimeFormatter.formatDateTime(mXNZiXunInfoList.get(position).getCreateTime()));
            holderView.sourceText.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color));
            return convertView;
        }
    }


    /**
     * Reapplies themed colours to this view, its background child, the list divider and every
     * visible row.
     */
    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    /**
     * 设置背景色
     */
    private void changeBackground() {
        int color = ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color);
        setBackgroundColor(color);
        findViewById(R.id.view_background).setBackgroundColor(color);
        // setDividerHeight comes after setDivider because setDivider takes the height from the new
        // drawable.
        messageListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.xn_user_center_divider_color)));
        messageListView.setDividerHeight(1);
        // Forces rows to rebind so getView picks up the new item colours.
        ngla.notifyDataSetChanged();
    }

    @Override
    public void onContentUpdate(Object o) {
        // Only Message payloads are handled; obj is taken as the NewsItemModel2 list that
        // requestWeb stores there.
        if (o instanceof Message) {
            List<NewsItemModel2> titList = ((List<NewsItemModel2>) ((Message) o).obj);
            if (ngla != null) {
                ngla.setItems(titList);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Overwrites the static array shared by every instance with the configured base forum ids,
        // which isBaseForumid then checks.
        BASEFORUMID = XNConst.BASE_FORUM_IDS;
        setOffsetTopAndBottom(-1);
        messageListView = findViewById(R.id.messageListView);
        ngla = new NewsGroupListAdapter();
        messageListView.setAdapter(ngla);
        // Navigates only after the item passes the checks below; each failed check shows a dialog
        // and returns first. Items with a null forum id do nothing.
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                NewsItemModel2 model = (NewsItemModel2) parent.getAdapter().getItem(position);
                String forumid = model.getForumId();
                if (forumid != null) {
                    // Base forums skip every check; other items are checked only when
                    // AccessChecker.needsAccess returns true for the item's creation time.
                    if (!isBaseForumid(forumid)) {
                        //判断用户是否登录
                        XiNanUserInfo xiNanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
                        ProductInfo productInfo = XNUserInfoManager.getInstance().getProductInfo();
                        //判断是否增值服务
                        boolean hasPower = AccessChecker.needsAccess(model.getCreateTime());
                        // Checks run in a fixed order. No user info gives the login dialog,
                        // missing product info or forum ids gives popWYJRDialog, and a forum id
                        // absent from the product's list gives popTSSJDialog. For example, product
                        // ids {"1002","1005"} let forum "1005" through but send forum "1003" to
                        // popTSSJDialog.
                        if (hasPower) {
                            if (xiNanUserInfo == null) {
                                //委托用户未登录
                                popWeiTuoLoginDialog();
                                return;
                            } else {
                                if (productInfo == null || productInfo.getForumIds() == null) {
                                    popWYJRDialog();
                                    return;
                                } else {
                                    String[] forumStrings = productInfo.getForumIds();
                                    boolean isHasPower = false;
                                    if (forumStrings != null) {
                                        // Linear scan for an exact, case-sensitive match of the
                                        // item's forum id.
                                        for (String zxVal : productInfo.getForumIds()) {
                                            if (zxVal.equals(forumid)) {
                                                isHasPower = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isHasPower) {
                                        popTSSJDialog();
                                        return;
                                    }

                                }
                            }
                        }
                    }
                    // Reached by base forums, by items not needing access, and by items whose
                    // forum id is in the product's list; the model itself travels to the target
                    // frame inside the RuntimeParam.
                    EQAction action = new EQGotoFrameAction(1, 5023);
                    action.setParam(new RuntimeParam(12, model));
                    MiddlewareProxy.executorAction(action);
                }
            }
        });

    }

    /**
     * Comma-separated forum ids passed as the first argument of the title query.
     */
    public static final String FIRSTFORUMID = "1002,1005";

    /**
     * 标题请求的每页条数
     */
    public static final String TITLEPAGESIZE = "8";

    /**
     * Static, so the value set by the last inflated instance applies to all instances; while
     * empty, isBaseForumid returns false for every id.
     */
    public static String[] BASEFORUMID = new String[]{};

    @Override
    public void requestCache(FirstpageNodeEntity firstpageNodeEntity, NodeDataCallback nodeDataCallback) {

    }

    /**
     * Builds a title query, fetches the response body, and reports the parsed items to the
     * callback. Any exception, including a missing totalCount, is only printed, and the callback
     * is then not called.
     */
    @Override
    public void requestWeb(FirstpageNodeEntity firstpageNodeEntity, NodeDataCallback nodeDataCallback) {
        try {
            // The literal "8" matches TITLEPAGESIZE.
            NewsItemModel2 titleModel = new NewsItemModel2(FIRSTFORUMID, "8", "1", "0", TimeFormatter.monthsAgoDate(0));
            XiNanUserInfo xiNanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
            // The dictsale parameter is tied to a logged-in user having a non-null dict sale
            // value.
            String jsonInfo = HttpRequestFactory.<String>get(XNConst.MESSAGE_LIST_URL)
                    .params(titleModel.buildQueryParams())
                    .paramsIfTrue(xiNanUserInfo != null && xiNanUserInfo.getDictSale() != null, "dictsale",
                            xiNanUserInfo != null ? xiNanUserInfo.getDictSale() : null)
                    .execute().body();
            // The same body is parsed twice: once for its "result" field as the item list, and
            // once as a JSONObject for the integer totalCount.
            String jsonStr = NewStockParser.parseStringMap(jsonInfo).get("result");
            List<NewsItemModel2> titleResultList = NewsItemModel2.parseList(jsonStr);

            JSONObject jsonObject = new JSONObject(jsonInfo);
            int totalCount = jsonObject.getInt("totalCount");
            // Message.obtain reuses a pooled instance; what, arg1, arg2 and obj carry the update
            // code, total count, group position and item list to the callback.
            Message msg = Message.obtain();
            msg.what = UPDATEDATA;
            msg.arg1 = totalCount;
            msg.arg2 = groupPosition;
            msg.obj = titleResultList;
            if (nodeDataCallback != null) {
                nodeDataCallback.notifyNodeDataArrive(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为基础栏目
     */
    public boolean isBaseForumid(String forumId) {
        // Linear scan of BASEFORUMID; a null forumId returns false because equals on a non-null
        // string never matches null.
        for (String baseForumId : BASEFORUMID) {
            if (baseForumId.equals(forumId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 提示升级dialog
     */
    private void popTSSJDialog() {
        Resources resources = getResources();
        XiNanUserInfo xiNanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
        String weituoErrorDesc = resources.getString(R.string.xi_sjts);
        // The placeholders in R.string.xi_sjts are filled with the second part and then the first
        // part, and only when the first part is non-null; otherwise the raw resource text is
        // shown.
        if (xiNanUserInfo != null) {
            String firstPart = xiNanUserInfo.getFirstPart();
            String secondPart = xiNanUserInfo.getSecondPart();
            if (firstPart != null) {
                weituoErrorDesc = String.format(weituoErrorDesc, secondPart, firstPart);
            }
        }
        showAlertDialog(resources.getString(R.string.notice),
                weituoErrorDesc,
                resources.getString(R.string.jdz_wdjdz),
                5011);

    }

    /**
     * 未加入时的提示dialog
     */
    private void popWYJRDialog() {
        Resources res = getResources();
        showAlertDialog(res.getString(R.string.notice),
                res.getString(R.string.xi_wsqts),
                res.getString(R.string.jdz_wdjdz_wyjr),
                5001);

    }

    /**
     * 弹出未委托登录提示dialog
     */
    private void popWeiTuoLoginDialog() {
        Resources res = getResources();
        showAlertDialog(res.getString(R.string.notice),
                res.getString(R.string.xi_wdlts),
                res.getString(R.string.wt_login),
                2602);
    }

    /**
     * Shows a two-button dialog with a cancel label on the left. The right button navigates to
     * frameId when it is non-zero, and its label falls back to R.string.button_ok when rightMsg is
     * null.
     */
    private void showAlertDialog(String title, String message, String rightMsg, final int frameId) {
        if (rightMsg == null) {
            rightMsg = getResources().getString(R.string.button_ok);
        }
        HexinDialog dlg = DialogFactory.createTwoButtonDialog(getContext(), title,
                (CharSequence) message, getResources().getString(R.string.button_cancel),
                rightMsg);
        dlg.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                if (frameId != 0) {
                    EQAction action = new EQGotoFrameAction(
                            0, frameId);
                    // Only frameId 2602, the target used by popWeiTuoLoginDialog, gets an extra
                    // EQGotoParam; the other targets open with no parameter.
                    if (2602 == frameId) {
                        action.setParam(new EQGotoParam(
                                5,
                                5000));
                    }
                    MiddlewareProxy.executorAction(action);
                }
            }
        });
        dlg.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View v, Dialog dialog) {

            }
        });
        dlg.show();
    }

}
