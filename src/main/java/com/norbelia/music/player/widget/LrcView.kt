/*
 * Shows timed lyric lines as centred text stacked at a fixed pitch, scrolling so the playing line
 * sits mid-view. scrollToTime picks the current line from a playback position, scrollToLine
 * animates the shared offset, and onDraw reads offset and currentIndex to place and highlight each
 * line.
 */
package com.norbelia.music.player.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.core.ColorRes
import app.lyrics.LrcEntry
import app.common.StringIds
import ui.colorOf

class LrcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val normalPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@LrcView.colorOf(ColorRes.colorNormal)
        textSize = 40f
    }
    private val highlightPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@LrcView.colorOf(ColorRes.colorHighlight)
        textSize = 50f
    }

    private var lrcLines: List<LrcEntry> = emptyList()
    /** -1 until playback reaches the first line, so that reaching it scrolls it to the centre. */
    private var currentIndex = -1
    private var offset = 0f
    private val lineSpacing = 60f
    private var animator: ValueAnimator? = null

    fun setLrcLines(lrc: List<LrcEntry>) {
        lrcLines = lrc
        currentIndex = -1
        invalidate()
    }

    fun scrollToTime(position: Long) {
        // Takes the last line strictly before position: times 0, 5000, 9000 with position 6000
        // give 1. A position at or before the first time gives -1, and nothing changes.
        val targetIndex = lrcLines.indexOfLast { it.time < position }
        if (targetIndex != -1 && targetIndex != currentIndex) {
            currentIndex = targetIndex
            scrollToLine(targetIndex)
        }
    }

    private fun scrollToLine(index: Int) {
        val targetOffset = height / 2f - index * lineSpacing // 置中显示
        // Cancelling first and starting from the current offset keeps a quick line change from
        // jumping.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, targetOffset).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lrcLines.isEmpty()) {

            val text = context.getString(StringIds.lrcEmpty)
            val layout = StaticLayout.Builder.obtain(text, 0, text.length, normalPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build()
            canvas.save()
            canvas.translate(0f, height / 2f - layout.height / 2)
            layout.draw(canvas)
            canvas.restore()
            return
        }

        lrcLines.forEachIndexed { i, line ->
            val y = offset + i * lineSpacing
            val paint = if (i == currentIndex) highlightPaint else normalPaint
            // The layout wraps to the view width and is shifted up by half its height so that its
            // middle lands on y.
            val layout = StaticLayout.Builder.obtain(line.text, 0, line.text.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build()
            canvas.save()
            canvas.translate(0f, y - layout.height / 2)
            layout.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Takes the spec sizes whatever their mode, so wrap_content gets the full size the parent
     * offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }
}
