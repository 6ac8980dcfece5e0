/*
 * Checks the entered password with the server; on success it clears the input, closes the dialog
 * and opens the settings with setup not required. On failure it re-enables the confirm button and
 * shows the error on the input.
 */
package de.renvalio.booth360

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun checkAdminUnlock(
    config: BoothConfig,
    password: String,
    passwordInput: EditText,
    dialog: AlertDialog,
    activity: MainActivity
) {
    val status = runCatching { BoothApi.verifyAppAdminPassword(config, password) }
    if (status.isSuccess) {
        passwordInput.text?.clear()
        dialog.dismiss()
        activity.showSettings(false)
    }
    // runCatching also catches coroutine cancellation, so it is rethrown here and not shown as a
    // wrong password.
    status.exceptionOrNull()?.let { error ->
        if (error is CancellationException) throw error
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
        passwordInput.error =
            error.message ?: "Das App-Admin-Passwort konnte nicht geprüft werden."
    }
}
