/*
 * Builds a symbol keyboard as a tree of Android views and reports key presses as integer codes.
 * The constructor creates a hint strip and four rows of rounded keys, then stacks them in
 * mRootLayout. It then tags each key with its code, walks the view tree, and styles each key and
 * attaches its touch listener. A key's code lives only in its view tag, so tags must be set before
 * styling, because both the styling and click paths read them back. A touch ending in ACTION_UP
 * calls onClick, which forwards the tag to the KeyboardEventListener set through
 * setOnKeyboardActionListener.
 */
package com.android.jalvirex.framework.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * IOS符号键盘类
 */

public class IOSSignKeyboard extends IOSBaseKeyboard implements View.OnClickListener {

  // 按键左右间距(dp)
  public static final int LENGTH_KEY_MARGIN = 2;
  // 行间距(dp)
  public static final int LENGTH_LINE_SPACING = 8;

  /**
   * Context shared by every view this keyboard builds and by every dp-to-px conversion.
   */
  public Context mContext;

  /**
   * Receives each key code from onClick; while it is null, presses are dropped without error.
   */
  public KeyboardEventListener mActionListener;

  // 第一行
  public RoundedCornerTextView m1,  // [
      m2, // ]
      m3, // {
      m4, // }
      m5, // #
      m6, // %
      m7, // ^
      m8, // *
      m9, // +
      m0; // =

  // 第二行
  public RoundedCornerTextView mHyphen, // _
      mSlash, // \
      mColon, // |
      mSemicolon, // ~
      mLRoundBrackets, // <
      mRRoundBrackets, // >
      mDollar, // ￥
      mAmpersand, // 欧元
      mAt, // 英镑
      mDoubleQuotes; // ·

  // 第三行
  public RoundedCornerTextView mShift, // 123
      mDot, // .
      mComma, // ,
      mQuestion, // ?
      mExclamation, // !
      mSingleQuote; // \
  /**
   * Image key tagged -5; initImageKey gives it the sIOSResNameDelete drawable and its press
   * handling.
   */
  public RoundedCornerImageView mDelete; // 删除

  // 第四行
  public RoundedCornerTextView mABC, // abc
      mSpace, // 空格
      mConfirm; // 确认
  /**
   * Image key tagged -15; initImageKey gives it the sIOSResNameShiftFun drawable, and it shares
   * one width with mABC on the fourth row.
   */
  public RoundedCornerImageView mDigital; // 数字

  // 设为全局变量，方便在一个方法里面改变值，其他方法使用
  public int mKeyWidth;
  /**
   * Space on each side of a key, in px, converted from the 2 dp LENGTH_KEY_MARGIN.
   */
  public int mLeftRightMargin;
  /**
   * Top padding of every row in px, which makes the gap between rows.
   */
  public int mLineSpacing;

  /**
   * Root of the whole keyboard; it exists only after layout() runs, so getView, show, hide and
   * setTheme rely on the constructor having finished.
   */
  public LinearLayout mRootLayout;

  /**
   * 第一行 [, ], {, }, #, %, ^, *, +, =
   * 第二行 _, \, |, ~, <, >, ￥, 欧元, 英镑, ·
   * 第三行 ., ,, ?, !, \
   */
  public int[] mASCII2TagValue = new int[]{91, 93, 123, 125, 35, 37, 94, 42, 43, 61, 95, 92, 124, 126, 60, 62, 165, 0x20AC, 0xA3, 0xB7, 0x2E, 0x2c, 0x3f, 0x21, 0x5C};
  /**
   * Boxed copy of mASCII2TagValue filled in the constructor; initTagValue reads it by index 0 to
   * 24, so it needs 25 entries in row order: ten for row 1, ten for row 2, five for row 3.
   */
  public List<Integer> mASCII2TagValueList = new ArrayList<Integer>();

  /**
   * Row containers, each built by its createLine method before layout() stacks them in
   * mRootLayout.
   */
  public LinearLayout mLine1Layout;

  public LinearLayout mLine2Layout;

