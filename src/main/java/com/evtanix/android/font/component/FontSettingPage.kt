/*
 * Lets the user pick a font size on a slider and previews it, applying the choice only when the
 * page is left. The slider's listener turns a grade into a font value from
 * FontManager.getFontGrades() and keeps it in mCurrentFont. notifyAdapter swaps the preview image
 * for each new value. On back, onBackAction compares mCurrentFont with FontManager's current font,
 * navigates back, and then either shows a denied toast or applies the font. onForeground registers
 * the page as the title bar's back listener, onBackground clears it, and a one-time preference
 * flag decides whether a recommended grade is shown.
 */
package com.evtanix.android.font.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtanix.android.component.BaseLinearComponent
import com.evtanix.android.font.view.FontResizeView
import com.evtanix.android.theme.ThemeManager
import com.evtanix.android.ui.ComponentContainer
import com.evtanix.android.view.TitleBar
import com.evtanix.app.event.action.EQBackAction
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R
import unnamed.CbasTracker
import unnamed.DimenUtils
import unnamed.FontManager
import unnamed.Logger2
import unnamed.PermissionUtils
import unnamed.SharedPrefUtils
import unnamed.TitleStruct
import unnamed.ToastUtil
import unnamed.UiThreadHelper

/**
 * 新版字体大小设置页面.
 */
class FontSettingPage(context: Context?, attrs: AttributeSet?) : BaseLinearComponent(context, attrs), ComponentContainer, TitleBar.onBackActionOnTopListener {
    private val mImgView by lazy {
        findViewById<ImageView>(R.id.font_setting_content_img)
    }
    private val mTopTipsText by lazy {
        findViewById<TextView>(R.id.font_top_textView)
    }
    private val mFontSettingBar by lazy {
        findViewById<FontResizeView>(R.id.fontSetBar)
    }

    /**
     * Keys are font values and values are preview drawables; a font value missing from this map
     * leaves the current image in place.
     */
    private val mImgResMap = mapOf(1 to R.drawable.font_preview_smaller,
            2 to R.drawable.font_preview_mormal,
            4 to R.drawable.font_preview_large_level1,
            8 to R.drawable.font_preview_large_level2,
            16 to R.drawable.font_preview_large_level3)

    /**
     * Stays 0 until the slider listener delivers a valid grade; both fontSettingChange and
     * notifyAdapter treat 0 as no change.
     */
    private var mCurrentFont = 0
    /**
     * Set only in onFinishInflate on the first ever visit, and read in onForeground.
     */
    private var mShouldRecommend = false

    override fun getTitleStruct(): TitleStruct? {
        return null
    }

    override fun getBottomVisiable(): Boolean {
        return false
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        return false
    }

    override fun initTheme() {
        super.initTheme()
        mTopTipsText.setTextColor(ThemeManager.getColor(context, R.color.gray_999999))
        val bgColor = ThemeManager.getColor(context, R.color.white_FFFFFF_android)
        this.setBackgroundColor(bgColor)
        mFontSettingBar.setBackgroundColor(bgColor)
    }

    override fun onComponentContainerRemove() {}

    override fun onComponentContainerForeground() {
    }

    override fun onComponentContainerBackground() {
    }

    /** 返回前判断字体是否更改，决定是否需要相应的返回提示 */
    override fun onBackAction(): Boolean {
        // When nothing changed, the page just navigates back with no toast.
        val isChanged = fontSettingChange()
        if (isChanged) {
            CbasTracker.logStockEventWithSwitch(1, "save", null, true)
        }
        goBack()
        if (isChanged) {
            // On the denied path the selected font is never written to FontManager.
            if (PermissionUtils.isDenied()) {
                ToastUtil.makeText(context, resources.getString(R.string.font_setting_set_deny), 2000).show()
            } else {
                sourceFontSetting()
                ToastUtil.makeText(context, resources.getString(R.string.font_setting_set_succ), 4000).show()
            }
        }
        // Returns true on every path, so the back action counts as handled.
        return true
    }

