/*
 * Rewrites a clip's video track into a new MP4 whose frame timestamps follow a per-mode speed
 * profile, without decoding or re-encoding. process copies each compressed sample from a
 * MediaExtractor to a MediaMuxer and replaces only its presentation time, using mapTime over the
 * segments from profile. readDurationUs and readRotation supply the duration the mapping needs and
 * the output orientation. Only the video track is copied, so any audio is left out.
 */
package de.renvalio.booth360

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.min

object SpeedEffectProcessor {
    /**
     * Returns the input unchanged for NONE and reuses an existing non-empty output file, so
     * repeating a call with the same paths does no work. Errors from the extractor or muxer reach
     * the caller after cleanup.
     */
    fun process(input: File, output: File, mode: VideoEffectMode): File {
        if (mode == VideoEffectMode.NONE) return input
        if (output.isFile && output.length() > 0L) return output
        output.parentFile?.mkdirs()

        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        var completed = false
        try {
            extractor.setDataSource(input.absolutePath)
            val trackIndex = (0 until extractor.trackCount).firstOrNull { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
            } ?: throw IllegalStateException("Die Videospur wurde nicht gefunden.")
            val format = extractor.getTrackFormat(trackIndex)
            val durationUs = readDurationUs(input, format)
            // A duration of zero or less would make mapTime divide by zero, so it is rejected
            // before the muxer creates the output file.
            require(durationUs > 0L) { "Die Videodauer konnte nicht gelesen werden." }
            extractor.selectTrack(trackIndex)

            val activeMuxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer = activeMuxer
            // The rotation hint must be set before start; a missing or unreadable rotation stays 0
            // and then no hint is set.
            val rotation = readRotation(input)
            if (rotation != 0) activeMuxer.setOrientationHint(rotation)
            val outputTrack = activeMuxer.addTrack(format)
            activeMuxer.start()

            val segments = profile(mode)
            // The read buffer gets at least 2 MiB when the track declares a maximum sample size,
            // and 4 MiB when it does not.
            val maxInputSize = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE).coerceAtLeast(2 * 1024 * 1024)
            } else {
                4 * 1024 * 1024
            }
            val sampleBuffer = ByteBuffer.allocateDirect(maxInputSize)
            val bufferInfo = MediaCodec.BufferInfo()
            var lastVideoPtsUs = -1L

