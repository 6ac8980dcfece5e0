// Stand-in for the camera device through CameraX core (androidx.camera:camera-core), which the
// registries do not serve: only the classes and members that the app calls, with no camera
// hardware behind them. See the README.
package androidx.camera.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class CameraSelector private constructor(internal val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(0)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}

class ZoomState internal constructor(val zoomRatio: Float, val minZoomRatio: Float, val maxZoomRatio: Float)

class CameraInfo internal constructor(internal val state: MutableLiveData<ZoomState>) {
    val zoomState: LiveData<ZoomState> get() = state
}

class CameraControl internal constructor(private val info: CameraInfo) {
    /**
     * Here an out-of-range ratio is clamped into the zoom range and applied at once, returning
     * nothing. CameraX instead returns a ListenableFuture that fails with IllegalArgumentException
     * for such a ratio.
     */
    fun setZoomRatio(ratio: Float) {
        val zoom = info.state.value!!
        info.state.value = ZoomState(ratio.coerceIn(zoom.minZoomRatio, zoom.maxZoomRatio), zoom.minZoomRatio, zoom.maxZoomRatio)
    }
}

class Camera internal constructor(minZoomRatio: Float, maxZoomRatio: Float) {
    val cameraInfo = CameraInfo(MutableLiveData(ZoomState(1f, minZoomRatio, maxZoomRatio)))
    val cameraControl = CameraControl(cameraInfo)
}

abstract class UseCase

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    internal var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

abstract class CameraEffect(val targets: Int) {
    companion object {
        const val PREVIEW = 1
        const val VIDEO_CAPTURE = 2
    }
}

class UseCaseGroup private constructor(val useCases: List<UseCase>, val effects: List<CameraEffect>) {
    class Builder {
        private val useCases = mutableListOf<UseCase>()
        private val effects = mutableListOf<CameraEffect>()

        fun addUseCase(useCase: UseCase) = apply { useCases += useCase }

        fun addEffect(effect: CameraEffect) = apply { effects += effect }

        fun build() = UseCaseGroup(useCases.toList(), effects.toList())
    }
}
