/*
 * Builds a numeric keypad in code with the digits in a shuffled order, and reports each key press
 * as an integer code. The constructor runs init, which shuffles the digits 0 to 9 and creates the
 * hint bar, four rows of three keys, and a side column holding delete and confirm. It then nests
 * these under mRootLayout, tags every key, and walks the view tree to style each key and attach
 * its touch handler. A key's tag is the state that ties this together: styling, touch highlighting
 * and onClick all read it, so tags must be set before the tree walk. Presses reach the registered
 * KeyboardEventListener through onClick, with digits sent as ASCII codes and function keys as
 * negative codes.
 */
package com.android.jalvirex.framework.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.util.ResourceUtil;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.android.jalvirex.framework.view.RoundedCornerImageView;
import com.android.jalvirex.framework.view.RoundedCornerTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IOSDigitalRandomKeyboard extends IOSBaseKeyboard implements View.OnClickListener {

	public Context mContext;

	public RoundedCornerTextView mConfirm;

	public RoundedCornerImageView mDelete;

	public RoundedCornerTextView m0;

	public RoundedCornerTextView m1;

	public RoundedCornerTextView m2;

	public RoundedCornerTextView m3;

	public RoundedCornerTextView m4;

	public RoundedCornerTextView m5;

	public RoundedCornerTextView m6;

	public RoundedCornerTextView m7;

	public RoundedCornerTextView m8;

	public RoundedCornerTextView m9;

	public RoundedCornerTextView mDot;

	/**
	 * Margin in raw pixels, not dp, around each digit row. It is static, so a change affects every
	 * keyboard built afterwards, because layout reads it only during construction.
	 */
	public static int mLineLayoutPadding = 2;

	/**
	 * Left margin in raw pixels between neighbouring keys in a row; the first key of each row gets
	 * none.
	 */
	public int mKeyGap = 1;

	public LinearLayout mRootLayout;

	/**
	 * Receives every key code from onClick; it stays null until setOnKeyboardActionListener is
	 * called.
	 */
	public KeyboardEventListener mActionListener;

	public RoundedCornerImageView mFullKeyboard;

	public LinearLayout mFunLineLayout;

	public LinearLayout mNumLine1Layout;

	public LinearLayout mNumLine2Layout;

	public LinearLayout mNumLine3Layout;

	public LinearLayout mNumLine4Layout;

	public RelativeLayout mHintLayout;

	/**
	 * Tag codes indexed by digit: entry d is the ASCII code of the character d, so index 3 gives
	 * 51, which initKey turns back into the label "3".
	 */
	public int[] mASCIITagValue = {48,49,50,51,52,53,54,55,56,57};

	/**
	 * Permutation of 0 to 9 built by generateRandom; position i picks the digit shown on key mi.
	 */
	public List<Integer> randomList;

	public IOSDigitalRandomKeyboard(Context context) {
		mContext = context;
		init();
	}

	/**
	 * Stacks delete above confirm in a vertical column. Both share one params object with height 0
	 * and weight 1, so each takes half the column height.
	 */
	private void createFunLayout() {
		mFunLineLayout = new LinearLayout(mContext);
		LayoutParams mfunLinearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mFunLineLayout.setLayoutParams(mfunLinearLayoutParams);
		mFunLineLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mfunLinearLayoutLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mfunLinearLayoutLineParams.weight = 1;

		// 确定
		mConfirm = new RoundedCornerTextView(mContext);

		// 删除
		mDelete = new RoundedCornerImageView(mContext);

		mConfirm.setLayoutParams(mfunLinearLayoutLineParams);
		mDelete.setLayoutParams(mfunLinearLayoutLineParams);

		mFunLineLayout.addView(mDelete);
		mFunLineLayout.addView(mConfirm);
	}

	/**
	 * Builds the 30dp bar above the keys: a horizontal row holding an optional icon and the title,
	 * centred in a RelativeLayout.
	 */
	private void createHintLayout() {
		mHintLayout = new RelativeLayout(mContext);
		mHintLayout.setBackgroundColor(sIOSColorCMBBg);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dp2Px(30));
		mHintLayout.setLayoutParams(relativeLayoutParams);

		//插入横向线性布局插入图标和title
		LinearLayout hintLinearLayout = new LinearLayout(mContext);
		hintLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams hintTitleLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hintLinearLayout.setLayoutParams(hintTitleLinearLayoutParams);

		//插入keyboard icon
		String keyboardIconDrawableName = KeyboardManager.getConfig_iOSKeyboardIcon();
		// The icon is added only when the configured drawable name is non-empty; otherwise the
		// title stands alone and stays centred.
		if (!TextUtils.isEmpty(keyboardIconDrawableName)) {
			ImageView keyboardIconImageView = new ImageView(mContext);
			keyboardIconImageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", keyboardIconDrawableName));
			keyboardIconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams keyboardIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			hintLinearLayout.addView(keyboardIconImageView, keyboardIconLayoutParams);
		}
		//插入title_view
		TextView hintTitleTextView = new TextView(mContext);
		hintTitleTextView.setText(R.string.tk_ios_keyboard_title);
		hintTitleTextView.setTextColor(sIOSColorCMBFont);
		hintTitleTextView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams hintTitleTextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Gap between icon and title, converted from dp and truncated to whole pixels.
		hintTitleTextViewParams.leftMargin = (int) ScreenUtil.dpToPx(mContext, 8);
		hintLinearLayout.addView(hintTitleTextView, hintTitleTextViewParams);


		RelativeLayout.LayoutParams hintLinearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintLinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mHintLayout.addView(hintLinearLayout, hintLinearLayoutParams);
	}

	/**
	 * Row holding m1, m2 and m3. Each key has width 0 and weight 1, so the three split the row
	 * width equally.
	 */
	private void createLine1Layout() {
		mNumLine1Layout = new LinearLayout(mContext);
		LayoutParams mNumLine1LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mNumLine1Layout.setLayoutParams(mNumLine1LayoutParams);
		mNumLine1Layout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;

		m1 = new RoundedCornerTextView(mContext);

		m2 = new RoundedCornerTextView(mContext);

		m3 = new RoundedCornerTextView(mContext);

		m1.setLayoutParams(numberLayoutParams);

		// A fresh params object is created so that m1 does not get the left margin; m2 and m3
		// share this second object and both get the mKeyGap margin.
		numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;
		numberLayoutParams.leftMargin = mKeyGap;
		m2.setLayoutParams(numberLayoutParams);
		m3.setLayoutParams(numberLayoutParams);

		mNumLine1Layout.addView(m1);
		mNumLine1Layout.addView(m2);
		mNumLine1Layout.addView(m3);
	}

	private void createLine2Layout() {
		mNumLine2Layout = new LinearLayout(mContext);
		LayoutParams mNumLine2LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mNumLine2Layout.setLayoutParams(mNumLine2LayoutParams);
		mNumLine2Layout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;

		m4 = new RoundedCornerTextView(mContext);

		m5 = new RoundedCornerTextView(mContext);

		m6 = new RoundedCornerTextView(mContext);

		m4.setLayoutParams(numberLayoutParams);

		numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;
		numberLayoutParams.leftMargin = mKeyGap;
		m5.setLayoutParams(numberLayoutParams);
		m6.setLayoutParams(numberLayoutParams);

		mNumLine2Layout.addView(m4);
		mNumLine2Layout.addView(m5);
		mNumLine2Layout.addView(m6);
	}

	private void createLine3Layout() {
		mNumLine3Layout = new LinearLayout(mContext);
		LayoutParams mNumLine3LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mNumLine3Layout.setLayoutParams(mNumLine3LayoutParams);
		mNumLine3Layout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;

		m7 = new RoundedCornerTextView(mContext);

		m8 = new RoundedCornerTextView(mContext);

		m9 = new RoundedCornerTextView(mContext);

		m7.setLayoutParams(numberLayoutParams);

		numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;
		numberLayoutParams.leftMargin = mKeyGap;
		m8.setLayoutParams(numberLayoutParams);
		m9.setLayoutParams(numberLayoutParams);

		mNumLine3Layout.addView(m7);
		mNumLine3Layout.addView(m8);
		mNumLine3Layout.addView(m9);
	}

	/**
	 * Bottom row holds the dot key, m0 and the switch to the full keyboard, laid out like the
	 * digit rows, so only the dot key lacks a left margin.
	 */
	private void createLine4Layout() {
		mNumLine4Layout = new LinearLayout(mContext);
		LayoutParams mNumLine4LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mNumLine4Layout.setLayoutParams(mNumLine4LayoutParams);
		mNumLine4Layout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;

		mDot = new RoundedCornerTextView(mContext);
		m0 = new RoundedCornerTextView(mContext);
		mFullKeyboard = new RoundedCornerImageView(mContext);

		mDot.setLayoutParams(numberLayoutParams);

		numberLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		numberLayoutParams.weight = 1;
		numberLayoutParams.leftMargin = mKeyGap;
		m0.setLayoutParams(numberLayoutParams);
		mFullKeyboard.setLayoutParams(numberLayoutParams);

		mNumLine4Layout.addView(mDot);
		mNumLine4Layout.addView(m0);
		mNumLine4Layout.addView(mFullKeyboard);
	}

	/**
	 * Converts dp to pixels and truncates toward zero, so a converted value of 90.75 becomes 90.
	 */
	private int dp2Px(int dp){
		return (int) ScreenUtil.dpToPx(mContext, dp);
	}

	//生成不重复的随机数 并填充到显示的数据使用的数组中
	private void generateRandom(){
		// A new list is built on each call, so a second call would replace the order; init is the
		// only caller.
		randomList = new ArrayList<Integer>();
		Random random = new Random();
		// Draws digits 0 to 9 and keeps only unseen ones until all ten are present, which gives a
		// uniform random order. The loop ends once the last missing digit is drawn, which takes
		// about 29 draws on average.
		while (randomList.size() < 10){
			int digit = random.nextInt(10);
			if (!randomList.contains(digit)){
				randomList.add(digit);
			}
		}
	}

	/**
	 * 初始化IOS数字键盘
	 */
	private void init() {
		//生成键盘需要显示的随机数字values
		generateRandom();

		createHintLayout();

		createLine1Layout();

		createLine2Layout();

		createLine3Layout();

		createLine4Layout();

		createFunLayout();

		// layout must follow every create method because it nests the views they build, and it
		// sets mRootLayout, where the tree walk below starts.
		layout();

		// Tags must exist before the walk, because initKey and initImageKey read them and a
		// missing tag would fail on toString or unboxing.
		initDefaultTagValue();

		setListenersAndOthers(mRootLayout);
	}

	/**
	 * 默认显示的键盘key的value
	 */
	private void initDefaultTagValue() {
		// Key mi gets the ASCII code of digit randomList[i]. For example, if randomList starts
		// with 7, m0 gets tag 55 and is labelled and reported as 7.
		m0.setTag(mASCIITagValue[randomList.get(0)]);
		m1.setTag(mASCIITagValue[randomList.get(1)]);
		m2.setTag(mASCIITagValue[randomList.get(2)]);
		m3.setTag(mASCIITagValue[randomList.get(3)]);
		m4.setTag(mASCIITagValue[randomList.get(4)]);
		m5.setTag(mASCIITagValue[randomList.get(5)]);
		m6.setTag(mASCIITagValue[randomList.get(6)]);
		m7.setTag(mASCIITagValue[randomList.get(7)]);
		m8.setTag(mASCIITagValue[randomList.get(8)]);
		m9.setTag(mASCIITagValue[randomList.get(9)]);
		// Function keys use negative codes, so they never collide with the digit codes 48 to 57.
		// setKeyBackgroundAndFontColor treats any negative tag as a function key.
		mConfirm.setTag(-3);
		mDelete.setTag(-5);
		mDot.setTag(-26);
		mFullKeyboard.setTag(-19);
	}

	/**
	 * Styles the delete and full-keyboard image keys. A tag other than -5 or -19 gets the
	 * background and scale type but no image or touch handler.
	 */
	private void initImageKey(RoundedCornerImageView key) {
		int value = (Integer) key.getTag();
		key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
		key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		key.setLongClickable(true);
		if (-5 == value) {
			key.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
			// Pressing changes only the background colour, since the same image is set in both
			// states. ACTION_MOVE keeps the pressed colour, any other action restores the default,
			// and ACTION_UP also fires onClick. Returning true consumes every event, so presses
			// reach onClick only through this handler, while ACTION_CANCEL restores the colour
			// without firing.
			key.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
						key.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
					} else if (MotionEvent.ACTION_MOVE != event.getAction()) {
						key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
						key.setImageResource(ResourceUtil.getResourceID(mContext, "drawable",
								sIOSResNameDelete));
					}
					if (MotionEvent.ACTION_UP == event.getAction()) {
						onClick(v);
					}
					return true;
				}
			});
		} else if (-19 == value) {
			key.setImageResource(ResourceUtil.getResourceID(mContext, "drawable",
					sIOSResNameShiftFullKeyboard));
			// Same press handling as the delete key, using the full-keyboard image.
			key.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
						key.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFullKeyboard));
					} else if (MotionEvent.ACTION_MOVE != event.getAction()) {
						key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
						key.setImageResource(ResourceUtil.getResourceID(mContext, "drawable",
								sIOSResNameShiftFullKeyboard));
					}
					if (MotionEvent.ACTION_UP == event.getAction()) {
						onClick(v);
					}
					return true;
				}
			});
		}
	}

	/**
	 * 自定义键盘按键
	 */
	private void initKey(View view) {
		// The cast assumes a RoundedCornerTextView, which setListenersAndOthers guarantees by
		// checking the type first.
		RoundedCornerTextView key = (RoundedCornerTextView) view;
		key.setGravity(Gravity.CENTER);
		key.setTextSize(20);
		key.setTextColor(sIOSColorDefaultFont);
		setKeyBackgroundAndFontColor(key, false);

		// The tag is read through toString, so a null tag fails here; this is why tags are set
		// before the tree walk.
		int value = Integer.valueOf(key.getTag().toString());
		key.setLongClickable(true);
		// setOnTouchListener replaces any earlier listener, so when setTheme runs this again,
		// handlers do not pile up.
		key.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setKeyBackgroundAndFontColor((RoundedCornerTextView) v, true);
				} else if (MotionEvent.ACTION_MOVE != event.getAction()) {
					setKeyBackgroundAndFontColor((RoundedCornerTextView) v, false);
				}
				if (MotionEvent.ACTION_UP == event.getAction()) {
					onClick(v);
				}
				return true;
			}
		});
		// Digit tags 48 to 57 become their characters. Confirm (-3) and dot (-26) get fixed
		// labels, and any other negative tag gets no text.
		if (value > 0) {
			char text = (char) value;
			key.setText(String.valueOf(text));
		} else if (-3 == value) {
			key.setTextColor(0xffffffff);
			key.setTextSize(14);
			key.setText("确认");
		} else if (-26 == value) {
			key.setText(".");
		}
	}

	/**
	 * 布局
	 */
	private void layout() {
		// Root height is KEYBOARD_HEIGHT converted from dp. The hint bar takes its 30dp and the
		// key area below fills the rest.
		mRootLayout = new LinearLayout(mContext);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLayout.setBackgroundColor(sIOSColorKeyboardBg);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) ScreenUtil.dpToPx(mContext, KeyboardManager.KEYBOARD_HEIGHT));
		mRootLayout.setLayoutParams(layoutParams);

		LinearLayout mNumLineLayout = new LinearLayout(mContext);
		LayoutParams mNumLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mNumLineLayout.setLayoutParams(mNumLineLayoutParams);
		mNumLineLayout.setOrientation(LinearLayout.VERTICAL);

		// The four rows have height 0 and weight 1, so they share the height equally. Row 1 has
		// only a bottom margin and row 4 only a top margin, so with the default of 2 every gap
		// between rows is 4 pixels and the outer edges have none.
		LinearLayout.LayoutParams numLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		numLineLayoutParams.weight = 1;
		numLineLayoutParams.bottomMargin = mLineLayoutPadding;
		mNumLineLayout.addView(mNumLine1Layout, numLineLayoutParams);

		numLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		numLineLayoutParams.weight = 1;
		numLineLayoutParams.bottomMargin = mLineLayoutPadding;
		numLineLayoutParams.topMargin = mLineLayoutPadding;
		mNumLineLayout.addView(mNumLine2Layout, numLineLayoutParams);

		// Row 3 reuses row 2's params, so it also takes both margins.
		mNumLineLayout.addView(mNumLine3Layout, numLineLayoutParams);

		numLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		numLineLayoutParams.weight = 1;
		numLineLayoutParams.topMargin = mLineLayoutPadding;
		mNumLineLayout.addView(mNumLine4Layout, numLineLayoutParams);

		//将线性布局添加到LinearLayout中
		LinearLayout mNumFunLayout = new LinearLayout(mContext);
		LayoutParams mNumFunLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mNumFunLayout.setLayoutParams(mNumFunLayoutParams);
		mNumFunLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Top padding separates the keys from the hint bar.
		mNumFunLayout.setPadding(0, mLineLayoutPadding, 0, 0);

		// Weights 10 and 3 give the digit grid 10/13 of the width and the function column 3/13; on
		// a 1300 pixel width that is 1000 and 300.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		linearLayoutParams.weight = 10;

		mNumFunLayout.addView(mNumLineLayout, linearLayoutParams);

		linearLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		linearLayoutParams.weight = 3;
		mNumFunLayout.addView(mFunLineLayout, linearLayoutParams);

		mRootLayout.addView(mHintLayout);
		mRootLayout.addView(mNumFunLayout);
	}

	/**
	 * 设置键盘按键背景色和字体颜色
	 * 
	 * @param isSelected 是否处于选中状态
	 */
	private void setKeyBackgroundAndFontColor(RoundedCornerTextView key, boolean isSelected) {
		// Assumes an Integer tag. Confirm keeps its fixed blue background in both states and
		// changes only its foreground value, whose top byte is 0x7f when pressed and 0 when
		// released. Other keys switch to the selected colours when pressed. When released,
		// negative tags such as dot use the function-key background, and digits use the normal key
		// background.
		int keyValue = (Integer) key.getTag();
		if (isSelected) {
			if (-3 == keyValue) {
				key.setRoundedCornerBgColor(0xff4a90e2);
				key.setRoundedCornerFgColor(0x7f4a90e2);
			} else {
				key.setRoundedCornerBgColor(sIOSColorSelectedKeyBg);
				key.setTextColor(sIOSColorSelectedFont);
			}
		} else {
			if (keyValue < 0) {
				if (-3 == keyValue) {
					key.setRoundedCornerBgColor(0xff4a90e2);
					key.setRoundedCornerFgColor(0x4a90e2);
				} else {
					key.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
					key.setTextColor(sIOSColorDefaultFont);
				}
			} else {
				key.setRoundedCornerBgColor(sIOSColorDefaultKeyBg);
				key.setTextColor(sIOSColorDefaultFont);
			}

		}
	}

	/**
	 * Depth-first walk over the tree. Nested layouts recurse, RoundedCornerTextView keys go to
	 * initKey and RoundedCornerImageView keys go to initImageKey, and views of any other type,
	 * such as the hint title and icon, are skipped.
	 */
	private void setListenersAndOthers(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ViewGroup) {
				setListenersAndOthers((ViewGroup) view);
			} else {
				if (view instanceof RoundedCornerTextView) {
					initKey(view);
				} else if (view instanceof RoundedCornerImageView) {
					initImageKey((RoundedCornerImageView) view);
				}
			}
		}
	}

	/**
	 * 获取键盘视图
	 */
	public View getView() {
		// Returns the root built during construction; it is not null once the constructor has
		// returned.
		return mRootLayout;
	}

	/**
	 * 隐藏键盘
	 */
	public void hide() {
		// GONE hides the keyboard and also removes it from layout; show makes it visible again.
		mRootLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored. Otherwise the tag is forwarded unchanged, so a digit
		// press sends 48 to 57 and a function key sends -3, -5, -19 or -26.
		if (v.getTag() == null) {
			return;
		}
		int value = (Integer) v.getTag();

		// If no listener is registered, presses are dropped without notice.
		if (null != mActionListener) {
			mActionListener.onKeyEvent(value);
		}
	}

	/**
	 * 设置监听按键单击事件监听器
	 */
	public void setOnKeyboardActionListener(KeyboardEventListener onKeyboardActionListener) {
		mActionListener = onKeyboardActionListener;
	}

	@Override
	public void setTheme(short theme) {
		// After the base class handles the theme, the tree walk reapplies colours, labels and
		// touch handlers to every key from the current colour fields.
		super.setTheme(theme);
		setListenersAndOthers(mRootLayout);
	}

	/**
	 * 显示键盘
	 */
	public void show() {
		// Makes the root visible again after hide.
		mRootLayout.setVisibility(View.VISIBLE);
	}

}
