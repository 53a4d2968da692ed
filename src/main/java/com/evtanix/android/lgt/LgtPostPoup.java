/*
 * Builds a bottom-anchored popup for writing a post. It has a header with a title, a close control
 * and a send control above a text field, and is inflated from a layout and colored from theme
 * resources. The send control starts disabled, and a text watcher enables it and switches its
 * color only while the text is longer than mFontNumLimit characters. The close control, the
 * outside area and the back key from the text field all take the same exit: hide the soft
 * keyboard, then dismiss. Callers open it with show(View), read the text with getContentText and
 * reset it with afterSendSuccess or afterSended.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class LgtPostPoup extends PopupWindow implements OnClickListener {

	public TextView mSendBtn;
	public TextView mClostBtn;
	public LgtEditText mPostContent;
	/**
	 * Both colors stay -1 until the constructor loads them from the theme, and initTheme loads
	 * them again.
	 */
	public int mSendNoTextColor = -1;
	public int mSendHasTextColor = -1;
	/**
	 * Refers to this popup; set by the constructors and used by the back key and close clicks to
	 * dismiss.
	 */
	public LgtPostPoup mPostPoup;
	public View mTitleLayoutView;
	public String mTitle = null;
	public TextView mTitleText;
	public View mDividerTop;
	public View mDividerBottom;
	/**
	 * Send is enabled only when the length is strictly greater than this value; with 4, "abcd"
	 * leaves it disabled and "abcde" enables it.
	 */
	public int mFontNumLimit = 4;

	public LgtPostPoup(Context context) {
		// Defaults to full width, with the height wrapping the content.
		this(context, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public LgtPostPoup(Context context, int width, int height) {
		super(context);
		this.mPostPoup = this;
		mSendNoTextColor = ThemeManager.getColor(context,
				R.color.lgt_send_notext_color);
		mSendHasTextColor = ThemeManager.getColor(context,
				R.color.lgt_send_text_color);
		mTitle = context.getResources().getString(R.string.lgt_send_new_post);
		LayoutInflater inflater = LayoutInflater.from(context);
		View poupView = inflater.inflate(R.layout.poupwin_lgt_post, null);
		mTitleLayoutView = poupView.findViewById(R.id.post_content_header);
		mDividerTop = poupView.findViewById(R.id.lgt_post_poup_divider1);
		mDividerBottom = poupView.findViewById(R.id.lgt_post_poup_divider2);
		mTitleText = (TextView) poupView.findViewById(R.id.post_header_title);
		mTitleText.setText(mTitle);
		mClostBtn = (TextView) poupView.findViewById(R.id.post_header_close);
		mClostBtn.setOnClickListener(this);
		mSendBtn = (TextView) poupView.findViewById(R.id.post_header_send);
		// The watcher only reacts to later text changes, so the initial disabled state has to be
		// set here.
		mSendBtn.setEnabled(false);
		mPostContent = (LgtEditText) poupView.findViewById(R.id.post_content_send);
		View outSide = poupView.findViewById(R.id.outside);
		outSide.setOnClickListener(this);
		// Resizing the window when the keyboard appears keeps the text field and header above the
		// keyboard.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(width);
		this.setHeight(height);
		this.setContentView(poupView);
		// initTheme dereferences every looked-up view and getContentView() without null checks, so
		// it must run after the lookups and after setContentView.
		initTheme();
		this.setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// The drawable wraps no bitmap, so it draws nothing, but PopupWindow needs a non-null
		// background for outside touches to be handled.
		setBackgroundDrawable(new BitmapDrawable(HexinApplication.getHxApplication().getResources(), (Bitmap) null));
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
				// The length is read from the field rather than from s; text set through
				// setContentText also passes through here, so prefilled text can enable send.
				if (mPostContent.getText().length() > mFontNumLimit) {
					mSendBtn.setTextColor(mSendHasTextColor);
					mSendBtn.setEnabled(true);
				} else {
					mSendBtn.setTextColor(mSendNoTextColor);
					mSendBtn.setEnabled(false);
				}
			}
		});
		mPostContent.setOnBackKeyListener(new LgtEditText.OnBackKeyListener() {
			@Override
			public void onBack() {
				if (mPostPoup != null && mPostPoup.isShowing()) {
					if (mPostContent != null) {
						// The keyboard is hidden while the field is still attached, so its window
						// token is still valid when passed to the input method manager.
						showOrHideSystemInput(false, mPostContent);
					}
					mPostPoup.dismiss();
				}
			}
		});
	}

	/**
	 * 控制弹出和隐藏系统键盘
	 * 
	 * @param isShow
	 */
	private void showOrHideSystemInput(boolean isShow, View edit) {
		if (edit != null) {
			InputMethodManager imm = (InputMethodManager) edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (isShow) {
				// When showing, the keyboard is toggled first and then explicitly requested for
				// this view.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				imm.showSoftInput(edit, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				imm.hideSoftInputFromWindow(edit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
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

	public void setContentText(String str) {
		if (mPostContent != null) {
			mPostContent.setText(str);
			// Puts the cursor after the last character; for "abc" the selection becomes 3.
			int len = str.length();
			mPostContent.setSelection(len);
		}
	}

	public void setPopupTitle(String title) {
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}

	public void afterSendSuccess() {
		if (mPostContent != null) {
			// Clearing the text fires the watcher, which turns send back to disabled with the
			// no-text color.
			mPostContent.setText("");
		}
	}

	public void afterSended() {
		if (mPostContent != null) {
			showOrHideSystemInput(false, mPostContent);
		}
	}

	public void show(View parent) {
		try {
			// The popup is anchored to the bottom center of the parent's window with no offset.
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if (mPostContent != null) {
				// The edit background is applied again on every show, on top of the value set by
				// initTheme.
				mPostContent.setBackgroundColor(ThemeManager
						.getColor(HexinApplication.getHxApplication(),
								R.color.lgt_post_poup_edit_bg_color));
				showOrHideSystemInput(true, mPostContent);
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (mPostPoup != null && mPostPoup.isShowing()) {
			// No null check is needed here because showOrHideSystemInput ignores a null view.
			showOrHideSystemInput(false, mPostContent);
			this.mPostPoup.dismiss();
		}
	}

	public TextView getSendBtn() {
		return mSendBtn;
	}

	/**
	 * Colors come from the application context rather than the constructor's context; send is
	 * reset to the no-text color until the next text change.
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
		mPostContent.setBackgroundColor(ThemeManager.getColor(app,
				R.color.lgt_post_poup_edit_bg_color));
		mPostContent.setHintTextColor(Color.GRAY);
		getContentView().setBackgroundColor(ThemeManager.getColor(app,R.color.lgt_post_poup_bg_color));
		mTitleText.setTextColor(ThemeManager.getColor(app, R.color.lgt_post_poup_title_text_color));
		mTitleLayoutView.setBackgroundColor(ThemeManager.getColor(app,
				R.color.lgt_bottom_bg_color));
		mClostBtn.setTextColor(ThemeManager.getColor(app,
				R.color.lgt_post_close_color));
		mDividerBottom.setBackgroundColor(ThemeManager.getColor(app,
				R.color.lgt_post_poup_divider_color));
		mDividerTop.setBackgroundColor(ThemeManager.getColor(app,
				R.color.lgt_post_poup_divider_color));
	}
}
