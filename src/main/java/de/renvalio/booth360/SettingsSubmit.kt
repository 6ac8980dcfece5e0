/*
 * Logs in by loading the setup events for the credentials and branches on how many come back. With
 * none, the error is shown in the settings dialog. With one, that event is paired and saved at
 * once. With several, the dialog closes and the event selection opens with the same credentials.
 * Errors land in the dialog's input, error text and a toast. The finally block always hides the
 * progress indicator and re-enables the submit button as "try again", even after success or
 * cancellation.
 */
package de.renvalio.booth360

import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import de.renvalio.booth360.databinding.DialogSettingsBinding
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

internal suspend fun submitSettings(
    serverUrl: String,
    email: String,
    password: String,
    settingsDialog: AlertDialog,
    activity: MainActivity,
    binding: DialogSettingsBinding,
    configSnapshot: BoothConfig,
    requireSetup: Boolean,
    submitButton: Button
) {
    try {
        // Any failure while loading, pairing or opening the selection ends in the error handling below;
        // a cancellation (the activity closed) is passed on.
        val result = runCatching {
            val events = BoothApi.listSetupEvents(serverUrl, email, password)
            if (events.isEmpty()) {
                settingsDialog.setTitle(R.string.no_active_event_title)
                val message =
                    activity.getString(R.string.no_active_events)
                binding.adminPasswordInput.error = message
                binding.setupError.text = message
                binding.setupError.visibility = View.VISIBLE
                Toast.makeText(
                    activity,
                    message,
                    Toast.LENGTH_LONG
                ).show()
                // Leaves the lambda as a success with Unit, so onFailure is skipped and the dialog
                // stays open showing the message.
                return@runCatching
            }
            settingsDialog.setTitle(R.string.login_success)
            Toast.makeText(
                activity,
                R.string.login_success,
                Toast.LENGTH_SHORT
            ).show()
            // A single event skips the selection. If pairEvent throws here, the dialog is still
            // open and the error handling below shows the message in it.
            if (events.size == 1) {
                val pairing = BoothApi.pairEvent(
                    serverUrl, email, password, events.first().id
                )
                activity.savePairing(
                    pairing,
                    serverUrl,
                    binding.frontCameraSwitch.isChecked,
                    configSnapshot
                )
                binding.adminPasswordInput.text?.clear()
                settingsDialog.dismiss()
            } else {
                // Pauses 350 ms after the success title and toast before the dialog is closed and
                // the selection opens.
                delay(350)
                binding.adminPasswordInput.text?.clear()
                settingsDialog.dismiss()
                // The credentials and snapshot are passed on so that pairSelectedEvent can later
                // pair with the same login.
                activity.showEventSelection(
                    events,
                    serverUrl,
                    email,
                    password,
                    binding.frontCameraSwitch.isChecked,
                    configSnapshot,
                    requireSetup
                )
            }
        }
        result.onFailure { error ->
            if (error is CancellationException) throw error
            val message =
                error.message ?: "Die Events konnten nicht geladen werden."
            settingsDialog.setTitle(R.string.login_failed)
            binding.adminPasswordInput.error = message
            binding.setupError.text = message
            binding.setupError.visibility = View.VISIBLE
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    } finally {
        // Runs in every case, so the button also reads "try again" after a successful pairing.
        binding.setupProgress.visibility = View.GONE
        submitButton.text = activity.getString(R.string.try_again)
        submitButton.isEnabled = true
    }
}
