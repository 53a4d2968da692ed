/*
 * Builds a four-row letter keyboard out of nested LinearLayouts, gives every key an int tag (a
 * character code, or a negative code for a function key) and sends those tags to a
 * KeyboardEventListener when keys are released. The constructor has a fixed order: it computes
 * pixel sizes, builds the rows, wraps them in the root layout, assigns tags, and only then walks
 * the view tree to add touch handling, because that handling reads the tags. Pressing a letter
 * shows one shared preview view in its own WindowManager window, and a message with what 1001 sent
 * through the handler removes it 100 ms after release. Holding delete starts a scheduled executor
 * that posts the delete tag to the handler every 80 ms until the finger lifts. Shift changes the
 * case by moving each letter's tag and text by 32, tracked in mIsLowerCase.
 */
package com.android.jalvirex.framework.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.android.jalvirex.framework.view.IOSRoundedCornerImageView;
import com.android.jalvirex.framework.view.IOSRoundedCornerTextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click and long-click listener for its own keys; the root layout from getView is
 * what a host places on screen.
 */
public class TFAlphabetKeyboard extends TFBaseKeyboard implements OnClickListener, OnLongClickListener {

    public static final int LENGTH_KEY_MARGIN = 2;//按键之间的距离，左右均为，dp单位
    public static final int LENGTH_LINE_SPACING = 8;//行距，dp单位

    public Context mContext;
    /**
     * Hosts the floating key preview window; obtained once in the constructor.
     */
    public WindowManager mWindowManager;

    //完整键盘布局
    public LinearLayout mRootLayout;

    //4行布局
    public LinearLayout mLine1Layout;
    public LinearLayout mLine2Layout;
    public LinearLayout mLine3Layout;
    public LinearLayout mLine4Layout;

    //功能键
    public IOSRoundedCornerImageView mShift;    //shift键
    public IOSRoundedCornerImageView mDigital;  //数字键盘键
    public IOSRoundedCornerTextView m123;    //数字切换键,"123"
    public IOSRoundedCornerImageView mDelete;   //删除键
    public IOSRoundedCornerTextView mConfirm;   //enter键
    public IOSRoundedCornerTextView mSpace;     //空格键

    //字母键
    public IOSRoundedCornerTextView mQ;
    public IOSRoundedCornerTextView mW;
    public IOSRoundedCornerTextView mE;
    public IOSRoundedCornerTextView mR;
    public IOSRoundedCornerTextView mT;
    public IOSRoundedCornerTextView mY;
    public IOSRoundedCornerTextView mU;
    public IOSRoundedCornerTextView mI;
    public IOSRoundedCornerTextView mO;
    public IOSRoundedCornerTextView mP;
    public IOSRoundedCornerTextView mA;
    public IOSRoundedCornerTextView mS;
    public IOSRoundedCornerTextView mD;
    public IOSRoundedCornerTextView mF;
    public IOSRoundedCornerTextView mG;
    public IOSRoundedCornerTextView mH;
    public IOSRoundedCornerTextView mJ;
    public IOSRoundedCornerTextView mK;
    public IOSRoundedCornerTextView mL;
    public IOSRoundedCornerTextView mZ;
    public IOSRoundedCornerTextView mX;
    public IOSRoundedCornerTextView mC;
    public IOSRoundedCornerTextView mV;
    public IOSRoundedCornerTextView mB;
    public IOSRoundedCornerTextView mN;
    public IOSRoundedCornerTextView mM;

    /**
     * Pixel sizes derived from the dp constants; createLine2Layout, createLine3Layout and
     * createLine4Layout read them, so they must be set first.
     */
    public int mKeyLeftRightMargin;
    public int mKeyWidth;
    public int mLineSpacing;

