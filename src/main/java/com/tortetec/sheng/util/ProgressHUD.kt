/*
 * Wraps a transparent, non-cancelable dialog that shows the progress layout with no background
 * dim; show and hide act on the dialog directly, so they belong on the main thread.
 */
package com.tortetec.sheng.util

import android.content.Context
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.tortetec.sheng.R

class ProgressHUD(context: Context) {
    private val alertDialog: AlertDialog = AlertDialog.Builder(context, R.style.TransparentDialog).create()

    init {
        alertDialog.setView(View.inflate(context, R.layout.alert_progress_hud, null))
        alertDialog.setCancelable(false)
        alertDialog.window?.setDimAmount(0f)
    }

    fun show() {
        alertDialog.show()
    }

    fun hide() {
        alertDialog.dismiss()
    }
}