  public LinearLayout mLine3Layout;

  public LinearLayout mLine4Layout;

  /**
   * Strip above the rows holding an optional icon and a title.
   */
  public RelativeLayout mHintLayout;

  public IOSSignKeyboard(Context context) {
    // Set first because dp2Px and the ScreenUtil calls below read it.
    mContext = context;
    mLeftRightMargin = dp2Px(LENGTH_KEY_MARGIN);
    mLineSpacing = dp2Px(LENGTH_LINE_SPACING);
    // Width of one key if ten keys with 2 dp on each side fill the screen: with a 1080 px screen
    // and 2 dp = 6 px, (1080 - 6 * 20) / 10 = 96. Rows 1 and 2 size by weight, so this value only
    // sets the fixed widths in rows 3 and 4.
    mKeyWidth = (int) ((ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(mContext, 2f) * 20f) / 10f);

    // Order matters: each row must exist before layout() adds it to the root, and mKeyWidth and
    // the margins must already be set for rows 3 and 4.
    createLine0Layout();
    createLine1Layout();
    createLine2Layout();
    createLine3Layout();
    createLine4Layout();
    layout();

    // The list must be filled before initTagValue, which reads it by index.
    for (int i = 0; i < mASCII2TagValue.length; i++) {
      mASCII2TagValueList.add(mASCII2TagValue[i]);
    }

    // Tags go on before setListenersAndOthers, because initKey, initImageKey and
    // setKeyBackgroundAndFontColor all read each key's tag as a number and would fail on a null
    // tag.
    initTagValue();
    // Walks the finished tree from the root, so every key in any row gets its style and touch
    // listener.
    setListenersAndOthers(mRootLayout);
  }

  /**
   * 创建提示布局
   */
  private void createLine0Layout() {
    // Fixed 30 dp strip on the hint background color; layout() adds it above the rows without
    // weight, so it keeps this height while the rows share the rest.
    mHintLayout = new RelativeLayout(mContext);
    mHintLayout.setBackgroundColor(sIOSColorCMBBg);
    // logo、提示容器
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp2Px(30));
    mHintLayout.setLayoutParams(layoutParams);

    // logo及提示字容器布局
    LinearLayout logoHintLayout = new LinearLayout(mContext);
    logoHintLayout.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams logoHintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    logoHintLayout.setLayoutParams(logoHintParams);

    // The icon is a drawable name taken from KeyboardManager; when it is null or empty, only the
    // title is shown.
    String imgTitle = KeyboardManager.getConfig_iOSKeyboardIcon();
    if (!TextUtils.isEmpty(imgTitle)) {
      ImageView imgBtn = new ImageView(mContext);
      // Looks the drawable up by name at run time through ResourceUtil.
      imgBtn.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", imgTitle));
      imgBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      LinearLayout.LayoutParams imgBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      logoHintLayout.addView(imgBtn, imgBtnLp);
    }

    // 提示信息
    TextView tipsTv = new TextView(mContext);
    tipsTv.setText(R.string.tk_ios_keyboard_title);
    tipsTv.setTextColor(sIOSColorCMBFont);
    tipsTv.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams tipsTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // 8 dp gap before the title, applied even when no icon precedes it.
    tipsTvParams.leftMargin = (int) ScreenUtil.dpToPx(mContext, 8f);
    logoHintLayout.addView(tipsTv, tipsTvParams);

