/*
 * Builds, entirely in code, a four-row keyboard of digits, punctuation and function keys under a
 * title bar, and passes each key release to a registered listener as an integer code. Each key's
 * tag is its code. Character keys carry the values from mASCII1TagValue, which also become their
 * one-character labels; function keys carry space's 32, the library delete code or negative
 * values. The constructor's order matters: it builds the rows, assembles the root, fills the code
 * list, tags the keys, and then walks the view tree to style and wire them, because styling reads
 * the tags. Touch listeners repaint a key on press and release and call onClick on release, which
 * forwards the tag; setTheme repeats the tree walk to repaint.
 */
package com.android.jalvirex.framework.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.util.ResourceUtil;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.android.jalvirex.framework.view.RoundedCornerImageView;
import com.android.jalvirex.framework.view.RoundedCornerTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Colors and icon names come from the inherited sIOSColor and sIOSResName fields. The class is its
 * own click handler, but the keys here reach onClick through their touch listeners, not through
 * click listeners.
 */
public class IOSSignDigitalKeyboard extends IOSBaseKeyboard implements View.OnClickListener {
	/**
	 * 行间空隙
	 */
	public static final int LENGTH_LINE_SPACING = 8;
	/**
	 * 间隔
	 */
	public static final int LENGTH_KEY_MARGIN = 2;
	/**
	 * Every view, dimension conversion and resource lookup uses this context, so the constructor
	 * must set it before anything else.
	 */
	public Context mContext;
	/**
	 * Vertical root holding the hint bar and the four rows; getView returns it, show, hide and
	 * setTheme act on it, and it is null until layout() runs.
	 */
	public LinearLayout mRootLayout;
	/**
	 * 第1行
	 */
	public LinearLayout mLine1Layout;
	/**
	 * 第2行
	 */
	public LinearLayout mLine2Layout;
	/**
	 * 第3行
	 */
	public LinearLayout mLine3Layout;
	/**
	 * 第4行
	 */
	public LinearLayout mLine4Layout;
	/**
	 * 每个按键的默认宽度
	 */
	public int mKeyWidth;
	/**
	 * 顶部提示栏
	 */
	public RelativeLayout mHintLayout;
	/**
	 * 第1行
	 */  

	public RoundedCornerTextView // 0-9  
        m1, m2, m3, m4, m5, 
        m6, m7, m8, m9, m0;
	/**
	 * 第2-3行
	 */
	public RoundedCornerTextView mHyphen, mSlash, mColon, mSemicolon, mLRoundBrackets, mRRoundBrackets, mDollar, mAmpersand,mAt ,mDoubleQuotes,  mDot, mComma, mQuestion, mExclamation, mSingleQuote, mShift;
	/**
	 * 图片按键
	 */
	public RoundedCornerImageView mDelete,mDigital;
	/**
	 * 第4行
	 */
	public RoundedCornerTextView mABC, mConfirm, mSpace;
	/**
	 * 两侧边距
	 */
	public int mLeftRightMargin;
	/**
	 * 行间间隔
	 */
	public int mLineSpacing;
	
	/**
	 * Receiver for key codes; while it is null, onClick drops every event.
	 */
	public KeyboardEventListener mActionListener;

	/**
	 * Twenty-five codes in on-screen order, as initTagValue maps them: indexes 0-9 are row 1,
	 * 10-19 are row 2, and 20-24 are the five middle keys of row 3. Changing an entry changes both
	 * that key's tag and its label.
	 */
	public int[] mASCII1TagValue = new int[] {
			0x31, 0x32, 0x33, 0x34, 0x35,
			0x36, 0x37, 0x38, 0x39, 0x30,
			0x2d, 0x2f, 0x3a, 0x3b, 0x28, 0x29, 0x24, 0x26, 0x40,
			0x22,
			0x2e, 0x2c, 0x3f, 0x21, 0x27 };
	/**
	 * 各字符按键的值
	 */
	public List<Integer> mASCII1TagValueList = new ArrayList<Integer>();


