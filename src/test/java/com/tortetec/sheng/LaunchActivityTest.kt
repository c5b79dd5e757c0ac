/*
 * Checks LaunchActivity's privacy-consent flow under Robolectric by reading the "hasAgreePrivacy"
 * flag from the "data" preferences. One test agrees and expects the flag stored, MainActivity
 * started and the launch finishing; a second launch then also starts MainActivity and finishes.
 * The other test declines, then declines again in the confirm dialog. It expects the activity to
 * finish with nothing stored and nothing started.
 */
package com.tortetec.sheng

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("data", Context.MODE_PRIVATE)

    /**
     * getLatestDialog returns whichever dialog was shown most recently, so the result depends on
     * when this is called.
     */
    private fun privacyDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun firstLaunchAsksConsentAndAgreeOpensMainThenNextLaunchSkipsIt() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val dialog = privacyDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.privacyDesc)!!.text.contains("隐私政策"))
        // Before any click, the flag must still be unset; the dialog alone stores nothing.
        assertFalse(prefs.getBoolean("hasAgreePrivacy", false))

        dialog.findViewById<TextView>(R.id.agree)!!.performClick()
        assertTrue(prefs.getBoolean("hasAgreePrivacy", false))
        assertEquals(MainActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
        assertTrue(launch.isFinishing)

        // The flag stored by the agree click is still set, so this second launch starts
        // MainActivity and finishes at once.
        val again = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun disagreeThenStillDisagreeFinishes() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        privacyDialog().findViewById<TextView>(R.id.disagree)!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Declining once opens a confirm dialog and keeps the activity open.
        assertFalse(launch.isFinishing)
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The main looper is run after the click, so any work the click posted completes before
        // the checks below.
        ShadowLooper.idleMainLooper()
        assertTrue(launch.isFinishing)
        assertFalse(prefs.getBoolean("hasAgreePrivacy", false))
        // A null next intent proves that declining started no activity at all.
        assertEquals(null, shadowOf(launch).nextStartedActivity)
    }
}
