/*
 * Shows four share targets as image buttons: two for WeChat, one for Sina Weibo and one for QQ
 * friends, with no QQ Zone. A tap becomes a mode number passed to SharePopWindow.shareTo.
 * onFinishInflate binds each button by id, registers this view as their listener and then themes
 * them. setWeiXinShowPopWindow can be called at any time, since taps before it are ignored.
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

public class WeixinDialog3 extends LinearLayout implements View.OnClickListener {
    public ImageView mWeixinFriends;
    public ImageView mWeixinFriend;
    public ImageView mQQFriend;
    public ImageView mSinaWeibo;
    public SharePopWindow mSharePopWindow;
    public WeixinDialog3(Context context) {
        super(context);
    }
    
    public WeixinDialog3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Dereferences the four image fields, so it must run after they are bound; each label id must
     * exist in the layout.
     */
    private void initTheme() {
        ((TextView)findViewById(R.id.weixin_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView)findViewById(R.id.weixin_friends_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView)findViewById(R.id.sina_weibo_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView)findViewById(R.id.qq_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        
        mWeixinFriends.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friends));
        mWeixinFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friend));
        mSinaWeibo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.sina_share));
        mQQFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.share_qqfriend));
     
    }

    @Override
    public void onClick(View v) {
        // The empty first branch leaves mWeixinFriends at the default 2. mWeixinFriend gives 1,
        // mSinaWeibo 3 and mQQFriend 4, so mode 5 is never produced here.
        int mode = 2;
        if(v == mWeixinFriends) {
        } else if(v == mWeixinFriend) {
            mode = 1;
        } else if(v == mSinaWeibo) {
            mode = 3;
        } else if(v == mQQFriend) {
            mode = 4;
        }
        
        // Taps that arrive before setWeiXinShowPopWindow are dropped without error.
        if(mSharePopWindow != null) {
            mSharePopWindow.shareTo(mode);
        }
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWeixinFriends = (ImageView)findViewById(R.id.weixin_friends);
        mWeixinFriends.setOnClickListener(this);
        mWeixinFriend = (ImageView)findViewById(R.id.weixin_friend);
        mWeixinFriend.setOnClickListener(this);
        mSinaWeibo = (ImageView)findViewById(R.id.sina_weibo);
        mSinaWeibo.setOnClickListener(this);
        mQQFriend = (ImageView)findViewById(R.id.qq_friend);
        mQQFriend.setOnClickListener(this);
        // Theming comes last because initTheme reads the image fields assigned above.
        initTheme();
    }
    
    public void setWeiXinShowPopWindow(SharePopWindow sharePopWindow){
        mSharePopWindow = sharePopWindow;
    }

}