    override fun onBackground() {
        super.onBackground()
        val titleBar = MiddlewareProxy.getTitleBar()
        titleBar?.clearBackActionOnTopListener()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
        mFontSettingBar.setOnFontChangeListener(object : FontResizeView.OnFontChangeListener {
            override fun onFontChange(grade: Int) {
                // The grade is used as a zero-based index into the font grade list; an
                // out-of-range grade is logged and ignored.
                if (grade < 0 || grade >= FontManager.getFontGrades().size) {
                    Logger2.e("AM_FONT", "FontSettingPage_OnFontChange(): error font grade with -> $grade ")
                    return
                }
                val preFont = mCurrentFont
                mCurrentFont = FontManager.getFontGrades()[grade]
                if (mCurrentFont != preFont) {
                    notifyAdapter(mCurrentFont)
                } else {
                    Logger2.e("AM_FONT", "FontSettingPage_OnFontChange(): font no change -> $mCurrentFont ")
                }
            }
        })
        // Shows the font already in effect before the user touches the slider; mCurrentFont is not
        // set here.
        val indexOf = FontManager.getFontGrades().indexOf(FontManager.getCurrentFont())
        // The slider position is the list index plus one, so index 2 gives position 3; a current
        // font missing from the list gives position 2.
        mFontSettingBar.setSliderGrade(if (indexOf < 0) 2 else indexOf + 1)
        notifyAdapter(FontManager.getCurrentFont())
        // The flag is saved at once, so the recommendation check runs on the first inflate only.
        if (!SharedPrefUtils.getDefaultBoolean("sp_name_font_setting",
                "sp_key_font_user_know_page", false)) {
            SharedPrefUtils.saveDefaultBoolean("sp_name_font_setting",
                    "sp_key_font_user_know_page", true)
            // A recommendation is shown only when the saved font is not 2.
            mShouldRecommend = FontManager.getSavedFont() != 2
        }
    }

    override fun onForeground() {
        super.onForeground()
        if (mShouldRecommend) {
            // Maps the saved font value to a slider position: 1→1, 4→3, 8→4, 16→5, and 2 or any
            // other value→2.
            val font = when (FontManager.getSavedFont()) {
                1 -> 1
                4 -> 3
                8 -> 4
                16 -> 5
                else -> 2
            }
            mFontSettingBar.setRecommendGrade(font)
        }
        val clipTitleBar = MiddlewareProxy.getTitleBar()
        clipTitleBar?.setBackActionOnTopListener(this)
        // Focus is requested after a 200 ms delay so that this view can receive the back key in
        // onKeyDown.
        UiThreadHelper.postDelayed(object : Runnable {
            override fun run() {
                isFocusableInTouchMode = true
                requestFocus()
            }
        }, 200L)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (null != event) {
            // Only the down event of the back key is handled here; all other keys and actions fall
            // through to super.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                onBackAction()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun needSetBackgroundColor(): Boolean {
        return false
    }

    /**
     * True only if the slider picked a font different from the current one; for example, current 2
     * and picked 4 gives true, while picked 2 or untouched (0) gives false.
     */
    private fun fontSettingChange() = (mCurrentFont != 0 && mCurrentFont != FontManager.getCurrentFont())

    private fun goBack() {
        val action = EQBackAction(1)
        MiddlewareProxy.executorAction(action)
    }

    private fun initView() {
        mTopTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimenPixel(context, R.dimen.font_28).toFloat())
        val margin = DimenUtils.getDimenPixelFromDp(context, R.dimen.dp_40)
        // Margins are set only when the layout params support them; otherwise the inflated layout
        // is left unchanged.
        if (mTopTipsText.layoutParams is ViewGroup.MarginLayoutParams) {
            (mTopTipsText.layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
            (mTopTipsText.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
        }
        mImgView.layoutParams.height = DimenUtils.getDimenPixelFromDp(context, R.dimen.dp_250)
        if (mFontSettingBar.layoutParams is ViewGroup.MarginLayoutParams) {
            val leftRightMargin = DimenUtils.getDimenPixelFromDp(context, R.dimen.dp_15)
            (mFontSettingBar.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = leftRightMargin
            (mFontSettingBar.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = leftRightMargin
        }
    }

    private fun notifyAdapter(setFont: Int) {
        // Called with FontManager.getCurrentFont() at inflate, so a current font of 0 leaves the
        // preview unset.
        if (setFont == 0) {
            Logger2.e("AM_FONT", "FontSettingPage_notifyAdapter(): font no change.")
            return
        }
        Logger2.log("AM_FONT", "FontSettingPage_notifyAdapter(): font change to $setFont")
        val resID = mImgResMap[setFont]
        // The drawable goes through ThemeManager so the themed variant of the preview is shown.
        resID?.let { mImgView.setImageResource(ThemeManager.getDrawableRes(context, resID)) }
    }

    private fun sourceFontSetting() {
        Logger2.e("AM_FONT", "FontSettingPage_sourceFontSetting(): original font is -> "
                + "${FontManager.getCurrentFont()} , set font -> $mCurrentFont ")
        // Checked again so FontManager is written only when the selection still differs from its
        // current font.
        if (fontSettingChange()) {
            FontManager.setCurrentFont(mCurrentFont)
            FontManager.applyFont()
        }
    }
}
