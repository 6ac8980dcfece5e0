// Stand-in for the camera device through CameraX's ProcessCameraProvider
// (androidx.camera:camera-lifecycle), which the registries do not serve. The stand-in device has a
// back camera (zoom 0.5x to 8x) and a front camera (1x to 4x); nothing is bound until the app binds.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraEffect
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCaseGroup
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.lifecycle.LifecycleOwner

class ProcessCameraProvider private constructor() {
    private var bound: UseCaseGroup? = null

    fun hasCamera(selector: CameraSelector) = selector in CAMERAS

    fun unbindAll() {
        bound?.useCases?.forEach { ((it as? VideoCapture<*>)?.output as? Recorder)?.effects = emptyList() }
        bound = null
    }

    @Suppress("UNUSED_PARAMETER")
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, group: UseCaseGroup): Camera {
        require(hasCamera(selector)) { "No camera for this selector" }
        // Here any second bind before unbindAll throws, while CameraX lets more use cases join
        // those already bound. The owner is ignored, so nothing follows its lifecycle.
        check(bound == null) { "Use cases are already bound" }
        bound = group
        val videoEffects = group.effects.filter { it.targets and CameraEffect.VIDEO_CAPTURE != 0 }
        group.useCases.forEach { ((it as? VideoCapture<*>)?.output as? Recorder)?.effects = videoEffects }
        return if (selector == CameraSelector.DEFAULT_BACK_CAMERA) Camera(0.5f, 8f) else Camera(1f, 4f)
    }

    companion object {
        private val CAMERAS = listOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
        private val instance by lazy { ProcessCameraProvider() }

        @Suppress("UNUSED_PARAMETER", "RedundantSuspendModifier")
        suspend fun awaitInstance(context: Context): ProcessCameraProvider = instance
    }
}
