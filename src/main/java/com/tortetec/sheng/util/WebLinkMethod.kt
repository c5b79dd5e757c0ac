/*
 * getInstance builds a new instance around the given context on each call. On a finger lift,
 * onTouchEvent maps the touch position to a character offset in the text layout. When a URLSpan
 * covers that offset, it starts WebViewActivity with that span's URL; every other event falls
 * through to LinkMovementMethod.
 */
package com.tortetec.sheng.util

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.tortetec.sheng.ui.webview.WebViewActivity

/**
 * Link movement for HTML texts: a tapped URLSpan opens in WebViewActivity instead of the browser.
 * Other clickable spans behave as with LinkMovementMethod.
 */
class WebLinkMethod private constructor(private val context: Context) : LinkMovementMethod() {

    companion object {
        fun getInstance(context: Context): MovementMethod = WebLinkMethod(context)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The touch point is moved into text coordinates by removing padding and adding the
            // scroll offset, so a tap on a scrolled view still hits the right line.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            if (layout != null) {
                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                val links = buffer.getSpans(offset, offset, URLSpan::class.java)
                if (links.isNotEmpty()) {
                    // Only the first span at that offset is used, and returning true keeps
                    // LinkMovementMethod from handling the same tap.
                    WebViewActivity.actionStart(context, links[0].url)
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
