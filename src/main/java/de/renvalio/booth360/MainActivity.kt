/*
 * Runs the booth's single screen. On start it resumes any stored pending upload, then either
 * forces the setup dialog or shows the paired event, binds the camera and has the server verify
 * the event. A capture goes from the effect step to the duration step, through a countdown and a
 * timed recording into a file under filesDir/captures, and then into a WorkManager upload. That
 * upload's state is observed until its share URL is turned into a QR code. The stored config, the
 * stored pending capture and the fields eventConnectionState, serverRecordingEnabled, frameReady,
 * videoCapture, pendingCapture and capturing together decide in updateCaptureButtons whether a
 * capture may start, so each change to them is followed by that call. The settings, admin unlock
 * and event selection dialogs launch suspend functions on lifecycleScope and pass them the dialog
 * and this activity.
 */
package de.renvalio.booth360

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraEffect
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.effects.OverlayEffect
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.await
import androidx.work.workDataOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.renvalio.booth360.databinding.ActivityMainBinding
import de.renvalio.booth360.databinding.DialogSettingsBinding
import java.io.File
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    /**
     * Only INVALID blocks capture; UNCHECKED and OFFLINE still let the booth record.
     */
    enum class EventConnectionState { UNCHECKED, VERIFIED, INVALID, OFFLINE }

    lateinit var binding: ActivityMainBinding
    lateinit var configStore: SecureConfigStore
    lateinit var frameOverlayStore: FrameOverlayStore
    var eventConnectionState = EventConnectionState.UNCHECKED
    /** Null while the server has not said whether recording is allowed. */
    var serverRecordingEnabled: Boolean? = null
    /**
     * Must be true before a capture can start; checkEvent sets it from the config and the frame
     * cache.
     */
    var frameReady = false

    /**
     * Set once the provider has been obtained, which also enables the camera switch button.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /** The lens actually bound, which differs from the config's choice where that lens is missing. */
    private var frontCameraBound = false
    private var videoCapture: VideoCapture<Recorder>? = null
    private var selectedEffect = VideoEffectMode.NONE
    /**
     * Seconds to record; the duration buttons change it, and it is read once when a capture
     * starts.
     */
    private var selectedDuration = 10
    /**
     * True from the start of the countdown until the recording is finalized, which blocks a second
     * capture and camera switching.
     */
    private var capturing = false
    /**
     * The capture whose upload must succeed or be discarded before another one can be recorded.
     */
    private var pendingCapture: PendingCapture? = null
    /**
     * The work LiveData observed right now, kept so its observer can be removed before another one
     * is attached.
     */
    private var observedWork: LiveData<WorkInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back presses go to BackBlocker while this activity is started.
        onBackPressedDispatcher.addCallback(this, BackBlocker())
        configStore = SecureConfigStore(this)
        frameOverlayStore = FrameOverlayStore(this)
        bindControls()

        // A pending upload saved before a restart is resumed first, so the QR panel and the
        // capture block are in place before the event is checked.
        configStore.loadPending()?.let { followUpload(it) }
        val config = configStore.load()
        // Without a complete config the setup dialog opens with requireSetup true, so it cannot be
        // cancelled.
        if (config.isComplete) {
            checkEvent(config)
        } else {
            updateCaptureButtons()
            showSettings(true)
        }
    }

    private fun bindControls() {
        val effects = mapOf(
            R.id.effectNoneChip to VideoEffectMode.NONE,
            R.id.effectSpeedRampChip to VideoEffectMode.SPEED_RAMP,
            R.id.effectSlowMotionChip to VideoEffectMode.SLOW_MOTION,
            R.id.effectTurboChip to VideoEffectMode.TURBO,
            R.id.effectPulseChip to VideoEffectMode.PULSE,
            R.id.effectCinematicChip to VideoEffectMode.CINEMATIC,
            R.id.effectWaveChip to VideoEffectMode.WAVE,
            R.id.effectDramaticChip to VideoEffectMode.DRAMATIC,
        )
        // Any checked id missing from the map, including no chip checked, falls back to NONE.
        binding.effectGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedEffect = effects[checkedId] ?: VideoEffectMode.NONE
            binding.effectProfileView.show(selectedEffect)
            binding.effectProfileDescription.setText(
                when (selectedEffect) {
                    VideoEffectMode.NONE -> R.string.effect_profile_original
                    VideoEffectMode.SPEED_RAMP -> R.string.effect_profile_speed_ramp
                    VideoEffectMode.SLOW_MOTION -> R.string.effect_profile_slow_motion
                    VideoEffectMode.TURBO -> R.string.effect_profile_turbo
                    VideoEffectMode.PULSE -> R.string.effect_profile_pulse
                    VideoEffectMode.CINEMATIC -> R.string.effect_profile_cinematic
                    VideoEffectMode.WAVE -> R.string.effect_profile_wave
                    VideoEffectMode.DRAMATIC -> R.string.effect_profile_dramatic
                },
            )
        }
        binding.videoEffectNextButton.setOnClickListener { showStep(binding.durationStep) }
        binding.durationBackButton.setOnClickListener { showStep(binding.videoEffectStep) }
        // Each button sets the duration and shows it on the start button; for example, button15
        // makes selectedDuration 15.
        mapOf(
            binding.button10 to 10,
            binding.button15 to 15,
            binding.button20 to 20,
            binding.button30 to 30,
        ).forEach { (button, seconds) ->
            button.setOnClickListener {
                selectedDuration = seconds
                binding.startCaptureButton.text = getString(R.string.start_capture_duration, seconds)
            }
        }
        binding.startCaptureButton.setOnClickListener { startCapture() }
        // Retry enqueues a fresh work request for the same file, and enqueueUpload replaces the
        // old work id.
        binding.retryButton.setOnClickListener { pendingCapture?.let { enqueueUpload(it) } }
        binding.discardPendingButton.setOnClickListener { confirmDiscard() }
        binding.newCaptureButton.setOnClickListener { showStep(binding.videoEffectStep) }
        binding.cameraSwitchButton.setOnClickListener { switchCamera() }
        binding.wideAngleButton.setOnClickListener { setZoom(wide = true) }
        binding.normalAngleButton.setOnClickListener { setZoom(wide = false) }
        binding.eventGalleryButton.setOnClickListener {
            val config = configStore.load()
            startActivity(GalleryActivity.createIntent(this, config.galleryUrl, config.eventName))
        }
        binding.changeEventButton.setOnClickListener {
            // A paired booth asks for the admin password first; an unpaired one goes straight to
            // setup, which it cannot cancel.
            if (configStore.load().isComplete) showAdminUnlock() else showSettings(true)
        }
    }

    /** Shows the stored event, starts the camera and has the server check the event. */
    private fun checkEvent(config: BoothConfig) {
        // A cached frame lets the booth record while the server cannot be reached.
        frameReady = !config.frameEnabled || frameOverlayStore.loadCached(config.eventSlug) != null
        binding.eventName.text = config.eventName.ifBlank { config.eventSlug }
        binding.eventName.setTextColor(ContextCompat.getColor(this, R.color.booth_muted))
        updateCaptureButtons()
        startCamera()
        // The verification runs on the activity's lifecycle scope, so it is cancelled if the
        // activity is destroyed.
        lifecycleScope.launch { VerifyServerConfigJob(config, this@MainActivity)() }
    }

    /** Shows one of the three panels: effect step, duration step or the upload/QR panel. */
    private fun showStep(step: View) {
        listOf(binding.videoEffectStep, binding.durationStep, binding.qrPanel).forEach {
            it.visibility = if (it == step) View.VISIBLE else View.GONE
        }
    }

    fun updateCaptureButtons() {
        val config = configStore.load()
        // serverRecordingEnabled blocks only when it is false; null, meaning no answer yet, still
        // allows capture.
        val canCapture = config.isComplete &&
            eventConnectionState != EventConnectionState.INVALID &&
            serverRecordingEnabled != false &&
            frameReady &&
            videoCapture != null &&
            pendingCapture == null &&
            !capturing
        binding.videoEffectNextButton.isEnabled = canCapture
        binding.startCaptureButton.isEnabled = canCapture
        binding.mainSubtitle.setText(
            if (pendingCapture != null) R.string.finish_pending_first else R.string.ready_subtitle,
        )
        binding.eventGalleryButton.visibility =
            if (config.galleryUrl.isNotBlank()) View.VISIBLE else View.GONE
        binding.cameraSwitchButton.isEnabled = cameraProvider != null && !capturing
        // The label names the lens to switch to, taken from the stored choice rather than the lens
        // actually bound.
        binding.cameraSwitchButton.setText(
            if (config.useFrontCamera) R.string.camera_to_back else R.string.camera_to_front,
        )
    }

    fun startCamera() {
        lifecycleScope.launch {
            val provider = ProcessCameraProvider.awaitInstance(this@MainActivity)
            cameraProvider = provider
            val config = configStore.load()
            // Precedence groups this as (front wanted and present) or no back lens. Wanting the
            // front lens on a device without one binds the back lens, and a device without a back
            // lens always binds the front.
            val front = config.useFrontCamera && provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ||
                !provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
            val capture = VideoCapture.withOutput(Recorder.Builder().build())
            val group = UseCaseGroup.Builder().addUseCase(preview).addUseCase(capture)
            // Only an already cached frame is drawn; a frame cached later appears only after
            // startCamera runs again.
            val frame = if (config.frameEnabled) frameOverlayStore.loadCached(config.eventSlug) else null
            if (frame != null) {
                val overlay = OverlayEffect(
                    CameraEffect.PREVIEW or CameraEffect.VIDEO_CAPTURE, 0, Handler(Looper.getMainLooper()),
                ) { }
                // The frame bitmap is stretched over the whole overlay canvas, and the same
                // overlay serves both preview and recording.
                overlay.setOnDrawListener { drawn ->
                    val canvas = drawn.overlayCanvas
                    canvas.drawBitmap(frame, null, Rect(0, 0, canvas.width, canvas.height), null)
                    true
                }
                group.addEffect(overlay)
            }
            // Earlier use cases are unbound first, so a rebind after a switch replaces the old
            // camera instead of adding a second one.
            provider.unbindAll()
            val bound = provider.bindToLifecycle(
                this@MainActivity,
                if (front) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA,
                group.build(),
            )
            // The zoom saved for this lens is applied again on every bind.
            bound.cameraControl.setZoomRatio(
                if (front) config.frontCameraZoomRatio else config.backCameraZoomRatio,
            )
            camera = bound
            frontCameraBound = front
            videoCapture = capture
            // The wide button shows the lens's smallest zoom ratio, for example 0.5 on a lens that
            // zooms out to half.
            binding.wideAngleButton.text = getString(
                R.string.angle_wide_value,
                bound.cameraInfo.zoomState.value?.minZoomRatio.toString(),
            )
            // This runs after videoCapture is set, so capture becomes possible as soon as the
            // camera is bound.
            updateCaptureButtons()
        }
    }

    private fun switchCamera() {
        val provider = cameraProvider ?: return
        val hasFront = provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        val hasBack = provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
        // With only one lens there is nothing to switch to, and the toast names the lens that is
        // present.
        if (!hasFront || !hasBack) {
            Toast.makeText(
                this,
                if (hasFront) R.string.camera_front_only else R.string.camera_back_only,
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        val config = configStore.load()
        // The choice is stored first, because startCamera reads the lens from the stored config.
        configStore.save(config.copy(useFrontCamera = !config.useFrontCamera))
        startCamera()
    }

    private fun setZoom(wide: Boolean) {
        val bound = camera ?: return
        // Wide picks the lens's minimum zoom, or 1 when no zoom state is known yet; normal is
        // always 1.
        val ratio = if (wide) bound.cameraInfo.zoomState.value?.minZoomRatio ?: 1f else 1f
        bound.cameraControl.setZoomRatio(ratio)
        val config = configStore.load()
        // The ratio is stored for the lens actually bound, so each lens keeps its own zoom.
        configStore.save(
            if (frontCameraBound) {
                config.copy(frontCameraZoomRatio = ratio)
            } else {
                config.copy(backCameraZoomRatio = ratio)
            },
        )
    }

    private fun startCapture() {
        val capture = videoCapture ?: return
        // Duration and effect are copied here, so changing the chips during the countdown does not
        // alter this clip.
        val duration = selectedDuration
        val effect = selectedEffect
        capturing = true
        updateCaptureButtons()
        // Runs on the main thread: 3 s of countdown, then one step per recorded second; a 15 s
        // clip takes 3 + 15 = 18 s in all.
        lifecycleScope.launch {
            binding.countdownText.visibility = View.VISIBLE
            for (second in 3 downTo 1) {
                binding.countdownText.text = second.toString()
                delay(1_000)
            }
            binding.countdownText.visibility = View.GONE
            val captureId = UUID.randomUUID().toString()
            // One random id names both the file and the capture, so the upload and its file share
            // it.
            val file = File(File(filesDir, "captures").apply { mkdirs() }, "$captureId.mp4")
            val recording = capture.output
                .prepareRecording(this@MainActivity, FileOutputOptions.Builder(file).build())
                .start(ContextCompat.getMainExecutor(this@MainActivity)) { event ->
                    if (event is VideoRecordEvent.Finalize) {
                        onRecordingFinalized(event, PendingCapture(captureId, file.path, duration, effect.code, null))
                    }
                }
            binding.recordingIndicator.visibility = View.VISIBLE
            for (remaining in duration downTo 1) {
                binding.recordingTime.text = getString(R.string.remaining_seconds, remaining)
                delay(1_000)
            }
            // Stopping leads to the Finalize event; capturing stays true until that event is
            // handled.
            recording.stop()
            binding.recordingIndicator.visibility = View.GONE
        }
    }

    private fun onRecordingFinalized(event: VideoRecordEvent.Finalize, capture: PendingCapture) {
        capturing = false
        if (event.hasError()) {
            // A failed recording's file is deleted and no pending capture is stored, so capture
            // opens again.
            File(capture.filePath).delete()
            Toast.makeText(this, event.cause?.message ?: getString(R.string.try_again), Toast.LENGTH_LONG).show()
            updateCaptureButtons()
            return
        }
        enqueueUpload(capture)
    }

    private fun enqueueUpload(capture: PendingCapture) {
        val request = OneTimeWorkRequestBuilder<UploadWorker>()
            .setInputData(
                workDataOf(
                    UploadWorker.KEY_CAPTURE_ID to capture.captureId,
                    UploadWorker.KEY_FILE_PATH to capture.filePath,
                    UploadWorker.KEY_DURATION to capture.durationSeconds,
                    UploadWorker.KEY_EFFECT to capture.effectCode,
                ),
            )
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // The new work id is stored with the pending capture before enqueueing, so after a restart
        // followUpload can find this work.
        val pending = capture.copy(workId = request.id)
        configStore.savePending(pending)
        pendingCapture = pending
        val operation = WorkManager.getInstance(this).enqueue(request)
        // Followed once stored, so the work's LiveData does not read it as gone.
        lifecycleScope.launch {
            operation.await()
            followUpload(pending)
        }
    }

    /** Shows the upload of a pending capture and follows its work until it succeeds or fails. */
    private fun followUpload(capture: PendingCapture) {
        pendingCapture = capture
        showStep(binding.qrPanel)
        binding.qrImage.visibility = View.GONE
        binding.uploadProgress.visibility = View.VISIBLE
        binding.retryButton.visibility = View.GONE
        binding.discardPendingButton.visibility = View.GONE
        binding.newCaptureButton.visibility = View.GONE
        binding.shareUrl.setText(R.string.uploading)
        updateCaptureButtons()
        observedWork?.removeObservers(this)
        // A capture without a work id gets one through enqueueUpload, which then calls this method
        // again with the id set.
        val workId = capture.workId ?: return enqueueUpload(capture)
        val work = WorkManager.getInstance(this).getWorkInfoByIdLiveData(workId)
        observedWork = work
        work.observe(this) { info ->
            when (info?.state) {
                // The work is gone (pruned or never stored), so the capture is uploaded anew.
                null -> enqueueUpload(capture)
                // A missing share URL becomes an empty string, and the pending capture is still
                // cleared.
                WorkInfo.State.SUCCEEDED -> showShareUrl(info.outputData.getString(UploadWorker.KEY_SHARE_URL).orEmpty())
                // A failure leaves the capture pending, so capture stays blocked until the user
                // retries or discards it.
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                    binding.uploadProgress.visibility = View.GONE
                    binding.shareUrl.text = info.outputData.getString(UploadWorker.KEY_ERROR)
                        ?: getString(R.string.try_again)
                    binding.retryButton.visibility = View.VISIBLE
                    binding.discardPendingButton.visibility = View.VISIBLE
                }
                // Running shows the uploading text; any other state, such as enqueued or blocked,
                // shows the waiting-for-network text, because the request needs a connected
                // network.
                WorkInfo.State.RUNNING -> binding.shareUrl.setText(R.string.uploading)
                else -> binding.shareUrl.setText(R.string.waiting_network)
            }
        }
    }

    private fun showShareUrl(url: String) {
        // The observer goes first, so later updates of the same work cannot reopen the panel.
        observedWork?.removeObservers(this)
        observedWork = null
        configStore.clearPending()
        pendingCapture = null
        binding.uploadProgress.visibility = View.GONE
        binding.qrImage.setImageBitmap(QrCodeFactory.create(url))
        binding.qrImage.visibility = View.VISIBLE
        binding.shareUrl.text = url
        binding.newCaptureButton.visibility = View.VISIBLE
        updateCaptureButtons()
    }

    private fun confirmDiscard() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.discard_pending_title)
            .setMessage(R.string.discard_pending_message)
            .setPositiveButton(R.string.discard_pending_confirm) { _, _ ->
                val capture = pendingCapture ?: return@setPositiveButton
                // The observer is dropped before cancelling, so the cancellation does not appear
                // as a failure with retry buttons.
                observedWork?.removeObservers(this)
                observedWork = null
                capture.workId?.let { WorkManager.getInstance(this).cancelWorkById(it) }
                File(capture.filePath).delete()
                configStore.clearPending()
                pendingCapture = null
                showStep(binding.videoEffectStep)
                updateCaptureButtons()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showAdminUnlock() {
        val passwordInput = EditText(this).apply {
            hint = getString(R.string.app_admin_password)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.admin_unlock_title)
            .setView(passwordInput)
            .setPositiveButton(R.string.unlock, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The positive button's own listener replaces the dialog's default one, so a click does
        // not dismiss the dialog; the password check decides that.
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // The button stays disabled while the password is checked, so repeated taps cannot
                // start checks in parallel.
                button.isEnabled = false
                lifecycleScope.launch {
                    checkAdminUnlock(
                        configStore.load(), passwordInput.text.toString(), passwordInput, dialog, this@MainActivity,
                    )
                }
            }
        }
        dialog.show()
    }

    fun showSettings(requireSetup: Boolean) {
        // This snapshot is taken when the dialog opens and is passed on, so pairing keeps its
        // camera settings.
        val configSnapshot = configStore.load()
        val settings = DialogSettingsBinding.inflate(layoutInflater)
        settings.apiBaseInput.setText(configSnapshot.apiBaseUrl)
        settings.frontCameraSwitch.isChecked = configSnapshot.useFrontCamera
        // When setup is required there is no cancel button, and back presses or outside taps do
        // not close the dialog.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.settings_title)
            .setView(settings.root)
            .setPositiveButton(R.string.load_events, null)
            .apply { if (!requireSetup) setNegativeButton(R.string.cancel, null) }
            .setCancelable(!requireSetup)
            .create()
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                settings.setupError.visibility = View.GONE
                settings.setupProgress.visibility = View.VISIBLE
                button.isEnabled = false
                button.setText(R.string.checking_login)
                lifecycleScope.launch {
                    submitSettings(
                        settings.apiBaseInput.text.toString().trim(),
                        settings.adminEmailInput.text.toString().trim(),
                        settings.adminPasswordInput.text.toString(),
                        dialog,
                        this@MainActivity,
                        settings,
                        configSnapshot,
                        requireSetup,
                        button,
                    )
                }
            }
        }
        dialog.show()
    }

    fun showEventSelection(
        events: List<SetupEvent>,
        serverUrl: String,
        email: String,
        password: String,
        useFrontCamera: Boolean,
        configSnapshot: BoothConfig,
        requireSetup: Boolean,
    ) {
        // Events without a date show only the name; otherwise the name and the date are joined by
        // a middle dot.
        val labels = events.map { if (it.eventDate.isBlank()) it.name else "${it.name} · ${it.eventDate}" }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.select_event_title)
            .setItems(labels.toTypedArray()) { eventDialog, which ->
                lifecycleScope.launch {
                    // which is the index of the tapped row and matches events, because labels were
                    // mapped in the same order.
                    pairSelectedEvent(
                        serverUrl, email, password, events[which], this@MainActivity, useFrontCamera,
                        configSnapshot, eventDialog as AlertDialog, requireSetup,
                    )
                }
            }
            .apply { if (!requireSetup) setNegativeButton(R.string.cancel, null) }
            .setCancelable(!requireSetup)
            .show()
    }

    fun savePairing(
        pairing: PairingResult,
        serverUrl: String,
        useFrontCamera: Boolean,
        configSnapshot: BoothConfig,
    ) {
        // The camera zoom ratios of the snapshot stay; everything about the event is replaced.
        val config = configSnapshot.copy(
            apiBaseUrl = serverUrl,
            eventSlug = pairing.eventSlug,
            deviceToken = pairing.deviceToken,
            useFrontCamera = useFrontCamera,
            eventName = pairing.eventName,
            galleryUrl = pairing.galleryUrl,
            frameEnabled = pairing.frameEnabled,
            frameUrl = pairing.frameUrl,
        )
        configStore.save(config)
        // Answers from the server about the previous event no longer apply, so the state is reset
        // before the new check.
        eventConnectionState = EventConnectionState.UNCHECKED
        serverRecordingEnabled = null
        // The config is read back from the store, so the check sees exactly what was saved.
        checkEvent(configStore.load())
    }
}
