/*
 * Tests how SpeedEffectProcessor retimes samples, and its two early returns. mapTime is private,
 * so the test reaches it through reflection and calls it with a 10-second length in microseconds
 * and the profile of each mode. Each expected value sums, segment by segment, the source time
 * covered divided by that segment's speed.
 */
package de.renvalio.booth360

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeedEffectProcessorTest {
    private val mapTime = SpeedEffectProcessor::class.java
        .getDeclaredMethod("mapTime", Long::class.java, Long::class.java, List::class.java)
        .apply { isAccessible = true }

    private fun mapped(sourceUs: Long, mode: VideoEffectMode) =
        mapTime.invoke(SpeedEffectProcessor, sourceUs, 10_000_000L, SpeedEffectProcessor.profile(mode)) as Long

    @Test
    fun sampleTimesAreRetimedSegmentBySegment() {
        // SPEED_RAMP: 1 s at 0.85, then 1 s at 1.0, then half a second of the 1.3 segment.
        assertEquals((1_000_000 / 0.85 + 1_000_000 + 500_000 / 1.3).toLong(), mapped(2_500_000, VideoEffectMode.SPEED_RAMP))
        val whole = SpeedEffectProcessor.profile(VideoEffectMode.DRAMATIC)
            .fold(0.0 to 0.0) { (start, sum), s -> s.endFraction to sum + (s.endFraction - start) * 10_000_000 / s.speed }
        assertEquals(whole.second.toLong(), mapped(10_000_000, VideoEffectMode.DRAMATIC))
        assertEquals(0L, mapped(0, VideoEffectMode.PULSE))
    }

    @Test
    fun noEffectKeepsTheClipAndAnExistingOutputIsReused() {
        val input = File.createTempFile("clip", ".mp4")
        // NONE hands back the input file itself. TURBO hands back an output file that already
        // exists instead of producing a new one.
        assertSame(input, SpeedEffectProcessor.process(input, File(input.path + ".out"), VideoEffectMode.NONE))
        val output = File.createTempFile("done", ".mp4").apply { writeText("fertig") }
        assertSame(output, SpeedEffectProcessor.process(input, output, VideoEffectMode.TURBO))
    }
}
