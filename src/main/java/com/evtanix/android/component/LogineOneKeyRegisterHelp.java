/*
 * Help page shown during one-key registration. After inflation it binds its back image and title
 * text to the hosting LoginOneKeyActivity, then applies theme colors and drawables to the title
 * bar and the question-and-answer text views. The back image steps back through the activity and
 * the title text closes it; both do nothing when the view has another kind of host.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.R;

/**
 * 一键注册过程中用户遇到问题时的帮助界面
 * 
 */
public class LogineOneKeyRegisterHelp extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Null unless the context is a LoginOneKeyActivity; onClick checks this before delegating.
	 */
	public LoginOneKeyActivity activity;

	public ImageView mBackImg;
	public TextView mJumpTextView;

	public LogineOneKeyRegisterHelp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogineOneKeyRegisterHelp(Context context) {
		super(context);
	}

	/**
	 * init must run before initTheme, because initTheme colors mJumpTextView and mBackImg, which
	 * init looks up.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		initTheme();
	}

	/**
	 * 初始化
	 */
	private void init() {
		if (getContext() instanceof LoginOneKeyActivity) {
			activity = (LoginOneKeyActivity) getContext();
		}

		mBackImg = (ImageView) findViewById(R.id.backimg);
		mBackImg.setOnClickListener(this);
		mJumpTextView = (TextView) findViewById(R.id.titlebar_leftview_text);
		mJumpTextView.setOnClickListener(this);

	}

	private void initTheme() {
		// Colors are applied in code over the layout: each of the seven question titles and
		// answers gets the dark text color, and the title bar gets its normal background.
		setBackgroundColor(getResources().getColor(R.color.global_bg));
		findViewById(R.id.page_title).setBackgroundResource(
				R.drawable.titlebar_normal_bg_img);

		mJumpTextView.setTextColor(getResources().getColor(
				R.color.titlebar_title_color));
		mBackImg.setImageResource(R.drawable.titlebar_back_normal_img);

		((TextView) findViewById(R.id.ask_one_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_one_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_two_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_two_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_three_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_three_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_four_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_four_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_five_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_five_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_six_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_six_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_seven_title)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.ask_seven_ans)).setTextColor(getResources()
				.getColor(R.color.text_dark_color));
		((TextView) findViewById(R.id.login_tittle)).setTextColor(getResources()
				.getColor(R.color.titlebar_title_color));
		((ImageView) findViewById(R.id.title_bar_fenlineright_iv)).setBackgroundResource(R.drawable.title_bar_fenline);
	}

	@Override
	public void onClick(View v) {
		// Without a host activity there is nothing to navigate, so clicks are ignored.
		if (null == activity) {
			return;
		}
		if (v == mBackImg) {
			activity.back();
		} else if (v == mJumpTextView) {
			// 关闭该页面
			activity.close();
		}
	}
}
