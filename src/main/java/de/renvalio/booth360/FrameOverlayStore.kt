/*
 * Caches one frame overlay PNG per event in app storage and returns it as a Bitmap. loadCached
 * reads the file offline, refresh downloads over HTTPS and moves the file into place only after it
 * decodes and passes the frame check, and clear deletes it. All three derive the same file from
 * the slug.
 */
package de.renvalio.booth360

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class FrameOverlayStore(context: Context) {
    /**
     * Created at construction, so the temp files written by refresh have a parent directory.
     */
    private val directory = File(context.filesDir, "frame-overlays").apply { mkdirs() }

    fun loadCached(eventSlug: String): Bitmap? {
        val file = cacheFile(eventSlug)
        // Empty or oversized files count as no cache, the same as undecodable or wrongly shaped
        // images.
        if (!file.isFile || file.length() !in 1..MAX_FRAME_BYTES) return null
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        return bitmap.takeIf { isValidFrame(it) }
    }

    suspend fun refresh(eventSlug: String, url: String): Bitmap = withContext(Dispatchers.IO) {
        require(url.startsWith("https://")) { "Die Rahmen-URL muss HTTPS verwenden." }
        val request = Request.Builder().url(url).header("Accept", "image/png").get().build()
        BoothApi.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Der Event-Rahmen konnte nicht geladen werden (${response.code}).")
            }
            val body = response.body ?: throw IOException("Der Event-Rahmen ist leer.")
            // Content length is -1 when unknown, so this rejects only declared sizes.
            if (body.contentLength() > MAX_FRAME_BYTES) {
                throw IOException("Der Event-Rahmen ist größer als 12 MB.")
            }
            val target = cacheFile(eventSlug)
            // Download into a temporary file first so a broken frame never replaces the cached one
            val temp = File(directory, "${target.name}.tmp")
            var written = 0L
            body.byteStream().use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        written += count
                        // Counts the bytes actually received, so a missing or wrong Content-Length
                        // still stops past 12 MB.
                        if (written > MAX_FRAME_BYTES) {
                            throw IOException("Der Event-Rahmen ist größer als 12 MB.")
                        }
                        output.write(buffer, 0, count)
                    }
                }
            }
            val bitmap = BitmapFactory.decodeFile(temp.absolutePath)
            if (bitmap == null || !isValidFrame(bitmap)) {
                temp.delete()
                throw IOException("Der Event-Rahmen ist keine gültige 9:16-PNG-Datei.")
            }
            // The old frame is deleted before the rename; once this succeeds, a failed rename
            // leaves no cached frame.
            if (target.exists() && !target.delete()) {
                temp.delete()
                throw IOException("Der bisherige Event-Rahmen konnte nicht ersetzt werden.")
            }
            if (!temp.renameTo(target)) {
                temp.delete()
                throw IOException("Der Event-Rahmen konnte nicht gespeichert werden.")
            }
            bitmap
        }
    }

    fun clear(eventSlug: String) {
        cacheFile(eventSlug).delete()
    }

    private fun cacheFile(eventSlug: String): File {
        // "Sommer Fest_2" becomes "sommer-fest-2.png"; other characters all turn into dashes, so
        // distinct slugs can share a file.
        val slug = eventSlug.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9-]"), "-").take(150)
        return File(directory, "$slug.png")
    }

    // A frame must be at least 720x1280 and portrait 9:16 within a small tolerance
    private fun isValidFrame(bitmap: Bitmap): Boolean {
        if (bitmap.width < 720 || bitmap.height < 1280) return false
        val ratio = bitmap.width.toDouble() / bitmap.height.toDouble()
        // 1080x1900 gives about 0.568, off by 0.006, so it is accepted.
        return abs(ratio - 9.0 / 16.0) <= 0.015
    }

    companion object {
        private const val MAX_FRAME_BYTES = 12L * 1024 * 1024
    }
}
