package com.tortetec.sheng.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An image span that, with verticalAlignment 2 (DynamicDrawableSpan.ALIGN_CENTER), draws its
 * drawable centred on the text line on every API level. Other alignments behave as ImageSpan.
 */
class CustomImageSpan(context: Context, @DrawableRes resourceId: Int, verticalAlignment: Int) :
    ImageSpan(context, resourceId, verticalAlignment) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (verticalAlignment != DynamicDrawableSpan.ALIGN_CENTER) {
            return super.getSize(paint, text, start, end, fm)
        }
        val rect = drawable.bounds
        if (fm != null) {
            // Grows the line only when the drawable is taller than the text.
            val fontMetrics = paint.fontMetricsInt
            val centerY = (fontMetrics.ascent + fontMetrics.descent) / 2
            val halfHeight = rect.height() / 2
            fm.ascent = minOf(fontMetrics.ascent, centerY - halfHeight)
            fm.descent = maxOf(fontMetrics.descent, centerY + rect.height() - halfHeight)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (verticalAlignment != DynamicDrawableSpan.ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
            return
        }
        val d = drawable
        val fontMetrics = paint.fontMetricsInt
        // y is the baseline; the text's centre is halfway between its ascent and descent.
        val transY = y + (fontMetrics.ascent + fontMetrics.descent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
