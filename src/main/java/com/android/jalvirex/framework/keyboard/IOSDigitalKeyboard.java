/*
 * Builds a numeric keypad view entirely in code: a 30dp hint strip sits above a horizontal area
 * split 10:3 between four rows of keys and a column with delete above confirm. The constructor
 * runs init, which creates the rows and the column, nests them in layout(), tags every key with
 * its key code, and then walks the tree to style each key and attach its touch listener. On
 * ACTION_DOWN the listeners draw the pressed look, on other non-move actions they restore the idle
 * look, and on ACTION_UP they send the key's tag through onClick to the KeyboardEventListener.
 * Colors and icon names come from IOSBaseKeyboard's static fields, and setTheme restyles the keys
 * from them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.util.ResourceUtil;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.android.jalvirex.framework.view.RoundedCornerImageView;
import com.android.jalvirex.framework.view.RoundedCornerTextView;

public class IOSDigitalKeyboard extends IOSBaseKeyboard implements View.OnClickListener
{
    /**
     * Static, so one value is shared by all instances. It is used directly as a pixel margin, not
     * converted from dp. Rows 2 and 3 get it on both sides, so adjacent rows sit 2 * 2 = 4 px
     * apart.
     */
    public static int mLineLayoutPadding = 2;
    /**
     * Raw pixels, applied as the left margin of the second and third key in each row.
     */
    public int mKeyGap = 1;    // 键盘按键间隔

    public Context mContext;

    /**
     * Char literals widened to int, so the tags are the codes 48 to 57 rather than 0 to 9. initKey
     * turns each code back into a one-character label, and onClick passes it unchanged to the
     * listener.
     */
    public int[] mASCIITagValue = {
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9'
    };

    public LinearLayout mRootLayout;
    public RelativeLayout mHintLayout;
    public LinearLayout mFunLineLayout;
    public LinearLayout mNumLine1Layout;
    public LinearLayout mNumLine2Layout;
    public LinearLayout mNumLine3Layout;
    public LinearLayout mNumLine4Layout;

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

    public RoundedCornerImageView mDelete;//删除
    public RoundedCornerTextView mConfirm;//确定
    public RoundedCornerImageView mFullKeyboard;//全键盘

    /**
     * May stay null; onClick then drops every key press.
     */
    public KeyboardEventListener mActionListener;

    /**
     * The whole view tree is built here, so getView returns a fully styled root as soon as
     * construction finishes.
     */
    public IOSDigitalKeyboard(Context context)
    {
        this.mContext = context;

        init();
    }

    /**
     * Delete is added before confirm, so it sits on top. Both keys share one weighted LayoutParams
     * and split the column height equally; changing that object later would change both keys.
     */
    private void createFunLayout()
    {
        mFunLineLayout = new LinearLayout(mContext);
        mFunLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mFunLineLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;

        mConfirm = new RoundedCornerTextView(mContext);
        mDelete = new RoundedCornerImageView(mContext);
        mConfirm.setLayoutParams(layoutParams);
        mDelete.setLayoutParams(layoutParams);

        mFunLineLayout.addView(mDelete);
        mFunLineLayout.addView(mConfirm);
    }

    /**
     * The strip height is fixed at 30dp. Its background and title color are read from the cached
     * static fields only here, when the strip is created.
     */
    private void createHintLayout()
    {
        mHintLayout = new RelativeLayout(mContext);
        mHintLayout.setBackgroundColor(sIOSColorCMBBg);
        mHintLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp2Px(30)));

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        String config_iOSKeyboardIcon = KeyboardManager.getConfig_iOSKeyboardIcon();
        // The logo is optional: with an empty or null icon name no ImageView is created, and the
        // title is centered alone.
        if (!TextUtils.isEmpty(config_iOSKeyboardIcon))
        {
            ImageView logo = new ImageView(mContext);
            // The configured name is resolved as a drawable of this package before it is set on
            // the logo.
            int imgRes = ResourceUtil.getResourceID(mContext, DRAWABLE, config_iOSKeyboardIcon);

            logo.setImageResource(imgRes);
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            linearLayout.addView(logo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        TextView title = new TextView(mContext);
        title.setText(R.string.tk_ios_keyboard_title);
        title.setTextColor(sIOSColorCMBFont);
        title.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = (int) ScreenUtil.dpToPx(mContext, 8.0f);
        linearLayout.addView(title, layoutParams);

        // CENTER_IN_PARENT centers the logo-and-title group as one unit inside the strip.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        mHintLayout.addView(linearLayout, lp);
    }

    /**
     * Each row holds three equal-weight keys. The first key has its own params with no margin, and
     * the other two share a second params with leftMargin mKeyGap, so the gaps fall only between
     * keys.
     */
    private void createLine1Layout()
    {
        mNumLine1Layout = new LinearLayout(mContext);
        mNumLine1Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNumLine1Layout.setOrientation(LinearLayout.HORIZONTAL);

        // Example: in a 1000 px row the two 1 px margins are taken out first, leaving 998 px split
        // by weight, so each key is about 332.7 px wide.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        m1 = new RoundedCornerTextView(mContext);
        m2 = new RoundedCornerTextView(mContext);
        m3 = new RoundedCornerTextView(mContext);
        m1.setLayoutParams(layoutParams);
        // A new object is required here, because m1 keeps a reference to the first one; setting a
        // margin on it would also shift m1.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        layoutParams.leftMargin = mKeyGap;
        m2.setLayoutParams(layoutParams);
        m3.setLayoutParams(layoutParams);

        mNumLine1Layout.addView(m1);
        mNumLine1Layout.addView(m2);
        mNumLine1Layout.addView(m3);
    }

    /**
     * Same first-key and shared-params pattern as row 1, applied to keys 4, 5 and 6.
     */
    private void createLine2Layout()
    {
        mNumLine2Layout = new LinearLayout(mContext);
        mNumLine2Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNumLine2Layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        m4 = new RoundedCornerTextView(mContext);
        m5 = new RoundedCornerTextView(mContext);
        m6 = new RoundedCornerTextView(mContext);
        m4.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        layoutParams.leftMargin = mKeyGap;
        m5.setLayoutParams(layoutParams);
        m6.setLayoutParams(layoutParams);

        mNumLine2Layout.addView(m4);
        mNumLine2Layout.addView(m5);
        mNumLine2Layout.addView(m6);
    }

    /**
     * Same pattern for keys 7, 8 and 9.
     */
    private void createLine3Layout()
    {
        mNumLine3Layout = new LinearLayout(mContext);
        mNumLine3Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNumLine3Layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        m7 = new RoundedCornerTextView(mContext);
        m8 = new RoundedCornerTextView(mContext);
        m9 = new RoundedCornerTextView(mContext);
        m7.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        layoutParams.leftMargin = mKeyGap;
        m8.setLayoutParams(layoutParams);
        m9.setLayoutParams(layoutParams);

        mNumLine3Layout.addView(m7);
        mNumLine3Layout.addView(m8);
        mNumLine3Layout.addView(m9);
    }

    /**
     * Bottom row holds the dot, zero and the full-keyboard key. The full-keyboard key is a
     * RoundedCornerImageView, so initImageKey styles it instead of initKey.
     */
    private void createLine4Layout()
    {
        mNumLine4Layout = new LinearLayout(mContext);
        mNumLine4Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNumLine4Layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        mDot = new RoundedCornerTextView(mContext);
        m0 = new RoundedCornerTextView(mContext);
        mFullKeyboard = new RoundedCornerImageView(mContext);
        mDot.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        layoutParams.leftMargin = mKeyGap;
        m0.setLayoutParams(layoutParams);
        mFullKeyboard.setLayoutParams(layoutParams);

        mNumLine4Layout.addView(mDot);
        mNumLine4Layout.addView(m0);
        mNumLine4Layout.addView(mFullKeyboard);
    }

    /**
     * The cast truncates the float from ScreenUtil.dpToPx, dropping any fractional pixel.
     */
    private int dp2Px(int dp)
    {
        return (int) ScreenUtil.dpToPx(mContext, dp);
    }

    /**
     * Order matters here. layout() adds the row and column views, so they must already exist. Tags
     * must be set before setListenersAndOthers, because initKey and initImageKey read each tag,
     * and a missing tag would throw.
     */
    private void init()
    {
        createHintLayout();//提示布局

        createLine1Layout();
        createLine2Layout();
        createLine3Layout();
        createLine4Layout();
        createFunLayout();

        layout();

        initDefaultTagValue();
        setListenersAndOthers(mRootLayout);
    }

    private void initDefaultTagValue()
    {
        // Digit keys take the codes 48 to 57; for example, m7 gets 55, which initKey shows as "7".
        m0.setTag(mASCIITagValue[0]);
        m1.setTag(mASCIITagValue[1]);
        m2.setTag(mASCIITagValue[2]);
        m3.setTag(mASCIITagValue[3]);
        m4.setTag(mASCIITagValue[4]);
        m5.setTag(mASCIITagValue[5]);
        m6.setTag(mASCIITagValue[6]);
        m7.setTag(mASCIITagValue[7]);
        m8.setTag(mASCIITagValue[8]);
        m9.setTag(mASCIITagValue[9]);

        // 功能键使用负数键码：确认 -3，删除 -5，小数点 -26，全键盘 -19
        mConfirm.setTag(-3);
        mDelete.setTag(-5);
        mDot.setTag(-26);
        mFullKeyboard.setTag(-19);
    }

    /**
     * Styles an icon key by its tag. Only -5 and -19 get an icon and a touch listener; any other
     * tag gets just the function-key background and scaling.
     */
    private void initImageKey(final RoundedCornerImageView key)
    {
        // Unboxing a null tag throws, so initDefaultTagValue must run first.
        final int tag = (Integer) key.getTag();

        key.setBackgroundColor(IOSBaseKeyboard.sIOSColorDefaultFuncKeyBg);
        key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        key.setLongClickable(true);

        // The icon name is read from the static field at call time, so running this again after
        // setTheme picks up the refreshed name.
        if (-5 == tag)
        {
            int id = ResourceUtil.getResourceID(mContext, DRAWABLE, IOSBaseKeyboard.sIOSResNameDelete);
            key.setImageResource(id);

            // Returning true consumes every event, so the View's own click handling does not run.
            // The pressed look is drawn here instead, and onClick is called directly on ACTION_UP.
            key.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                        int id = ResourceUtil.getResourceID(mContext, DRAWABLE, IOSBaseKeyboard.sIOSResNameDelete);
                        key.setImageResource(id);
                    }
                    else if (MotionEvent.ACTION_MOVE != event.getAction())
                    {
                        // Any action other than DOWN and MOVE, such as UP or CANCEL, restores the
                        // idle look. A cancelled touch therefore clears the highlight without
                        // sending a key code.
                        key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                        int id = ResourceUtil.getResourceID(mContext, DRAWABLE, IOSBaseKeyboard.sIOSResNameDelete);
                        key.setImageResource(id);
                    }

                    // Checked after the reset, so the key already shows its idle look when the
                    // listener runs.
                    if (MotionEvent.ACTION_UP == event.getAction())
                    {
                        onClick(view);
                    }

                    return true;
                }
            });
        }
        else if (-19 == tag)
        {
            // Same press handling as delete, but the icon comes from sIOSResNameShiftFullKeyboard.
            int id = ResourceUtil.getResourceID(mContext, DRAWABLE, IOSBaseKeyboard.sIOSResNameShiftFullKeyboard);
            key.setImageResource(id);

            key.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                        int id = ResourceUtil.getResourceID(mContext, DRAWABLE, IOSBaseKeyboard.sIOSResNameShiftFullKeyboard);
                        key.setImageResource(id);
                    }
                    else if (MotionEvent.ACTION_MOVE != event.getAction())
                    {
                        key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                        int id = ResourceUtil.getResourceID(mContext, DRAWABLE, IOSBaseKeyboard.sIOSResNameShiftFullKeyboard);
                        key.setImageResource(id);
                    }

                    if (MotionEvent.ACTION_UP == event.getAction())
                    {
                        onClick(view);
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Styles a text key and sets its label from its tag. Positive tags are char codes shown as
     * that character, -3 gets the confirm label and -26 the dot; any other tag gets no text.
     */
    private void initKey(View view)
    {
        final RoundedCornerTextView key = (RoundedCornerTextView) view;
        key.setGravity(Gravity.CENTER);
        key.setTextSize(20);
        key.setTextColor(IOSBaseKeyboard.sIOSColorDefaultFont);
        setKeyBackgroundAndFontColor(key, false);

        // Parses the tag's string form; for an Integer tag this gives the same value as unboxing,
        // and a null tag throws here.
        int tag = Integer.valueOf(key.getTag().toString());
        key.setLongClickable(true);

        // Same touch pattern as the image keys, but the colors are switched through
        // setKeyBackgroundAndFontColor.
        key.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setKeyBackgroundAndFontColor((RoundedCornerTextView) view, true);
                }
                else if (MotionEvent.ACTION_MOVE != event.getAction())
                {
                    setKeyBackgroundAndFontColor((RoundedCornerTextView) view, false);
                }

                if (MotionEvent.ACTION_UP == event.getAction()){
                    onClick(view);
                }

                return true;
            }
        });

        if (tag > 0)
        {
            // Example: tag 48 is cast to '0' and shown as "0".
            key.setText(String.valueOf((char) tag));
        }
        else if (-3 == tag)
        {
            // Set after setKeyBackgroundAndFontColor, which never sets a text color for -3, so
            // this white stays in both the pressed and idle states.
            key.setTextColor(0xffffffff);
            key.setTextSize(14);
            key.setText("确认");
        }
        else if (-26 == tag)
        {
            key.setText(".");
        }
    }

    /**
     * Nests the pre-built rows into a four-row column and places it beside the function column at
     * weights 10:3, with the hint strip stacked on top. The root height is
     * KeyboardManager.KEYBOARD_HEIGHT in dp, converted to pixels.
     */
    private void layout()
    {
        mRootLayout = new LinearLayout(mContext);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setBackgroundColor(IOSBaseKeyboard.sIOSColorKeyboardBg);
        mRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtil.dpToPx(mContext, KeyboardManager.KEYBOARD_HEIGHT)));

        LinearLayout numKeyboardLayout = new LinearLayout(mContext);
        numKeyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        numKeyboardLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        // Outer rows get a margin only on their inner side, and middle rows get one on both sides.
        // The gap between any two adjacent rows is therefore 2 * mLineLayoutPadding, while the top
        // edge gets mLineLayoutPadding from keyboardLayout's padding instead.
        layoutParams.bottomMargin = mLineLayoutPadding;
        numKeyboardLayout.addView(mNumLine1Layout, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        // One params object serves both rows 2 and 3, so changing it after they are added would
        // move both rows.
        layoutParams.bottomMargin = layoutParams.topMargin = mLineLayoutPadding;
        numKeyboardLayout.addView(mNumLine2Layout, layoutParams);
        numKeyboardLayout.addView(mNumLine3Layout, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        layoutParams.topMargin = mLineLayoutPadding;
        numKeyboardLayout.addView(mNumLine4Layout, layoutParams);

        LinearLayout keyboardLayout = new LinearLayout(mContext);
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        keyboardLayout.setOrientation(LinearLayout.HORIZONTAL);
        keyboardLayout.setPadding(0, mLineLayoutPadding, 0, 0);

        // Example: in a 1300 px wide area, weights 10 and 3 give the digit rows 1000 px and the
        // function column 300 px.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 10;//键盘数字部分与功能部分宽度比为 10:3

        keyboardLayout.addView(numKeyboardLayout, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 3.0f;
        keyboardLayout.addView(mFunLineLayout, layoutParams);

        // The hint strip is added first, so it sits above the key area.
        mRootLayout.addView(mHintLayout);
        mRootLayout.addView(keyboardLayout);
    }

    /**
     * Chooses colors from the key-code tag. A pressed confirm key keeps its fixed background and
     * gets a foreground of the same RGB with alpha 0x7f, while any other pressed key uses the
     * selected background and font. When idle, confirm's foreground goes back to alpha 0, other
     * negative codes such as the dot get a fixed literal background, and digits use the default
     * key colors.
     */
    private void setKeyBackgroundAndFontColor(RoundedCornerTextView key, boolean isPressed)
    {
        // Unboxes the tag, so it must be an Integer; a null tag throws.
        int keyCode = (Integer) key.getTag();

        if (isPressed)
        {
            if (-3 == keyCode)
            {
                key.setRoundedCornerBgColor(0xff4a90e2);
                key.setRoundedCornerFgColor(0x7f4a90e2);
            }
            else
            {
                key.setRoundedCornerBgColor(IOSBaseKeyboard.sIOSColorSelectedKeyBg);
                key.setTextColor(IOSBaseKeyboard.sIOSColorSelectedFont);
            }
        }
        else
        {
            if (keyCode < 0)
            {
                if (-3 == keyCode)
                {
                    key.setRoundedCornerBgColor(0xff4a90e2);
                    key.setRoundedCornerFgColor(0x004a90e2);
                }
                else
                {
                    key.setRoundedCornerBgColor(0xffdddddd);
                    key.setTextColor(IOSBaseKeyboard.sIOSColorDefaultFont);
                }
            }
            else
            {
                key.setRoundedCornerBgColor(IOSBaseKeyboard.sIOSColorDefaultKeyBg);
                key.setTextColor(IOSBaseKeyboard.sIOSColorDefaultFont);
            }
        }
    }

    /**
     * Walks the whole tree depth-first, recursing into nested groups and styling only
     * RoundedCornerTextView and RoundedCornerImageView leaves. The hint strip's plain ImageView
     * and TextView are therefore skipped. setOnTouchListener replaces any earlier listener, so
     * each run leaves one listener per key.
     */
    private void setListenersAndOthers(ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View view = viewGroup.getChildAt(i);

            if (view instanceof ViewGroup)
            {
                setListenersAndOthers((ViewGroup) view);
            }
            else
            {
                if (view instanceof RoundedCornerTextView)
                {
                    initKey(view);
                }
                else if (view instanceof RoundedCornerImageView)
                {
                    initImageKey((RoundedCornerImageView) view);
                }
            }
        }
    }

    public View getView()
    {
        return mRootLayout;
    }

    /**
     * GONE also frees the layout space the keyboard occupied, which INVISIBLE would keep.
     */
    public void hide()
    {
        mRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // A view without a tag produces no key event.
        if (v.getTag() == null)
        {
            return;
        }

        // Digits arrive as their char codes (for example, 57 for "9") and function keys as their
        // negative codes.
        int primaryCode = (Integer) v.getTag();

        if (mActionListener != null)
        {
            mActionListener.onKeyEvent(primaryCode);
        }
    }

    public void setOnKeyboardActionListener(KeyboardEventListener listener)
    {
        mActionListener = listener;
    }

    /**
     * super.setTheme must run first, so the static colors and icon names are refreshed before the
     * keys are restyled from them.
     */
    @Override
    public void setTheme(short theme)
    {
        super.setTheme(theme);

        setListenersAndOthers(mRootLayout);
    }

    public void show()
    {
        mRootLayout.setVisibility(View.VISIBLE);
    }
}