    /**
     * One preview view reused for every key; only its text, background and window position change
     * per press.
     */
    public IOSKeyInputPreviewView mPreviewView;
    /**
     * True while mPreviewView is attached to mWindowManager, so addView and removeView are each
     * called only in the matching state.
     */
    public boolean mIsKeyPreviewAddedToWindow;
    /**
     * Receives key codes; while it is null, released keys change nothing except that shift still
     * toggles case.
     */
    public KeyboardEventListener mActionListener = null;
    /**
     * True while letter tags hold lowercase codes; the tags start lowercase, and onClick flips it
     * right after each shift() pass.
     */
    public boolean mIsLowerCase = true;  //小写
    /**
     * Non-null only between a long press on delete and the next stopAddOrSubtract call.
     */
    public ScheduledExecutorService scheduledExecutor;

    /**
     * Built with no Looper argument, so it runs on the thread that constructed the keyboard; this
     * brings the repeat executor's background posts back to that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Log.d("handleMessage 3 what = " + what);
            // 1001 is the delayed dismissal posted by dismissKeyPreview; any other what value is a
            // key tag from updateAddOrSubtract and goes to the listener.
            if (what == 1001) {
                Log.d("---8");
                removeKeyPreview();
            } else {
                if (mActionListener != null) {
                    mActionListener.onKeyEvent(what);
                }
            }
        }
    };

    public TFAlphabetKeyboard(Context context) {
        mContext = context;

        mKeyLeftRightMargin = dp2Px(LENGTH_KEY_MARGIN);
        mLineSpacing = dp2Px(LENGTH_LINE_SPACING);

        // Screen width minus two margins for each of ten keys, split ten ways: at 1080 px and a 6
        // px margin, (1080 - 6 * 20) / 10 = 96 px.
        mKeyWidth = (int) ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(mContext, LENGTH_KEY_MARGIN) * 20) / 10);

        // In both branches the context itself returns the window manager; for an Activity that is
        // the manager for its own window, which TYPE_APPLICATION preview windows attach to.
        if (mContext instanceof Activity) {
            mWindowManager = (WindowManager) ((Activity) mContext).getSystemService(Context.WINDOW_SERVICE);
        } else {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        //行
        createLine1Layout();
        createLine2Layout();
        createLine3Layout();
        createLine4Layout();

        //根据行布局，建立全键盘容器布局
        layout();

        // Tags must exist before setListenersAndOthers, because initKey and initImageKey convert
        // each tag to an int.
        initTagValue();

        //设置键盘监听事件，设置其它默认
        setListenersAndOthers(mRootLayout);

        // This background is only the initial one; showKeyPreview sets a left, centre or right
        // background on every press.
        mPreviewView = new IOSKeyInputPreviewView(mContext);
        mPreviewView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPreviewView.setBackgroundResource(
                ResourceUtil.getResourceID(mContext, "drawable", getResKeyPreviewBg()));
    }

    /**
     * Row 1 holds ten equal-weight letter keys; its height is 0 here because layout() gives each
     * row weight 1 in the vertical root.
     */
    private void createLine1Layout() {
        mLine1Layout = new LinearLayout(mContext);
        mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);
        {
            mLine1Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0));
            // Top padding only, which puts mLineSpacing above each row, including the first.
            mLine1Layout.setPadding(0, mLineSpacing, 0, 0);
        }

        mQ = new IOSRoundedCornerTextView(mContext);
        mW = new IOSRoundedCornerTextView(mContext);
        mE = new IOSRoundedCornerTextView(mContext);
        mR = new IOSRoundedCornerTextView(mContext);
        mT = new IOSRoundedCornerTextView(mContext);
        mY = new IOSRoundedCornerTextView(mContext);
        mU = new IOSRoundedCornerTextView(mContext);
        mI = new IOSRoundedCornerTextView(mContext);
        mO = new IOSRoundedCornerTextView(mContext);
        mP = new IOSRoundedCornerTextView(mContext);

        {
            // Width 0 with weight 1 splits the leftover row width evenly across the keys once
            // their margins are taken out.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = layoutParams.rightMargin = mKeyLeftRightMargin;

            mLine1Layout.addView(mQ, layoutParams);
            mLine1Layout.addView(mW, layoutParams);
            mLine1Layout.addView(mE, layoutParams);
            mLine1Layout.addView(mR, layoutParams);
            mLine1Layout.addView(mT, layoutParams);
            mLine1Layout.addView(mY, layoutParams);
            mLine1Layout.addView(mU, layoutParams);
            mLine1Layout.addView(mI, layoutParams);
            mLine1Layout.addView(mO, layoutParams);
            mLine1Layout.addView(mP, layoutParams);
        }

    }

    private void createLine2Layout() {
        {
            mLine2Layout = new LinearLayout(mContext);
            mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);
        }
        {
            mLine2Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0));
            // Half a key plus one margin on each side shifts nine keys inward so they come out the
            // same width as row 1's: at 1080 px, 96 px keys and 6 px margins, padding is 54 per
            // side, and (1080 - 108 - 9 * 12) / 9 = 96.
            mLine2Layout.setPadding(mKeyWidth / 2 + mKeyLeftRightMargin, mLineSpacing, mKeyWidth / 2 + mKeyLeftRightMargin, 0);
        }

        mA = new IOSRoundedCornerTextView(mContext);
        mS = new IOSRoundedCornerTextView(mContext);
        mD = new IOSRoundedCornerTextView(mContext);
        mF = new IOSRoundedCornerTextView(mContext);
        mG = new IOSRoundedCornerTextView(mContext);
        mH = new IOSRoundedCornerTextView(mContext);
        mJ = new IOSRoundedCornerTextView(mContext);
        mK = new IOSRoundedCornerTextView(mContext);
        mL = new IOSRoundedCornerTextView(mContext);

        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = layoutParams.rightMargin = mKeyLeftRightMargin;

            mLine2Layout.addView(mA, layoutParams);
            mLine2Layout.addView(mS, layoutParams);
            mLine2Layout.addView(mD, layoutParams);
            mLine2Layout.addView(mF, layoutParams);
            mLine2Layout.addView(mG, layoutParams);
            mLine2Layout.addView(mH, layoutParams);
            mLine2Layout.addView(mJ, layoutParams);
            mLine2Layout.addView(mK, layoutParams);
            mLine2Layout.addView(mL, layoutParams);
        }

    }

    private void createLine3Layout() {
        mLine3Layout = new LinearLayout(mContext);
        mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);
        {
            mLine3Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0));
            mLine3Layout.setPadding(0, mLineSpacing, 0, 0);
        }

        mShift = new IOSRoundedCornerImageView(mContext);
        mDelete = new IOSRoundedCornerImageView(mContext);
        mZ = new IOSRoundedCornerTextView(mContext);
        mX = new IOSRoundedCornerTextView(mContext);
        mC = new IOSRoundedCornerTextView(mContext);
        mV = new IOSRoundedCornerTextView(mContext);
        mB = new IOSRoundedCornerTextView(mContext);
        mN = new IOSRoundedCornerTextView(mContext);
        mM = new IOSRoundedCornerTextView(mContext);

        {
            // Shift and delete each take 5/4 of a key plus half a margin, plus a wide inner
            // margin; at 96 px keys and 6 px margins a slot is 6 + 123 + 33 = 162 px, which leaves
            // (1080 - 324 - 7 * 12) / 7 = 96 px for each of the seven letters.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (mKeyWidth * 5 / 4 + mKeyLeftRightMargin / 2), LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = mKeyLeftRightMargin;
            layoutParams.rightMargin = (mKeyWidth / 4 + (mKeyLeftRightMargin * 3 / 2));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    (mKeyWidth * 5 / 4 + mKeyLeftRightMargin / 2), LayoutParams.MATCH_PARENT);
            layoutParams1.leftMargin = ((mKeyWidth / 4) + (mKeyLeftRightMargin * 3 / 2));
            layoutParams1.rightMargin = mKeyLeftRightMargin;
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT);
            layoutParams2.weight = 1;
            layoutParams2.leftMargin = layoutParams2.rightMargin = mKeyLeftRightMargin;
            // The order fixes the row as shift, the seven letters, then delete on the right.
            mLine3Layout.addView(mShift, layoutParams);
            mLine3Layout.addView(mZ, layoutParams2);
            mLine3Layout.addView(mX, layoutParams2);
            mLine3Layout.addView(mC, layoutParams2);
            mLine3Layout.addView(mV, layoutParams2);
            mLine3Layout.addView(mB, layoutParams2);
            mLine3Layout.addView(mN, layoutParams2);
            mLine3Layout.addView(mM, layoutParams2);
            mLine3Layout.addView(mDelete, layoutParams1);
        }

    }

    private void createLine4Layout() {
        mLine4Layout = new LinearLayout(mContext);
        mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);
        {
            mLine4Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0));

            mLine4Layout.setPadding(0, mLineSpacing, 0, 0);

        }

        // m123 is a text key and mDigital an image key, so setListenersAndOthers sends them to
        // different setup methods.
        m123 = new IOSRoundedCornerTextView(mContext);
        mDigital = new IOSRoundedCornerImageView(mContext);
        mConfirm = new IOSRoundedCornerTextView(mContext);
        mSpace = new IOSRoundedCornerTextView(mContext);

        {
            // Both left keys get the shift width; at 96 px keys each slot is 123 + 12 = 135 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (mKeyWidth * 5 / 4 + mKeyLeftRightMargin / 2), LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = layoutParams.rightMargin = mKeyLeftRightMargin;
            mLine4Layout.addView(m123, layoutParams);
            mLine4Layout.addView(mDigital, layoutParams);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT);
            layoutParams1.weight = 1;
            layoutParams1.leftMargin = layoutParams1.rightMargin = mKeyLeftRightMargin;
            mLine4Layout.addView(mSpace, layoutParams1);

            // Confirm is two shift widths plus two extra margins wide, 240 + 18 = 258 px at 96 px
            // keys, so its 270 px slot matches the two left keys together; space gets what is
            // left.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    (mKeyWidth * 5 / 2 + (mKeyLeftRightMargin * 3)), LayoutParams.MATCH_PARENT);
            layoutParams2.leftMargin = layoutParams2.rightMargin = mKeyLeftRightMargin;
            mLine4Layout.addView(mConfirm, layoutParams2);
        }

    }

    /**
     * The 100 ms delay keeps the preview visible briefly after release; a new press cancels it
     * through removeKeyPreview.
     */
    private void dismissKeyPreview() {
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * 大小写切换
     *
     * @param thisView 本次切换的view
     */
    private void doShift(View thisView) {

        // Views with no tag are skipped here as in onClick.
        if (thisView.getTag() == null) {
            return;
        }

        // Negative function codes and the space code are left alone, so only letter keys change
        // case.
        int tag = (int) thisView.getTag();
        if (tag < 0 || ' ' == tag) {
            return;
        }

        IOSRoundedCornerTextView key = (IOSRoundedCornerTextView) thisView;

        // ASCII upper and lower case letters differ by 32: 'q' (113) becomes 'Q' (81) and back.
        // The tag is updated with the text so later clicks send the new case.
        if (mIsLowerCase) {

            tag -= 32;
            key.setText(String.valueOf((char) tag));
            key.setTag(tag);
        } else {

            tag += 32;
            key.setTag(tag);
            key.setText(String.valueOf((char) tag));

        }
    }

    /**
     * @param dpValue dp值
     * @return 像素值
     */
    private int dp2Px(int dpValue) {
        // The dp result is cast to int, so any fractional pixel is dropped.
        return (int) ScreenUtil.dpToPx(mContext, dpValue);
    }

    /**
     * Picks the icon from the current case: the upper-case resource name while mIsLowerCase is
     * true, the lower-case one otherwise.
     */
    private int getShiftIconResId() {
        return ResourceUtil.getResourceID(mContext, "drawable",
                mIsLowerCase ? sResNameShiftUpperCase : sResNameShiftLowerCase);
    }

    /**
     * Handles the image keys by tag: -5 delete, -6 shift, -30 digital. The direct int cast needs
     * initTagValue to have run. Each touch listener shows the selected colour on DOWN and the
     * default on any action except DOWN and MOVE.
     */
    private void initImageKey(final IOSRoundedCornerImageView imageKey) {

        int tag = (int) imageKey.getTag();

        imageKey.setCornerRadius(dp2Px(1));
        imageKey.setRoundedCornerBgColor(sColorFuncKeyDefaultBg);
        imageKey.setBackgroundColor(sColorFuncKeyDefaultBg);
        imageKey.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageKey.setLongClickable(true);

        // Delete's listener returns false, so the view's own touch handling still runs and can
        // detect the long press that starts repeating. UP stops any repeat and sends one click
        // itself; CANCEL only stops.
        if (-5 == tag) {
            imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sResNameDelete));
            imageKey.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("event.getAction() = " + event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        imageKey.setRoundedCornerBgColor(sColorFuncKeySelectedBg);
                        imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sResNameDelete));
                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {

                        imageKey.setRoundedCornerBgColor(sColorFuncKeyDefaultBg);
                        imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sResNameDelete));
                    }

                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        stopAddOrSubtract();
                        TFAlphabetKeyboard.this.onClick(v);
                    } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                        stopAddOrSubtract();
                    }
                    return false;
                }

            });
            // Long press goes to onLongClick, which starts the 80 ms repeat with this key's tag.
            imageKey.setOnLongClickListener(this);

        } else if (-6 == tag) {
            // Shift and digital return true and so consume every event; long press never fires,
            // and the click is sent by hand on UP.
            imageKey.setImageResource(getShiftIconResId());

            imageKey.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imageKey.setRoundedCornerBgColor(sColorFuncKeySelectedBg);
                        // The icon is reread from mIsLowerCase on each touch so it matches the
                        // case at that moment.
                        imageKey.setImageResource(getShiftIconResId());

                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        imageKey.setRoundedCornerBgColor(sColorFuncKeyDefaultBg);
                        imageKey.setImageResource(getShiftIconResId());
                    }

                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        TFAlphabetKeyboard.this.onClick(v);
                    }

                    return true;
                }
            });

        } else if (-30 == tag) {
            imageKey.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
            imageKey.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imageKey.setRoundedCornerBgColor(sColorFuncKeySelectedBg);
                        imageKey.setImageResource(
                                ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));

                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        imageKey.setRoundedCornerBgColor(sColorFuncKeyDefaultBg);
                        imageKey.setImageResource(
                                ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
                    }

                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        TFAlphabetKeyboard.this.onClick(v);
                    }

                    return true;
                }
            });
        }

    }

    /**
     * Sets up text keys: letters, space, confirm (-3) and "123" (-31). The tag is parsed through
     * toString, so it must be set before this runs.
     */
    private void initKey(View view) {
        final IOSRoundedCornerTextView key = (IOSRoundedCornerTextView) view;

        key.setGravity(Gravity.CENTER);
        key.setTextSize(20);
        key.setTextColor(TFBaseKeyboard.sColorDefaultFont);

        key.setCornerRadius(dp2Px(1));
        setKeyBackgroundAndFontColor(key, false);

        Object objTag = key.getTag();
        final int tag = Integer.valueOf(objTag.toString());

        key.setLongClickable(true);
        key.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setKeyBackgroundAndFontColor((IOSRoundedCornerTextView) v, true);

                    // Only letters get a preview. q and p sit at the row ends, so their previews
                    // are aligned to the left and right edges instead of centred.
                    if (tag > 0 && ' ' != tag) {
                        mPreviewView.setText(key.getText().toString());//显示数字或字母
                        if ('q' == tag || 'Q' == tag) {
                            showKeyPreview(v, 0);
                        } else if ('p' == tag || 'P' == tag) {
                            showKeyPreview(v, 2);
                        } else {
                            showKeyPreview(v, 1);
                        }

                    }

                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    // UP, CANCEL and any other non-MOVE action end the press: colours reset and
                    // the preview is dismissed after a delay.
                    setKeyBackgroundAndFontColor((IOSRoundedCornerTextView) v, false);
                    dismissKeyPreview();
                }

                // Returning true consumes the events, so the click is sent here by hand on UP and
                // these keys never long-press.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    TFAlphabetKeyboard.this.onClick(v);
                }
                return true;
            }
        });

        // The label is chosen by tag. A letter's label is its current tag character, so calling
        // this again from setTheme keeps the current case.
        if (' ' == tag) {
            key.setTextSize(14);
            key.setText("空格");
        } else if (tag > 0) {
            key.setText(String.valueOf((char) tag));
        } else if (-3 == tag) {
            key.setTextColor(Color.WHITE);
            key.setTextSize(14);
            key.setText("确认");
        } else if (-31 == tag) {
            key.setTextSize(14);
            key.setText("123");
        }


    }

    /**
     * Letters start with lowercase codes to match mIsLowerCase being true, and space uses 32. The
     * negative values are the codes sent to the listener for the function keys.
     */
    private void initTagValue() {

        mQ.setTag((int) 'q');
        mW.setTag((int) 'w');
        mE.setTag((int) 'e');
        mR.setTag((int) 'r');
        mT.setTag((int) 't');
        mY.setTag((int) 'y');
        mU.setTag((int) 'u');
        mI.setTag((int) 'i');
        mO.setTag((int) 'o');
        mP.setTag((int) 'p');
        mA.setTag((int) 'a');
        mS.setTag((int) 's');
        mD.setTag((int) 'd');
        mF.setTag((int) 'f');
        mG.setTag((int) 'g');
        mH.setTag((int) 'h');
        mJ.setTag((int) 'j');
        mK.setTag((int) 'k');
        mL.setTag((int) 'l');
        mZ.setTag((int) 'z');
        mX.setTag((int) 'x');
        mC.setTag((int) 'c');
        mV.setTag((int) 'v');
        mB.setTag((int) 'b');
        mN.setTag((int) 'n');
        mM.setTag((int) 'm');
        mSpace.setTag((int) ' ');

        mDelete.setTag(-5);
        mDigital.setTag(-30);
        m123.setTag(-31);
        mConfirm.setTag(-3);
        mShift.setTag(-6);

    }

    /**
     * Each row has height 0 and weight 1, so the four rows split the fixed KEYBOARD_HEIGHT
     * (converted from dp) equally after the 8 px bottom padding.
     */
    private void layout() {
        mRootLayout = new LinearLayout(mContext);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setBackgroundColor(TFBaseKeyboard.sColorKeyboardBg);
        mRootLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (ScreenUtil.dpToPx(mContext, KeyboardManager.KEYBOARD_HEIGHT))));

        mRootLayout.setPadding(0, 0, 0, 8);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;

        mRootLayout.addView(mLine1Layout, layoutParams);
        mRootLayout.addView(mLine2Layout, layoutParams);
        mRootLayout.addView(mLine3Layout, layoutParams);
        mRootLayout.addView(mLine4Layout, layoutParams);
    }

    /**
     * Pending 1001 messages are cleared first, so a delayed dismissal from an earlier key cannot
     * remove a preview that was just shown.
     */
    private void removeKeyPreview() {
        handler.removeMessages(1001);
        if (mIsKeyPreviewAddedToWindow) {
            mWindowManager.removeView(mPreviewView);
            mIsKeyPreviewAddedToWindow = false;
        }
    }

    /**
     * Pressed letters get the selected colours. Pressed confirm only gains a foreground tint
     * (alpha 0x7F), and any other pressed text key, space included, gets the function selected
     * background. When released, confirm's foreground alpha goes back to 0 and space falls into
     * the default letter branch since its tag is positive.
     */
    private void setKeyBackgroundAndFontColor(IOSRoundedCornerTextView key, boolean isPressed) {
        int tag = (int) key.getTag();
        if (isPressed) {
            if (tag >= 0 && ' ' != tag) {
                key.setRoundedCornerBgColor(TFBaseKeyboard.sIOSColorKeySelectedBg);
                key.setTextColor(TFBaseKeyboard.sIOSColorSelectedFont);
            } else if (-3 == tag) {
                key.setRoundedCornerFgColor(0x7F4A90E2);
            } else {
                key.setRoundedCornerBgColor(TFBaseKeyboard.sColorFuncKeySelectedBg);
                key.setTextColor(TFBaseKeyboard.sIOSColorSelectedFont);
            }
        } else {
            if (tag < 0) {
                if (-3 == tag) {
                    key.setRoundedCornerBgColor(0xff4a90e2);
                    key.setRoundedCornerFgColor(0x4A90E2);
                    key.setTextColor(Color.WHITE);
                } else if (-31 == tag) {
                    key.setRoundedCornerBgColor(TFBaseKeyboard.sColorKeyDefaultBg);
                    key.setTextColor(TFBaseKeyboard.sColorDefaultFont);
                } else {
                    key.setRoundedCornerBgColor(TFBaseKeyboard.sColorFuncKeyDefaultBg);
                    key.setTextColor(TFBaseKeyboard.sColorDefaultFont);
                }
            } else {
                key.setRoundedCornerBgColor(TFBaseKeyboard.sColorKeyDefaultBg);
                key.setTextColor(TFBaseKeyboard.sColorDefaultFont);
            }
        }
    }

    /**
     * Depth-first walk over the nested rows, sending text keys to initKey and image keys to
     * initImageKey. Every call sets a new touch listener in place of the old one.
     */
    private void setListenersAndOthers(ViewGroup rootView) {

        for (int i = 0; i < rootView.getChildCount(); i++) {
            View v = rootView.getChildAt(i);

            if (v instanceof ViewGroup) {
                setListenersAndOthers((ViewGroup) v);
            } else if (v instanceof IOSRoundedCornerTextView) {
                initKey(v);
            } else if (v instanceof IOSRoundedCornerImageView) {
                initImageKey((IOSRoundedCornerImageView) v);
            }
        }
    }

    /**
     * Sets the shift icon from the case before the toggle, then walks every row so doShift updates
     * each letter. Callers flip mIsLowerCase only after this returns, because doShift reads the
     * old value.
     */
    private void shift(ViewGroup rootView) {
        if (mIsLowerCase) {
            mShift.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sResNameShiftLowerCase));
        } else {
            mShift.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sResNameShiftUpperCase));
        }

        for (int i = 0; i < rootView.getChildCount(); i++) {
            View v = rootView.getChildAt(i);

            if (v instanceof ViewGroup) {
                shift((ViewGroup) v);
            } else if (v instanceof IOSRoundedCornerTextView) {
                doShift(v);
            }
        }
    }

    /**
     * @param showPosition 0-->q 1-->其它键 2-->p
     */
    private void showKeyPreview(View v, int showPosition) {

        // removeKeyPreview leaves mIsKeyPreviewAddedToWindow false, so the block below runs on
        // every call.
        removeKeyPreview();

        if (!mIsKeyPreviewAddedToWindow) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

                    PixelFormat.TRANSLUCENT);

            //如果是service悬浮窗，type赋值为TYPE_SYSTEM_ALERT
            if (!(mContext instanceof Activity)) {
                // Without an Activity there is no app window to attach to, so a system alert
                // window is used; the platform allows that only with the overlay permission.
                mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // The preview is twice the key width and 2.6 key heights tall, raised 2.2 heights so
            // its bottom sits 0.4 heights below the key's top. For a 96x150 key at screen x 300 it
            // is 192x390 at y = top - 330, with x 300, 252 or 204 for positions 0, 1 and 2.
            if (showPosition == 0) {
                mParams.width = v.getWidth() * 2;
                mParams.height = v.getHeight() * 26 / 10;

                mParams.x = location[0];
                mParams.y = location[1] - v.getHeight() * 22 / 10;

                mPreviewView.setBackgroundResource(
                        ResourceUtil.getResourceID(mContext, "drawable", TFBaseKeyboard.getResKeyPreviewBgL()));
            } else if (showPosition == 1) {
                mParams.width = v.getWidth() * 2;
                mParams.height = v.getHeight() * 26 / 10;

                mParams.x = location[0] - (v.getWidth() / 2);
                mParams.y = location[1] - v.getHeight() * 22 / 10;
                mPreviewView.setBackgroundResource(ResourceUtil.getResourceID(mContext, "drawable", getResKeyPreviewBg()));
            } else if (showPosition == 2) {
                mParams.width = v.getWidth() * 2;
                mParams.height = v.getHeight() * 26 / 10;
                mParams.x = location[0] - v.getWidth();
                mParams.y = location[1] - v.getHeight() * 22 / 10;

                mPreviewView.setBackgroundResource(
                        ResourceUtil.getResourceID(mContext, "drawable", TFBaseKeyboard.getResKeyPreviewBgR()));
            }

            // TOP|LEFT gravity makes x and y plain screen offsets, matching the coordinates from
            // getLocationOnScreen.
            mParams.gravity = Gravity.TOP | Gravity.LEFT;
            mWindowManager.addView(mPreviewView, mParams);
            mIsKeyPreviewAddedToWindow = true;
        }


    }

    /**
     * shutdownNow stops further repeat posts; messages already queued on the handler are still
     * delivered. Clearing the field lets the next long press create a new executor.
     */
    private void stopAddOrSubtract() {
        Log.d("stopAddOrSubtract 4");
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    /**
     * A single-thread executor starts at once and posts every 80 ms after each run ends, so
     * holding delete for 400 ms sends about six delete codes, each delivered through the handler.
     */
    private void updateAddOrSubtract(final int tag) {
        Log.d("onLongClick 2 tag = " + tag);
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = tag;
                handler.sendMessage(message);
            }
        }, 0, 80, TimeUnit.MILLISECONDS);
    }

    /**
     * The host adds this root to its own layout; hide and show only toggle GONE and VISIBLE.
     */
    public View getView() {
        return mRootLayout;
    }

    public void hide() {
        mRootLayout.setVisibility(View.GONE);
    }

    /**
     * Shared entry for all keys, called by hand from the touch listeners on UP. Shift (-6) only
     * changes case and is not reported to the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }

        int tag = (int) v.getTag();

        if (-6 == tag) {
            shift(mRootLayout);//大小写互转
            mIsLowerCase = !mIsLowerCase;
            return;
        }

        // Every other tag, function codes included, is passed through unchanged.
        if (mActionListener != null) {
            mActionListener.onKeyEvent(tag);

            //点击字母键，切换大小写
            if (tag >= 'A' && tag <= 'Z') {
                shift(mRootLayout);
                mIsLowerCase = !mIsLowerCase;
            }
        }
    }

    /**
     * Only delete registers this listener; returning true marks the long press as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == null) {
            return false;
        }
        final int tag = (int) v.getTag();
        Log.d("onLongClick 1 ascii = " + tag);
        updateAddOrSubtract(tag);
        return true;
    }

    public void setOnKeyboardActionListener(KeyboardEventListener listener) {
        mActionListener = listener;
    }

    /**
     * After the base class applies the theme, the keys are walked again so colours, icons and
     * labels are redrawn from the base class's current colour and resource fields.
     */
    @Override
    public void setTheme(short short1) {
        super.setTheme(short1);
        setListenersAndOthers(mRootLayout);


    }

    /**
     * Makes the root visible again after hide().
     */
    public void show() {
        mRootLayout.setVisibility(View.VISIBLE);
    }
}
