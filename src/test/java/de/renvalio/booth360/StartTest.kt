/*
 * Checks that a first launch with no stored config opens the settings dialog as mandatory. The
 * dialog cannot be cancelled, its negative button is hidden, and a back press neither finishes the
 * activity nor closes the dialog.
 */
package de.renvalio.booth360

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : BoothTestSupport() {
    @Test
    fun withoutConfigTheRequiredSetupOpensAndBackIsIgnored() {
        val activity = launch()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).visibility)

        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(dialog.isShowing)
    }
}
