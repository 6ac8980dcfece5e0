/*
 * Plain value holder for an event's id, name, slug and date string.
 */
package de.renvalio.booth360

data class SetupEvent(
    val id: Long,
    val name: String,
    val slug: String,
    val eventDate: String,
)
