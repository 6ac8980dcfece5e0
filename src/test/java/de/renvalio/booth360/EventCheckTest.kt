/*
 * Checks how MainActivity reflects the server's answer about the paired event. VERIFIED shows the
 * event name, while INVALID and OFFLINE show the slug with a status suffix. Capture is blocked
 * only by invalid credentials or by recording being disabled on the server. Each test pairs first,
 * then changes the server, launches, and waits for the expected connection state.
 */
package de.renvalio.booth360

import de.renvalio.booth360.MainActivity.EventConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventCheckTest : BoothTestSupport() {
    /**
     * Returns only once the event check has reached the given state, so the assertions see its
     * final text and button state.
     */
    private fun launchChecked(state: EventConnectionState): MainActivity {
        val activity = launch()
        waitFor("event check") { activity.eventConnectionState == state }
        return activity
    }

    @Test
    fun verifiedEventIsShownAndAllowsCapture() {
        pair(12)
        val activity = launchChecked(EventConnectionState.VERIFIED)
        assertEquals("Firmenjubiläum", activity.binding.eventName.text.toString())
        assertTrue(activity.binding.videoEffectNextButton.isEnabled)
    }

    @Test
    fun recordingDisabledByTheAdminBlocksCapture() {
        pair(12)
        server.event("firmenjubilaeum")!!.put("recording_enabled", false)
        val activity = launchChecked(EventConnectionState.VERIFIED)
        assertEquals("Firmenjubiläum · Aufnahme vom Administrator deaktiviert", activity.binding.eventName.text.toString())
        assertFalse(activity.binding.videoEffectNextButton.isEnabled)
    }

    @Test
    fun revokedTokenIsInvalidAndBlocksCapture() {
        pair(12)
        server.tokens.clear()
        val activity = launchChecked(EventConnectionState.INVALID)
        assertEquals("firmenjubilaeum · Zugangsdaten ungültig", activity.binding.eventName.text.toString())
        // INVALID records false for the server's recording flag, while the offline case below
        // leaves it null.
        assertEquals(false, activity.serverRecordingEnabled)
        assertFalse(activity.binding.videoEffectNextButton.isEnabled)
    }

    @Test
    fun unreachableServerIsOfflineAndStillAllowsCapture() {
        pair(12)
        server.stop()
        val activity = launchChecked(EventConnectionState.OFFLINE)
        assertEquals("firmenjubilaeum · Offline", activity.binding.eventName.text.toString())
        assertNull(activity.serverRecordingEnabled)
        // The capture button is polled rather than read directly, because it may be enabled only
        // after the state is already OFFLINE.
        waitFor("camera") { activity.binding.videoEffectNextButton.isEnabled }
    }
}
