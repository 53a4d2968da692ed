/*
 * A first-page node that shows a flipping notice of new-share items and, on tap, either opens a
 * page whose id comes from cached data or runs a navigation action, going through login first when
 * needed. requestCache parses the entity's cacheData as a JSON array of DataCenterItem.
 * onContentUpdate takes the page id from the first item's jump URL. setEnity sets the title and
 * asks the flipper to request notices from a URL chosen by naviPageType. The node starts hidden,
 * and the flipper controls its visibility through notifyViewState. Background and foreground calls
 * are forwarded to the flipper.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.zzyq.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataCenterItem;
import unnamed.EventDispatcher;
import unnamed.FirstpageNodeEntity;
import unnamed.FrameIdProvider;
import unnamed.HtmlJumpHandler;
import unnamed.NodeDataCallback;
import unnamed.RuntimeDataManager;

public class IPOSlideNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener,
        NoticeViewFlipperIPOQs.ViewStateListener {
    /**
     * Set in onContentUpdate from the first item's jump URL; it stays 0 if no id was ever parsed
     * and keeps its old value when parsing fails.
     */
    public int ipoPageId;

    public LinearLayout mLayout = null;// 新股申购 节点

    public NoticeViewFlipperIPOQs ipo_flipper;

    public static final String KEY_TITLE = "title";

    public static final String KEY_SUBTITLE = "subtitle";

    public static final String KEY_JUMPURL = "jumpurl";

    public static final String KEY_XG_XZ_URL = "xg_xz_url";

    public TextView ipoTitle;

    /**
     * 0：点击跳转新股页面；其它：进入一键申购页面
     */
    public int naviPageType;

    public IPOSlideNodeQs(Context context) {
        super(context);
    }

    public IPOSlideNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 更改皮肤，只修改背景
     */
    private void changeBackground() {
        setBackground();
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // ipo_flipper is looked up in onFinishInflate, so lifecycle calls must come after
        // inflation.
        ipo_flipper.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        ipo_flipper.onForeground();
    }


    @Override
    public void onClick(View v) {
        // naviPageType comes from onFinishInflate (default 0). With 0 a tap opens ipoPageId; any
        // other value navigates with a target chosen by the flipper's isJump2XG state.
        if (naviPageType == 0) {
            EventDispatcher.gotoPage(ipoPageId);
        } else {
            gotoYJDXPage(!ipo_flipper.isJump2XG());
        }
    }

    /**
     * Builds a navigation action whose last argument is 3697 when isShengouPage is true and 3691
     * otherwise. Does nothing if the runtime data manager is null. A pending login jump is checked
     * first, then login state, so the same action is either handed off, wrapped behind the login
     * frame, or run directly.
     */
    private void gotoYJDXPage(boolean isShengouPage) {
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        if (rdm == null) {
            return;
        }
        EQGotoPageNaviAction naviAction = new EQGotoPageNaviAction(1, 3698,
                isShengouPage ? 3697 : 3691);
        if (EventDispatcher.isLoginJumpPending()) {
            // When a login jump is already pending, the action goes to GlobalActionUtil, and the
            // login frame below is not opened again.
            GlobalActionUtil.getInstance().navigateToAction(naviAction, false);
            return;
        }
        if (!rdm.isLoginState()) {
            // 未登录时先跳转登录页，登录后再进入目标页面
            EQGotoParam param = new EQGotoParam(53, naviAction);
            EQAction action = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        } else {
            MiddlewareProxy.executorAction(naviAction);
        }
    }

    @Override
    public void onContentUpdate(Object content) {
        if (content != null) {
            // Only the first item is used, and only when its jump URL is a component jump action.
            // A non-numeric web id is caught, leaving ipoPageId unchanged.
            ArrayList<DataCenterItem> items = (ArrayList<DataCenterItem>) content;
            if (items.size() > 0) {
                DataCenterItem dataCenterItem = items.get(0);
                String jumpurl = dataCenterItem.jumpUrl;
                String webId;
                if (HxURLIntent.isComponentJumpAction(jumpurl)) {
                    try {
                        webId = HtmlJumpHandler.findWebId(jumpurl);
                        ipoPageId = Integer.parseInt(webId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ipoTitle = (TextView) findViewById(R.id.tv_title);
        ipo_flipper = (NoticeViewFlipperIPOQs) findViewById(com.evtanix.plat.android.R.id.ipo_flipper);
        mLayout = (LinearLayout) findViewById(com.evtanix.plat.android.R.id.firstpage_ipo_layout);
        super.setOffsetTopAndBottom(-1);
        setBackground();
        setOnClickListener(this);
        // Hidden until the flipper reports a state; the listener registered next is the path that
        // can make it visible.
        setVisibility(View.GONE);
        ipo_flipper.setNoticeViewStateListener(this);
        setViewParam();
        // Read after the views are set up; a setEnity call before this would see the default 0.
        naviPageType = MiddlewareProxy.getFunctionManager().getFunctionValue("is_navipage_one_key_stock_bond_shengou", 0);

    }

    /**
     * No network fetch here; data comes only from the entity's cacheData through requestCache.
     */
    @Override
    public void requestWeb(FirstpageNodeEntity e, NodeDataCallback callback) {
    }

    @Override
    public void requestCache(FirstpageNodeEntity e, NodeDataCallback callback) {
        if (e == null)
            return;
        // cacheData is parsed as a top-level JSON array, not the data/content wrapper used by the
        // hot fund node.
        String content = e.cacheData;
        ArrayList<DataCenterItem> items = parseItems(content);
        if (items == null || items.size() == 0) {
            return;
        }
        if (callback != null) {
            callback.notifyNodeDataArrive(items);
        }
    }

    /**
     * Returns null for empty input or any JSON exception. For example,
     * [{"title":"A","jumpurl":"x"}] yields one item with title "A", jumpUrl "x" and subtitle left
     * unset.
     */
    public static ArrayList<DataCenterItem> parseItems(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ArrayList<DataCenterItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            JSONObject jsonObject = new JSONObject();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                DataCenterItem item = new DataCenterItem();
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has(KEY_TITLE)) {
                    item.title = jsonObject.optString(KEY_TITLE);
                }
                if (jsonObject.has(KEY_SUBTITLE)) {
                    item.subtitle = jsonObject.optString(KEY_SUBTITLE);
                }
                if (jsonObject.has(KEY_JUMPURL)) {
                    item.jumpUrl = jsonObject.getString(KEY_JUMPURL);
                }
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyViewState(int viewState) {
        // The flipper's value goes straight to setVisibility, so it must be one of View's
        // visibility constants.
        setVisibility(viewState);
    }

    public void setViewParam() {
    }

    public void setBackground() {
        // Needs the views from onFinishInflate; the flipper is re-themed along with the node.
        mLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.new_firstpage_node_bg));
        ipoTitle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.sg_xxlb_red));
        ipo_flipper.setFlipperTheme();
    }

    @Override
    public void setEnity(FirstpageNodeEntity e) {
        super.setEnity(e);
        if (e != null) {
            // A colon is appended to the title, so "X" is shown as "X:".
            ipoTitle.setText(e.title + ":");
            // When naviPageType is exactly 10000, the notice URL comes from xg_xz_url in the
            // entity's extra JSON; otherwise it is the entity's url. An invalid URL, empty extra
            // or bad JSON makes no request.
            if (naviPageType == 10000) {
                if (!TextUtils.isEmpty(e.extra)) {
                    try {
                        JSONObject json = new JSONObject(e.extra);
                        if (json.has(KEY_XG_XZ_URL)) {
                            if (isValidUrl(json.optString(KEY_XG_XZ_URL))) {
                                ipo_flipper.requestIPNotice(json.optString(KEY_XG_XZ_URL));
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                if (isValidUrl(e.url)) {
                    ipo_flipper.requestIPNotice(e.url);
                }
            }
        }
    }

}
