/*
 * Checks the stored event against the server and pushes the outcome into the activity's connection
 * state, recording flag, saved config, frame overlay and event label. On success it saves a config
 * refreshed from the server status, decides whether a frame can be shown, starts the camera and
 * updates the label. On failure it marks the event INVALID or OFFLINE. Both paths end by
 * refreshing the capture buttons.
 */
package de.renvalio.booth360

import androidx.core.content.ContextCompat
import kotlin.coroutines.cancellation.CancellationException

internal class VerifyServerConfigJob(
    private val config: BoothConfig,
    private val activity: MainActivity,
) {

    /**
     * This writes activity fields and view text after the suspending network call, so the caller
     * must use a context that is allowed to update views.
     */
    suspend operator fun invoke() {
        with(activity) {
            // runCatching also catches CancellationException, which is why onFailure rethrows it
            // before anything else.
            runCatching { BoothApi.verifyEvent(config) }
                .onSuccess { status ->
                    eventConnectionState = MainActivity.EventConnectionState.VERIFIED
                    serverRecordingEnabled = status.recordingEnabled
                    // Only server-owned fields are replaced, while the slug and device token stay
                    // as stored.
                    val refreshed = config.copy(
                        eventName = status.name,
                        galleryUrl = status.galleryUrl,
                        frameEnabled = status.frameEnabled,
                        frameUrl = status.frameUrl,
                    )
                    configStore.save(refreshed)

                    // A failed frame download is fine as long as a cached frame is available.
                    frameReady = if (status.frameEnabled) {
                        // Example: if the frame is enabled and the download throws but a cached
                        // frame exists, frameReady is true; if the download fails and there is no
                        // cache, it is false.
                        runCatching { frameOverlayStore.refresh(config.eventSlug, status.frameUrl) }.isSuccess
                            || frameOverlayStore.loadCached(config.eventSlug) != null
                    } else {
                        // With frames disabled, the cached frame is dropped and readiness counts
                        // as true, so the label shows no frame warning.
                        frameOverlayStore.clear(config.eventSlug)
                        true
                    }
                    startCamera()

                    // When recording is disabled, the admin note replaces any frame warning.
                    binding.eventName.text = if (status.recordingEnabled) {
                        if (frameReady) status.name else status.name + " · Rahmen nicht verfügbar"
                    } else {
                        status.name + " · Aufnahme vom Administrator deaktiviert"
                    }
                    binding.eventName.setTextColor(
                        ContextCompat.getColor(this, R.color.booth_muted),
                    )
                    updateCaptureButtons()

                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    // Only a credential error marks the event INVALID; any other error is treated
                    // as OFFLINE.
                    val invalid = error.isInvalidEventCredentialError()
                    eventConnectionState = if (invalid) {
                        MainActivity.EventConnectionState.INVALID
                    } else {
                        MainActivity.EventConnectionState.OFFLINE
                    }
                    // A null value leaves recording permission unknown while offline, unlike the
                    // definite false set for invalid credentials.
                    serverRecordingEnabled = if (invalid) false else null
                    val statusText = getString(
                        if (invalid) R.string.event_invalid_status else R.string.event_offline_status,
                    )
                    // The stored slug is shown because no fresh status arrived.
                    binding.eventName.text = "${config.eventSlug} · $statusText"
                    binding.eventName.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (invalid) R.color.booth_error else R.color.booth_muted,
                        ),
                    )
                    // This runs on both paths so the buttons reflect the new connection state and
                    // recording flag.
                    updateCaptureButtons()
                }
        }
    }
}