            while (true) {
                sampleBuffer.clear()
                val sampleSize = extractor.readSampleData(sampleBuffer, 0)
                if (sampleSize < 0) break
                val sourcePtsUs = extractor.sampleTime.coerceAtLeast(0L)
                // Each timestamp is forced at least 1 µs past the previous one, so output times
                // strictly increase even when two source samples map to the same value or a sample
                // lies past the duration, where mapTime stops growing.
                val mappedPtsUs = mapTime(sourcePtsUs, durationUs, segments).coerceAtLeast(lastVideoPtsUs + 1L)
                lastVideoPtsUs = mappedPtsUs
                bufferInfo.set(
                    0,
                    sampleSize,
                    mappedPtsUs,
                    if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        MediaCodec.BUFFER_FLAG_KEY_FRAME
                    } else {
                        0
                    }
                )
                activeMuxer.writeSampleData(outputTrack, sampleBuffer, bufferInfo)
                extractor.advance()
            }
            activeMuxer.stop()
            completed = true
        } finally {
            runCatching { extractor.release() }
            runCatching { muxer?.release() }
            // A failed run removes the partial file; otherwise the early return above would treat
            // it as a finished result on the next call.
            if (!completed) output.delete()
        }
        return output
    }

    /**
     * Prefers the track's own duration in microseconds. Otherwise it reads the container duration,
     * which MediaMetadataRetriever reports in milliseconds, so 1500 becomes 1_500_000. Missing or
     * non-numeric metadata yields 0.
     */
    private fun readDurationUs(file: File, format: MediaFormat): Long {
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            return format.getLong(MediaFormat.KEY_DURATION)
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?.times(1_000L)
                ?: 0L
        } finally {
            retriever.release()
        }
    }

    private fun readRotation(file: File): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                ?.toIntOrNull()
                ?: 0
        } finally {
            retriever.release()
        }
    }

    /**
     * Converts a source time to output time. For each segment up to sourceUs, it adds the covered
     * share of the duration divided by that segment's speed. For SPEED_RAMP, a 10 s clip and a
     * sample at 1.5 s, the fraction is 0.15. The first segment adds 0.10 × 10 000 000 / 0.85 ≈ 1
     * 176 471 µs and the second adds 0.05 × 10 000 000 / 1.0 = 500 000 µs, giving 1 676 470 µs.
     * Segments need ascending endFraction and positive speeds.
     */
    private fun mapTime(sourceUs: Long, durationUs: Long, segments: List<SpeedSegment>): Long {
        val sourceFraction = sourceUs.toDouble() / durationUs.toDouble()
        var previousFraction = 0.0
        var outputUs = 0.0
        for (segment in segments) {
            val sourceEnd = min(sourceFraction, segment.endFraction)
            if (sourceEnd > previousFraction) {
                outputUs += (sourceEnd - previousFraction) * durationUs / segment.speed
            }
            // The loop stops at the segment that contains the sample. Fractions above the last
            // endFraction are capped by min, so output time saturates at the full mapped length.
            if (sourceFraction <= segment.endFraction) break
            previousFraction = segment.endFraction
        }
        return outputUs.toLong()
    }

    /**
     * Each list is ordered by endFraction and ends at 1.0; a segment spans from the previous end,
     * or 0, to its own end. Speeds above 1 shorten that span, so TURBO turns a 10 s clip into
     * about 10 / 1.9 ≈ 5.26 s. process returns before asking for NONE; its flat 1.0 entry serves
     * the chart in SpeedProfileView.
     */
    fun profile(mode: VideoEffectMode): List<SpeedSegment> = when (mode) {
        VideoEffectMode.NONE -> listOf(SpeedSegment(1.0, 1.0))
        VideoEffectMode.SPEED_RAMP -> listOf(
            SpeedSegment(0.10, 0.85),
            SpeedSegment(0.20, 1.00),
            SpeedSegment(0.30, 1.30),
            SpeedSegment(0.40, 1.70),
            SpeedSegment(0.50, 2.10),
            SpeedSegment(0.60, 1.25),
            SpeedSegment(0.70, 0.68),
            SpeedSegment(0.80, 0.52),
            SpeedSegment(0.90, 1.25),
            SpeedSegment(1.00, 2.15)
        )
        VideoEffectMode.SLOW_MOTION -> listOf(SpeedSegment(1.0, 0.65))
        VideoEffectMode.TURBO -> listOf(SpeedSegment(1.0, 1.90))
        VideoEffectMode.PULSE -> listOf(
            SpeedSegment(0.08, 1.00),
            SpeedSegment(0.16, 2.25),
            SpeedSegment(0.24, 0.58),
            SpeedSegment(0.32, 1.00),
            SpeedSegment(0.40, 2.35),
            SpeedSegment(0.48, 0.62),
            SpeedSegment(0.56, 1.15),
            SpeedSegment(0.64, 2.15),
            SpeedSegment(0.72, 0.55),
            SpeedSegment(0.80, 1.10),
            SpeedSegment(0.90, 2.40),
            SpeedSegment(1.00, 0.72)
        )
        VideoEffectMode.CINEMATIC -> listOf(
            SpeedSegment(0.15, 0.72),
            SpeedSegment(0.30, 0.58),
            SpeedSegment(0.45, 0.82),
            SpeedSegment(0.60, 1.20),
            SpeedSegment(0.75, 1.55),
            SpeedSegment(0.88, 0.64),
            SpeedSegment(1.00, 1.00)
        )
        VideoEffectMode.WAVE -> listOf(
            SpeedSegment(0.08, 0.62),
            SpeedSegment(0.16, 0.82),
            SpeedSegment(0.24, 1.15),
            SpeedSegment(0.32, 1.62),
            SpeedSegment(0.40, 2.05),
            SpeedSegment(0.48, 1.55),
            SpeedSegment(0.56, 1.05),
            SpeedSegment(0.64, 0.68),
            SpeedSegment(0.72, 0.52),
            SpeedSegment(0.80, 0.92),
            SpeedSegment(0.90, 1.48),
            SpeedSegment(1.00, 2.10)
        )
        VideoEffectMode.DRAMATIC -> listOf(
            SpeedSegment(0.18, 1.00),
            SpeedSegment(0.34, 1.45),
            SpeedSegment(0.50, 0.72),
            SpeedSegment(0.66, 0.42),
            SpeedSegment(0.78, 0.62),
            SpeedSegment(0.90, 1.55),
            SpeedSegment(1.00, 2.45)
        )
    }
}
