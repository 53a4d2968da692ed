/*
 * Holds the theme-dependent styling for the iOS-style keyboards as static state: a theme flag,
 * ARGB color ints and drawable resource names. Each value comes from a getter that branches on
 * sTheme, and most getters also have a static field that caches their result when the class is
 * initialized. setTheme changes the flag and then re-reads those getters into the cached fields,
 * and the digital keyboard styles its keys from the fields. Every field is static, so a theme
 * change made through any instance affects every keyboard that reads them.
 */
package com.android.jalvirex.framework.keyboard;

public class IOSBaseKeyboard
{
    public static final short THEME_LIGHT = 1;

    public static final short THEME_NIGHT = 2;

    /**
     * Static initializers run in text order, so declaring this above the cached fields lets their
     * getters see THEME_LIGHT. If it were moved below them, they would see the default 0, which is
     * not THEME_LIGHT, and take the second branch.
     */
    public static short sTheme = THEME_LIGHT;

    public static final String RES_NAME_IOS_DELETE = "btn_keyboard_ios_delete";//删除

    public static final String RES_NAME_IOS_SHIFT_UPPER_CASE = "btn_keyboard_ios_shift_upper_case"; //大写
    public static final String RES_NAME_IOS_SHIFT_LOWER_CASE = "btn_keyboard_ios_shift_lower_case"; //小写
    public static final String RES_NAME_IOS_SHIFT_FUN = "btn_keyboard_ios_shift_fun";
    public static final String RES_NAME_IOS_SHIFT_FULL_KEYBOARD = "btn_keyboard_ios_shift_full_keyboard"; //全键盘

    /**
     * Resource type passed with the names below to ResourceUtil.getResourceID when image keys load
     * their icons.
     */
    public static final String DRAWABLE = "drawable";

    /**
     * Cached copies are computed once at class initialization and change only when setTheme
     * refreshes them. Readers get the value from the last refresh, not from a live getter call.
     */
    public static int sIOSColorKeyboardBg = getIOSColorKeyboardBg();
    public static int sIOSColorDefaultFont = getIOSColorDefaultFont();
    public static int sIOSColorSelectedFont = getIOSColorSelectedFont();
    public static int sIOSColorCMBFont = getIOSColorCMBFont();
    public static int sIOSColorCMBBg = getIOSColorCMBBg();
    public static int sIOSColorDefaultKeyBg = getIOSColorDefaultKeyBg();
    public static int sIOSColorSelectedKeyBg = getIOSColorSelectedKeyBg();
    public static int sIOSColorDefaultFuncKeyBg = getIOSColorDefaultFuncKeyBg();
    public static int sIOSColorSelectedFuncKeyBg = getIOSColorSelectedFuncKeyBg();

    public static String sIOSResNameDelete = getIOSResNameDelete();
    public static String sIOSResNameShiftUpperCase = getIOSResNameShiftUpperCase();
    public static String sIOSResNameShiftLowerCase = getIOSResNameShiftLowerCase();
    public static String sIOSResNameShiftFun = getIOSResNameShiftFun();
    public static String sIOSResNameShiftFullKeyboard = getIOSResNameShiftFullKeyboard();

    /**
     * The test is equality with THEME_LIGHT, so any other value, not only THEME_NIGHT, takes the
     * second branch. Both branches here, and in every getter except getResKeyPreviewBg, return the
     * same value, so their result does not depend on sTheme.
     */
    public static int getIOSColorKeyboardBg()
    {
        return THEME_LIGHT == sTheme ? 0xffd1d5db : 0xffd1d5db;
    }

    public static int getIOSColorDefaultFont()
    {
        return THEME_LIGHT == sTheme ? 0xff000000 : 0xff000000;
    }

    public static int getIOSColorSelectedFont()
    {
        return THEME_LIGHT == sTheme ? 0xffffffff : 0xffffffff;
    }

    public static int getIOSColorCMBFont()
    {
        return THEME_LIGHT == sTheme ? 0xff9b9b9b : 0xff9b9b9b;
    }

    public static int getIOSColorCMBBg()
    {
        return THEME_LIGHT == sTheme ? 0xffffffff : 0xffffffff;
    }

    public static int getIOSColorDefaultKeyBg()
    {
        return THEME_LIGHT == sTheme ? 0xffffffff : 0xffffffff;
    }

    public static int getIOSColorSelectedKeyBg()
    {
        return THEME_LIGHT == sTheme ? 0xffcccccc : 0xffcccccc;
    }

    public static int getIOSColorDefaultFuncKeyBg()
    {
        return THEME_LIGHT == sTheme ? 0xffdddddd : 0xffdddddd;
    }

    public static int getIOSColorSelectedFuncKeyBg()
    {
        return THEME_LIGHT == sTheme ? 0xffcccccc : 0xffcccccc;
    }

    public static String getIOSResNameDelete()
    {
        return THEME_LIGHT == sTheme ? "btn_keyboard_ios_delete" : "btn_keyboard_ios_delete";
    }

    /**
     * No field caches this value, so each call reflects the current sTheme: 1 gives
     * "bg_key_preview_light", and 2 or any other value gives "bg_key_preview_night".
     */
    public static String getResKeyPreviewBg()
    {
        return THEME_LIGHT == sTheme ? "bg_key_preview_light" : "bg_key_preview_night";
    }

    public static String getIOSResNameShiftUpperCase()
    {
        return THEME_LIGHT == sTheme ? "btn_keyboard_ios_shift_upper_case" : "btn_keyboard_ios_shift_upper_case";
    }

    public static String getIOSResNameShiftLowerCase()
    {
        return THEME_LIGHT == sTheme ? "btn_keyboard_ios_shift_lower_case" : "btn_keyboard_ios_shift_lower_case";
    }

    public static String getIOSResNameShiftFun()
    {
        return THEME_LIGHT == sTheme ? "btn_keyboard_ios_shift_fun" : "btn_keyboard_ios_shift_fun";
    }

    public static String getIOSResNameShiftFullKeyboard()
    {
        return THEME_LIGHT == sTheme ? "btn_keyboard_ios_shift_full_keyboard" : "btn_keyboard_ios_shift_full_keyboard";
    }

    /**
     * This is an instance method that writes static state, so setting the theme on one keyboard
     * changes what every keyboard reads. It only updates cached values; views that are already
     * styled keep their old look until they are styled again, as the digital keyboard's override
     * does right after this call.
     */
    public void setTheme(short theme)
    {
        // This must be assigned before the refresh calls below, because each getter reads sTheme.
        sTheme = theme;

        sIOSColorKeyboardBg = getIOSColorKeyboardBg();
        sIOSColorCMBFont = getIOSColorCMBFont();
        sIOSColorCMBBg = getIOSColorCMBBg();
        sIOSColorDefaultFont = getIOSColorDefaultFont();
        sIOSColorSelectedFont = getIOSColorSelectedFont();
        sIOSColorDefaultKeyBg = getIOSColorDefaultKeyBg();
        sIOSColorSelectedKeyBg = getIOSColorSelectedKeyBg();
        sIOSColorDefaultFuncKeyBg = getIOSColorDefaultFuncKeyBg();
        sIOSColorSelectedFuncKeyBg = getIOSColorSelectedFuncKeyBg();

        sIOSResNameDelete = getIOSResNameDelete();
        sIOSResNameShiftUpperCase = getIOSResNameShiftUpperCase();
        sIOSResNameShiftLowerCase = getIOSResNameShiftLowerCase();
        sIOSResNameShiftFun = getIOSResNameShiftFun();
    }
}
