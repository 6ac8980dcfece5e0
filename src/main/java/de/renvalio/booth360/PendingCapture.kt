/*
 * Immutable record of a capture's id, file path, duration, effect code and nullable work id.
 */
package de.renvalio.booth360

import java.util.UUID

data class PendingCapture(
    val captureId: String,
    val filePath: String,
    val durationSeconds: Int,
    val effectCode: String,
    val workId: UUID?,
)
