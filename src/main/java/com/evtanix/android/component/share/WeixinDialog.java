/*
 * Shows four share targets, two for WeChat and two for QQ, as image buttons and passes a tap to
 * SharePopWindow.shareTo as a mode number. onFinishInflate binds the buttons by id, registers this
 * view as their click listener and then applies theme colours and bitmaps. setWeiXinShowPopWindow
 * must run before the first tap.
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

public class WeixinDialog extends LinearLayout implements View.OnClickListener {
    public ImageView mWeixinFriends;
    public ImageView mWeixinFriend;
    public SharePopWindow mSharePopWindow;
    public ImageView mQQFriend;
    public ImageView mQQZone;

    public WeixinDialog(Context context) {
        super(context);
    }

    public WeixinDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the image fields are bound because it dereferences them; every id used here must
     * exist in the inflated layout, or findViewById returns null and the call throws.
     */
    private void initTheme() {
        ((TextView) findViewById(R.id.weixin_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.weixin_friends_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.qq_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.qq_zone_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        mWeixinFriends.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friends));
        mWeixinFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friend));
        mQQFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.share_qqfriend));
        mQQZone.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.share_qqzone));
    }

    @Override
    public void onClick(View v) {
        // Mode 2 is the default, so mWeixinFriends and any view not matched below map to 2;
        // mWeixinFriend gives 1, mQQFriend 4 and mQQZone 5.
        int mode = 2;
        if (v != mWeixinFriends) {
            if (v == mWeixinFriend) {
                mode = 1;
            } else if (v == mQQFriend) {
                mode = 4;
            } else if (v == mQQZone) {
                mode = 5;
            }
        }

        // Requires setWeiXinShowPopWindow to have been called first, as there is no null check
        // here.
        mSharePopWindow.shareTo(mode);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWeixinFriends = (ImageView) findViewById(R.id.weixin_friends);
        mWeixinFriends.setOnClickListener(this);
        mWeixinFriend = (ImageView) findViewById(R.id.weixin_friend);
        mWeixinFriend.setOnClickListener(this);
        mQQFriend = (ImageView) findViewById(R.id.qq_friend);
        mQQFriend.setOnClickListener(this);
        mQQZone = (ImageView) findViewById(R.id.qq_zone);
        mQQZone.setOnClickListener(this);
        // Theming comes last because initTheme reads the fields assigned above.
        initTheme();
    }

    public void setWeiXinShowPopWindow(SharePopWindow sharePopWindow) {
        mSharePopWindow = sharePopWindow;
    }
}