	/**
	 * 构造函数，初始化值
	 */
	public IOSSignDigitalKeyboard(Context context) {
		this.mContext = context;
		// This margin is applied on both sides of most keys, so neighbouring keys end up two
		// margins apart.
		this.mLeftRightMargin = dp2Px(LENGTH_KEY_MARGIN);
		this.mLineSpacing = dp2Px(LENGTH_LINE_SPACING);
		// Ten keys per row, each with a 2dp margin on both sides, means 20 margins are subtracted
		// before dividing by ten. For example, a 1080px screen at density 3 gives (1080 - 20*6) /
		// 10 = 96px. Only the fixed-width keys of rows 3 and 4 use this value; rows 1 and 2 size
		// their keys by weight.
		this.mKeyWidth = (int) ((ScreenUtil.getScreenWidth(this.mContext) - 20 * ScreenUtil.dpToPx(
				this.mContext, 2)) / 10);

		// The rows must exist before layout() adds them to the root, and layout() must run before
		// setListenersAndOthers walks mRootLayout.
		this.createLine0Layout();
		this.createLine1Layout();
		this.createLine2Layout();
		this.createLine3Layout();
		this.createLine4Layout();
		this.layout();

		// Fills the list that initTagValue reads by index; if it were still empty there, the first
		// get would throw.
		for (int i = 0; i < mASCII1TagValue.length; i++) {
			mASCII1TagValueList.add(mASCII1TagValue[i]);
		}
		// Tags must be set before the tree walk below, because initKey and initImageKey read each
		// key's tag and initKey fails on a null tag.
		this.initTagValue();
		this.setListenersAndOthers(mRootLayout);
	}

