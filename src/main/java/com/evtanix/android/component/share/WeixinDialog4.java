/*
 * Shows two WeChat share buttons and passes mode 2 for mWeixinFriends or 1 for mWeixinFriend to
 * SharePopWindow.shareTo. onFinishInflate binds both buttons by id, listens for their taps and
 * then themes them.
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

public class WeixinDialog4 extends LinearLayout implements View.OnClickListener {
    public ImageView mWeixinFriends;
    public ImageView mWeixinFriend;
    public SharePopWindow mSharePopWindow;
	public WeixinDialog4(Context context) {
		super(context);
	}
	
	public WeixinDialog4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initTheme() {
		((TextView)findViewById(R.id.weixin_friend_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		((TextView)findViewById(R.id.weixin_friends_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		
		mWeixinFriends.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friends));
		mWeixinFriend.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weixin_friend));
	 
	}

	@Override
	public void onClick(View v) {
		// Any view other than mWeixinFriend, mWeixinFriends included, keeps mode 2.
		int mode = 2;
		if(v == mWeixinFriends) {
		} else if(v == mWeixinFriend) {
			mode = 1;
		}
		
		// There is no null check, so setWeiXinShowPopWindow must run before the first tap.
		mSharePopWindow.shareTo(mode);
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mWeixinFriends = (ImageView)findViewById(R.id.weixin_friends);
		mWeixinFriends.setOnClickListener(this);
		mWeixinFriend = (ImageView)findViewById(R.id.weixin_friend);
		mWeixinFriend.setOnClickListener(this);
		// Theming needs both fields set, so it runs last.
		initTheme();
	}
	
    public void setWeiXinShowPopWindow(SharePopWindow sharePopWindow){
        mSharePopWindow = sharePopWindow;
    }

}
