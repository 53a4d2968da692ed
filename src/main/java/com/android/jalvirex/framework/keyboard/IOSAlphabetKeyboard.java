/*
 * Builds an on-screen letter keyboard entirely in code: a 30 dp title strip over four rows of
 * keys, each key a rounded text or image view carrying an Integer tag. The constructor computes
 * pixel sizes, creates the rows, stacks them in mRootLayout and tags every key. It then walks the
 * view tree so that initKey and initImageKey style each key and attach touch listeners that call
 * onClick on release. onClick either toggles case, where shift rewrites letter tags and labels and
 * flips mIsLowerCase, or passes the tag to the KeyboardEventListener set by the caller. The host
 * places the root from getView, switches it with show and hide, and setTheme re-runs the styling
 * walk.
 */
package com.android.jalvirex.framework.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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

/**
 * Every key is identified only by its Integer tag. Positive tags are character codes that become
 * the key's label and the value sent on press. Negative tags mark function keys, and initKey,
 * initImageKey, setKeyBackgroundAndFontColor and onClick each handle them by exact value.
 */
public class IOSAlphabetKeyboard extends IOSBaseKeyboard implements
        OnClickListener {
    /**
     * Both lengths are in dp and are converted to pixels once in the constructor. The line spacing
     * becomes the top padding of each key row, and the key margin becomes the left and right
     * margin of each key.
     */
    public static final int LENGTH_LINE_SPACING = 8;
    public static final int LENGTH_KEY_MARGIN = 2;

    public RoundedCornerTextView mQ;
    public RoundedCornerTextView mW;
    public RoundedCornerTextView mE;
    public RoundedCornerTextView mR;
    public RoundedCornerTextView mT;
    public RoundedCornerTextView mY;
    public RoundedCornerTextView mU;
    public RoundedCornerTextView mI;
    public RoundedCornerTextView mO;
    public RoundedCornerTextView mP;

    public RoundedCornerTextView mA;
    public RoundedCornerTextView mS;
    public RoundedCornerTextView mD;
    public RoundedCornerTextView mF;
    public RoundedCornerTextView mG;
    public RoundedCornerTextView mH;
    public RoundedCornerTextView mJ;
    public RoundedCornerTextView mK;
    public RoundedCornerTextView mL;

    public RoundedCornerImageView mShift;
    public RoundedCornerImageView mDelete;
    public RoundedCornerTextView mZ;
    public RoundedCornerTextView mX;
    public RoundedCornerTextView mC;
    public RoundedCornerTextView mV;
    public RoundedCornerTextView mB;
    public RoundedCornerTextView mN;
    public RoundedCornerTextView mM;

    public RoundedCornerTextView m123;
    public RoundedCornerImageView mDigital;
    public RoundedCornerTextView mConfirm;
    public RoundedCornerTextView mSpace;

    public LinearLayout mRootLayout;
    public RelativeLayout mHintLayout;
    public LinearLayout mLine1Layout;
    public LinearLayout mLine2Layout;
    public LinearLayout mLine3Layout;
    public LinearLayout mLine4Layout;

    public Context mContext;
    public int mLineSpacing;
    public int mKeyLeftRightMargin;
    /**
     * Pixel width of one top-row letter key; the fixed widths of the wider keys in rows three and
     * four are derived from it.
     */
    public int mKeyWidth;

    /**
     * May stay null; onClick then drops every key code except shift.
     */
    public KeyboardEventListener mActionListener;
    /**
     * Starts true, matching the tags set in initTagValue. doShift reads it to choose the direction
     * of the case change, and onClick flips it only after shift() has run.
     */
    public boolean mIsLowerCase = true;

    public WindowManager mWindowManager;
    public IOSKeyInputPreviewView mPreviewView;
    public boolean mIsKeyPreviewAddedToWindow;

    public IOSAlphabetKeyboard(Context context) {
        mContext = context;

        mKeyLeftRightMargin = dp2Px(LENGTH_KEY_MARGIN);
        mLineSpacing = dp2Px(LENGTH_LINE_SPACING);

        // The screen width minus twenty margins (a left and a right one for each of ten keys),
        // split ten ways. With a 1080 px screen and 2 dp = 6 px this gives (1080 - 120) / 10 = 96
        // px. The rows below size their keys from this value and the same margin so that the rows
        // line up.
        mKeyWidth = (int) ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(mContext, LENGTH_KEY_MARGIN)*20)/10);

        if (mContext instanceof Activity) {
            mWindowManager =(WindowManager) (((Activity) mContext).getSystemService(Context.WINDOW_SERVICE));
        } else {
            mWindowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }

        // The rows must exist before layout() stacks them into mRootLayout, and layout() must run
        // before setListenersAndOthers walks that root.
        createLine0Layout();

        createLine1Layout();

        createLine2Layout();

        createLine3Layout();

        createLine4Layout();

        layout();

        // Tags have to be in place before setListenersAndOthers runs. initKey, initImageKey and
        // setKeyBackgroundAndFontColor read and cast each key's tag and choose labels, icons and
        // colours from it, so a key without a tag would fail there.
        initTagValue();

        setListenersAndOthers(mRootLayout);

        mPreviewView = new IOSKeyInputPreviewView(mContext);
        mPreviewView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        mPreviewView.setBackgroundResource(ResourceUtil.getResourceID(mContext, "drawable", getResKeyPreviewBg()));
    }

    /**
     * Builds the 30 dp title strip shown above the keys. It holds an optional icon, looked up by
     * drawable name from KeyboardManager's configuration and added only when that name is
     * non-empty, followed by the title text 8 dp to its right, with the pair centred in the strip.
     */
    private void createLine0Layout() {
        mHintLayout = new RelativeLayout(mContext);
        mHintLayout.setBackgroundColor(sIOSColorCMBBg);
        RelativeLayout.LayoutParams hintLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2Px(30));
        mHintLayout.setLayoutParams(hintLayoutLayoutParams);

        LinearLayout hintChild = new LinearLayout(mContext);
        hintChild.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams hintChildLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintChild.setLayoutParams(hintChildLayoutParams);

        String path = KeyboardManager.getConfig_iOSKeyboardIcon();
        if (!TextUtils.isEmpty(path)) {
            ImageView iOSKeyboardIcon = new ImageView(mContext);
            int resId = ResourceUtil.getResourceID(mContext, "drawable", path);
            iOSKeyboardIcon.setImageResource(resId);
            iOSKeyboardIcon.setScaleType(ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams hintChildImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            hintChild.addView(iOSKeyboardIcon, hintChildImageLayoutParams);
        }

        TextView hintChildTexView = new TextView(mContext);
        hintChildTexView.setText(R.string.tk_ios_keyboard_title);
        hintChildTexView.setTextColor(sIOSColorCMBFont);
        hintChildTexView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintChildTexViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hintChildTexViewLayoutParams.leftMargin = (int) ScreenUtil.dpToPx(mContext, 8);
        hintChild.addView(hintChildTexView, hintChildTexViewLayoutParams);
        RelativeLayout.LayoutParams hintLayoutChildLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintLayoutChildLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mHintLayout.addView(hintChild, hintLayoutChildLayoutParams);
    }

    /**
     * Builds the top row of ten letter keys. One weighted LayoutParams object is shared by all
     * ten, so each key gets an equal share of the row width with mKeyLeftRightMargin on both
     * sides, and changing that object changes every key in the row.
     */
    private void createLine1Layout() {
        mLine1Layout = new LinearLayout(mContext);
        mLine1Layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams line1LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mLine1Layout.setLayoutParams(line1LayoutParams);
        // Only top padding is set, giving the vertical gap above this row; rows two to four do the
        // same.
        mLine1Layout.setPadding(0, mLineSpacing, 0, 0);

        mQ = new RoundedCornerTextView(mContext);
        mW = new RoundedCornerTextView(mContext);
        mE = new RoundedCornerTextView(mContext);
        mR = new RoundedCornerTextView(mContext);
        mT = new RoundedCornerTextView(mContext);
        mY = new RoundedCornerTextView(mContext);
        mU = new RoundedCornerTextView(mContext);
        mI = new RoundedCornerTextView(mContext);
        mO = new RoundedCornerTextView(mContext);
        mP = new RoundedCornerTextView(mContext);

        LinearLayout.LayoutParams line1ChildLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        line1ChildLayoutParams.weight = 1;
        line1ChildLayoutParams.leftMargin = mKeyLeftRightMargin;
        line1ChildLayoutParams.rightMargin = mKeyLeftRightMargin;
        mLine1Layout.addView(mQ, line1ChildLayoutParams);
        mLine1Layout.addView(mW, line1ChildLayoutParams);
        mLine1Layout.addView(mE, line1ChildLayoutParams);
        mLine1Layout.addView(mR, line1ChildLayoutParams);
        mLine1Layout.addView(mT, line1ChildLayoutParams);
        mLine1Layout.addView(mY, line1ChildLayoutParams);
        mLine1Layout.addView(mU, line1ChildLayoutParams);
        mLine1Layout.addView(mI, line1ChildLayoutParams);
        mLine1Layout.addView(mO, line1ChildLayoutParams);
        mLine1Layout.addView(mP, line1ChildLayoutParams);
    }

    private void createLine2Layout() {
        mLine2Layout = new LinearLayout(mContext);
        mLine2Layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams line2LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mLine2Layout.setLayoutParams(line2LayoutParams);
        // Nine keys plus half a key of padding on each side fill the same width as the ten keys
        // above. Each side pads mKeyWidth/2 + one margin, so with 96 px keys and 6 px margins the
        // padding is 54 px. The nine weighted keys then come out about as wide as those of row
        // one, offset by half a key.
        mLine2Layout.setPadding(mKeyWidth/2 + mKeyLeftRightMargin, mLineSpacing, mKeyWidth/2 + mKeyLeftRightMargin, 0);

        mA = new RoundedCornerTextView(mContext);
        mS = new RoundedCornerTextView(mContext);
        mD = new RoundedCornerTextView(mContext);
        mF = new RoundedCornerTextView(mContext);
        mG = new RoundedCornerTextView(mContext);
        mH = new RoundedCornerTextView(mContext);
        mJ = new RoundedCornerTextView(mContext);
        mK = new RoundedCornerTextView(mContext);
        mL = new RoundedCornerTextView(mContext);

        LinearLayout.LayoutParams line2ChildLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        line2ChildLayoutParams.weight = 1;
        line2ChildLayoutParams.leftMargin = mKeyLeftRightMargin;
        line2ChildLayoutParams.rightMargin = mKeyLeftRightMargin;
        mLine2Layout.addView(mA, line2ChildLayoutParams);
        mLine2Layout.addView(mS, line2ChildLayoutParams);
        mLine2Layout.addView(mD, line2ChildLayoutParams);
        mLine2Layout.addView(mF, line2ChildLayoutParams);
        mLine2Layout.addView(mG, line2ChildLayoutParams);
        mLine2Layout.addView(mH, line2ChildLayoutParams);
        mLine2Layout.addView(mJ, line2ChildLayoutParams);
        mLine2Layout.addView(mK, line2ChildLayoutParams);
        mLine2Layout.addView(mL, line2ChildLayoutParams);
    }

    private void createLine3Layout() {
        mLine3Layout = new LinearLayout(mContext);
        mLine3Layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams line3LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mLine3Layout.setLayoutParams(line3LayoutParams);
        mLine3Layout.setPadding(0, mLineSpacing, 0, 0);

        mShift = new RoundedCornerImageView(mContext);
        mDelete = new RoundedCornerImageView(mContext);
        mZ = new RoundedCornerTextView(mContext);
        mX = new RoundedCornerTextView(mContext);
        mC = new RoundedCornerTextView(mContext);
        mV = new RoundedCornerTextView(mContext);
        mB = new RoundedCornerTextView(mContext);
        mN = new RoundedCornerTextView(mContext);
        mM = new RoundedCornerTextView(mContext);

        // Shift and delete get fixed widths, while the seven letters between them share the rest
        // by weight. Each side takes margin + (5/4 key + margin/2) + (1/4 key + 3/2 margin) = 3/2
        // key + 3 margins. With 96 px keys and 6 px margins that is 6 + 123 + 33 = 162 px per
        // side, leaving exactly seven top-row key slots for the letters.
        LinearLayout.LayoutParams leftChildLayoutParams = new LinearLayout.LayoutParams(mKeyWidth*5/4 + mKeyLeftRightMargin/2, LinearLayout.LayoutParams.MATCH_PARENT);
        leftChildLayoutParams.leftMargin = mKeyLeftRightMargin;
        leftChildLayoutParams.rightMargin = mKeyWidth/4 + mKeyLeftRightMargin*3/2;

        // Mirror of leftChildLayoutParams, with the wide gap on the inner side so the delete key
        // sits against the right edge.
        LinearLayout.LayoutParams rightChildLayoutParams = new LinearLayout.LayoutParams(mKeyWidth*5/4 + mKeyLeftRightMargin/2, LinearLayout.LayoutParams.MATCH_PARENT);
        rightChildLayoutParams.leftMargin = mKeyWidth/4 + mKeyLeftRightMargin*3/2;
        rightChildLayoutParams.rightMargin = mKeyLeftRightMargin;

        LinearLayout.LayoutParams middleChildLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        middleChildLayoutParams.weight = 1;
        middleChildLayoutParams.leftMargin = mKeyLeftRightMargin;
        middleChildLayoutParams.rightMargin = mKeyLeftRightMargin;

        mLine3Layout.addView(mShift, leftChildLayoutParams);
        mLine3Layout.addView(mZ, middleChildLayoutParams);
        mLine3Layout.addView(mX, middleChildLayoutParams);
        mLine3Layout.addView(mC, middleChildLayoutParams);
        mLine3Layout.addView(mV, middleChildLayoutParams);
        mLine3Layout.addView(mB, middleChildLayoutParams);
        mLine3Layout.addView(mN, middleChildLayoutParams);
        mLine3Layout.addView(mM, middleChildLayoutParams);
        mLine3Layout.addView(mDelete, rightChildLayoutParams);
    }

    private void createLine4Layout() {
        mLine4Layout = new LinearLayout(mContext);
        mLine4Layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams line4LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mLine4Layout.setLayoutParams(line4LayoutParams);
        mLine4Layout.setPadding(0, mLineSpacing, 0, 0);

        m123 = new RoundedCornerTextView(mContext);
        mDigital = new RoundedCornerImageView(mContext);
        mConfirm = new RoundedCornerTextView(mContext);
        mSpace = new RoundedCornerTextView(mContext);

        // The two keys placed left of space share this params object, each 5/4 key + margin/2
        // wide. With 96 px keys and 6 px margins that is 123 px each, or 135 px with margins.
        LinearLayout.LayoutParams m123LayoutParams = new LinearLayout.LayoutParams(mKeyWidth*5/4 + mKeyLeftRightMargin/2, LinearLayout.LayoutParams.MATCH_PARENT);
        m123LayoutParams.leftMargin = mKeyLeftRightMargin;
        m123LayoutParams.rightMargin = mKeyLeftRightMargin;
        mLine4Layout.addView(m123, m123LayoutParams);
        mLine4Layout.addView(mDigital, m123LayoutParams);

        // Space takes whatever the fixed keys leave. On a 1080 px screen with the numbers above,
        // that is 1080 - 2 × 135 - 270 - 12 = 528 px, about five top-row keys.
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        spaceLayoutParams.weight = 1;
        spaceLayoutParams.leftMargin = mKeyLeftRightMargin;
        spaceLayoutParams.rightMargin = mKeyLeftRightMargin;
        mLine4Layout.addView(mSpace, spaceLayoutParams);

        // The confirm key is 5/2 key + 3 margins wide. With its own two margins it occupies the
        // same 5/2 key + 5 margins as the two keys on the left together (258 + 12 = 270 px in the
        // example).
        LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(mKeyWidth*5/2 + mKeyLeftRightMargin*3, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmLayoutParams.leftMargin = mKeyLeftRightMargin;
        confirmLayoutParams.rightMargin = mKeyLeftRightMargin;
        mLine4Layout.addView(mConfirm, confirmLayoutParams);
    }

    /**
     * Stacks the title strip and the four key rows vertically in a root whose fixed height comes
     * from KeyboardManager.KEYBOARD_HEIGHT in dp.
     */
    private void layout() {
        mRootLayout = new LinearLayout(mContext);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setBackgroundColor(sIOSColorKeyboardBg);

        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int)ScreenUtil.dpToPx(mContext, KeyboardManager.KEYBOARD_HEIGHT));
        mRootLayout.setLayoutParams(rootLayoutParams);
        // The bottom padding is 8 raw pixels, not dp.
        mRootLayout.setPadding(0, 0, 0, 8);

        // One weighted params object for all four rows splits the height left after the title
        // strip equally among them.
        LinearLayout.LayoutParams layoutBlock = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutBlock.weight = 1;
        // Added without params, so the strip keeps the 30 dp height set in createLine0Layout
        // instead of sharing the weighted height.
        mRootLayout.addView(mHintLayout);
        mRootLayout.addView(mLine1Layout, layoutBlock);
        mRootLayout.addView(mLine2Layout, layoutBlock);
        mRootLayout.addView(mLine3Layout, layoutBlock);
        mRootLayout.addView(mLine4Layout, layoutBlock);
    }

    /**
     * Walks the view tree depth first, styling and wiring each key it finds. Plain TextView and
     * ImageView children of the title strip match neither key type and are left alone. Running it
     * again, as setTheme does, reapplies labels, colours, icons and listeners from each key's
     * current tag and from mIsLowerCase.
     */
    private void setListenersAndOthers(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                setListenersAndOthers((ViewGroup) child);
            } else if (child instanceof RoundedCornerTextView) {
                initKey(child);
            } else if (child instanceof RoundedCornerImageView) {
                initImageKey((RoundedCornerImageView)child);
            }
        }
    }

    /**
     * Letter keys get character codes, which initKey turns into their labels and onClick passes on
     * unchanged. Space gets 32, and the function keys get negative values that the rest of the
     * class tests by exact value.
     */
    private void initTagValue() {
        mQ.setTag(Integer.valueOf(0x71));
        mW.setTag(Integer.valueOf(0x77));
        mE.setTag(Integer.valueOf(0x65));
        mR.setTag(Integer.valueOf(0x72));
        mT.setTag(Integer.valueOf(0x74));
        mY.setTag(Integer.valueOf(0x79));
        mU.setTag(Integer.valueOf(0x75));
        mI.setTag(Integer.valueOf(0x69));
        mO.setTag(Integer.valueOf(0x6F));
        mP.setTag(Integer.valueOf(0x70));


        mA.setTag(Integer.valueOf(0x61));
        mS.setTag(Integer.valueOf(0x73));
        mD.setTag(Integer.valueOf(0x64));
        mF.setTag(Integer.valueOf(0x66));
        mG.setTag(Integer.valueOf(0x67));
        mH.setTag(Integer.valueOf(0x68));
        mJ.setTag(Integer.valueOf(0x6A));
        mK.setTag(Integer.valueOf(0x6B));
        mL.setTag(Integer.valueOf(0x6C));

        mZ.setTag(Integer.valueOf(0x7A));
        mX.setTag(Integer.valueOf(0x78));
        mC.setTag(Integer.valueOf(0x63));
        mV.setTag(Integer.valueOf(0x76));
        mB.setTag(Integer.valueOf(0x62));
        mN.setTag(Integer.valueOf(0x6E));
        mM.setTag(Integer.valueOf(0x6D));

        // 32 is the space character code; doShift skips it, so the space key keeps its tag when
        // the case changes.
        mSpace.setTag(Integer.valueOf(32));
        mDelete.setTag(Integer.valueOf(-5));
        mDigital.setTag(Integer.valueOf(-15));
        m123.setTag(Integer.valueOf(-18));
        mConfirm.setTag(Integer.valueOf(-3));
        mShift.setTag(Integer.valueOf(-6));
    }

    /**
     * Changes one key's case by rewriting both its tag and its label by 0x20, the offset between
     * lowercase and uppercase ASCII letters. While mIsLowerCase is true a tag of 0x71 becomes
     * 0x51, and the next shift adds 0x20 back. Keys with no tag, with a negative tag (including
     * the text keys tagged -3 and -18) or with tag 32 are left unchanged, so only letter keys
     * change.
     */
    private void doShift(View child) {
        if(child.getTag() == null){
	    	return;
	    }
        int tagValue = (Integer) child.getTag();
        if (tagValue < 0 || tagValue == 32) {
            return;
        }

        // The cast holds because shift() passes only RoundedCornerTextView children here.
        RoundedCornerTextView tv = (RoundedCornerTextView) child;

        if (mIsLowerCase) {
            tagValue -= 0x20;
            tv.setText(String.valueOf((char) tagValue));
            tv.setTag(Integer.valueOf(tagValue));
        } else {
            tagValue += 0x20;
            tv.setTag(Integer.valueOf(tagValue));
            tv.setText(String.valueOf((char) tagValue));
        }
    }

    private void showKeyPreview(View view) {
        if (!mIsKeyPreviewAddedToWindow){
            //获得Button控件在屏幕的相对坐标
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            if (!(mContext instanceof Activity)) {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            lp.width = view.getWidth() * 5 / 3 + dp2Px(LENGTH_KEY_MARGIN * 3);
            lp.height = view.getHeight() * 11/5;
            lp.x = location[0] - view.getWidth()/3  - dp2Px(LENGTH_KEY_MARGIN * 3 / 2);
            lp.y = location[1] - view.getHeight() * 16/10;
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            mWindowManager.addView(mPreviewView, lp);
            mIsKeyPreviewAddedToWindow = true;
        }
    }

    private void dismissKeyPreview(){
        if (mIsKeyPreviewAddedToWindow){
            mWindowManager.removeView(mPreviewView);
            mIsKeyPreviewAddedToWindow = false;
        }
    }

    /**
     * Styles a text key and installs its touch handling; since the label comes from the tag, the
     * tag must be set first. Text size 20 is the default, reduced to 14 for the keys with word
     * labels.
     */
    private void initKey(View child) {
        RoundedCornerTextView tv = (RoundedCornerTextView) child;
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20);
        tv.setTextColor(sIOSColorDefaultFont);
        tv.setCornerRadius(dp2Px(1));
        setKeyBackgroundAndFontColor(tv, false);

        // Read through toString, so a missing tag throws here.
        int tag = Integer.valueOf(tv.getTag().toString());
        tv.setLongClickable(true);
        // The listener returns true for every event and so consumes the whole gesture; the view's
        // own click handling never runs, and the key is sent by calling onClick directly on
        // ACTION_UP. DOWN shows the pressed colours, and any action except DOWN and MOVE, such as
        // UP or CANCEL, restores the idle ones. MOVE changes nothing.
        tv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setKeyBackgroundAndFontColor((RoundedCornerTextView)view, true);
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    setKeyBackgroundAndFontColor((RoundedCornerTextView)view, false);
                }

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    onClick(view);
                }
                return true;
            }
        });
        // Space is tested before the general positive case so it gets a word label instead of the
        // character cast. Of the negative tags only -3 and -18 belong to text keys; the others are
        // set on image keys and handled in initImageKey.
        if (32 == tag) {
            tv.setTextSize(14);
            tv.setText("空格");
        } else if (0 < tag) {
            char key = (char) tag;
            tv.setText(String.valueOf(key));
        } else if (-3 == tag) {
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            tv.setText("确认");
        } else if (-18 == tag) {
            tv.setTextSize(14);
            tv.setText("123");
        }
    }

    /**
     * Gives each image key the function-key background, its icon and a touch listener that works
     * like the text keys' one. It shows pressed colours on DOWN, idle colours on any action but
     * DOWN and MOVE, and calls onClick on UP. Each handler sets the icon again on both
     * transitions.
     */
    private void initImageKey(final RoundedCornerImageView iv) {
        // An image key without an Integer tag would fail on this cast.
        int tagValue = (Integer) iv.getTag();
        iv.setCornerRadius(dp2Px(1));
        iv.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
        iv.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
        iv.setScaleType(ScaleType.CENTER_INSIDE);
        iv.setLongClickable(true);
        if (-5 ==tagValue) {
            iv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
            iv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
                        iv.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                        iv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        iv.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                        iv.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                        iv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameDelete));
                    }

                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        onClick(view);
                    }
                    return true;
                }
            });
        } else if (-6 == tagValue) {
            // Uses the icon for the current case, the upper case icon while mIsLowerCase is true;
            // shift() swaps it later.
            iv.setImageResource(getShiftIconResId());
            // The icon is resolved again on each press and release, so it follows mIsLowerCase. On
            // release it is reset before onClick, and shift() then replaces it with the other
            // case's icon.
            iv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
                        iv.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                        iv.setImageResource(getShiftIconResId());
                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        iv.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                        iv.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                        iv.setImageResource(getShiftIconResId());
                    }

                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        onClick(view);
                    }
                    return true;
                }
            });
        } else if (-15 == tagValue) {
            iv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
            // This key only shows its icon and forwards its tag -15 through onClick; it takes no
            // part in the case change.
            iv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
                        iv.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                        iv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        iv.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                        iv.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                        iv.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftFun));
                    }

                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        onClick(view);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The int cast drops the fractional part, so a small dp value can lose up to one pixel.
     */
    private int dp2Px(int dp) {
        return (int)ScreenUtil.dpToPx(mContext, dp);
    }

    /**
     * Returns the icon for the state opposite the current one: the uppercase icon while lowercase,
     * and the lowercase icon otherwise.
     */
    private int getShiftIconResId() {
        return ResourceUtil.getResourceID(mContext, "drawable",
                mIsLowerCase ? sIOSResNameShiftUpperCase : sIOSResNameShiftLowerCase);
    }

    /**
     * Switches the shift icon and the case of every letter key under parent, recursing through the
     * nested rows. It reads mIsLowerCase before the flag is flipped, so onClick must call it
     * first. With mIsLowerCase still true, the icon becomes the lowercase one and each letter tag
     * drops by 0x20.
     */
    private void shift(ViewGroup parent) {
        if (mIsLowerCase) {
            mShift.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftLowerCase));
        } else {
            mShift.setImageResource(ResourceUtil.getResourceID(mContext, "drawable", sIOSResNameShiftUpperCase));
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                shift((ViewGroup) child);
            } else if (child instanceof RoundedCornerTextView) {
                doShift(child);
            }
        }
    }

    /**
     * Picks colours from the tag. The key tagged -3 keeps the same background in both states and
     * marks a press with a half-transparent foreground of the same hue (alpha 0x7f, against 0x00
     * when idle), leaving its text colour alone. Other keys switch to the selected background and
     * font when pressed. When idle, negative tags use the function-key background and all others,
     * space included, use the letter-key background.
     */
    private void setKeyBackgroundAndFontColor(RoundedCornerTextView tv, boolean isPressed) {
        int tagValue = (Integer) tv.getTag();

        if (isPressed) {
            if (-3 == tagValue) {
                tv.setRoundedCornerBgColor(0xff4a90e2);
                tv.setRoundedCornerFgColor(0x7f4a90e2);
            } else {
                tv.setRoundedCornerBgColor(sIOSColorSelectedKeyBg);
                tv.setTextColor(sIOSColorSelectedFont);
            }
        } else {
            if (0 > tagValue) {
                if (-3 == tagValue) {
                    tv.setRoundedCornerBgColor(0xff4a90e2);
                    tv.setRoundedCornerFgColor(0x004a90e2);
                } else {
                    tv.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                    tv.setTextColor(sIOSColorDefaultFont);
                }
            } else {
                tv.setRoundedCornerBgColor(sIOSColorDefaultKeyBg);
                tv.setTextColor(sIOSColorDefaultFont);
            }
        }
    }

    /**
     * The caller attaches this root view itself; show and hide only toggle its visibility.
     */
    public View getView() {
        return mRootLayout;
    }

    /**
     * Re-runs setListenersAndOthers so each key reads its colours and icons again after the base
     * class has handled the theme. Labels are rebuilt from the current tags, so a shifted keyboard
     * keeps its case.
     */
    @Override
    public void setTheme(short theme) {
        super.setTheme(theme);
        setListenersAndOthers(mRootLayout);
    }

    /**
     * Also called directly by every key's touch listener on ACTION_UP.
     */
    @Override
    public void onClick(View clickItem) {
        if(clickItem.getTag() == null){
	    	return;
	    }
        int tagValue = (Integer) clickItem.getTag();
        // shift switch case
        if (-6 == tagValue) {
            // shift() reads mIsLowerCase to pick the direction, so the flag is flipped only after
            // it. The shift key's tag is never sent to the listener.
            shift(mRootLayout);
            mIsLowerCase = !mIsLowerCase;
        } else {
            // Every other tag, letter codes and negative function codes alike, goes to the
            // listener unchanged; with no listener set, the press is dropped.
            if (null != mActionListener) {
                mActionListener.onKeyEvent(tagValue);
            }
        }
    }

    /*
     *
     * 设置键盘事件监听器
     *
     */
    public void setOnKeyboardActionListener(KeyboardEventListener actionListener){
        mActionListener = actionListener;
    }

    public void show() {
        mRootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes the keyboard from layout, so it takes no space while hidden.
     */
    public void hide() {
        mRootLayout.setVisibility(View.GONE);
    }
}