    RelativeLayout.LayoutParams logoHintLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Centres the icon-and-title group within the strip.
    logoHintLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    mHintLayout.addView(logoHintLayout, logoHintLayoutParams);
  }

  /**
   * 创建第一行布局
   */
  private void createLine1Layout() {

    mLine1Layout = new LinearLayout(mContext);
    mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);
    // The zero height here is replaced in layout() by params with weight 1, which split the height
    // left after the hint strip equally among the four rows.
    mLine1Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    // Top padding spaces this row from the one above it.
    mLine1Layout.setPadding(0, mLineSpacing, 0, 0);

    // [ ] { } # % ^ * + =
    m1 = new RoundedCornerTextView(mContext);
    m2 = new RoundedCornerTextView(mContext);
    m3 = new RoundedCornerTextView(mContext);
    m4 = new RoundedCornerTextView(mContext);
    m5 = new RoundedCornerTextView(mContext);
    m6 = new RoundedCornerTextView(mContext);
    m7 = new RoundedCornerTextView(mContext);
    m8 = new RoundedCornerTextView(mContext);
    m9 = new RoundedCornerTextView(mContext);
    m0 = new RoundedCornerTextView(mContext);

    // Width 0 with weight 1 splits the row equally among its ten keys after margins; one params
    // object serves all ten.
    LinearLayout.LayoutParams hOffsetLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    hOffsetLP.weight = 1;
    hOffsetLP.leftMargin = mLeftRightMargin;
    hOffsetLP.rightMargin = mLeftRightMargin;

    mLine1Layout.addView(m1, hOffsetLP);
    mLine1Layout.addView(m2, hOffsetLP);
    mLine1Layout.addView(m3, hOffsetLP);
    mLine1Layout.addView(m4, hOffsetLP);
    mLine1Layout.addView(m5, hOffsetLP);
    mLine1Layout.addView(m6, hOffsetLP);
    mLine1Layout.addView(m7, hOffsetLP);
    mLine1Layout.addView(m8, hOffsetLP);
    mLine1Layout.addView(m9, hOffsetLP);
    mLine1Layout.addView(m0, hOffsetLP);
  }

  /**
   * 创建第二行的布局
   */
  private void createLine2Layout() {
    // Built like row 1: ten keys of equal weight with top padding from mLineSpacing.
    mLine2Layout = new LinearLayout(mContext);
    mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);
    mLine2Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    mLine2Layout.setPadding(0, mLineSpacing, 0, 0);
    // _ \ | ~ < > ￥ 欧元 英镑 ·
    mHyphen = new RoundedCornerTextView(mContext);
    mSlash = new RoundedCornerTextView(mContext);
    mColon = new RoundedCornerTextView(mContext);
    mSemicolon = new RoundedCornerTextView(mContext);
    mLRoundBrackets = new RoundedCornerTextView(mContext);
    mRRoundBrackets = new RoundedCornerTextView(mContext);
    mDollar = new RoundedCornerTextView(mContext);
    mAmpersand = new RoundedCornerTextView(mContext);
    mAt = new RoundedCornerTextView(mContext);
    mDoubleQuotes = new RoundedCornerTextView(mContext);

    LinearLayout.LayoutParams hOffsetLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    hOffsetLP.weight = 1;
    hOffsetLP.leftMargin = mLeftRightMargin;
    hOffsetLP.rightMargin = mLeftRightMargin;

    mLine2Layout.addView(mHyphen, hOffsetLP);
    mLine2Layout.addView(mSlash, hOffsetLP);
    mLine2Layout.addView(mColon, hOffsetLP);
    mLine2Layout.addView(mSemicolon, hOffsetLP);
    mLine2Layout.addView(mLRoundBrackets, hOffsetLP);
    mLine2Layout.addView(mRRoundBrackets, hOffsetLP);
    mLine2Layout.addView(mDollar, hOffsetLP);
    mLine2Layout.addView(mAmpersand, hOffsetLP);
    mLine2Layout.addView(mAt, hOffsetLP);
    mLine2Layout.addView(mDoubleQuotes, hOffsetLP);
  }

  /**
   * 创建第三行布局
   */
  private void createLine3Layout() {
    // Row 3 mixes fixed and weighted widths: the 123 key and the delete key are fixed, and the
    // five symbol keys split what is left.
    mLine3Layout = new LinearLayout(mContext);
    mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);
    mLine3Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    mLine3Layout.setPadding(0, mLineSpacing, 0, 0);

    // 123
    mShift = new RoundedCornerTextView(mContext);

    // . , ? ! \ 删除键
    mDot = new RoundedCornerTextView(mContext);
    mComma = new RoundedCornerTextView(mContext);
    mQuestion = new RoundedCornerTextView(mContext);
    mExclamation = new RoundedCornerTextView(mContext);
    mSingleQuote = new RoundedCornerTextView(mContext);
    mDelete = new RoundedCornerImageView(mContext);

    // The 123 key is one and a quarter key widths plus half a margin: with mKeyWidth 96 and margin
    // 6, 96 * 5 / 4 + 6 / 2 = 123 px.
    LinearLayout.LayoutParams shiftParams = new LinearLayout.LayoutParams(mKeyWidth * 5 / 4 + mLeftRightMargin / 2, LinearLayout.LayoutParams.MATCH_PARENT);
    shiftParams.leftMargin = mLeftRightMargin;

    // A wide right margin sets the 123 key apart from the symbols: 96 * 3 / 4 + 6 * 9 / 10 = 72 +
    // 5 = 77 px with integer division.
    shiftParams.rightMargin = mKeyWidth * 3 / 4 + mLeftRightMargin * 9 / 10;

    LinearLayout.LayoutParams hOffsetLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    hOffsetLP.weight = 1;
    hOffsetLP.leftMargin = mLeftRightMargin;
    hOffsetLP.rightMargin = mLeftRightMargin;

    // The delete key mirrors the 123 key, with the same width and with the wide margin moved to
    // its left side, so the row is symmetric.
    LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(mKeyWidth * 5 / 4 + mLeftRightMargin / 2, LinearLayout.LayoutParams.MATCH_PARENT);
    deleteParams.leftMargin = mKeyWidth * 3 / 4 + mLeftRightMargin * 9 / 10;
    deleteParams.rightMargin = mLeftRightMargin;

    // The order of the children sets the key order from left to right.
    mLine3Layout.addView(mShift, shiftParams); // 123键
    mLine3Layout.addView(mDot, hOffsetLP);
    mLine3Layout.addView(mComma, hOffsetLP);
    mLine3Layout.addView(mQuestion, hOffsetLP);
    mLine3Layout.addView(mExclamation, hOffsetLP);
    mLine3Layout.addView(mSingleQuote, hOffsetLP);
    mLine3Layout.addView(mDelete, deleteParams);
  }

  /**
   * 创建第四行布局
   */
  private void createLine4Layout() {
    // Row 4 holds abc, the -15 image key, space and confirm; only space is weighted, so it takes
    // whatever width the others leave.
    mLine4Layout = new LinearLayout(mContext);
    mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);
    mLine4Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    mLine4Layout.setPadding(0, mLineSpacing, 0, 0);

    // abc 数字 space 确认
    mABC = new RoundedCornerTextView(mContext);
    mDigital = new RoundedCornerImageView(mContext);
    mConfirm = new RoundedCornerTextView(mContext);
    mSpace = new RoundedCornerTextView(mContext);

    // This params object is shared by the abc key and the image key, so both get 96 * 5 / 4 + 6 /
    // 2 = 123 px in the example sizes.
    LinearLayout.LayoutParams abcParams = new LinearLayout.LayoutParams(mKeyWidth * 5 / 4 + mLeftRightMargin / 2, LinearLayout.LayoutParams.MATCH_PARENT);
    abcParams.rightMargin = abcParams.leftMargin = mLeftRightMargin;

    LinearLayout.LayoutParams hOffsetLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    hOffsetLP.weight = 1;
    hOffsetLP.leftMargin = mLeftRightMargin;
    hOffsetLP.rightMargin = mLeftRightMargin;

    // 确认键宽度为两个半键位
    LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(mKeyWidth * 5 / 2 + mLeftRightMargin * 3, LinearLayout.LayoutParams.MATCH_PARENT);
    // In the example sizes, confirm is 96 * 5 / 2 + 6 * 3 = 258 px wide, plus its two margins.
    confirmParams.rightMargin = confirmParams.leftMargin = mLeftRightMargin;

    mLine4Layout.addView(mABC, abcParams);
    mLine4Layout.addView(mDigital, abcParams);

    // Placed between the fixed keys, space stretches by weight 1 to fill the remainder.
    mLine4Layout.addView(mSpace, hOffsetLP);

    mLine4Layout.addView(mConfirm, confirmParams);
  }

  /**
   * Converts dp to whole px; the int cast drops any fraction.
   */
  private int dp2Px(int dp) {
    return (int) ScreenUtil.dpToPx(mContext, dp);
  }

  /**
   * 初始化图片按键(删除键、数字键)
   *
   * @param imageView 图片按键
   */
  private void initImageKey(final RoundedCornerImageView imageView) {
    // The tag must already be an Integer from initTagValue; -5 and -15 choose the drawable and
    // listener below, while any other code keeps the style but gets no image or listener.
    final int code = (Integer) imageView.getTag();
    imageView.setCornerRadius(dp2Px(1));
    imageView.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
    imageView.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageView.setLongClickable(true);

    // Delete key: it highlights on ACTION_DOWN and reverts on any action other than down or move,
    // such as up or cancel, setting the drawable again each time.
    if (-5 == code) {
      imageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));

      imageView.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
            imageView.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
            imageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
          } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
            imageView.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
            imageView.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
            imageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
          }
          // The click is sent on every ACTION_UP, without checking whether the finger is still
          // over the key.
          if (MotionEvent.ACTION_UP == event.getAction()) {
            onClick(v);
          }
          // Returning true consumes the whole gesture, so the view's own click handling never runs
          // and onClick is reached only through the call above.
          return true;
        }
      });
    } else if (-15 == code) {
      // Same press handling as the delete key, but with the sIOSResNameShiftFun drawable.
      imageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
      imageView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
            imageView.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
            imageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
          } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
            imageView.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
            imageView.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
            imageView.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
          }
          if (MotionEvent.ACTION_UP == event.getAction()) {
            // Qualified with IOSSignKeyboard.this, this still calls the same onClick as the
            // unqualified call in the delete listener.
            IOSSignKeyboard.this.onClick(v);
          }
          return true;
        }
      });
    }

  }

  private void initKey(final View keyView) {
    // Every RoundedCornerTextView in the tree arrives here, so each one needs a numeric tag;
    // initTagValue gives one to all 25 symbol keys and to the 123, abc, space and confirm keys.
    final RoundedCornerTextView button = (RoundedCornerTextView) keyView;
    button.setGravity(Gravity.CENTER);
    button.setTextSize(20f);
    button.setTextColor(sIOSColorDefaultFont);
    button.setCornerRadius(dp2Px(1));
    // Starts in the released colors; the pressed colors apply only while a touch is down.
    setKeyBackgroundAndFontColor(button, false);

    // The tag is parsed from its text form, so either an Integer or a numeric String tag works
    // here.
    final int keyValue = Integer.valueOf(button.getTag().toString());
    button.setLongClickable(true);

    // Same cycle as the image keys: highlight on down, revert on any action other than down or
    // move, send the click on up, and consume every event.
    button.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          setKeyBackgroundAndFontColor(button, true);
        } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
          setKeyBackgroundAndFontColor(button, false);
        }

        if (MotionEvent.ACTION_UP == event.getAction()) {
          onClick(v);
        }
        return true;
      }
    });

    // Special codes get smaller text; space, confirm and abc get their labels here, while 123
    // keeps the text set in initTagValue. Confirm also gets white text, which its press colors
    // never change.
    if (32 == keyValue) {
      button.setTextSize(14f);
      button.setText("空格");
    } else if (-3 == keyValue) {
      button.setTextColor(Color.WHITE);
      button.setTextSize(14f);
      button.setText("确认");
    } else if (-16 == keyValue) {
      button.setTextSize(14f);
      button.setText("ABC");
    } else if (-17 == keyValue || -18 == keyValue) {
      button.setTextSize(14f);
    }
  }

  /**
   * Gives each symbol key its code and label from the list in row order; the label is that same
   * code cast to a char, so what a key shows and what it sends come from one entry.
   */
  private void initTagValue() {
    List<Integer> list = mASCII2TagValueList;

    m1.setTag(list.get(0));
    m2.setTag(list.get(1));
    m3.setTag(list.get(2));
    m4.setTag(list.get(3));
    m5.setTag(list.get(4));
    m6.setTag(list.get(5));
    m7.setTag(list.get(6));
    m8.setTag(list.get(7));
    m9.setTag(list.get(8));
    m0.setTag(list.get(9));
    m1.setText(String.valueOf((char) list.get(0).intValue()));
    m2.setText(String.valueOf((char) list.get(1).intValue()));
    m3.setText(String.valueOf((char) list.get(2).intValue()));
    m4.setText(String.valueOf((char) list.get(3).intValue()));
    m5.setText(String.valueOf((char) list.get(4).intValue()));
    m6.setText(String.valueOf((char) list.get(5).intValue()));
    m7.setText(String.valueOf((char) list.get(6).intValue()));
    m8.setText(String.valueOf((char) list.get(7).intValue()));
    m9.setText(String.valueOf((char) list.get(8).intValue()));
    m0.setText(String.valueOf((char) list.get(9).intValue()));

    // Indices 10 to 19 fill row 2 from left to right.
    mHyphen.setTag(list.get(10));
    mSlash.setTag(list.get(11));
    mColon.setTag(list.get(12));
    mSemicolon.setTag(list.get(13));
    mLRoundBrackets.setTag(list.get(14));
    mRRoundBrackets.setTag(list.get(15));
    mDollar.setTag(list.get(16));
    mAmpersand.setTag(list.get(17));
    mAt.setTag(list.get(18));
    mDoubleQuotes.setTag(list.get(19));
    mHyphen.setText(String.valueOf((char) list.get(10).intValue()));
    mSlash.setText(String.valueOf((char) list.get(11).intValue()));
    mColon.setText(String.valueOf((char) list.get(12).intValue()));
    mSemicolon.setText(String.valueOf((char) list.get(13).intValue()));
    mLRoundBrackets.setText(String.valueOf((char) list.get(14).intValue()));
    mRRoundBrackets.setText(String.valueOf((char) list.get(15).intValue()));
    mDollar.setText(String.valueOf((char) list.get(16).intValue()));
    mAmpersand.setText(String.valueOf((char) list.get(17).intValue()));
    mAt.setText(String.valueOf((char) list.get(18).intValue()));
    mDoubleQuotes.setText(String.valueOf((char) list.get(19).intValue()));

    // Indices 20 to 24 fill the five weighted keys of row 3.
    mDot.setTag(list.get(20));
    mComma.setTag(list.get(21));
    mQuestion.setTag(list.get(22));
    mExclamation.setTag(list.get(23));
    mSingleQuote.setTag(list.get(24));
    mDot.setText(String.valueOf((char) list.get(20).intValue()));
    mComma.setText(String.valueOf((char) list.get(21).intValue()));
    mQuestion.setText(String.valueOf((char) list.get(22).intValue()));
    mExclamation.setText(String.valueOf((char) list.get(23).intValue()));
    mSingleQuote.setText(String.valueOf((char) list.get(24).intValue()));

    // Function keys use codes outside the list: 32 for space, and negative codes, which
    // setKeyBackgroundAndFontColor styles as function keys.
    mSpace.setTag(32);
    mDelete.setTag(-5);
    mDigital.setTag(-15);
    mABC.setTag(-16);
    mConfirm.setTag(-3);
    // The 123 key's label is set here rather than in initKey.
    mShift.setTag(-18);
    mShift.setText("123");
  }

  /**
   * 垂直布局
   */
  private void layout() {
    // Vertical root whose height is KeyboardManager.KEYBOARD_HEIGHT converted from dp.
    mRootLayout = new LinearLayout(mContext);
    mRootLayout.setOrientation(LinearLayout.VERTICAL);
    mRootLayout.setBackgroundColor(sIOSColorKeyboardBg);
    LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        (int) ScreenUtil.dpToPx(mContext, KeyboardManager.KEYBOARD_HEIGHT));
    mRootLayout.setLayoutParams(rootLp);
    // The bottom padding is 8 px as given, not converted from dp.
    mRootLayout.setPadding(0, 0, 0, 8);

    LinearLayout.LayoutParams rootLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        0);
    // Height 0 with weight 1 lets the four rows share the space left after the hint strip equally;
    // one params object is used for all four.
    rootLinearLayoutParams.weight = 1f;

    // Added first and without weight, so the hint strip sits on top at the 30 dp height set in
    // createLine0Layout.
    mRootLayout.addView(mHintLayout);
    mRootLayout.addView(mLine1Layout, rootLinearLayoutParams);
    mRootLayout.addView(mLine2Layout, rootLinearLayoutParams);
    mRootLayout.addView(mLine3Layout, rootLinearLayoutParams);
    mRootLayout.addView(mLine4Layout, rootLinearLayoutParams);
  }

  /**
   * 设置文字按键背景颜色和字体颜色
   *
   * @param button  文字按键
   * @param pressed 是否按下
   */
  private void setKeyBackgroundAndFontColor(RoundedCornerTextView button, boolean pressed) {
    // The cast fails if the tag is missing, so this may only run after initTagValue.
    int value = (Integer) button.getTag();
    if (pressed) {
      // A pressed confirm key (-3) changes only its rounded colors and keeps its white text; any
      // other pressed key takes the selected key colors.
      if (-3 == value) {
        button.setRoundedCornerBgColor(-11890462);
        button.setRoundedCornerFgColor(2135593186);
      } else {
        button.setRoundedCornerBgColor(sIOSColorSelectedKeyBg);
        button.setTextColor(sIOSColorSelectedFont);
      }
    } else {
      // Released keys are split by sign: negative codes take the function-key background, and
      // codes 0 and up, including space (32), take the normal key background.
      if (value < 0) // 特殊功能键
      {
        if (-3 == value) {
          button.setRoundedCornerBgColor(-11890462);
          button.setRoundedCornerFgColor(4886754);
        } else {
          button.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
          button.setTextColor(sIOSColorDefaultFont);
        }
      } else {
        button.setRoundedCornerBgColor(sIOSColorDefaultKeyBg);
        button.setTextColor(sIOSColorDefaultFont);
      }
    }
  }

  /**
   * 递归初始化所有按键的样式和触摸监听
   *
   * @param parent 父布局
   */
  private void setListenersAndOthers(ViewGroup parent) {
    // Depth-first walk: groups are descended into, rounded text and image views become keys, and
    // other views, such as the plain hint title, are left alone.
    View view = null;
    for (int i = 0; i < parent.getChildCount(); i++) {
      view = parent.getChildAt(i);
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
   * Returns the root built in the constructor for the caller to place.
   */
  public View getView() {
    return mRootLayout;
  }

  /**
   * GONE takes the keyboard out of layout as well as out of sight; show brings it back.
   */
  public void hide() {
    mRootLayout.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {

    // Views without a tag are ignored; every key built here carries one.
    Object tag = v.getTag();
    if (null == tag) {
      return;
    }

    // Here the tag must be an Integer, unlike initKey, which parses its text.
    int keyValue = (Integer) tag;
    // Without a listener, the press is dropped.
    if (null != mActionListener) {
      mActionListener.onKeyEvent(keyValue);
    }
  }

  /**
   * Replaces any earlier listener; passing null stops delivery of key codes.
   */
  public void setOnKeyboardActionListener(KeyboardEventListener listener) {
    mActionListener = listener;
  }

  @Override
  public void setTheme(short theme) {
    // The base class handles the theme first, and then the walk restyles every key and attaches
    // its listeners again using the sIOS values as they stand after that call.
    super.setTheme(theme);
    // 设置背景颜色、字体颜色等
    setListenersAndOthers(mRootLayout);
  }

  /**
   * Makes the root visible again after hide.
   */
  public void show() {
    mRootLayout.setVisibility(View.VISIBLE);
  }
}
