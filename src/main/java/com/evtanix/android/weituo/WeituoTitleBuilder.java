/*
 * Builds the title bar for trade pages as a TitleStruct. It holds a centre view with a title,
 * account text and a tag icon, the back-button visibility, and on the right either a
 * caller-supplied view or a refresh button. Setters must be called before build, which reads the
 * account from WeituoAccountManager through loadAccountInfo and then inflates the views. When
 * real-name updates are enabled, build also registers a RealnameListener, whose callback posts a
 * RealnameRefreshTask that reruns loadAccountInfo and rewrites the stored title TextView. release
 * drops the refresh listener and, when that flag is set, unregisters the real-name listener.
 */
package com.evtanix.android.weituo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.WeituoLoginManager;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

public class WeituoTitleBuilder {

    private String titleText;
    private String accountInfoText;
    /**
     * Set by buildTitleView and null until build runs, which is the condition RealnameListener
     * checks.
     */
    private TextView titleTextView;
    private ImageView refreshButton;
    private boolean showRefreshButton = true;
    private boolean showBack = true;
    private TitleRefreshListener refreshListener;

    //为true时注册实名回调，收到实名后刷新标题和账户信息
    private boolean needRealnameUpdate = false;


    public static interface TitleRefreshListener {

        public void refreshOnClick(View v);

    }

    private View customView = null;


    public WeituoTitleBuilder() {
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setTitle(String text) {
        setTitleText(text);
    }

    /**
     * Set from the account's YYB info whenever loadAccountInfo finds it; when true, the
     * weituo_chicang_title_moni string becomes the title.
     */
    private boolean isMoni = false;

    /**
     * 自定义标题布局
     */
    public void setCustomView(View custom) {
        customView = custom;
    }

    TextView getTitleTextView() {
        return titleTextView;
    }

    String getTitleText() {
        return titleText;
    }

    /**
     * 根据context构造标题栏
     */
    public TitleStruct build(Context ctx) {
        // The context is cast to Activity, so build expects an Activity; a finishing Activity gets
        // null and nothing is registered.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            registerRealnameListener(ctx);
            loadAccountInfo(ctx);
            return createTitleBar(ctx);
        }
        return null;
    }

