/*
 * Draws a step chart of the speed profile that SpeedEffectProcessor applies for one effect mode,
 * with progress through the clip on the x axis and playback speed on the y axis. show stores the
 * mode and requests a redraw. onDraw fetches the segments from SpeedEffectProcessor.profile at
 * draw time and places each speed with speedY, so the chart always matches what the processor
 * uses.
 */
package de.renvalio.booth360

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

class SpeedProfileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xD91A2330.toInt()
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x4559677A
        strokeWidth = density
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.booth_gold)
        style = Paint.Style.STROKE
        strokeWidth = 3f * density
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.booth_white)
        style = Paint.Style.FILL
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.booth_muted)
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            10f,
            resources.displayMetrics
        )
    }
    private var mode: VideoEffectMode = VideoEffectMode.NONE

    /**
     * The accessibility text is refreshed on every call, but the view is invalidated only when the
     * mode actually changes.
     */
    fun show(mode: VideoEffectMode) {
        contentDescription = "Geschwindigkeitsverlauf ${mode.code}"
        if (this.mode == mode) return
        this.mode = mode
        invalidate()
    }

    /**
     * The view asks for a height of 156 dp unless the parent constrains it, while the width takes
     * whatever the parent's spec allows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = (156f * density).toInt()
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(desiredHeight.coerceAtLeast(suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = 16f * density
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, backgroundPaint)
        // The plot area leaves 62 dp on the left for the speed labels and 26 dp at the bottom for
        // the percentage row. If the padding leaves no room, only the rounded background is drawn.
        val left = paddingLeft + 62f * density
        val right = width - paddingRight - 14f * density
        val top = paddingTop + 14f * density
        val bottom = height - paddingBottom - 26f * density
        if (right <= left || bottom <= top) return

        labelPaint.textAlign = Paint.Align.RIGHT
        // The guide lines sit at 2.4, 1.0 and 0.5 times speed, all inside the 0.4 to 2.5 range
        // that speedY covers.
        listOf(2.4 to "SCHNELL", 1.0 to "NORMAL", 0.5 to "LANGSAM").forEach { (speed, label) ->
            val y = speedY(speed, top, bottom)
            canvas.drawLine(left, y, right, y, gridPaint)
            canvas.drawText(label, left - 8f * density, y + 4f * density, labelPaint)
        }
        for (index in 0..4) {
            val x = left + (right - left) * index / 4f
            canvas.drawLine(x, top, x, bottom, gridPaint)
        }

        // Step curve: each segment is a horizontal line at its speed, joined by vertical steps
        val segments = SpeedEffectProcessor.profile(mode)
        val curve = Path()
        // first() needs a non-empty list, which each branch of profile supplies.
        var currentY = speedY(segments.first().speed, top, bottom)
        curve.moveTo(left, currentY)
        segments.forEachIndexed { index, segment ->
            val endX = left + (right - left) * segment.endFraction.toFloat()
            curve.lineTo(endX, currentY)
            canvas.drawCircle(endX, currentY, 2.3f * density, pointPaint)
            // The last segment gets no vertical step, so the path ends at the right edge.
            segments.getOrNull(index + 1)?.let { next ->
                currentY = speedY(next.speed, top, bottom)
                curve.lineTo(endX, currentY)
            }
        }
        canvas.drawPath(curve, linePaint)

        labelPaint.textAlign = Paint.Align.CENTER
        listOf(0 to "0%", 1 to "25%", 2 to "50%", 3 to "75%", 4 to "100%").forEach { (index, label) ->
            val x = left + (right - left) * index / 4f
            canvas.drawText(label, x, height - paddingBottom - 7f * density, labelPaint)
        }
    }

    /**
     * Maps a speed linearly onto the plot height after clamping it to MIN_SPEED..MAX_SPEED. A
     * speed of 1.0 gives (1.0 − 0.4) / 2.1 ≈ 0.29, so its line sits 29% of the way up from the
     * bottom, and 2.45 lands near the top.
     */
    private fun speedY(speed: Double, top: Float, bottom: Float): Float {
        val clamped = speed.coerceIn(MIN_SPEED, MAX_SPEED)
        val normalized = ((clamped - MIN_SPEED) / (MAX_SPEED - MIN_SPEED)).toFloat()
        return bottom - (bottom - top) * normalized
    }

    companion object {
        private const val MAX_SPEED = 2.5
        private const val MIN_SPEED = 0.4
    }
}