	/**
	 * 创建顶部提示栏layout
	 */
	private void createLine0Layout() {
		// 创建主体Layout
		mHintLayout = new RelativeLayout(mContext);
		mHintLayout.setBackgroundColor(sIOSColorCMBBg);
		
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp2Px(30));
		mHintLayout.setLayoutParams(lineParams);

		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentParams);
		
		// 创建图标
		String iconStr = KeyboardManager.getConfig_iOSKeyboardIcon();
		// The icon is added only when the configured name is non-empty; the name is resolved at
		// run time as a drawable resource.
		if (!TextUtils.isEmpty(iconStr)) {
			ImageView nLine0IconOfIv = new ImageView(mContext);
			nLine0IconOfIv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", iconStr));
			nLine0IconOfIv.setScaleType(ScaleType.CENTER_INSIDE);
			contentLayout.addView(nLine0IconOfIv, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		
		// 创建文字
		TextView nLine0TitleOfTv = new TextView(mContext);
		nLine0TitleOfTv.setText(R.string.tk_ios_keyboard_title);
		nLine0TitleOfTv.setTextColor(sIOSColorCMBFont);
		nLine0TitleOfTv.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleParams.leftMargin = (int) ScreenUtil.dpToPx(mContext, 8);
		contentLayout.addView(nLine0TitleOfTv, titleParams);
		
		// 添加到Layout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centering the wrapping layout, rather than each child, keeps the icon and title side by
		// side in the middle of the bar. Both are plain views, so the key setup walk passes over
		// them.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mHintLayout.addView(contentLayout, params);

	}
	
	/**
	 * 创建第1行layout
	 */
	private void createLine1Layout() {
		// 创建主体Layout
		mLine1Layout = new LinearLayout(this.mContext);
		mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);
		// layout() replaces this zero height with weighted params; the top padding supplies the
		// gap between rows.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		mLine1Layout.setLayoutParams(lineParams);
		mLine1Layout.setPadding(0, mLineSpacing, 0, 0);
		// 创建各个按键
		// 0-9
		this.m1 = new RoundedCornerTextView(mContext);
		this.m2 = new RoundedCornerTextView(mContext);
		this.m3 = new RoundedCornerTextView(mContext);
		this.m4 = new RoundedCornerTextView(mContext);
		this.m5 = new RoundedCornerTextView(mContext);
		this.m6 = new RoundedCornerTextView(mContext);
		this.m7 = new RoundedCornerTextView(mContext);
		this.m8 = new RoundedCornerTextView(mContext);
		this.m9 = new RoundedCornerTextView(mContext);
		this.m0 = new RoundedCornerTextView(mContext);

		// 添加到Layout
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT ); 
		// With weight 1 and zero width, the ten keys split the row evenly; the same params object
		// is passed for every key.
		params.weight = 1;
		params.leftMargin = mLeftRightMargin;
		params.rightMargin = mLeftRightMargin;

		mLine1Layout.addView(this.m1, params);
		mLine1Layout.addView(this.m2, params);
		mLine1Layout.addView(this.m3, params);
		mLine1Layout.addView(this.m4, params);
		mLine1Layout.addView(this.m5, params);
		mLine1Layout.addView(this.m6, params);
		mLine1Layout.addView(this.m7, params);
		mLine1Layout.addView(this.m8, params);
		mLine1Layout.addView(this.m9, params);
		mLine1Layout.addView(this.m0, params);
	}

	/**
	 * 创建第2行layout
	 */
	private void createLine2Layout() {
		// 创建主体Layout
		mLine2Layout = new LinearLayout(this.mContext);
		mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mLine2Layout.setLayoutParams(lineParams);
		mLine2Layout.setPadding(0, mLineSpacing, 0, 0);
		// 创建各个按键
		this.mHyphen= new RoundedCornerTextView(mContext);
		this.mSlash = new RoundedCornerTextView(mContext);
		this.mColon= new RoundedCornerTextView(mContext);
		this.mSemicolon= new RoundedCornerTextView(mContext);
		this.mLRoundBrackets= new RoundedCornerTextView(mContext);
		this.mRRoundBrackets= new RoundedCornerTextView(mContext);
		// mAt is created before mDollar but added after mAmpersand. Its position comes from the
		// addView order below, and its code comes from index 18 in initTagValue.
		this.mAt= new RoundedCornerTextView(mContext);
		this.mDollar= new RoundedCornerTextView(mContext);
		this.mAmpersand= new RoundedCornerTextView(mContext);
		this.mDoubleQuotes= new RoundedCornerTextView(mContext);

		// 添加到Layout
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.leftMargin = mLeftRightMargin;
		params.rightMargin = mLeftRightMargin;

		mLine2Layout.addView(this.mHyphen, params);
		mLine2Layout.addView(this.mSlash, params);
		mLine2Layout.addView(this.mColon, params);
		mLine2Layout.addView(this.mSemicolon, params);
		mLine2Layout.addView(this.mLRoundBrackets, params);
		
		mLine2Layout.addView(this.mRRoundBrackets, params);
		mLine2Layout.addView(this.mDollar, params);
		mLine2Layout.addView(this.mAmpersand, params);
		mLine2Layout.addView(this.mAt, params);
		mLine2Layout.addView(this.mDoubleQuotes, params);
	}

	/**
	 * 创建第3行layout
	 */
	private void createLine3Layout() {
		// 创建主体Layout
		mLine3Layout = new LinearLayout(this.mContext);
		mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mLine3Layout.setLayoutParams(lineParams);
		mLine3Layout.setPadding(0, mLineSpacing, 0, 0);

		// 创建各个按键
		this.mShift= new RoundedCornerTextView(mContext);
		this.mDelete = new RoundedCornerImageView(mContext);
		this.mDot = new RoundedCornerTextView(mContext);
		this.mComma = new RoundedCornerTextView(mContext);
		this.mQuestion = new RoundedCornerTextView(mContext);
		this.mExclamation = new RoundedCornerTextView(mContext);
		this.mSingleQuote = new RoundedCornerTextView(mContext);

		// 添加到Layout
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				mKeyWidth * 5/4 + mLeftRightMargin / 2, LayoutParams.MATCH_PARENT);
		// The shift key is 5/4 of a key width plus half a margin wide, with a wide gap to its
		// right. With mKeyWidth 96 and a 6px margin this gives 120 + 3 = 123px of width and a 72 +
		// 5 = 77px gap, since integer division drops the fractions.
		params1.leftMargin = mLeftRightMargin;
		params1.rightMargin = mKeyWidth * 3 / 4 + mLeftRightMargin * 9/10;

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				mKeyWidth * 5/4 + mLeftRightMargin / 2, LayoutParams.MATCH_PARENT);
		// The delete key mirrors the shift key's sizing, so both ends of the row match.
		params2.leftMargin = mKeyWidth * 3 / 4 + mLeftRightMargin * 9/10;
		params2.rightMargin = mLeftRightMargin;
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		// The five punctuation keys share what remains. In the 1080px example the two end keys
		// take 6+123+77 each, 412 in all, which leaves 668 - 5*12 = 608px, or about 121px per key.
		params3.weight = 1;
		params3.leftMargin = mLeftRightMargin;
		params3.rightMargin = mLeftRightMargin;

		

		// The add order fixes the screen order: shift, then the five punctuation keys, then
		// delete.
		mLine3Layout.addView(this.mShift, params1);
		mLine3Layout.addView(this.mDot, params3);
		mLine3Layout.addView(this.mComma, params3);
		mLine3Layout.addView(this.mQuestion, params3);
		mLine3Layout.addView(this.mExclamation, params3);
		mLine3Layout.addView(this.mSingleQuote, params3);
		mLine3Layout.addView(this.mDelete, params2);
	}
 
	/**
	 * 创建第4行layout
	 */
	private void createLine4Layout() {
		// 创建主体Layout
		mLine4Layout = new LinearLayout(this.mContext);
		mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mLine4Layout.setLayoutParams(lineParams);
		mLine4Layout.setPadding(0, mLineSpacing, 0, 0);

		// 创建各个按键
		this.mABC= new RoundedCornerTextView(mContext);
		this.mDigital = new RoundedCornerImageView(mContext);
		this.mConfirm = new RoundedCornerTextView(mContext);
		this.mSpace= new RoundedCornerTextView(mContext);

		// 添加到Layout
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				mKeyWidth * 5 / 4 + mLeftRightMargin / 2, LayoutParams.MATCH_PARENT);
		// The ABC key and the -15 key share this object, so both are 5/4 of a key width plus half
		// a margin wide.
		params1.leftMargin = mLeftRightMargin;
		params1.rightMargin = mLeftRightMargin;

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		params2.weight = 1;
		params2.leftMargin = mLeftRightMargin;
		params2.rightMargin = mLeftRightMargin;
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				mKeyWidth * 5 / 2 + mLeftRightMargin * 3, LayoutParams.MATCH_PARENT);
		// The confirm key is 2.5 key widths plus three margins, for example 240 + 18 = 258px;
		// space takes the remaining width through params2's weight.
		params3.leftMargin = mLeftRightMargin;
		params3.rightMargin = mLeftRightMargin;
		

		mLine4Layout.addView(this.mABC, params1);
		mLine4Layout.addView(this.mDigital, params1);
		mLine4Layout.addView(this.mSpace, params2);
		mLine4Layout.addView(this.mConfirm ,params3);
		
		
	}
	/**
	 * 将dp单位的值转换为px单位的值<br>
	 * iOS键盘的部分控件大小及边距等采用的是dp单位
	 */
	private int dp2Px(int dp) {
		// The cast truncates, so fractional pixels are dropped.
		return (int) ScreenUtil.dpToPx(mContext, dp);
	}

	/**
	 * 为图片资源按键设置背景和前景<br>
	 * 如删除键此类按键
	 * 
	 * @param imageKey
	 *            图片可按键
	 */
	private void initImageKey(final RoundedCornerImageView imageKey) {		
		// The tag must already be an Integer; initTagValue sets these keys' tags to int codes,
		// which autobox.
		final int value = (Integer) imageKey.getTag();
		
		imageKey.setCornerRadius(dp2Px(1));
		imageKey.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
		imageKey.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
		
		imageKey.setScaleType(ScaleType.CENTER_INSIDE);
		
		imageKey.setLongClickable(true);
		
		// Only the delete tag and -15 get an icon and a touch listener; a key with any other tag
		// gets only its background and scale type.
		if (Keyboard.KEYCODE_DELETE == value) {// 删除
			imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
			imageKey.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A down event shows the selected background. Any action other than a move,
					// whether release or cancel, restores the default, and the same drawable is
					// set again in both states.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						imageKey.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
						imageKey.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
						imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
					} else if (MotionEvent.ACTION_MOVE != event.getAction()) {
						imageKey.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
						imageKey.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
						imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
						
					}
					
					// A release calls onClick wherever the finger lifts, while a cancel only
					// restores colors. Returning true consumes the whole gesture.
					if (MotionEvent.ACTION_UP == event.getAction()) {
						onClick(v);
					}
					return true;
				}
			});
		} else if (-15 == value) {
			// This key shows the shift-function icon but otherwise handles touches exactly like
			// delete.
			imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
			imageKey.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						imageKey.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
						imageKey.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
						imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
					} else if (MotionEvent.ACTION_MOVE != event.getAction()) {
						imageKey.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
						imageKey.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
						imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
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
	 * 为大部分单一字符键进行初始化及Touch事件处理<br>
	 * 如数字，符号，空格，确认等按键
	 */
	private void initKey(View view) {
		// The cast relies on the caller passing a RoundedCornerTextView, as setListenersAndOthers
		// does.
		final RoundedCornerTextView key = (RoundedCornerTextView) view;
		key.setGravity(Gravity.CENTER);
		key.setTextSize(20);
		key.setTextColor(sIOSColorDefaultFont);

		key.setCornerRadius(dp2Px(1));
		// The released colors depend on the tag's sign, so the tag must be set before this call.
		this.setKeyBackgroundAndFontColor(key, false);

		Object tag = key.getTag();
		// Parses the tag's string form, so a null tag throws here; the value selects the label
		// changes below.
		final int value = Integer.valueOf(tag.toString());

		key.setLongClickable(true);
		key.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressed look on down, released look on anything but a move, and onClick only on
				// up.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setKeyBackgroundAndFontColor(key, true);
				} else if (MotionEvent.ACTION_MOVE != event.getAction()) {
					setKeyBackgroundAndFontColor(key, false);
				}

				if (MotionEvent.ACTION_UP == event.getAction()) {
					onClick(v);
				}
				return true;
			}
		});

		// Function keys use a 14sp font instead of 20. The space, confirm and ABC labels are set
		// here, while the -17 key keeps the text that initTagValue gave it.
		if (32 == value) {
			key.setTextSize(14);
			key.setText("空格");
		} else if (-3 == value) {
			// This text color stays fixed, because setKeyBackgroundAndFontColor never sets the
			// text color for tag -3.
			key.setTextColor(-1);
			key.setTextSize(14);
			key.setText("确认");
		}else if(-16 == value){
			key.setTextSize(14);
			key.setText("ABC");	
		}else if(-17 == value
				||-18 == value){
			key.setTextSize(14);
		}	
		
	}	

	/**
	 * 初始化每个按键的值<br>
	 */
	private void initTagValue() {
		// Each key's tag and label come from the same list index, so they cannot disagree; the
		// char cast turns the code into a one-character label.
		List<Integer> asciiDigitValue = this.mASCII1TagValueList;

		// 第1行
		this.m1.setTag(asciiDigitValue.get(0));
		this.m2.setTag(asciiDigitValue.get(1));
		this.m3.setTag(asciiDigitValue.get(2));
		this.m4.setTag(asciiDigitValue.get(3));
		this.m5.setTag(asciiDigitValue.get(4));
		this.m6.setTag(asciiDigitValue.get(5));
		this.m7.setTag(asciiDigitValue.get(6));
		this.m8.setTag(asciiDigitValue.get(7));
		this.m9.setTag(asciiDigitValue.get(8));
		this.m0.setTag(asciiDigitValue.get(9));

		this.m1.setText(String.valueOf((char) (int) asciiDigitValue.get(0)));
		this.m2.setText(String.valueOf((char) (int) asciiDigitValue.get(1)));
		this.m3.setText(String.valueOf((char) (int) asciiDigitValue.get(2)));
		this.m4.setText(String.valueOf((char) (int) asciiDigitValue.get(3)));
		this.m5.setText(String.valueOf((char) (int) asciiDigitValue.get(4)));
		this.m6.setText(String.valueOf((char) (int) asciiDigitValue.get(5)));
		this.m7.setText(String.valueOf((char) (int) asciiDigitValue.get(6)));
		this.m8.setText(String.valueOf((char) (int) asciiDigitValue.get(7)));
		this.m9.setText(String.valueOf((char) (int) asciiDigitValue.get(8)));
		this.m0.setText(String.valueOf((char) (int) asciiDigitValue.get(9)));

		// 第2-3行
		this.mHyphen.setTag(asciiDigitValue.get(10));
		this.mSlash.setTag(asciiDigitValue.get(11));
		this.mColon.setTag(asciiDigitValue.get(12));
		this.mSemicolon.setTag(asciiDigitValue.get(13));
		this.mLRoundBrackets.setTag(asciiDigitValue.get(14));
		this.mRRoundBrackets.setTag(asciiDigitValue.get(15));
		this.mDollar.setTag(asciiDigitValue.get(16));
		this.mAmpersand.setTag(asciiDigitValue.get(17));
		this.mAt.setTag(asciiDigitValue.get(18));
		this.mDoubleQuotes.setTag(asciiDigitValue.get(19)); 

		this.mHyphen.setText(String.valueOf((char) (int) asciiDigitValue.get(10)));
		this.mSlash.setText(String.valueOf((char) (int) asciiDigitValue.get(11)));
		this.mColon.setText(String.valueOf((char) (int) asciiDigitValue.get(12)));
		this.mSemicolon.setText(String.valueOf((char) (int) asciiDigitValue.get(13)));
		this.mLRoundBrackets.setText(String.valueOf((char) (int) asciiDigitValue.get(14)));
		this.mRRoundBrackets.setText(String.valueOf((char) (int) asciiDigitValue.get(15)));
		this.mDollar.setText(String.valueOf((char) (int) asciiDigitValue.get(16)));
		this.mAmpersand.setText(String.valueOf((char) (int) asciiDigitValue.get(17)));
		this.mAt.setText(String.valueOf((char) (int) asciiDigitValue.get(18)));
		this.mDoubleQuotes.setText(String.valueOf((char) (int) asciiDigitValue.get(19)));

		// The five middle keys of row 3 take indexes 20 to 24.
		this.mDot.setTag(asciiDigitValue.get(20));
		this.mComma.setTag(asciiDigitValue.get(21));
		this.mQuestion.setTag(asciiDigitValue.get(22));
		this.mExclamation.setTag(asciiDigitValue.get(23));
		this.mSingleQuote.setTag(asciiDigitValue.get(24));

		this.mDot.setText(String.valueOf((char) (int) asciiDigitValue.get(20)));
		this.mComma.setText(String.valueOf((char) (int) asciiDigitValue.get(21)));
		this.mQuestion.setText(String.valueOf((char) (int) asciiDigitValue.get(22)));
		this.mExclamation.setText(String.valueOf((char) (int) asciiDigitValue.get(23)));
		this.mSingleQuote.setText(String.valueOf((char) (int) asciiDigitValue.get(24)));
		
		
		// 功能键
		this.mSpace.setTag(32);
		
		// Function keys get fixed codes instead of list entries. Delete uses the library's
		// KEYCODE_DELETE, and the negative values make setKeyBackgroundAndFontColor paint these
		// keys as function keys. Space's 32 is non-negative, so space is painted like a character
		// key.
		this.mDelete.setTag(Keyboard.KEYCODE_DELETE);
		this.mDigital.setTag(-15);
		this.mABC.setTag(-16);
		this.mConfirm.setTag(-3);
		this.mShift.setTag(-17);
		// mShift is a text key, so its label is set here; initKey only shrinks its font.
		this.mShift.setText("#+=");
	}

	/**
	 * 创建根布局并添加各行
	 */
	private void layout() {
		this.mRootLayout = new LinearLayout(this.mContext);
		this.mRootLayout.setOrientation(LinearLayout.VERTICAL);
		this.mRootLayout.setBackgroundColor(sIOSColorKeyboardBg);
		// The height is a fixed KeyboardManager.KEYBOARD_HEIGHT in dp, while the bottom padding
		// below is 8 raw pixels.
		this.mRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) ScreenUtil.dpToPx(mContext, KeyboardManager.KEYBOARD_HEIGHT)));
		this.mRootLayout.setPadding(0, 0, 0, 8);

		// The hint bar is added without new params and keeps its 30dp height; the four rows, each
		// with weight 1 and zero height, split the remaining height equally.
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		rowLayoutParams.weight = 1;
		
		this.mRootLayout.addView(mHintLayout);
		this.mRootLayout.addView(mLine1Layout, rowLayoutParams);
		this.mRootLayout.addView(mLine2Layout, rowLayoutParams);
		this.mRootLayout.addView(mLine3Layout, rowLayoutParams);
		this.mRootLayout.addView(mLine4Layout, rowLayoutParams);
	}

	/**
	 * 设置按键的背景和前景,如背景色，文字颜色
	 * 
	 * @param key
	 *            按键
	 * @param isDown
	 *            是否被按下
	 */
	private void setKeyBackgroundAndFontColor(RoundedCornerTextView key, boolean isDown) {
		// Expects an Integer tag, which every key has once initTagValue has run.
		int value = (Integer) key.getTag();

		if (isDown) {// 按键按下效果
			// The -3 key uses fixed background and foreground colors in both states and differs
			// only in its foreground; other pressed keys switch to the selected background and
			// font colors.
			if (-3 == value) {
				key.setRoundedCornerBgColor(-11890462);
				key.setRoundedCornerFgColor(2135593186);
			} else {
				key.setRoundedCornerBgColor(sIOSColorSelectedKeyBg);
				key.setTextColor(sIOSColorSelectedFont);
			}
		} else {// 按键松开效果
			// On release, a negative tag gets the function-key background and a non-negative tag
			// gets the character-key background.
			if (value < 0) {
				if (-3 == value) {
					key.setRoundedCornerBgColor(-11890462);
					key.setRoundedCornerFgColor(4886754);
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
	 * 为所有按键设置监听器等相关数据<br>
	 * 
	 * @param root
	 *            布局的根，被递归调用
	 */
	private void setListenersAndOthers(ViewGroup root) {
		// Depth-first walk: it recurses into each ViewGroup, the hint bar and every row, and
		// initializes only the two rounded key types. A second call re-styles the keys and
		// replaces their touch listeners instead of adding more.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				setListenersAndOthers((ViewGroup) child);
			} else if (child instanceof RoundedCornerTextView) {
				this.initKey(child);
			} else if (child instanceof RoundedCornerImageView) {
				this.initImageKey((RoundedCornerImageView) child);
			}
		}
	}

	/**
	 * The caller must attach this view; nothing here adds it to a window.
	 */
	public View getView() {
		return this.mRootLayout;
	}

	public void hide() {
		// GONE also removes the keyboard's space from the parent's layout; show() brings it back.
		this.mRootLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored. The touch listeners pass the key view itself, so its
		// tag is the key code.
		if (v.getTag() == null) {
			return;
		}
			
		int primeryKeyCode = (Integer) v.getTag();

		// 键盘事件派发
		if (this.mActionListener != null) {
			this.mActionListener.onKeyEvent(primeryKeyCode);
		}
	}

	/**
	 * 注册键盘事件监听器
	 */
	public void setOnKeyboardActionListener(KeyboardEventListener listener) {
		// Only one listener is held; a later call replaces it, and null stops dispatch.
		this.mActionListener = listener;
	}

	@Override
	public void setTheme(short theme) {
		// The base call runs first, then every key is re-styled, relabelled and re-wired using
		// whatever inherited color values it has left.
		super.setTheme(theme);
		this.setListenersAndOthers(mRootLayout);
	}

	public void show() {
		this.mRootLayout.setVisibility(View.VISIBLE);
	}
}
