// Stand-in for the camera device's video recording through CameraX video
// (androidx.camera:camera-video), which the registries do not serve. A recording writes one frame,
// drawn with the bound overlay effects, to the app's output file when it stops, and reports Start
// and Finalize as CameraX does.
package androidx.camera.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.camera.core.CameraEffect
import androidx.camera.core.UseCase
import androidx.camera.effects.OverlayEffect
import androidx.core.util.Consumer
import java.io.File
import java.util.concurrent.Executor

interface VideoOutput

class FileOutputOptions private constructor(val file: File) {
    class Builder(private val file: File) {
        fun build() = FileOutputOptions(file)
    }
}

class VideoCapture<T : VideoOutput> private constructor(val output: T) : UseCase() {
    companion object {
        @JvmStatic
        fun <T : VideoOutput> withOutput(output: T) = VideoCapture(output)
    }
}

class Recorder private constructor() : VideoOutput {
    internal var effects: List<CameraEffect> = emptyList()

    @Suppress("UNUSED_PARAMETER")
    fun prepareRecording(context: Context, options: FileOutputOptions) = PendingRecording(this, options.file)

    class Builder {
        fun build() = Recorder()
    }
}

class PendingRecording internal constructor(private val recorder: Recorder, private val file: File) {
    fun start(executor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
        executor.execute { listener.accept(VideoRecordEvent.Start()) }
        return Recording(recorder, file, executor, listener)
    }
}

class Recording internal constructor(
    private val recorder: Recorder,
    private val file: File,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>,
) {
    private var stopped = false

    /**
     * Stopping writes one dark gray 720x1280 PNG frame, with the overlays drawn on it, instead of
     * encoding a video as CameraX does. Finalize goes through the executor, with ERROR_UNKNOWN if
     * the write fails.
     */
    fun stop() {
        if (stopped) return
        stopped = true
        val frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(frame).apply { drawColor(Color.DKGRAY) }
        recorder.effects.forEach { (it as? OverlayEffect)?.draw(canvas) }
        val error = runCatching { file.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            .exceptionOrNull()
        val event = VideoRecordEvent.Finalize(
            OutputResults(Uri.fromFile(file)),
            if (error == null) VideoRecordEvent.Finalize.ERROR_NONE else VideoRecordEvent.Finalize.ERROR_UNKNOWN,
            error,
        )
        executor.execute { listener.accept(event) }
    }
}

class OutputResults internal constructor(val outputUri: Uri)

abstract class VideoRecordEvent internal constructor() {
    class Start internal constructor() : VideoRecordEvent()

    class Finalize internal constructor(val outputResults: OutputResults, val error: Int, val cause: Throwable?) :
        VideoRecordEvent() {
        fun hasError() = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
            const val ERROR_UNKNOWN = 1
        }
    }
}
