/*
 * Caches, in static fields, the colours and drawable names that the letter keyboard draws with,
 * read from the IOSBaseKeyboard getters. The fields are filled when the class loads and refilled
 * by setTheme after the parent applies the new theme. Drawing code can therefore read them
 * directly. Because the fields are static, a theme change on one keyboard instance updates them
 * for every instance.
 */
package com.android.jalvirex.framework.keyboard;

/**
 * 字母键盘（TF 样式）的基类：在 IOSBaseKeyboard 的主题之上给出字母键盘用到的颜色和图片资源名，
 * 随 setTheme 一起重新取值
 */
public class TFBaseKeyboard extends IOSBaseKeyboard
{
    public static int sColorKeyboardBg = getIOSColorKeyboardBg();
    public static int sColorDefaultFont = getIOSColorDefaultFont();
    public static int sColorKeyDefaultBg = getIOSColorDefaultKeyBg();
    public static int sIOSColorKeySelectedBg = getIOSColorSelectedKeyBg();
    public static int sColorFuncKeyDefaultBg = getIOSColorDefaultFuncKeyBg();
    public static int sColorFuncKeySelectedBg = getIOSColorSelectedFuncKeyBg();

    public static String sResNameDelete = getIOSResNameDelete();
    public static String sResNameShiftUpperCase = getIOSResNameShiftUpperCase();
    public static String sResNameShiftLowerCase = getIOSResNameShiftLowerCase();

    /**
     * 最左一列按键（q）的预览背景，气泡靠左
     */
    public static String getResKeyPreviewBgL()
    {
        // The light theme picks the light bubble; any other theme value falls back to the night
        // asset.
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
        // Runs before the refresh below, so the cached values are re-read only after the parent
        // has applied the new theme.
        super.setTheme(theme);

        sColorKeyboardBg = getIOSColorKeyboardBg();
        sColorDefaultFont = getIOSColorDefaultFont();
        sColorKeyDefaultBg = getIOSColorDefaultKeyBg();
        sIOSColorKeySelectedBg = getIOSColorSelectedKeyBg();
        sColorFuncKeyDefaultBg = getIOSColorDefaultFuncKeyBg();
        sColorFuncKeySelectedBg = getIOSColorSelectedFuncKeyBg();

        sResNameDelete = getIOSResNameDelete();
        sResNameShiftUpperCase = getIOSResNameShiftUpperCase();
        sResNameShiftLowerCase = getIOSResNameShiftLowerCase();
    }
}
