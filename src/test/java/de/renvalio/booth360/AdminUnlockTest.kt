/*
 * Checks that a paired booth guards the change-event button with the admin password. A wrong
 * password leaves an error on the field and keeps the dialog open with its button enabled again.
 * The right password closes the dialog and opens settings that can be cancelled.
 */
package de.renvalio.booth360

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdminUnlockTest : BoothTestSupport() {
    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneOpensTheSettings() {
        // Pairing makes the config complete, so the change-event button opens the unlock dialog
        // instead of setup.
        pair(12)
        val activity = launch()
        activity.binding.changeEventButton.performClick()
        idle()
        val unlock = latestDialog()
        assertEquals(activity.getString(R.string.admin_unlock_title), latestTitle())
        // The password field is the dialog's custom view, so it is the first child of the
        // AppCompat custom container.
        val input = unlock.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        val button = unlock.getButton(DialogInterface.BUTTON_POSITIVE)

        input.setText("jubilaeum-falsch")
        button.performClick()
        waitFor("error") { input.error != null }
        assertEquals("Das App-Admin-Passwort ist falsch.", input.error.toString())
        assertTrue(button.isEnabled)
        assertTrue(unlock.isShowing)

        input.setText("jubilaeum-admin")
        button.performClick()
        waitFor("settings") { latestTitle() == activity.getString(R.string.settings_title) }
        assertFalse(unlock.isShowing)
        // The dialog is cancelable because setup is not required once the booth is paired.
        assertTrue(shadowOf(latestDialog()).isCancelable)
    }
}
