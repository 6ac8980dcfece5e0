/*
 * Drives the first-run settings dialog against the test server and checks the three outcomes of
 * submitting credentials: an error that keeps the dialog open, an account with one active event
 * that pairs at once, and an account with several events that opens a selection list. Each test
 * launches MainActivity, fills the dialog with submit, then polls with waitFor until the result
 * appears, and only then checks the dialog, the stored config and the tokens the server issued.
 */
package de.renvalio.booth360

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceSetupTest : BoothTestSupport() {
    /**
     * The base URL is always the test server's, so every submission reaches it. The positive click
     * only starts the setup, which is why callers wait afterwards.
     */
    private fun submit(settings: AlertDialog, email: String, password: String) {
        settings.findViewById<EditText>(R.id.apiBaseInput)!!.setText(server.baseUrl)
        settings.findViewById<EditText>(R.id.adminEmailInput)!!.setText(email)
        settings.findViewById<EditText>(R.id.adminPasswordInput)!!.setText(password)
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun setupError(settings: AlertDialog) = settings.findViewById<TextView>(R.id.setupError)!!.text.toString()

    @Test
    fun wrongPasswordAndNoActiveEventShowTheErrorAndKeepTheDialog() {
        launch()
        val settings = latestDialog()
        submit(settings, "admin@booth.example", "falsch")
        waitFor("error") { setupError(settings).isNotEmpty() }
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", setupError(settings))
        // After a failure the button is enabled again, so the same dialog can be submitted a
        // second time, which the next step relies on.
        assertTrue(settings.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)

        // The no_active_events message, not the wrong-password one, shows the login worked, yet
        // the dialog stays open and no complete config is stored.
        submit(settings, "leer@booth.example", "leer360")
        waitFor("no event") { setupError(settings) == context.getString(R.string.no_active_events) }
        assertTrue(settings.isShowing)
        assertFalse(store.load().isComplete)
    }

    @Test
    fun oneActiveEventPairsAtOnce() {
        val activity = launch()
        val settings = latestDialog()
        submit(settings, "solo@booth.example", "einzeln360")
        waitFor("paired") { store.load().isComplete }
        assertFalse(settings.isShowing)
        val config = store.load()
        assertEquals("hochzeit-anna-ben", config.eventSlug)
        assertEquals(server.baseUrl, config.apiBaseUrl)
        // The server's token map ties each issued device token to its event slug. A match here
        // shows the stored token is one the server issued for this event.
        assertEquals("hochzeit-anna-ben", server.tokens[config.deviceToken])
        waitFor("event check") { activity.eventConnectionState == MainActivity.EventConnectionState.VERIFIED }
        assertTrue(activity.binding.eventName.text.startsWith("Hochzeit Anna & Ben"))
    }

    @Test
    fun severalEventsOpenTheSelectionAndAFailedPairingOffersRetry() {
        val activity = launch()
        submit(latestDialog(), "admin@booth.example", "geheim360")
        waitFor("selection") { latestTitle() == context.getString(R.string.select_event_title) }
        val selection = latestDialog()
        // Index 1 is the second event; each item joins name and date with a middle dot.
        assertEquals(2, selection.listView.adapter.count)
        assertEquals("Firmenjubiläum · 2026-09-05", selection.listView.adapter.getItem(1))

        // The event is switched off on the server between listing and pairing.
        server.event("firmenjubilaeum")!!.put("active", false)
        shadowOf(selection.listView).performItemClick(1)
        waitFor("failure") { latestTitle() == "Einrichtung fehlgeschlagen" }
        assertFalse(store.load().isComplete)
        // The failure dialog's positive button leads back to the settings dialog, which is then
        // filled in again.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("settings again") { latestTitle() == context.getString(R.string.settings_title) }

        server.event("firmenjubilaeum")!!.put("active", true)
        submit(latestDialog(), "admin@booth.example", "geheim360")
        waitFor("selection") { latestTitle() == context.getString(R.string.select_event_title) }
        shadowOf(latestDialog().listView).performItemClick(1)
        waitFor("paired") { store.load().eventSlug == "firmenjubilaeum" }
        waitFor("event shown") { activity.binding.eventName.text == "Firmenjubiläum" }
    }
}
