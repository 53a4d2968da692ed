/*
 * Makes a row of TextViews act as single-choice tabs: each view gets this object as its click
 * handler and a digital font, the chosen one gets the selected background and red text, and the
 * rest get the plain background and gray text. Selection changes by a click, which also notifies
 * the OnTabChangeListener, or by setting currentSelectIndex, which only restyles.
 */
package com.evtanix.android.component.hangqing

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.evtanix.android.theme.ThemeManager
import com.evtanix.plat.android.R
import unnamed.OnTabChangeListener

class TabSelector(private val textViews: Array<TextView>, private val tabChangeListener: OnTabChangeListener) : View.OnClickListener {

    companion object {

        private const val FONT = "fonts/digital.ttf"
    }

    init {
        for (view in this.textViews) {
            view.setOnClickListener(this)
                view.setTypeface(Typeface.createFromAsset(view.context.assets, FONT))
        }
    }

    /**
     * Turning clicks off also dims unselected tabs to half alpha through initAllTheme; the
     * selected tab stays fully opaque.
     */
    var clickable = true
        set(value) {
            field = value
            for (view in textViews) {
                view.isClickable = value
            }
            initAllTheme()
        }

    var currentSelectIndex: Int = 0
        set(value) {
            // Out-of-range indices are ignored and keep the old selection; no listener is called.
            if (value < 0 || value >= this.textViews.size) {
                return
            }
            field = value
            initAllTheme()
        }

    private fun setSelectTheme(view: TextView) {
        view.alpha = 1.0f
        view.setBackgroundResource(
            ThemeManager.getDrawableRes(
                view.context,

                R.drawable.feed_hs_tab_select_bg
            )
        )
        view.setTextColor(ThemeManager.getColor(view.context, R.color.red_E93030))
    }

    private fun setUnSelectTheme(view: TextView) {
        view.alpha = if (!clickable) 0.5f else 1.0f
        view.setBackgroundResource(
            ThemeManager.getDrawableRes(
                view.context,

                R.drawable.feed_hs_tab_bg
            )
        )
        view.setTextColor(ThemeManager.getColor(view.context, R.color.gray_666666))
    }

    fun initAllTheme() {
        for (i in 0 until this.textViews.size) {
            if (i == currentSelectIndex) {
                setSelectTheme(this.textViews[i])
            } else {
                setUnSelectTheme(this.textViews[i])
            }
        }
    }

    /**
     * Clicking the already-selected tab does nothing. Assigning currentSelectIndex goes through
     * its setter, which restyles all tabs, before the listener gets the new index.
     */
    override fun onClick(v: View?) {
        for (i in 0 until this.textViews.size) {
            val textView = textViews[i]
            if (textView == v && i != currentSelectIndex) {
                val lastSelectIndex = currentSelectIndex
                if (lastSelectIndex in 0 until this.textViews.size) {
                    setUnSelectTheme(textViews[lastSelectIndex])
                }
                currentSelectIndex = i
                setSelectTheme(textView)
                tabChangeListener.onTabChanged(i)
                return
            }
        }
    }
}
