/*
 * Immutable value holding an event's name, slug, device token, gallery URL and frame settings.
 */
package de.renvalio.booth360

data class PairingResult(
    val eventName: String,
    val eventSlug: String,
    val deviceToken: String,
    val galleryUrl: String,
    val frameEnabled: Boolean,
    val frameUrl: String,
)
