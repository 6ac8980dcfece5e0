/*
 * Immutable snapshot of an event's name, recording switch, gallery and frame settings.
 */
package de.renvalio.booth360

data class EventStatus(
    val name: String,
    val recordingEnabled: Boolean,
    val galleryUrl: String,
    val frameEnabled: Boolean,
    val frameUrl: String
)
