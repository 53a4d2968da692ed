/*
 * A page that shows a push message list with an optional message search bar above it. The page
 * first needs onPageFinishInflate to look up the list, search view and search bar layout.
 * parseRuntimeParam then reads the forum ids, forum name, search text and key type from an
 * EQGotoParam bundle and configures the list from them. The search bar is shown only when search
 * text arrives, and it is registered so that its searches come back through notifyRequest, which
 * reloads the list. getTitleStruct builds the title bar from the stored forum name and search
 * text.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.PushChildForumStruct;
import unnamed.RuntimeParam;
import unnamed.SearchObserver;
import unnamed.SearchRequest;
import unnamed.StringUtils2;
import unnamed.TitleStruct;

/**
 *
 * 推送消息列表
 */
public class PushMessageListNew extends LinearLayout implements Component, ComponentContainer, SearchObserver {
    //未读消息标识
    public static final String UNREAD = "0";
    /**
     * Passed as the message type by both parseRuntimeParam and notifyRequest, so the list here is
     * never filtered by read state.
     */
    public static final String READANDUNREAD = "-1";
    public PushMessageList pushMessageList;
    public MessageSearchView messageSearchView; // 信息搜索
    public View messageSearchLay; // 信息搜索布局
    /**
     * 模糊搜索文本, 为空时表示没有模糊搜索.
     */
    public String fuzzySearchText;
    /**
     * 模糊搜索类型
     */
    public String fuzzySearchKeyType;
    //二级论坛名字
    public String fName;

    public PushMessageListNew(Context context) {
        super(context);
    }

    public PushMessageListNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the notification and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onForeground() {
           // pushMessageList is assigned only in onPageFinishInflate, so this throws if the page
           // comes to the foreground before inflation has finished.
           pushMessageList.onForeground();
    }

    @Override
    public void onBackground() {

    }



    @Override
    public void parseRuntimeParam(RuntimeParam runtimeparam) {
        // Any other parameter type is ignored and leaves the earlier state unchanged. Missing
        // bundle keys give null for the ids, the name and the search fields.
        if (runtimeparam instanceof EQGotoParam) {
            Bundle bundle = (Bundle) runtimeparam.getValue();
            String fid = bundle.getString("fid");
            String pid = bundle.getString("pid");
            fName = bundle.getString("fname");
            fuzzySearchText = bundle.getString("searchText");
            fuzzySearchKeyType = bundle.getString("searchKeyType");
            PushChildForumStruct args = new PushChildForumStruct();
            args.setFid(fid);
            args.setPid(pid);
            //不区分已读未读
            args.setMsgType(PushMessageListNew.READANDUNREAD);
            pushMessageList.setmPushChildForumStruct(args);
            pushMessageList.setSearchText(fuzzySearchText);
            pushMessageList.setSearchKeyType(fuzzySearchKeyType);
            // The content tag is shown only when the key type is exactly "2". A null type hides
            // it.
            pushMessageList.setShowContentTag("2".equals(fuzzySearchKeyType));
            boolean isShowMessageSearch = !StringUtils2.isEmpty(fuzzySearchText);
            // Only a non-empty search text shows the search bar. A null or empty text hides it
            // with GONE, so it takes no space in the layout.
            if (isShowMessageSearch) {
                messageSearchLay.setVisibility(VISIBLE);
                messageSearchView.setInputEditText(fuzzySearchText);
                // Hands the forum ids to the search view. Its later searches reach notifyRequest
                // through the observer registered on the next line.
                messageSearchView.setFTag(fid, pid);
                messageSearchView.setSearchObserver(this);
                //自动获取焦点并且弹出软键盘
                messageSearchView.showSoftInput();
            } else {
                messageSearchLay.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Three cases. With search text and no forum name, the title bar is hidden. With a forum name,
     * the name is centred, whether or not there is search text. With neither, null is returned.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (!TextUtils.isEmpty(fuzzySearchText)) {
           TitleStruct titleStruct = new TitleStruct();
            if (TextUtils.isEmpty(fName)) {
                titleStruct.setTitleVisible(false);
            } else {
                titleStruct.setCenterView((TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(),
                         fName));
            }
            return titleStruct;
        } else if (!TextUtils.isEmpty(fName)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setCenterView((TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(),
                    fName));
            return titleStruct;
        }
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
    /**
     * A null request is ignored. The keyword comes from the request, but the key type is the one
     * stored by parseRuntimeParam.
     */
    @Override
    public void notifyRequest(SearchRequest request) {
        if (request != null) {
            pushMessageList.requestDataByForumId(request.forumId, request.parentId,
                    PushMessageListNew.READANDUNREAD, request.keyword, fuzzySearchKeyType);
        }
    }
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // Looks up the inflated child views. Every other method that touches these fields relies
        // on this running first.
        pushMessageList =  findViewById(R.id.pushmsg_list);
        messageSearchView = findViewById(R.id.message_search); // 信息搜索
        messageSearchLay = findViewById(R.id.message_search_lay);
        // VIP users get a different title-bar background. It is resolved through ThemeManager so
        // that it follows the current theme.
        int drawableId = HexinUtils.isUserVIP()
                ? R.drawable.titlebar_vip_bg_img : R.drawable.titlebar_normal_bg_img;
        messageSearchLay.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), drawableId));
    }
}
