/*
 * Stores booth settings and one pending capture record in a single private SharedPreferences file,
 * and encrypts only the device token. load and save map each BoothConfig field to its own key, and
 * the token passes through encrypt and decrypt. Those use an AES-GCM key kept in the Android
 * Keystore under a fixed alias and created on first use. savePending, loadPending and clearPending
 * hold at most one capture at a time, and loadPending drops records that fail validation. Every
 * crypto failure becomes an empty string, not an exception.
 */
package de.renvalio.booth360

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class SecureConfigStore(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Missing keys fall back to defaults: DEFAULT_API_BASE for the API base, empty for strings,
     * false for booleans and 1 for zoom ratios. A token that cannot be decrypted comes back empty.
     */
    fun load(): BoothConfig {
        return BoothConfig(
            apiBaseUrl = preferences.getString(KEY_API_BASE, DEFAULT_API_BASE).orEmpty(),
            eventSlug = preferences.getString(KEY_EVENT_SLUG, "").orEmpty(),
            deviceToken = decrypt(preferences.getString(KEY_DEVICE_TOKEN, "").orEmpty()),
            useFrontCamera = preferences.getBoolean(KEY_FRONT_CAMERA, false),
            eventName = preferences.getString(KEY_EVENT_NAME, "").orEmpty(),
            galleryUrl = preferences.getString(KEY_GALLERY_URL, "").orEmpty(),
            frameEnabled = preferences.getBoolean(KEY_FRAME_ENABLED, false),
            frameUrl = preferences.getString(KEY_FRAME_URL, "").orEmpty(),
            frontCameraZoomRatio = preferences.getFloat(KEY_FRONT_CAMERA_ZOOM, 1f),
            backCameraZoomRatio = preferences.getFloat(KEY_BACK_CAMERA_ZOOM, 1f),
        )
    }

    /**
     * All fields go through one editor, so apply() writes them together, asynchronously. The API
     * base, slug and token are trimmed, but the event name, gallery URL and frame URL are stored
     * as given. Each save also removes the face-effect key, and a token that fails to encrypt is
     * stored as empty.
     */
    fun save(config: BoothConfig) {
        preferences.edit()
            .putString(KEY_API_BASE, config.apiBaseUrl.trim())
            .putString(KEY_EVENT_SLUG, config.eventSlug.trim())
            .putString(KEY_DEVICE_TOKEN, encrypt(config.deviceToken.trim()))
            .putBoolean(KEY_FRONT_CAMERA, config.useFrontCamera)
            .putString(KEY_EVENT_NAME, config.eventName)
            .putString(KEY_GALLERY_URL, config.galleryUrl)
            .putBoolean(KEY_FRAME_ENABLED, config.frameEnabled)
            .putString(KEY_FRAME_URL, config.frameUrl)
            .putFloat(KEY_FRONT_CAMERA_ZOOM, config.frontCameraZoomRatio)
            .putFloat(KEY_BACK_CAMERA_ZOOM, config.backCameraZoomRatio)
            .remove(KEY_FACE_EFFECT)
            .apply()
    }

    /**
     * The keys are fixed, so this overwrites any earlier pending record. A null workId is stored
     * as an empty string, which loadPending reads back as null.
     */
    fun savePending(capture: PendingCapture) {
        preferences.edit()
            .putString(KEY_PENDING_CAPTURE, capture.captureId)
            .putString(KEY_PENDING_FILE, capture.filePath)
            .putInt(KEY_PENDING_DURATION, capture.durationSeconds)
            .putString(KEY_PENDING_EFFECT, capture.effectCode)
            .putString(KEY_PENDING_WORK, capture.workId?.toString().orEmpty())
            .apply()
    }

    fun loadPending(): PendingCapture? {
        val captureId = preferences.getString(KEY_PENDING_CAPTURE, "").orEmpty()
        val filePath = preferences.getString(KEY_PENDING_FILE, "").orEmpty()
        val duration = preferences.getInt(KEY_PENDING_DURATION, 0)
        val effectCode = preferences.getString(KEY_PENDING_EFFECT, VideoEffectMode.NONE.code).orEmpty()
        // Blank or malformed UUID text gives null instead of failing the whole load.
        val workId = preferences.getString(KEY_PENDING_WORK, "")
            .orEmpty()
            .takeIf { it.isNotBlank() }
            ?.let { runCatching { UUID.fromString(it) }.getOrNull() }
        // A stored duration of 0, the default when the key is missing, returns null, like any
        // duration other than 10, 15, 20 or 30.
        return if (captureId.isBlank() || filePath.isBlank() || duration !in listOf(10, 15, 20, 30)) {
            null
        } else {
            // The effect code is run through VideoEffectMode.fromCode and replaced by that mode's
            // code.
            PendingCapture(captureId, filePath, duration, VideoEffectMode.fromCode(effectCode).code, workId)
        }
    }

    /**
     * Removes exactly the five keys that savePending writes and leaves the configuration alone.
     */
    fun clearPending() {
        preferences.edit()
            .remove(KEY_PENDING_CAPTURE)
            .remove(KEY_PENDING_FILE)
            .remove(KEY_PENDING_DURATION)
            .remove(KEY_PENDING_EFFECT)
            .remove(KEY_PENDING_WORK)
            .apply()
    }

    // Payload layout: [IV length byte][IV][ciphertext], Base64 encoded.
    private fun encrypt(value: String): String {
        // Blank input returns early, so secretKey is never called just to store nothing.
        if (value.isBlank()) {
            return ""
        }
        return runCatching {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // No IV is passed in, so the cipher picks one; it is read back from cipher.iv and
            // stored next to the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey())
            val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
            // With a 12-byte IV the payload is 1 + 12 bytes followed by the ciphertext, which
            // includes the GCM tag.
            val payload = byteArrayOf(cipher.iv.size.toByte()) + cipher.iv + encrypted
            Base64.encodeToString(payload, Base64.NO_WRAP)
        }.getOrDefault("")
    }

    private fun decrypt(value: String): String {
        if (value.isBlank()) {
            return ""
        }
        return runCatching {
            val payload = Base64.decode(value, Base64.NO_WRAP)
            // The mask turns the signed byte into 0..255.
            val ivLength = payload.first().toInt() and 0xff
            // With ivLength 12, the payload needs at least 14 bytes, and the ciphertext starts at
            // index 13.
            require(ivLength in 12..16 && payload.size > ivLength + 1)
            val iv = payload.copyOfRange(1, ivLength + 1)
            val encrypted = payload.copyOfRange(ivLength + 1, payload.size)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // If the payload was changed or the key differs, doFinal throws; runCatching catches
            // it and yields an empty string.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, iv))
            String(cipher.doFinal(encrypted), Charsets.UTF_8)
        }.getOrDefault("")
    }

    /**
     * Opens AndroidKeyStore on every call and reuses the AES key under KEY_ALIAS, generating one
     * only when none exists. If that alias is ever deleted, tokens stored earlier decrypt to
     * empty.
     */
    private fun secretKey(): SecretKey {
        val store = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (store.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        generator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build(),
        )
        return generator.generateKey()
    }

    /**
     * These key names are the on-disk schema; renaming one strands the values already stored under
     * the old name.
     */
    companion object {
        private const val PREFS_NAME = "booth360_secure_config"
        private const val KEY_API_BASE = "api_base"
        private const val KEY_EVENT_SLUG = "event_slug"
        /**
         * Holds the Base64 payload from encrypt, not the plain token.
         */
        private const val KEY_DEVICE_TOKEN = "device_token_encrypted"
        private const val KEY_FRONT_CAMERA = "front_camera"
        private const val KEY_EVENT_NAME = "event_name"
        private const val KEY_GALLERY_URL = "gallery_url"
        /**
         * Used only to delete the stored value in save.
         */
        private const val KEY_FACE_EFFECT = "face_effect"
        private const val KEY_FRAME_ENABLED = "frame_enabled"
        private const val KEY_FRAME_URL = "frame_url"
        private const val KEY_FRONT_CAMERA_ZOOM = "front_camera_zoom"
        private const val KEY_BACK_CAMERA_ZOOM = "back_camera_zoom"
        private const val KEY_PENDING_CAPTURE = "pending_capture"
        private const val KEY_PENDING_FILE = "pending_file"
        private const val KEY_PENDING_DURATION = "pending_duration"
        private const val KEY_PENDING_EFFECT = "pending_effect"
        private const val KEY_PENDING_WORK = "pending_work"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "next360BoothDeviceToken"
        /**
         * Must match the block mode and padding set on the generated key, or Cipher.init fails.
         */
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val DEFAULT_API_BASE = "https://www.vendor.example/booth360/api"
    }
}
