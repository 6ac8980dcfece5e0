/*
 * Holds one booth's connection, camera and frame settings; isComplete tells whether the three
 * connection values are usable.
 */
package de.renvalio.booth360

data class BoothConfig(
    val apiBaseUrl: String,
    val eventSlug: String,
    val deviceToken: String,
    val useFrontCamera: Boolean,
    val eventName: String = "",
    val galleryUrl: String = "",
    val frameEnabled: Boolean = false,
    val frameUrl: String = "",
    val frontCameraZoomRatio: Float = 1f,
    val backCameraZoomRatio: Float = 1f
) {
    val isComplete: Boolean
        get() = apiBaseUrl.startsWith("https://") &&
                eventSlug.isNotBlank() &&
                deviceToken.isNotBlank()
}
