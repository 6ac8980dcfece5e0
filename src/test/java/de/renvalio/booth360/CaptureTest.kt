/*
 * Walks a full capture through the activity on the main looper's clock: choosing an effect and a
 * duration, the countdown and the timed recording, and a failed first upload. It goes on to a
 * retry that yields the share URL and QR code, and the cleanup after it. A second test starts with
 * a pending capture saved before launch and shows that it blocks capture until discarded.
 */
package de.renvalio.booth360

import android.content.DialogInterface
import android.media.MediaFormat
import android.view.View
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CaptureTest : BoothTestSupport() {
    private fun launchReady(): MainActivity {
        pair(12)
        val activity = launch()
        // Capture is allowed only once the camera is bound and the frame is ready, so waiting on
        // the next button covers both.
        waitFor("camera") { activity.binding.videoEffectNextButton.isEnabled }
        return activity
    }

    @Test
    fun captureWithAnEffectIsUploadedAndShownAsQrCode() {
        val activity = launchReady()
        val b = activity.binding
        b.effectSlowMotionChip.performClick()
        assertEquals(activity.getString(R.string.effect_profile_slow_motion), b.effectProfileDescription.text.toString())
        assertEquals("Geschwindigkeitsverlauf slow_motion", b.effectProfileView.contentDescription)
        b.videoEffectNextButton.performClick()
        assertEquals(View.VISIBLE, b.durationStep.visibility)
        b.durationBackButton.performClick()
        assertEquals(View.VISIBLE, b.videoEffectStep.visibility)
        b.videoEffectNextButton.performClick()
        b.button15.performClick()
        b.startCaptureButton.performClick()
        // The first countdown digit is already set when the click returns, because the coroutine
        // starts on the main thread without waiting for dispatch.
        assertEquals("3", b.countdownText.text.toString())
        assertFalse(b.startCaptureButton.isEnabled)
        // 3.1 s covers the three one-second countdown steps, so recording has begun.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(3_100))
        assertEquals(View.VISIBLE, b.recordingIndicator.visibility)
        assertEquals("Noch 15 s", b.recordingTime.text.toString())
        // 16 more seconds cover the 15 one-second recording steps and the stop.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(16))
        assertEquals(View.GONE, b.recordingIndicator.visibility)

        val pending = store.loadPending()!!
        val clip = File(pending.filePath)
        assertEquals(File(context.filesDir, "captures"), clip.parentFile)
        assertEquals(15, pending.durationSeconds)
        assertEquals("slow_motion", pending.effectCode)
        // The device's media framework has no track for the clip yet, so the effect fails.
        waitFor("failure") { b.retryButton.visibility == View.VISIBLE }
        assertTrue(clip.isFile)
        // The failed upload keeps the pending capture, so capture stays blocked.
        assertFalse(b.videoEffectNextButton.isEnabled)

        val format = MediaFormat.createVideoFormat("video/avc", 720, 1280)
        // The duration is in microseconds, so 15_000_000 is 15 s and matches the recorded length.
        format.setLong(MediaFormat.KEY_DURATION, 15_000_000L)
        // Registering a track for the clip's path lets the retried upload read the clip.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), format, clip.readBytes())
        b.retryButton.performClick()
        waitFor("QR code") { b.qrImage.visibility == View.VISIBLE }
        assertEquals("https://photo-gallery.example/firmenjubilaeum/v/${pending.captureId}", b.shareUrl.text.toString())
        assertTrue(server.uploads.getValue(pending.captureId).isNotEmpty())
        assertNull(store.loadPending())
        // The captures folder is empty, so the clip is gone after a successful upload.
        assertEquals(emptyList<String>(), File(context.filesDir, "captures").list()!!.toList())

        b.newCaptureButton.performClick()
        assertEquals(View.VISIBLE, b.videoEffectStep.visibility)
        assertTrue(b.videoEffectNextButton.isEnabled)
    }

    @Test
    fun pendingUploadFromBeforeARestartBlocksCaptureUntilDiscarded() {
        pair(12)
        val clip = File(context.filesDir, "captures/vorher.mp4")
        // The file is never created and the work id is null, so launching enqueues an upload that
        // fails on the missing file.
        store.savePending(PendingCapture("vorher", clip.path, 10, "none", null))
        val activity = launch()
        val b = activity.binding
        assertEquals(activity.getString(R.string.finish_pending_first), b.mainSubtitle.text.toString())
        waitFor("failure") { b.discardPendingButton.visibility == View.VISIBLE }
        assertEquals("Die Videodatei wurde nicht gefunden oder ist ungültig.", b.shareUrl.text.toString())
        assertFalse(b.videoEffectNextButton.isEnabled)

        b.discardPendingButton.performClick()
        idle()
        assertEquals(activity.getString(R.string.discard_pending_title), latestTitle())
        // Confirming cancels the work, deletes the file and clears the stored pending capture.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(store.loadPending())
        assertEquals(View.VISIBLE, b.videoEffectStep.visibility)
        // Capture becomes possible again once the camera is bound.
        waitFor("capture allowed") { b.videoEffectNextButton.isEnabled }
    }
}
