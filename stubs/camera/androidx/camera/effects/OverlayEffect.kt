// Stand-in for the camera device through CameraX effects (androidx.camera:camera-effects), which
// the registries do not serve: the camera stand-in's recorder calls the draw listener on the frame it records.
package androidx.camera.effects

import android.graphics.Canvas
import android.os.Handler
import androidx.arch.core.util.Function
import androidx.camera.core.CameraEffect
import androidx.core.util.Consumer

class Frame internal constructor(val overlayCanvas: Canvas)

@Suppress("UNUSED_PARAMETER")
class OverlayEffect(
    targets: Int,
    queueDepth: Int,
    handler: Handler,
    errorListener: Consumer<Throwable>,
) : CameraEffect(targets) {
    private var onDrawListener: Function<Frame, Boolean>? = null

    fun setOnDrawListener(listener: Function<Frame, Boolean>) {
        onDrawListener = listener
    }

    /**
     * Here the listener runs on the caller's thread; CameraX calls it on the given handler's
     * thread.
     */
    internal fun draw(canvas: Canvas) = onDrawListener?.apply(Frame(canvas)) == true
}
