package com.android.jalvirex.framework.keyboard;

/**
 * 字母键盘（TF 样式）的基类：在 IOSBaseKeyboard 的主题之上给出字母键盘用到的颜色和图片资源名，
 * 随 setTheme 一起重新取值
 */
public class TFBaseKeyboard extends IOSBaseKeyboard
{
    public static int sColorKeyboardBg = getColorKeyboardBg();
    public static int sColorDefaultFont = getColorDefaultFont();
    public static int sColorKeyDefaultBg = getColorKeyDefaultBg();
    public static int sIOSColorKeySelectedBg = getIOSColorKeySelectedBg();
    public static int sColorFuncKeyDefaultBg = getColorFuncKeyDefaultBg();
    public static int sColorFuncKeySelectedBg = getColorFuncKeySelectedBg();

    public static String sResNameDelete = getResNameDelete();
    public static String sResNameShiftUpperCase = getResNameShiftUpperCase();
    public static String sResNameShiftLowerCase = getResNameShiftLowerCase();

    public static int getColorKeyboardBg()
    {
        return getIOSColorKeyboardBg();
    }

    public static int getColorDefaultFont()
    {
        return getIOSColorDefaultFont();
    }

    public static int getColorKeyDefaultBg()
    {
        return getIOSColorDefaultKeyBg();
    }

    public static int getIOSColorKeySelectedBg()
    {
        return getIOSColorSelectedKeyBg();
    }

    public static int getColorFuncKeyDefaultBg()
    {
        return getIOSColorDefaultFuncKeyBg();
    }

    public static int getColorFuncKeySelectedBg()
    {
        return getIOSColorSelectedFuncKeyBg();
    }

    public static String getResNameDelete()
    {
        return getIOSResNameDelete();
    }

    public static String getResNameShiftUpperCase()
    {
        return getIOSResNameShiftUpperCase();
    }

    public static String getResNameShiftLowerCase()
    {
        return getIOSResNameShiftLowerCase();
    }

    /**
     * 最左一列按键（q）的预览背景，气泡靠左
     */
    public static String getResKeyPreviewBgL()
    {
        return THEME_LIGHT == sTheme ? "bg_key_preview_left_light" : "bg_key_preview_left_night";
    }

    /**
     * 最右一列按键（p）的预览背景，气泡靠右
     */
    public static String getResKeyPreviewBgR()
    {
        return THEME_LIGHT == sTheme ? "bg_key_preview_right_light" : "bg_key_preview_right_night";
    }

    @Override
    public void setTheme(short theme)
    {
        super.setTheme(theme);

        sColorKeyboardBg = getColorKeyboardBg();
        sColorDefaultFont = getColorDefaultFont();
        sColorKeyDefaultBg = getColorKeyDefaultBg();
        sIOSColorKeySelectedBg = getIOSColorKeySelectedBg();
        sColorFuncKeyDefaultBg = getColorFuncKeyDefaultBg();
        sColorFuncKeySelectedBg = getColorFuncKeySelectedBg();

        sResNameDelete = getResNameDelete();
        sResNameShiftUpperCase = getResNameShiftUpperCase();
        sResNameShiftLowerCase = getResNameShiftLowerCase();
    }
}
