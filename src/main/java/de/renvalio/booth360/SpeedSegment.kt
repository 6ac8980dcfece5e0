/*
 * One profile piece: where it ends in the source, and its speed.
 */
package de.renvalio.booth360

data class SpeedSegment(
    val endFraction: Double,
    val speed: Double
)
