/*
 * Shows the pushed messages of one column. The column comes from the fid, pid and fname values in
 * the navigation bundle. parseRuntimeParam hands the column to PushMessageList and stores the
 * title, and getTitleStruct later reads that title. getTitleStruct builds one of two title-bar
 * actions, chosen by a boolean resource: a settings icon that opens a bottom dialog with "mark all
 * read" and "delete all", or a plain "全部已读" text button that only marks all messages read. The
 * read and delete work itself is done by PushMessageList.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DialogBackListener;
import unnamed.DialogCancelListener;
import unnamed.PushChildForumStruct;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * @ClassName: MessageBoxListPage
 * @Description: 推送消息列表页面
 */
public class MessageBoxListPage extends MLinearLayout {
    /**
     * Rebuilt from scratch on every getTitleStruct call, so it only holds the most recently built
     * title bar.
     */
    public TitleStruct titleBarStruct;
    public PushMessageList pushMessageList;
    /**
     * Null until parseRuntimeParam reads "fname" from the goto bundle, so getTitleStruct shows the
     * column name only if it runs after that.
     */
    public String title;
    /**
     * Starts as true and is replaced by the is_message_box_list_show_divider resource value in
     * onPageFinishInflate.
     */
    public boolean isShowDivider = true;

    /** 表示已读和未读消息 */
    public static final String READANDUNREAD = "-1";
    /** 表示未读消息 */
    public static final String UNREAD = "0";

    /**
     * Inflated from layout XML; the pushmsg_list child is looked up later in initView, not here.
     */
    public MessageBoxListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clickAllRead() {
        pushMessageList.readAll();
    }

    private void clickDeleteAll() {
        pushMessageList.deleteAll();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // initView runs before the resource flag is read, so at this point isShowDivider still
        // holds its default true and the divider is only removed later in onForeground.
        initView();
        isShowDivider = getResources().getBoolean(R.bool.is_message_box_list_show_divider);
    }

    @Override
    public TitleStruct getTitleStruct() {
        titleBarStruct = new TitleStruct();
        titleBarStruct.setTitle(title);
        // This resource flag picks the right-side control. When true, a settings icon opens a
        // dialog offering "all read" and "delete all". When false, a text button does "all read"
        // only.
        if (getResources().getBoolean(R.bool.is_support_delete_column_all_message)) {
            View settingView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.sys_setting);
            settingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int backgroundColor = ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white);
                    int titleTextColor = ThemeManager.getColor(getContext(), R.color.message_column_setting_title);
                    int cancelTextColor = ThemeManager.getColor(getContext(), R.color.message_column_setting_cancel);

                    // Inflated with no parent because DialogPlus hosts the view through the
                    // DefaultHolder built below.
                    View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.page_message_column_setting, null, false);
                    setTheme((TextView) mContentView.findViewById(R.id.tv_all_read), titleTextColor, backgroundColor);
                    setTheme((TextView) mContentView.findViewById(R.id.tv_all_del), titleTextColor, backgroundColor);
                    setTheme((TextView) mContentView.findViewById(R.id.tv_cancel), cancelTextColor, backgroundColor);

                    DefaultHolder holder = new DefaultHolder(mContentView);
                    DialogPlus dialog = DialogPlus.newBuilder(getContext())
                            .setOnBackPressListener((DialogBackListener) dialogPlus -> {})
                            .setOnClickListener((dialogPlus, clickedView) -> {
                                // Only the two action rows do work; the cancel row and any other
                                // view fall to the default branch and just close the dialog.
                                switch (clickedView.getId()) {
                                    case R.id.tv_all_read: {
                                        clickAllRead();
                                        break;
                                    }
                                    case R.id.tv_all_del: {
                                        clickDeleteAll();
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                // Runs after every handled click, so each choice, including
                                // cancel, closes the dialog with its out animation.
                                dialogPlus.dismissWithAnimation();
                            })
                            .setContentHolder(holder)
                            .setInAnimation(R.anim.function_dialog_inanim)
                            .setOutAnimation(R.anim.function_dialog_outanim)
                            .setBackgroundInAnimation(R.anim.function_back_inanim)
                            .setBackgroundOutAnimation(R.anim.function_back_outanim)
                            .setOverlayBackgroundResource(R.color.clip_title_bg_color)
                            .setContentBackgroundResource(R.color.transparent).setCancelable(true)
                            .setOnCancelListener((DialogCancelListener) dialogPlus -> {})
                            .create();
                    dialog.show();
                }
            });
            titleBarStruct.addRightView(settingView);
        } else {
            String rightText = "全部已读";
            View rightViewExist = TitleBarViewBuilder.buildRightTextView(getContext(),
                    MiddlewareProxy.getTitleBar()
                            .getView(),
                    rightText, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickAllRead();
                        }
                    });
            titleBarStruct.addRightView(rightViewExist);
        }
        return titleBarStruct;
    }

    @Override
    public void onForeground() {
        pushMessageList.onForeground();
        // Applied again on each return to the foreground, so the divider stays hidden whenever the
        // resource flag is false.
        if (!isShowDivider) {
            pushMessageList.getRefreshableView().setDivider(null);
        }
    }

    @Override
    public void initRequest() {
        // 2936 is the frame id that MessageBoxPage's list items navigate to, which is how taps
        // there open this page.
        FRAME_ID = 2936;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {
        // Arguments of any type other than EQGotoParam are ignored, leaving the previous column
        // and title in place.
        if (arg instanceof EQGotoParam) {
            Bundle bundle = (Bundle) arg.getValue();
            // These keys match the bundle MessageBoxPage builds when a column is tapped: pid is
            // the parent column id, fid the column id, and fname its display name.
            String pid = bundle.getString("pid");
            String fid = bundle.getString("fid");
            title = bundle.getString("fname");
            PushChildForumStruct mPushChildForumStruct = new PushChildForumStruct();
            mPushChildForumStruct.setFid(fid);
            mPushChildForumStruct.setParentFid(pid);
            // READANDUNREAD ("-1") asks PushMessageList for both read and unread messages rather
            // than unread only ("0").
            mPushChildForumStruct.setReadState(READANDUNREAD);
            // pushMessageList must already be set by initView, since this call dereferences it
            // directly.
            pushMessageList.setmPushChildForumStruct(mPushChildForumStruct);
        }
    }

    private void initView() {
        pushMessageList = (PushMessageList) findViewById(R.id.pushmsg_list);
        if (!isShowDivider) {
            pushMessageList.getRefreshableView().setDivider(null);
        }
    }

    private void setTheme(TextView view, int textColor, int backgroundColor) {
        view.setTextColor(textColor);
        view.setBackgroundColor(backgroundColor);
    }
}
