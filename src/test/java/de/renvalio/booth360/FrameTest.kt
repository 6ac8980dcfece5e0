/*
 * Tests the event frame overlay. It is cached under filesDir after download, and the cached copy
 * stands in when a later download fails. The cache is deleted once the server turns the frame off,
 * the frame is marked unavailable for the hochzeit event, and it is drawn over the uploaded clip.
 * Each launch first renames the event on the server, so a new name marks the point where that
 * launch's check has finished.
 */
package de.renvalio.booth360

import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class FrameTest : BoothTestSupport() {
    /**
     * The cache file is named after the event slug inside frame-overlays.
     */
    private val cached get() = File(context.filesDir, "frame-overlays/sommerfest-2026.png")

    /** Renames the event on the server, so the label shows the check's end, frame included. */
    private fun launchChecked(slug: String, name: String, suffix: String = ""): MainActivity {
        server.event(slug)!!.put("name", name)
        val activity = launch()
        waitFor(name) { activity.binding.eventName.text.toString() == name + suffix }
        return activity
    }

    @Test
    fun frameIsCachedStandsInWhenTheDownloadFailsAndIsClearedWhenOff() {
        pair(11)
        assertTrue(launchChecked("sommerfest-2026", "Sommerfest").frameReady)
        assertTrue(cached.isFile)

        // An unusable frame_size spoils the new download, yet frameReady stays true and capture is
        // allowed, because the file cached by the first launch is used instead.
        server.event("sommerfest-2026")!!.put("frame_size", "kaputt")
        val withCachedFrame = launchChecked("sommerfest-2026", "Sommerfest am Abend")
        assertTrue(withCachedFrame.frameReady)
        waitFor("camera") { withCachedFrame.binding.videoEffectNextButton.isEnabled }

        server.event("sommerfest-2026")!!.put("frame_enabled", false)
        launchChecked("sommerfest-2026", "Sommerfest ohne Rahmen")
        // Switching frame_enabled off removes the cached file, not just the overlay.
        assertFalse(cached.exists())
    }

    @Test
    fun frameThatIsNotNineBySixteenIsUnavailable() {
        pair(21, "solo@booth.example", "einzeln360")
        val activity = launchChecked("hochzeit-anna-ben", "Hochzeit", " · Rahmen nicht verfügbar")
        assertFalse(activity.frameReady)
        assertFalse(activity.binding.videoEffectNextButton.isEnabled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFrameIsDrawnOverTheRecording() {
        pair(11)
        val activity = launchChecked("sommerfest-2026", "Sommerfest")
        waitFor("camera") { activity.binding.videoEffectNextButton.isEnabled }
        activity.binding.videoEffectNextButton.performClick()
        activity.binding.startCaptureButton.performClick()
        // Moves the main looper's clock ahead by 14 seconds, so the tasks posted for the recording
        // run without any real waiting.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(14))
        waitFor("upload") { server.uploads.isNotEmpty() }

        // The recorder writes a single PNG frame as the clip, so ImageIO can decode the uploaded
        // bytes as an image.
        val clip = ImageIO.read(ByteArrayInputStream(server.uploads.values.single()))
        // The frame's gold band covers the top tenth; the camera's own picture shows below it.
        assertEquals(0xF2B632, clip.getRGB(clip.width / 2, 5) and 0xFFFFFF)
        // Masking with 0xFFFFFF drops alpha. 0x444444 is Color.DKGRAY, which the recorder fills
        // the frame with before the overlay draws, so mid-height shows no frame.
        assertEquals(0x444444, clip.getRGB(clip.width / 2, clip.height / 2) and 0xFFFFFF)
    }
}
