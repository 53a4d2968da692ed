/*
 * A custom view draws a stock code in a digital typeface, followed by a row of colored tag labels,
 * and centers both horizontally when they fit. Setting stockCode or stockTags recomputes widths
 * and the start position in buildDrawParams, which onMeasure also calls after it sets the text
 * baselines. onDraw paints the code, clips to the tag area and draws the tags shifted by the
 * marquee offset, plus a trailing copy after a gap. It then calls startAnim, which keeps
 * requesting frames only while startDrawX is not positive. The one shared paint is reset to the
 * right typeface and size before each measurement or draw.
 */
package com.evtanix.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View

import com.evtanix.android.theme.ThemeManager
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R

import unnamed.Logger2
import unnamed.MarqueeHelper
import unnamed.StockTag

class FenshiStockInfo(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds the paint's initial typeface, so tag text can switch back after the code has been
     * measured or drawn in the digital face.
     */
    private val defaultFace = paint.typeface
    private val codeSize: Float
    private val tagSize: Float
    private val tagBgHeight: Float
    private val codeSpace: Int
    private val tagPadding: Int
    private val tagSpace: Int
    private val marqueeSpace: Int
    private val marqueeVelo: Float
    private val tagCorner: Float
    private var digitalFace: Typeface? = null


    var stockCode = "--"
        set(value) {
            field = value
            buildDrawParams()
            invalidate()
        }
    var stockTags: List<StockTag>? = null
        set(value) {
            field = value
            // The marquee is reset here because its cycle length, totalTagWidth plus marqueeSpace,
            // depends on the tag list.
            marqueeHelper.reset()
            buildDrawParams()
            invalidate()
        }
    private var codeWidth = 0f
    private var totalTagWidth = 0f
    /**
     * These are the pixel widths of each tag, including padding on both sides, in tag order.
     * onDraw reads tags[i] by these indices, so the two lists must stay the same size.
     */
    private var tagsWidths = ArrayList<Int>()
    private var codeY = 0f
    private var tagY = 0f
    private var startDrawX = 0f
    private val tagBgRect = RectF()
    private val marqueeHelper = MarqueeHelper()
    private val tagsRect = Rect()

    companion object {
        const val FONT = "fonts/digital.ttf"
    }

    init {
        codeSize = context.resources.getDimension(R.dimen.stock_fenshi_textsize)
        tagSize = context.resources.getDimension(R.dimen.font_18)
        tagBgHeight = context.resources.getDimension(R.dimen.dp_11)
        codeSpace = context.resources.getDimensionPixelOffset(com.chad.library.R.dimen.dp_4)
        tagPadding = context.resources.getDimensionPixelOffset(R.dimen.dp_3)
        tagSpace = context.resources.getDimensionPixelOffset(R.dimen.dp_2)
        // This is the gap between the end of the tag row and its repeated copy in the marquee.
        marqueeSpace = tagSpace * 6
        marqueeVelo = context.resources.getDimension(com.chad.library.R.dimen.dp_10)
        tagCorner = context.resources.getDimension(R.dimen.dp_1)
        try {
            var typeface: Typeface? =
                HexinApplication.getHxApplication().digitalTypeFace
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.assets, FONT)
                HexinApplication.getHxApplication().digitalTypeFace = typeface
            }
            // Throwing sends a null typeface to the catch block to be logged, which leaves
            // digitalFace null.
            digitalFace = typeface ?: throw NullPointerException()
        } catch (e: Exception) {
            Logger2.log("hqinfo", "FONT_TTF CAN NOIT SUPPORT")
        }
    }

    /**
     * For example, with measuredWidth 300, codeWidth 60, tag widths 30 and 40, tagSpace 4 and
     * codeSpace 8, totalTagWidth is 74 and startDrawX is (300-74-8-60)/2 = 79.
     */
    private fun buildDrawParams() {
        paint.typeface = digitalFace
        paint.textSize = codeSize
        codeWidth = paint.measureText(stockCode)
        paint.typeface = defaultFace

        var leftMargin = 0f
        val tagBgPadding = tagPadding * 2
        tagsWidths.clear()
        totalTagWidth = 0f
        stockTags?.let { tags ->
            if (tags.isNotEmpty()) {
                leftMargin = codeSpace.toFloat()
                paint.textSize = tagSize
                for (tag in tags) {
                    val itemWidth = paint.measureText(tag.name).toInt() + tagBgPadding
                    totalTagWidth += (itemWidth + tagSpace);
                    tagsWidths.add(itemWidth)
                }
                // Removes the spacing that the loop added after the last tag.
                totalTagWidth -= tagSpace
            }
        }
        // Before the first measure, measuredWidth is 0, so startDrawX is 0 until onMeasure
        // rebuilds the values.
        if (measuredWidth < totalTagWidth + leftMargin + codeWidth) {
            startDrawX = 0f
        } else {
            startDrawX = (measuredWidth - totalTagWidth - leftMargin - codeWidth) / 2
        }
        // The tag clip uses this view's measured width and height, in its own local coordinates.
        tagsRect.set(
            (startDrawX + codeWidth + leftMargin).toInt(),
            0,
            (measuredWidth - startDrawX).toInt(),
            measuredHeight
        )
    }

    private fun startAnim() {
        // Content that fits is centered with a positive startDrawX, so no marquee runs.
        if (startDrawX > 0) {
            return
        }
        if (!marqueeHelper.isStarted()) {
            marqueeHelper.start(totalTagWidth + marqueeSpace, marqueeVelo)
            if (marqueeHelper.needsRedraw()) {
                invalidate()
            }
        } else if (marqueeHelper.isPaused()) {
            // While the marquee is paused, the next frame comes 1.5 seconds later. Its onDraw
            // calls startAnim again, which keeps the loop going.
            postInvalidateDelayed(1500L)
        } else {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas) // 绘制stockcode
        paint.typeface = digitalFace
        paint.textSize = codeSize
        paint.color = context.resources.getColor(R.color.titlebar_text_color)
        canvas?.drawText(stockCode, startDrawX, codeY, paint)

        // 绘制tag
        canvas?.save()
        canvas?.clipRect(tagsRect)
        var translateX = 0f
        if (marqueeHelper.isScrolling()) {
            translateX = marqueeHelper.currentOffset()
            canvas?.translate(translateX, 0f)
        }
        stockTags?.let { tags ->
            val tagBgTop = (height - tagBgHeight) / 2
            val tagBgBottom = height - (height - tagBgHeight) / 2

            // Moves the origin to where the first tag starts, so tagX is relative to the tag row.
            canvas?.translate(startDrawX + codeWidth + codeSpace, 0f)
            paint.typeface = defaultFace
            paint.textSize = tagSize
            var tagX = 0f
            for (i in 0 until tagsWidths.size) {
                // Skips a tag whose right edge is at or left of -translateX, meaning it has
                // scrolled fully past the clip's left edge.
                if (tagX + tagsWidths[i] > -translateX) {
                    paint.color = ThemeManager.getColor(context, tags[i].value)
                    tagBgRect.set(
                        tagX,
                        tagBgTop,
                        tagX + tagsWidths[i].toFloat(),
                        tagBgBottom.toFloat()
                    )
                    canvas?.drawRoundRect(tagBgRect, tagCorner, tagCorner, paint)
                    paint.color = Color.WHITE
                    canvas?.drawText(
                        tags[i].name,
                        tagX + tagPadding,
                        tagY,
                        paint
                    )
                }

                // The copy sits totalTagWidth plus marqueeSpace to the right. It is drawn only if
                // its left edge falls inside the clip width after the shift.
                if (tagX + totalTagWidth + marqueeSpace < tagsRect.width() - translateX) {
                    paint.color = ThemeManager.getColor(context, tags[i].value)
                    tagBgRect.set(
                        tagX + totalTagWidth + marqueeSpace,
                        tagBgTop,
                        tagX + totalTagWidth + marqueeSpace + tagsWidths[i],
                        tagBgBottom.toFloat()
                    )
                    canvas?.drawRoundRect(tagBgRect, tagCorner, tagCorner, paint)
                    paint.color = Color.WHITE
                    canvas?.drawText(
                        tags[i].name,
                        tagX + totalTagWidth + marqueeSpace + tagPadding,
                        tagY,
                        paint
                    )
                }

                tagX += (tagsWidths[i] + tagSpace) // 后面tag会计算之前的，所以要叠加
            }
        }
        canvas?.restore()
        startAnim()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paint.typeface = digitalFace
        paint.textSize = codeSize
        // ascent() is negative, so codeY puts the baseline below the middle by half the ascent.
        val codeOffset = paint.ascent()
        codeY = (measuredHeight - codeOffset) / 2

        paint.typeface = defaultFace
        paint.textSize = tagSize
        val tagOffset = paint.ascent() + paint.descent()
        // For example, with a height of 40, ascent -20 and descent 5, tagY is (40+15)/2 = 27.5,
        // which centers the whole glyph box.
        tagY = (measuredHeight - tagOffset) / 2
        // Rebuilt here because startDrawX and tagsRect depend on the measured width and height.
        buildDrawParams()
    }
}
