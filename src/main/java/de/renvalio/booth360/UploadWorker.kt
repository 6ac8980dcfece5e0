/*
 * Runs one booth video upload as background work. It reads the capture ID, file path, duration and
 * effect code from the input data, checks them together with the stored event configuration,
 * applies the chosen effect, and posts the result as a multipart form to the server's upload
 * endpoint. Every outcome is reported as a WorkManager Result. Success carries the share, download
 * and QR URLs, and failure carries a message under KEY_ERROR. Transient network or server errors
 * ask for a retry until the attempt count reaches its cap. The companion keys are the contract
 * between whoever enqueues this work and whoever reads its output.
 */
package de.renvalio.booth360

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class UploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val captureId = inputData.getString(KEY_CAPTURE_ID).orEmpty()
        val localPath = inputData.getString(KEY_FILE_PATH).orEmpty()
        val durationSeconds = inputData.getInt(KEY_DURATION, 0)
        val effectMode = VideoEffectMode.fromCode(inputData.getString(KEY_EFFECT))
        val config = SecureConfigStore(applicationContext).load()
        // The duration must be exactly one of the four offered lengths, so 0, the default when the
        // key is missing, is rejected here.
        if (!config.isComplete || captureId.isBlank() || durationSeconds !in listOf(10, 15, 20, 30)) {
            return failure("Event-Einstellungen oder Aufnahmedaten fehlen.")
        }

        val capturesRoot = File(applicationContext.filesDir, "captures").canonicalFile
        val capturedFile = runCatching { File(localPath).canonicalFile }.getOrNull()
            ?: return failure("Die Videodatei wurde nicht gefunden.")
        // Canonical paths resolve symlinks and "..". The trailing separator in the prefix stops a
        // sibling such as captures-old/x.mp4 from passing, and empty files are rejected too.
        if (!capturedFile.path.startsWith("${capturesRoot.path}${File.separator}") || !capturedFile.isFile || capturedFile.length() < 1L) {
            return failure("Die Videodatei wurde nicht gefunden oder ist ungültig.")
        }

        // The processor may hand back the captured file itself, which is why the success branch
        // compares the two before deleting. Any exception here becomes a plain failure, not a
        // retry.
        val uploadFile = runCatching {
            SpeedEffectProcessor.process(
                input = capturedFile,
                output = File(capturesRoot, "$captureId-${effectMode.code}.mp4"),
                mode = effectMode
            )
        }.getOrElse { error ->
            return failure(error.message ?: "Der ausgewählte Videoeffekt konnte nicht erstellt werden.")
        }

        // 120 × 1,048,576 = 125,829,120 bytes. The limit is checked on the file that will actually
        // be sent, after the effect is applied.
        if (uploadFile.length() > MAX_SAFE_UPLOAD_BYTES) {
            return failure(
                "Das Video ist größer als 120 MB. Bitte verwende eine kürzere Aufnahmedauer oder " +
                    "lösche die Aufnahme und starte neu."
            )
        }

        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("event_slug", config.eventSlug)
            .addFormDataPart("capture_id", captureId)
            .addFormDataPart("duration_seconds", durationSeconds.toString())
            .addFormDataPart("device_name", "${Build.MANUFACTURER} ${Build.MODEL}".trim())
            .addFormDataPart("video", uploadFile.name, uploadFile.asRequestBody("video/mp4".toMediaType()))
            .build()
        val request = Request.Builder()
            .url("${config.apiBaseUrl.trimEnd('/')}/upload.php")
            .header("Authorization", "Bearer ${config.deviceToken}")
            .header("Accept", "application/json")
            .post(multipart)
            .build()

        return try {
            BoothApi.client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                val json = runCatching { JSONObject(body) }.getOrNull()
                // Local files are only deleted once the server has confirmed the upload.
                when {
                    // Server errors, rate limiting (429) and request timeout (408) count as
                    // transient and may retry. Other non-2xx codes fall to the last branch and
                    // fail at once.
                    response.code >= 500 || response.code == 429 || response.code == 408 ->
                        retryOrFailure(json?.optString("error")?.ifBlank { null }
                            ?: "Der Server ist vorübergehend nicht erreichbar (${response.code}).")
                    // A 2xx response whose body lacks "ok": true is treated as rejected. A missing
                    // video object or share_url throws JSONException, which reaches the Throwable
                    // catch, fails without retry and keeps the local files.
                    response.isSuccessful && json?.optBoolean("ok") == true -> {
                        val video = json.getJSONObject("video")
                        val shareUrl = video.getString("share_url")
                        val downloadUrl = video.optString("download_url")
                        val qrUrl = video.optString("qr_url")
                        if (uploadFile != capturedFile) uploadFile.delete()
                        capturedFile.delete()
                        Result.success(
                            workDataOf(
                                KEY_SHARE_URL to shareUrl,
                                KEY_DOWNLOAD_URL to downloadUrl,
                                KEY_QR_URL to qrUrl
                            )
                        )
                    }
                    else -> failure(json?.optString("error")?.ifBlank { null } ?: "Der Upload wurde abgelehnt (${response.code}).")
                }
            }
        } catch (error: IOException) {
            // Connection and socket errors go through the same retry cap as the transient HTTP
            // codes.
            retryOrFailure(error.message?.ifBlank { null } ?: "Keine Verbindung zum Upload-Server.")
        } catch (error: Throwable) {
            failure(error.message ?: "Beim Hochladen ist ein unbekannter Fehler aufgetreten.")
        }
    }

    private fun failure(message: String): Result = Result.failure(workDataOf(KEY_ERROR to message))

    /**
     * runAttemptCount starts at 0, so with a limit of 3 the work runs at most four times. Attempts
     * 0 to 2 retry, and the fourth fails with the extra note appended.
     */
    private fun retryOrFailure(message: String): Result =
        if (runAttemptCount < MAX_AUTO_RETRIES) {
            Result.retry()
        } else {
            failure("$message Der automatische Upload wurde nach mehreren Versuchen gestoppt.")
        }

    companion object {
        const val KEY_CAPTURE_ID = "capture_id"
        const val KEY_FILE_PATH = "file_path"
        const val KEY_DURATION = "duration"
        const val KEY_EFFECT = "effect"
        const val KEY_ERROR = "error"
        const val KEY_SHARE_URL = "share_url"
        const val KEY_DOWNLOAD_URL = "download_url"
        const val KEY_QR_URL = "qr_url"
        private const val MAX_AUTO_RETRIES = 3
        // 120 MB upper bound for a single upload.
        private const val MAX_SAFE_UPLOAD_BYTES = 120L * 1_048_576L
    }
}
