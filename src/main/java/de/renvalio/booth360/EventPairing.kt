/*
 * Pairs the device with the chosen event and, on success, saves the returned pairing with the
 * camera choice and config snapshot, then closes the event dialog. On failure it closes the event
 * dialog and shows an error dialog whose retry button reopens the settings with the same
 * requireSetup flag.
 */
package de.renvalio.booth360

import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun pairSelectedEvent(
    serverUrl: String,
    email: String,
    password: String,
    event: SetupEvent,
    activity: MainActivity,
    useFrontCamera: Boolean,
    configSnapshot: BoothConfig,
    eventDialog: AlertDialog,
    requireSetup: Boolean
) {
    val status = runCatching {
        BoothApi.pairEvent(
            serverUrl,
            email,
            password,
            event.id
        )
    }
    if (status.isSuccess) {
        activity.savePairing(
            status.getOrThrow(), serverUrl, useFrontCamera, configSnapshot
        )
        eventDialog.dismiss()
    }
    status.exceptionOrNull()?.let { error ->
        if (error is CancellationException) throw error
        eventDialog.dismiss()
        MaterialAlertDialogBuilder(activity)
            .setTitle("Einrichtung fehlgeschlagen")
            .setMessage(
                error.message ?: "Das Event konnte nicht mit diesem Gerät verbunden werden."
            )
            .setPositiveButton("ERNEUT VERSUCHEN") { _, _ ->
                activity.showSettings(requireSetup)
            }
            .apply { if (!requireSetup) setNegativeButton(R.string.cancel, null) }
            .setCancelable(!requireSetup)
            .show()
    }
}
