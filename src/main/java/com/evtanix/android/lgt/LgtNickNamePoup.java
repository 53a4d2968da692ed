/*
 * A bottom-anchored popup for entering a nickname. The constructor inflates its layout, wires the
 * close button and the outside area to onClick, and watches the edit text. The send button is
 * enabled and recoloured only while the text is non-empty and InputHelper.isContentValid returns
 * true. Callers get the send button through getSendBtn, open the popup with show, then use
 * getContentText, afterSendSuccess and afterSended around their own send step. Closing goes
 * through mNickNamePoup, which only the one-argument constructor sets. A popup built with explicit
 * width and height therefore does not dismiss itself from the close button, the outside area or
 * the back key.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.InputHelper;

public class LgtNickNamePoup extends PopupWindow implements OnClickListener {
	public LgtNickNamePoup mNickNamePoup;
	public TextView mSendBtn;
	public TextView mClostBtn;
	/**
	 * Holds -1 until the constructor reads the theme colours; initTheme reads them again and
	 * overwrites them.
	 */
	public int mSendNoTextColor = -1;
	public int mSendHasTextColor = -1;
	public LgtEditText mPostContent;
	public View mTitleLayoutView;
	public View mDividerBottom;
	public View mDividerTop;
	public TextView mTitleText;
	public View mContentView;

	public LgtNickNamePoup(Context context) {
		// Full width, and height wrapping the content.
		this(context, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.mNickNamePoup = LgtNickNamePoup.this;
	}

	public LgtNickNamePoup(Context context, int width, int height) {
		super(context);
		mSendNoTextColor = ThemeManager.getColor(context,
				R.color.lgt_send_notext_color);
		mSendHasTextColor = ThemeManager.getColor(context,
				R.color.lgt_send_text_color);
		LayoutInflater inflater = LayoutInflater.from(context);
		View poupView = inflater.inflate(R.layout.poupwin_lgt_nickname, null);
		mClostBtn = (TextView) poupView.findViewById(R.id.nick_header_close);
		mClostBtn.setOnClickListener(this);
		mSendBtn = (TextView) poupView.findViewById(R.id.nick_header_send);
		// Send starts disabled and is only enabled by the text watcher below.
		mSendBtn.setEnabled(false);
		mPostContent = (LgtEditText) poupView
				.findViewById(R.id.nick_content_send);
		mTitleLayoutView = poupView.findViewById(R.id.nick_content_header);
		mDividerTop = poupView
				.findViewById(R.id.lgt_nickname_poup_divider1);
		mDividerBottom = poupView
				.findViewById(R.id.lgt_nickname_poup_divider2);
		mTitleText = (TextView)poupView.findViewById(R.id.nick_header_title);
		mContentView = poupView.findViewById(R.id.nick_content_layout);
		// Taps on the area around the content go to onClick, which closes the popup the same way
		// the close button does.
		View outSide = poupView.findViewById(R.id.nick_outside);
		outSide.setOnClickListener(this);
		// Resizing keeps the bottom-anchored popup above the soft keyboard instead of under it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(width);
		this.setHeight(height);
		// The content view must be set before initTheme, because initTheme colours
		// getContentView().
		this.setContentView(poupView);
		initTheme();
		// Focusable so the edit text inside can take keyboard input.
		this.setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// PopupWindow relies on a background drawable to react to outside touches; an empty
		// BitmapDrawable gives it one that draws nothing.
		setBackgroundDrawable(new BitmapDrawable(HexinApplication.getHxApplication()
				.getResources(), (Bitmap) null));
		setAnimationStyle(R.style.PopupAnimationSlide);
		mPostContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if (mSendBtn == null || mPostContent == null) {
					return;
				}
				// Empty text disables send without calling isContentValid. Otherwise its result
				// decides: true enables send with the highlight colour and moves the cursor to the
				// end of the text.
				if (mPostContent.getText().length() > 0) {
					boolean isEmpty = InputHelper.isContentValid(mPostContent.getText().toString());
					if (isEmpty) {
						mSendBtn.setTextColor(mSendHasTextColor);
						mSendBtn.setEnabled(true);
						mPostContent.setSelection(mPostContent.getText().length());
					} else {
						mSendBtn.setTextColor(mSendNoTextColor);
						mSendBtn.setEnabled(false);
					}
				} else {
					mSendBtn.setTextColor(mSendNoTextColor);
					mSendBtn.setEnabled(false);
				}
			}
		});
		mPostContent.setOnBackKeyListener(new LgtEditText.OnBackKeyListener() {
			@Override
			public void onBack() {
				if (mNickNamePoup != null && mNickNamePoup.isShowing()) {
					if (mPostContent != null) {
						InputHelper.showOrHideSoftInput(false, mPostContent);
					}
					mNickNamePoup.dismiss();
				}
			}
		});
	}

	public void setContentHintText(String str) {
		if (mPostContent != null) {
			mPostContent.setHint(str);
		}
	}

	public String getContentText() {
		if (mPostContent != null) {
			return mPostContent.getText().toString();
		}
		return null;
	}

	/**
	 * str must not be null, since its length is read to place the cursor after the new text.
	 * setText also runs the text watcher, so the send button follows the new content.
	 */
	public void setContentText(String str) {
		if (mPostContent != null) {
			mPostContent.setText(str);
			int len = str.length();
			mPostContent.setSelection(len);
		}
	}

	/**
	 * Clearing the text runs the watcher, which disables send again.
	 */
	public void afterSendSuccess() {
		if (mPostContent != null) {
			mPostContent.setText("");
		}
	}

	/**
	 * Only asks InputHelper to hide the keyboard; the popup stays open and the text is kept.
	 */
	public void afterSended() {
		if (mPostContent != null) {
			InputHelper.showOrHideSoftInput(false, mPostContent);
		}
	}

	public void show(View parent) {
		try {
			// If the parent's window token is not valid, showAtLocation throws BadTokenException.
			// The catch only logs it, and the background and keyboard steps are skipped.
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if (mPostContent != null) {
				// The themed edit background is reapplied on every show, so a theme change since
				// construction is picked up.
				mPostContent.setBackgroundResource(ThemeManager
						.getDrawableRes(HexinApplication.getHxApplication(),
								R.drawable.stock_warning_edit_bg));
				InputHelper.showOrHideSoftInput(true, mPostContent);
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (mNickNamePoup != null && mNickNamePoup.isShowing()) {
			InputHelper.showOrHideSoftInput(false, mPostContent);
			this.mNickNamePoup.dismiss();
		}
	}

	public TextView getSendBtn() {
		return mSendBtn;
	}

	/**
	 * Can be rerun after a theme change. It resets the send text to the disabled colour even when
	 * text is present, without touching the enabled state.
	 */
	public void initTheme() {
		HexinApplication app = HexinApplication.getHxApplication();
		mSendNoTextColor = ThemeManager.getColor(app,
				R.color.lgt_send_notext_color);
		mSendHasTextColor = ThemeManager.getColor(app,
				R.color.lgt_send_text_color);
		mSendBtn.setTextColor(mSendNoTextColor);
		mPostContent.setTextColor(ThemeManager.getColor(app,
				R.color.lgt_post_send_content_color));
		mPostContent.setBackgroundResource(ThemeManager.getDrawableRes(app, R.drawable.stock_warning_edit_bg));
		getContentView().setBackgroundColor(ThemeManager.getColor(app,R.color.lgt_post_poup_bg_color));
		mContentView.setBackgroundResource(ThemeManager.getDrawableRes(app, R.drawable.bg_kline_title));
		mTitleText.setTextColor(ThemeManager.getColor(app, R.color.lgt_post_poup_title_text_color));

		mTitleLayoutView.setBackgroundColor(ThemeManager.getColor(app,
				R.color.lgt_bottom_bg_color));
		mClostBtn.setTextColor(ThemeManager.getColor(app,
				R.color.lgt_post_close_color));
		mDividerBottom.setBackgroundColor(ThemeManager.getColor(app, R.color.lgt_post_poup_divider_color));
		mDividerTop.setBackgroundColor(ThemeManager.getColor(app, R.color.lgt_post_poup_divider_color));
	}
}
