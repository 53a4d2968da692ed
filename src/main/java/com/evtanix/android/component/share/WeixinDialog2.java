/*
 * Shows five share targets as image buttons: two for WeChat, one for Sina Weibo and two for QQ. A
 * tap becomes a mode number passed to SharePopWindow.shareTo. onFinishInflate binds each button by
 * id, registers this view as their listener and then applies theme colours and bitmaps. The
 * receiver can be supplied through setWeiXinShowPopWindow at any time, because taps that arrive
 * before it are ignored.
 */
package com.evtanix.android.component.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class WeixinDialog2 extends LinearLayout implements View.OnClickListener {
    public ImageView mWeixinFriends;
    public ImageView mWeixinFriend;
    public ImageView mQQFriend;
    public ImageView mSinaWeibo;
    public ImageView mQQZone;
    public SharePopWindow mSharePopWindow;

    public WeixinDialog2(Context context) {
        super(context);
    }

    public WeixinDialog2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads all five image fields and the five label ids, so it only works once onFinishInflate
     * has bound them; a missing id makes findViewById return null and the call throw.
     */
    private void initTheme() {
        ((TextView) findViewById(R.id.weixin_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.weixin_friends_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.sina_weibo_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.qq_zone_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.qq_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        mWeixinFriends.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friends));
        mWeixinFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friend));
        mSinaWeibo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.sina_share));
        mQQFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.share_qqfriend));
        mQQZone.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.share_qqzone));
    }

    @Override
    public void onClick(View v) {
        // The default 2 covers mWeixinFriends and any unmatched view. The other buttons map to 1,
        // 3, 4 and 5 in the order tested below, so each of the five buttons gets its own mode from
        // 1 to 5.
        int mode = 2;
        if (v != mWeixinFriends) {
            if (v == mWeixinFriend) {
                mode = 1;
            } else if (v == mSinaWeibo) {
                mode = 3;
            } else if (v == mQQFriend) {
                mode = 4;
            } else if (v == mQQZone) {
                mode = 5;
            }
        }

        // Taps that arrive before setWeiXinShowPopWindow are dropped without error.
        if (mSharePopWindow != null) {
            mSharePopWindow.shareTo(mode);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWeixinFriends = (ImageView) findViewById(R.id.weixin_friends);
        mWeixinFriends.setOnClickListener(this);
        mWeixinFriend = (ImageView) findViewById(R.id.weixin_friend);
        mWeixinFriend.setOnClickListener(this);
        mSinaWeibo = (ImageView) findViewById(R.id.sina_weibo);
        mSinaWeibo.setOnClickListener(this);
        mQQFriend = (ImageView) findViewById(R.id.qq_friend);
        mQQFriend.setOnClickListener(this);
        mQQZone = (ImageView) findViewById(R.id.qq_zone);
        mQQZone.setOnClickListener(this);
        // Must follow the lookups, because initTheme dereferences all five image fields.
        initTheme();
    }

    public void setWeiXinShowPopWindow(SharePopWindow sharePopWindow) {
        mSharePopWindow = sharePopWindow;
    }

}