    /**
     * Same steps as build(Context), in the same order: the listener is registered and account info
     * is loaded before the views read titleText and accountInfoText.
     */
    public TitleStruct build(Context ctx, WeituoLoginManager.WeituoLoginStateListener loginStateListener) {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            registerRealnameListener(ctx);
            loadAccountInfo(ctx);
            return buildTitleView(ctx, loginStateListener);
        }
        return null;
    }

    /**
     * 对外提供释放资源
     */
    public void release() {
        refreshListener = null;
        // Unregisters only when the flag is set, so the flag should not change between build and
        // release.
        if (needRealnameUpdate) {
            WeituoAccountManager.getInstance().setOnUserRealnameReceivedListener(null);
        }
    }

    public void setShowRefreshButton(boolean showRefreshButton) {
        this.showRefreshButton = showRefreshButton;
    }

    /**
     * 左侧返回键是否显示
     */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setRefreshListener(TitleRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 注册UserRealnameReceivedListener
     */
    private void registerRealnameListener(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Each build registers a new listener, bound to this builder and context, through the
        // manager's setter.
        if (needRealnameUpdate) {
            WeituoAccountManager.getInstance()
                    .setOnUserRealnameReceivedListener(new RealnameListener(this, ctx));
        }
    }

    /**
     * 是否需要更新实名，账户信息，true 更新 false 不更新
     */
    public void setNeedRealnameUpdate(boolean needRealnameUpdate) {
        this.needRealnameUpdate = needRealnameUpdate;
    }

    /**
     * 创建标题栏
     */
    private TitleStruct createTitleBar(Context ctx) {
        return buildTitleView(ctx, null);
    }

    /**
     * The theme colour is applied only to non-empty texts; empty texts keep the layout's defaults.
     */
    private TitleStruct buildTitleView(Context ctx, WeituoLoginManager.WeituoLoginStateListener loginStateListener) {
        final int color = ThemeManager.getColor(ctx, R.color.titlebar_text_color);
        TitleStruct tiStruct = new TitleStruct();
        View view = LayoutInflater.from(ctx).inflate(R.layout.weituo_titlebuilder_view, null);
        titleTextView = (TextView) view.findViewById(R.id.page_title_view);

        if (titleText != null && !"".equals(titleText)) {
            titleTextView.setText(titleText);
            titleTextView.setTextColor(color);
        }
        ImageView rzrqTag = (ImageView) view.findViewById(R.id.weituo_rzrq_rong_img);
        // The tag shows for account nature types 2 and 6 only; no account, or any other type,
        // hides it.
        WeituoAccount2 weituoAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount(true);
        if (weituoAccount != null) {
            int accountType = weituoAccount.getAccountNatureType();
            boolean isRZRQ = accountType == 2 || accountType == 6;
            if (isRZRQ) {
                rzrqTag.setVisibility(View.VISIBLE);
                rzrqTag.setBackgroundResource(ThemeManager.getDrawableRes(ctx, R.drawable.label_rong));
            } else {
                rzrqTag.setVisibility(View.GONE);
            }
        } else {
            rzrqTag.setVisibility(View.GONE);
        }
        TextView chicangTextView = (TextView) view.findViewById(R.id.account_info_view);
        if (accountInfoText != null && !"".equals(accountInfoText)) {
            chicangTextView.setText(accountInfoText);
            chicangTextView.setTextColor(color);
        }
        view.findViewById(R.id.right_arrow_button).setVisibility(View.GONE);
        tiStruct.setCenterView(view);
        tiStruct.setLeftVisible(showBack);
        // A custom view takes precedence over the refresh button; with neither, no right view is
        // set.
        if (customView != null) {
            tiStruct.setRightView(customView);
        } else {
            if (showRefreshButton) {
                refreshButton = new ImageView(ctx);
                refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(ctx,
                        R.drawable.title_bar_search));
                refreshButton.setImageResource(ThemeManager.getDrawableRes(ctx,
                        R.drawable.hk_refresh_img));
                int width = ctx.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width);
                int height = ctx.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                refreshButton.setLayoutParams(lp);
                refreshButton.setTag("hexintj_shuaxin");
                refreshButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so after release() clicks do
                        // nothing.
                        if (refreshListener != null) {
                            refreshListener.refreshOnClick(v);
                        }
                    }
                });
                tiStruct.setRightView(refreshButton);
            }
        }
        return tiStruct;
    }

    void loadAccountInfo(Context ctx) {
        if (ctx != null) {
            WeituoAccount2 info = WeituoAccountManager.getInstance().getLastLoginHSAccount(true);
            if (info != null && info.getWeituoYYBInfo() != null) {
                String navi = ctx.getResources().getString(R.string.weituo_login_navi_hushen);
                String realName = info.getQsName();
                if (!TextUtils.isEmpty(realName)) {
                    navi = realName;
                }
                isMoni = info.getWeituoYYBInfo().isMoni;
                String moniName = ctx.getResources().getString(R.string.weituo_chicang_title_moni);
                // Only a null title is filled, so a title passed to setTitle survives. For
                // example, a moni account with no title set gets the weituo_chicang_title_moni
                // string; other accounts get the QsName, or the weituo_login_navi_hushen string
                // when the QsName is empty.
                if (titleText == null) {
                    titleText = isMoni ? moniName : navi;
                }
                // The function value selects the account format. 0 and 1 use the two formatters,
                // while 10000 (the value passed with the key) shows the raw account, or -- when it
                // is empty. Any other value keeps the previous text.
                int showFullAccount = MiddlewareProxy
                        .getFunctionManager()
                        .getFunctionValue("weituo_zjzh_show_is_full",
                                10000);
                if (showFullAccount == 0) {
                    accountInfoText = WeituoAccount2.formatWeituoAccountStr(info.getAccount());
                } else if (showFullAccount == 1) {
                    accountInfoText = WeituoAccount2.newFormatWeituoAccountStr(info.getAccount());
                } else if (showFullAccount == 10000) {
                    if (!TextUtils.isEmpty(info.getAccount())) {
                        accountInfoText = info.getAccount();
                    } else {
                        accountInfoText = "--";
                    }
                }

            } else {
                // Without an account or its YYB info, both texts are cleared, including a title
                // set by setTitle, so the views keep the layout defaults.
                titleText = null;
                accountInfoText = null;
            }
        }
    }

}
